/*
 * Exposes the user's preferences, practice sessions and favorite tracks as StateFlows built from
 * the container's repositories and shared in viewModelScope, while setters launch repository
 * writes whose results come back through those same flows.
 */
package com.velradex.app.ui.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velradex.app.data.ContentRepository
import com.velradex.app.data.UserPreferences
import com.velradex.app.data.local.PracticeSessionEntity
import com.velradex.app.data.model.Track
import com.velradex.app.di.AppContainer
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ProfileViewModel(private val container: AppContainer) : ViewModel() {

    private val contentRepository: ContentRepository = container.contentRepository

    /**
     * Collectors see a default UserPreferences() until the repository emits;
     * WhileSubscribed(5_000) keeps the upstream alive 5 s after the last collector leaves, so a
     * brief gap does not restart it.
     */
    val preferences: StateFlow<UserPreferences> =
        container.userPreferencesRepository.preferences
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), UserPreferences())

    val sessions: StateFlow<List<PracticeSessionEntity>> =
        container.practiceRepository.sessions
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /**
     * Recomputed whenever either source emits; track order is kept and ids with no matching track
     * give nothing, e.g. tracks [a, b, c] with favIds {c, x} yields [c].
     */
    val favoriteTracks: StateFlow<List<Track>> = combine(
        contentRepository.tracks,
        contentRepository.favoriteIds,
    ) { tracks, favIds -> tracks.filter { it.id in favIds } }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /**
     * Returns before the write finishes; the new name reaches the UI only through preferences.
     */
    fun setDisplayName(name: String) {
        viewModelScope.launch { container.userPreferencesRepository.setDisplayName(name) }
    }

    fun setNotificationsEnabled(enabled: Boolean) {
        viewModelScope.launch {
            container.userPreferencesRepository.setNotificationsEnabled(enabled)
        }
    }

    /**
     * A null id and an id that trackById cannot resolve both give null.
     */
    fun trackTitle(trackId: String?): String? =
        trackId?.let { contentRepository.trackById(it)?.title }
}
