/*
 * Change choices, each carrying a display label, including NO_CHANGE for when nothing shifted.
 */
package com.velradex.app.data.model

enum class MoodShift(val label: String) {
    BODY_RELAXED("Body relaxed"),
    MIND_QUIETER("Mind quieter"),
    EMOTIONS_MOVED("Emotions moved"),
    BREATH_DEEPER("Breath deeper"),
    STILL_PROCESSING("Still processing"),
    NO_CHANGE("No change"),
}
