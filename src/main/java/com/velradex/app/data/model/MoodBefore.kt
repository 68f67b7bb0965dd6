/*
 * Mood choices, each carrying the label text displayed for it.
 */
package com.velradex.app.data.model

enum class MoodBefore(val label: String) {
    TENSE("Tense"),
    TIRED("Tired"),
    ANXIOUS("Anxious"),
    OPEN("Open"),
    GROUNDED("Grounded"),
    SAD("Sad"),
    PEACEFUL("Peaceful"),
    ENERGIZED("Energized"),
}
