package com.velradex.app.ui.practice

import com.velradex.app.data.model.MoodBefore
import com.velradex.app.data.model.MoodShift

/**
 * UI state for the practice flow.
 */
data class PracticeUiState(
    val phase: PracticePhase = PracticePhase.SETUP,
    val selectedMinutes: Int = 5,
    val bellEnabled: Boolean = true,
    val intention: String = "",
    val moodBefore: MoodBefore? = null,
    val totalSeconds: Int = 0,
    val remainingSeconds: Int = 0,
    val moodAfter: MoodShift? = null,
    val journalNote: String = ""
)
