/*
 * Builds one ViewModel factory for the UI screens, each initializer constructing its ViewModel
 * from the shared AppContainer found in the factory's CreationExtras.
 */
package com.velradex.app.ui

import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.velradex.app.ui.events.EventsViewModel
import com.velradex.app.ui.home.HomeViewModel
import com.velradex.app.ui.listen.ListenViewModel
import com.velradex.app.ui.onboarding.OnboardingViewModel
import com.velradex.app.ui.player.PlayerViewModel
import com.velradex.app.ui.practice.PracticeViewModel
import com.velradex.app.ui.profile.ProfileViewModel

object AppViewModelProvider {
    /**
     * viewModelFactory picks the initializer registered for the requested ViewModel class, so
     * requests for a class not listed here fail.
     */
    val Factory = viewModelFactory {
        initializer { HomeViewModel(container()) }
        initializer { ListenViewModel(container()) }
        initializer { PlayerViewModel(container()) }
        initializer { PracticeViewModel(container()) }
        initializer { EventsViewModel(container()) }
        initializer { ProfileViewModel(container()) }
        initializer { OnboardingViewModel(container()) }
    }
}
