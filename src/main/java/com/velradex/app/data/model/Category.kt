/*
 * Content categories with user-facing names, which can differ from the constant, as ANXIETY shows
 * "Anxiety Support".
 */
package com.velradex.app.data.model

enum class Category(val displayName: String) {
    GROUNDING("Grounding"),
    SLEEP("Sleep"),
    ANXIETY("Anxiety Support"),
    HEART("Heart & Emotion"),
    VOICE("Voice & Overtone"),
    BOWLS("Bowls"),
    GONG("Gong"),
    BREATH("Breath"),
    EDUCATION("Education"),
    INTEGRATION("Integration"),
}
