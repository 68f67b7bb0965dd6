/*
 * Holds the composable content lambdas for the practice and profile destinations as single shared
 * values. Each lambda ignores its back-stack entry and shows its screen without arguments.
 */
package com.velradex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.velradex.app.ui.practice.PracticeScreen
import com.velradex.app.ui.profile.ProfileScreen

object ComposableSingletons {

    @Suppress("ktlint")
    object SvaraNavHostKt {
        internal val practiceDestination: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
            PracticeScreen()
        }

        internal val profileDestination: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
            ProfileScreen()
        }
    }
}
