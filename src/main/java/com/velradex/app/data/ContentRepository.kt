/*
 * Contract for the catalogue source: tracks and events as StateFlows, favorite ids as a stream, id
 * lookups and a suspending favorite toggle.
 */
package com.velradex.app.data

import com.velradex.app.data.model.SvaraEvent
import com.velradex.app.data.model.Track
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/** Abstraction over the catalogue source. */
interface ContentRepository {
    /**
     * A StateFlow always has a current value that can be read without collecting; trackById relies
     * on this.
     */
    val tracks: StateFlow<List<Track>>
    val events: StateFlow<List<SvaraEvent>>
    /**
     * A plain Flow has no current value, so readers must collect it.
     */
    val favoriteIds: Flow<Set<String>>

    fun trackById(id: String): Track?
    fun eventById(id: String): SvaraEvent?
    suspend fun toggleFavorite(trackId: String)
}
