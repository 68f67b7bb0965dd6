/*
 * Holds the fixed onboarding choice lists and saves the user's answers through the container's
 * preferences repository, then calls back once saving returns.
 */
package com.velradex.app.ui.onboarding

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velradex.app.di.AppContainer
import kotlinx.coroutines.launch

class OnboardingViewModel(private val container: AppContainer) : ViewModel() {

    val intentionOptions = listOf(
        "Sleep", "Stress relief", "Emotional support", "Meditation",
        "Voice practice", "Sound healing events", "Private sessions", "Curiosity"
    )

    val lengthOptions = listOf(
        "3–5 minutes", "10–15 minutes", "20–30 minutes", "Full sound journeys"
    )

    fun complete(displayName: String, intentions: Set<String>, preferredLength: String, onDone: () -> Unit) {
        viewModelScope.launch {
            // The name is trimmed before saving, and onDone runs on the coroutine only after
            // completeOnboarding returns, so complete() itself returns before the save finishes.
            container.userPreferencesRepository.completeOnboarding(displayName.trim(), intentions, preferredLength)
            onDone()
        }
    }
}
