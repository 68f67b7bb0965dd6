/*
 * Immutable snapshot of onboarding state and user settings, defaulting to a not-yet-onboarded
 * user.
 */
package com.velradex.app.data

data class UserPreferences(
    val onboardingComplete: Boolean = false,
    val displayName: String = "",
    val intentions: Set<String> = emptySet(),
    val preferredLength: String = "",
    val notificationsEnabled: Boolean = true,
)
