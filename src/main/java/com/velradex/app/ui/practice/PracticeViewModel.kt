/*
 * Runs a timed practice session whose state lives in one StateFlow: settings are chosen first,
 * then startTimer counts remainingSeconds down once per second in viewModelScope and switches to
 * REFLECT at zero, ringing a bell at start and end when enabled. endEarly stops the countdown and
 * goes straight to reflection, while cancel discards the session. saveReflection logs elapsed time
 * using the startedAt set by startTimer, so it is meaningful only after a start, then resets the
 * state.
 */
package com.velradex.app.ui.practice

import android.media.AudioManager
import android.media.ToneGenerator
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velradex.app.data.PracticeRepository
import com.velradex.app.data.model.MoodBefore
import com.velradex.app.data.model.MoodShift
import com.velradex.app.di.AppContainer
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class PracticeViewModel(container: AppContainer) : ViewModel() {

    private val practiceRepository = container.practiceRepository

    private val _uiState = MutableStateFlow(PracticeUiState())
    val uiState: StateFlow<PracticeUiState> = _uiState.asStateFlow()

    /**
     * These are presets only; selectMinutes accepts any value and clamps it.
     */
    val durationOptions: List<Int> = listOf(3, 5, 11, 22)

    private var timerJob: Job? = null
    /**
     * Stays 0 until the first startTimer call.
     */
    private var startedAt: Long = 0L

    fun selectMinutes(minutes: Int) {
        // Out-of-range values are clamped, so 0 becomes 1 and 500 becomes 120.
        _uiState.update { it.copy(selectedMinutes = minutes.coerceIn(1, 120)) }
    }

    fun setBellEnabled(enabled: Boolean) {
        _uiState.update { it.copy(bellEnabled = enabled) }
    }

    fun setIntention(text: String) {
        _uiState.update { it.copy(intention = text) }
    }

    fun selectMoodBefore(mood: MoodBefore?) {
        _uiState.update { it.copy(moodBefore = mood) }
    }

    fun selectMoodAfter(mood: MoodShift?) {
        _uiState.update { it.copy(moodAfter = mood) }
    }

    fun setJournalNote(text: String) {
        _uiState.update { it.copy(journalNote = text) }
    }

    fun startTimer() {
        // A second start replaces the running countdown instead of adding another loop.
        timerJob?.cancel()
        // For example, 5 minutes gives 300 seconds.
        val seconds = _uiState.value.selectedMinutes * 60
        startedAt = System.currentTimeMillis()
        _uiState.update {
            it.copy(
                phase = PracticePhase.RUNNING,
                totalSeconds = seconds,
                remainingSeconds = seconds,
            )
        }
        if (_uiState.value.bellEnabled) playBell()

        timerJob = viewModelScope.launch {
            // The count is checked before each one-second wait, so 300 seconds takes 300 ticks.
            while (_uiState.value.remainingSeconds > 0 && isActive) {
                delay(1000)
                _uiState.update { it.copy(remainingSeconds = it.remainingSeconds - 1) }
            }
            // Only a countdown that really reached zero rings and moves on; a cancelled job skips
            // this.
            if (isActive && _uiState.value.remainingSeconds <= 0) {
                if (_uiState.value.bellEnabled) playBell()
                _uiState.update { it.copy(phase = PracticePhase.REFLECT) }
            }
        }
    }

    fun endEarly() {
        timerJob?.cancel()
        timerJob = null
        // remainingSeconds is left where it stopped, so 300 total with 120 left later logs 180
        // seconds.
        _uiState.update { it.copy(phase = PracticePhase.REFLECT) }
    }

    fun cancel() {
        timerJob?.cancel()
        timerJob = null
        // Intention, moods and note are cleared, but the chosen duration and bell setting are
        // kept.
        _uiState.update {
            PracticeUiState(
                selectedMinutes = it.selectedMinutes,
                bellEnabled = it.bellEnabled,
            )
        }
    }

    fun saveReflection() {
        // This snapshot is taken before launching, so later edits don't change what is logged.
        val state = _uiState.value
        val duration = state.totalSeconds - state.remainingSeconds
        viewModelScope.launch {
            practiceRepository.logSession(
                trackId = null,
                practiceType = "timer",
                startedAt = startedAt,
                completedAt = System.currentTimeMillis(),
                durationSeconds = duration.coerceAtLeast(0),
                intention = state.intention,
                moodBefore = state.moodBefore?.label,
                moodAfter = state.moodAfter?.label,
                journalNote = state.journalNote,
            )
            // The reset runs only after logSession returns; if logSession throws, the entries stay
            // on screen.
            _uiState.update {
                PracticeUiState(selectedMinutes = it.selectedMinutes, bellEnabled = it.bellEnabled)
            }
        }
    }

    private fun playBell() {
        // A failure to create or start the tone generator is swallowed, so the timer continues
        // without a bell.
        runCatching {
            val tone = ToneGenerator(AudioManager.STREAM_MUSIC, 60)
            tone.startTone(ToneGenerator.TONE_PROP_BEEP2, 400)
            viewModelScope.launch {
                // The generator is released 600 ms later, after the 400 ms tone has finished, or at
                // once if the screen's scope is cleared first.
                try { delay(600) } finally { tone.release() }
            }
        }
    }

    override fun onCleared() {
        timerJob?.cancel()
        super.onCleared()
    }
}
