/*
 * Gives screens the repository's event stream and its lookup of one event by id. The ViewModel
 * keeps no state of its own beyond the repository it takes from the container.
 */
package com.velradex.app.ui.events

import androidx.lifecycle.ViewModel
import com.velradex.app.data.ContentRepository
import com.velradex.app.data.model.SvaraEvent
import com.velradex.app.di.AppContainer
import kotlinx.coroutines.flow.StateFlow

/** Events list and lookup, backed by [ContentRepository]. */
class EventsViewModel(container: AppContainer) : ViewModel() {

    private val contentRepository = container.contentRepository

    val events: StateFlow<List<SvaraEvent>> = contentRepository.events

    /**
     * EventDetailScreen treats a null result from this call as "not found" and navigates back.
     */
    fun eventById(id: String) = contentRepository.eventById(id)
}
