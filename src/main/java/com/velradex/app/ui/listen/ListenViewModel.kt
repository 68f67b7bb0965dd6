/*
 * Exposes the listen screen's track list, filtered by an optional category and a favorites-only
 * switch, and passes favorite toggles and playback to the repository and player manager taken from
 * the container. The two filter flows are private and change only through selectCategory and
 * setFavoritesOnly. filteredTracks recomputes whenever a filter, the repository's tracks or its
 * favorite ids change.
 */
package com.velradex.app.ui.listen

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velradex.app.data.ContentRepository
import com.velradex.app.data.model.Category
import com.velradex.app.data.model.Track
import com.velradex.app.di.AppContainer
import com.velradex.app.playback.PlayerManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ListenViewModel(container: AppContainer) : ViewModel() {
    private val contentRepository = container.contentRepository
    private val playerManager = container.playerManager

    private val _selectedCategory = MutableStateFlow<Category?>(null)
    val selectedCategory: StateFlow<Category?> = _selectedCategory.asStateFlow()

    private val _favoritesOnly = MutableStateFlow(false)
    val favoritesOnly: StateFlow<Boolean> = _favoritesOnly.asStateFlow()

    /**
     * Stays shared for five seconds after the last collector leaves, so a shorter gap keeps the
     * upstream running. It starts as an empty set.
     */
    val favoriteIds: StateFlow<Set<String>> =
        contentRepository.favoriteIds.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptySet())

    /**
     * A null category applies no category filter. With favorites-only on, only tracks whose id is
     * in ids remain, so setting both filters keeps tracks matching both. The initial value is the
     * unfiltered repository list, shown until combine first emits.
     */
    val filteredTracks: StateFlow<List<Track>> = combine(
        contentRepository.tracks,
        _selectedCategory,
        _favoritesOnly,
        contentRepository.favoriteIds,
    ) { tracks, category, onlyFavorites, ids ->
        tracks
            .filter { category == null || it.category == category }
            .filter { !onlyFavorites || it.id in ids }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), contentRepository.tracks.value)

    fun selectCategory(category: Category?) {
        _selectedCategory.value = category
    }

    fun setFavoritesOnly(enabled: Boolean) {
        _favoritesOnly.value = enabled
    }

    /**
     * Runs in viewModelScope, so the toggle is cancelled if the view model is cleared first. The
     * new state reaches the UI through favoriteIds.
     */
    fun toggleFavorite(trackId: String) {
        viewModelScope.launch {
            contentRepository.toggleFavorite(trackId)
        }
    }

    fun trackById(id: String): Track? = contentRepository.trackById(id)

    fun play(track: Track) {
        playerManager.play(track)
    }
}
