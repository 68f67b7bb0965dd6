/*
 * Exposes the shared player manager's state and the repository's favorite IDs to the player
 * screen, and forwards playback commands to the manager unchanged, except rewind, which always
 * passes 15.
 */
package com.velradex.app.ui.player

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velradex.app.data.ContentRepository
import com.velradex.app.di.AppContainer
import com.velradex.app.playback.PlayerManager
import com.velradex.app.playback.PlayerState
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class PlayerViewModel(container: AppContainer) : ViewModel() {

    private val playerManager = container.playerManager
    private val contentRepository = container.contentRepository

    val playerState: StateFlow<PlayerState> = playerManager.state
    /**
     * Starts as an empty set and keeps collecting upstream for 5000 ms after the last subscriber
     * leaves before stopping.
     */
    val favoriteIds: StateFlow<Set<String>> = contentRepository.favoriteIds
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptySet())

    fun togglePlayPause() = playerManager.togglePlayPause()
    fun seekTo(positionMs: Long) = playerManager.seekTo(positionMs)
    fun rewind() = playerManager.rewind(15)
    fun setLooping(looping: Boolean) = playerManager.setLooping(looping)
    fun setSleepTimer(minutes: Int?) = playerManager.setSleepTimer(minutes)

    /**
     * The toggle runs in viewModelScope, so this call returns before the repository change
     * completes.
     */
    fun toggleFavorite(trackId: String) {
        viewModelScope.launch { contentRepository.toggleFavorite(trackId) }
    }
}
