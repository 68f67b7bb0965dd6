/*
 * Drives one MediaPlayer at a time and publishes its status as a PlayerState flow for the UI.
 * play() frees the previous player, resets state and prepares the new source asynchronously. The
 * prepared listener starts playback only if isPlaying still holds. While playing, a ticker on the
 * main Handler copies the position into state every 500 ms; completion, error, pause and release
 * all remove it. The same Handler runs the sleep timer, which pauses playback once its delay has
 * passed.
 */
package com.velradex.app.playback

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.velradex.app.data.model.Track
import java.io.IOException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Snapshot read by the UI. durationMs starts from the track's declared length and is replaced by
 * the player's own value once it is known; sleepTimerMinutes is null when no timer is set.
 */
data class PlayerState(
    val track: Track? = null,
    val isPlaying: Boolean = false,
    val positionMs: Long = 0,
    val durationMs: Long = 0,
    val isLooping: Boolean = false,
    val sleepTimerMinutes: Int? = null,
)

/**
 * The app's one player: streams a Track's audioUrl with MediaPlayer. All calls and callbacks run
 * on the main thread. isPlaying is the wish to play, so a track still preparing reads as playing.
 */
class PlayerManager(context: Context) {
    private val appContext = context.applicationContext
    private val handler = Handler(Looper.getMainLooper())
    private val _state = MutableStateFlow(PlayerState())
    val state: StateFlow<PlayerState> = _state.asStateFlow()

    private var player: MediaPlayer? = null
    /**
     * True only from onPrepared until the next release; pause and seekTo check it before calling
     * MediaPlayer, and start is reached only once it is set.
     */
    private var prepared = false

    /**
     * Reposts itself after every run, so it keeps going until it is removed from the handler.
     */
    private val ticker = object : Runnable {
        override fun run() {
            player?.let { p -> _state.update { it.copy(positionMs = p.currentPosition.toLong()) } }
            handler.postDelayed(this, TICK_MS)
        }
    }

    /**
     * Runs once, then clears sleepTimerMinutes so the UI stops showing a timer.
     */
    private val sleepTimer = Runnable {
        pause()
        _state.update { it.copy(sleepTimerMinutes = null) }
    }

    /** Replaces whatever is loaded and starts [track] once it is prepared. */
    fun play(track: Track) {
        // Frees the previous MediaPlayer and stops its ticker before anything else, so only one
        // player is alive at a time.
        release()
        _state.update {
            // Example: a 300-second track shows durationMs 300000 until onPrepared reports the
            // decoded length.
            it.copy(track = track, isPlaying = true, positionMs = 0, durationMs = track.durationSeconds * 1000L)
        }
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        // Carries the current looping choice over to each new player.
        mediaPlayer.isLooping = _state.value.isLooping
        mediaPlayer.setOnPreparedListener { p ->
            prepared = true
            if (p.duration > 0) _state.update { it.copy(durationMs = p.duration.toLong()) }
            // A pause requested during preparation has set isPlaying to false, so preparation then
            // finishes without starting.
            if (_state.value.isPlaying) start()
        }
        mediaPlayer.setOnCompletionListener {
            handler.removeCallbacks(ticker)
            // Moves the position to the end so a progress bar reads full.
            _state.update { it.copy(isPlaying = false, positionMs = it.durationMs) }
        }
        mediaPlayer.setOnErrorListener { _, _, _ ->
            handler.removeCallbacks(ticker)
            _state.update { it.copy(isPlaying = false) }
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            true
        }
        try {
            mediaPlayer.setDataSource(appContext, Uri.parse(track.audioUrl))
            mediaPlayer.prepareAsync()
        } catch (e: IOException) {
            release()
            _state.update { it.copy(isPlaying = false) }
        }
    }

    fun togglePlayPause() {
        when {
            player == null -> Unit
            _state.value.isPlaying -> pause()
            prepared -> start()
            // Still preparing: the prepared listener starts it.
            else -> _state.update { it.copy(isPlaying = true) }
        }
    }

    fun seekTo(positionMs: Long) {
        // Clamped to 0..durationMs; before preparation only the stored position changes.
        val target = positionMs.coerceIn(0, _state.value.durationMs)
        if (prepared) player?.seekTo(target.toInt())
        _state.update { it.copy(positionMs = target) }
    }

    /**
     * Example: rewinding 15 s from 10000 ms asks for -5000, which seekTo clamps to 0.
     */
    fun rewind(seconds: Int) = seekTo(_state.value.positionMs - seconds * 1000L)

    fun setLooping(looping: Boolean) {
        player?.isLooping = looping
        _state.update { it.copy(isLooping = looping) }
    }

    /** Pauses playback after [minutes]; null cancels a running timer. */
    fun setSleepTimer(minutes: Int?) {
        handler.removeCallbacks(sleepTimer)
        // Example: 15 minutes posts the pause 900000 ms later. Any earlier timer was removed
        // first, so only one is ever pending.
        if (minutes != null) handler.postDelayed(sleepTimer, minutes * 60_000L)
        _state.update { it.copy(sleepTimerMinutes = minutes) }
    }

    private fun start() {
        player?.start()
        _state.update { it.copy(isPlaying = true) }
        // Removing first keeps a single ticker chain even if start runs twice.
        handler.removeCallbacks(ticker)
        handler.postDelayed(ticker, TICK_MS)
    }

    private fun pause() {
        if (prepared) player?.pause()
        handler.removeCallbacks(ticker)
        _state.update { it.copy(isPlaying = false) }
    }

    private fun release() {
        handler.removeCallbacks(ticker)
        player?.release()
        player = null
        prepared = false
    }

    private companion object {
        const val TICK_MS = 500L
    }
}
