/*
 * Exposes home-screen data as StateFlows built from the container's repositories and starts
 * playback of a short track on request. Each flow maps a repository stream and is shared through
 * viewModelScope with WhileSubscribed(5_000), so upstream collection stops 5 seconds after the
 * last subscriber leaves and shows its default until the first value arrives. playQuickReset works
 * from the tracks list's current value, not from a collected flow.
 */
package com.velradex.app.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velradex.app.data.ContentRepository
import com.velradex.app.data.PracticeRepository
import com.velradex.app.data.local.PracticeSessionEntity
import com.velradex.app.data.model.SvaraEvent
import com.velradex.app.data.model.Track
import com.velradex.app.di.AppContainer
import com.velradex.app.playback.PlayerManager
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * The one-week cutoff for sessionsThisWeek is computed once, when this object is built.
 */
class HomeViewModel(container: AppContainer) : ViewModel() {

    private val contentRepository = container.contentRepository
    private val practiceRepository = container.practiceRepository
    private val playerManager = container.playerManager

    /** The first featured track, falling back to the first track. */
    val featuredTrack: StateFlow<Track?> = contentRepository.tracks
        .map { list -> list.firstOrNull { it.featured } ?: list.firstOrNull() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    /** The next upcoming event, if any. */
    val nextEvent: StateFlow<SvaraEvent?> = contentRepository.events
        .map { list -> list.firstOrNull { it.startEpochMillis > System.currentTimeMillis() } }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    /** Display name from the user preferences; empty until loaded. */
    val displayName: StateFlow<String> = container.userPreferencesRepository.preferences
        .map { it.displayName }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), "")

    /** Number of sessions in the last 7 days. */
    val sessionsThisWeek: StateFlow<Int> = practiceRepository
        .sessionCountSince(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(7))
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), 0)

    /** The most recent practice session. */
    val latestSession: StateFlow<PracticeSessionEntity?> = practiceRepository.latestSession
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    /** Start the shortest free track. */
    fun playQuickReset() {
        // With free tracks of 300 and 120 seconds, the 120-second one is chosen. On a tie, the
        // earliest in the list wins. With no free tracks, the method returns without playing.
        val track = contentRepository.tracks.value
            .filter { it.isFree }
            .minByOrNull { it.durationSeconds }
            ?: return
        playerManager.play(track)
    }
}
