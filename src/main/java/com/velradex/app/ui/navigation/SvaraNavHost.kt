/*
 * Builds the app's root UI: a Scaffold whose bottom area stacks a mini player above a five-tab
 * navigation bar, around a NavHost that maps routes to screens. The route of the current
 * back-stack entry decides which bottom pieces appear and which tab is highlighted. A
 * PlayerViewModel created outside the NavHost supplies the current track and play/pause control to
 * the mini player. A pending deep link is consumed in a LaunchedEffect that switches to the Events
 * tab, optionally pushes an event detail on top, and then reports back so the caller can clear it.
 */
package com.velradex.app.ui.navigation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Event
import androidx.compose.material.icons.rounded.Headphones
import androidx.compose.material.icons.rounded.Home
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.SelfImprovement
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.velradex.app.ui.AppViewModelProvider
import com.velradex.app.ui.components.MiniPlayer
import com.velradex.app.ui.events.EventDetailScreen
import com.velradex.app.ui.events.EventsScreen
import com.velradex.app.ui.home.HomeScreen
import com.velradex.app.ui.listen.ListenScreen
import com.velradex.app.ui.listen.TrackScreen
import com.velradex.app.ui.onboarding.OnboardingScreen
import com.velradex.app.ui.player.PlayerScreen
import com.velradex.app.ui.player.PlayerViewModel

/**
 * List order is the order of the bar items; the routes here also decide when the bar is shown, by
 * exact match against the current route.
 */
private val tabs = listOf(
    TabItem(Routes.HOME, "Home", Icons.Rounded.Home),
    TabItem(Routes.LISTEN, "Listen", Icons.Rounded.Headphones),
    TabItem(Routes.PRACTICE, "Practice", Icons.Rounded.SelfImprovement),
    TabItem(Routes.EVENTS, "Events", Icons.Rounded.Event),
    TabItem(Routes.PROFILE, "Profile", Icons.Rounded.Person),
)

@Composable
fun SvaraApp(
    startDestination: String,
    deepLink: SvaraDeepLink? = null,
    onDeepLinkHandled: () -> Unit = {},
) {
    val navController = rememberNavController()
    val currentBackStack by navController.currentBackStackEntryAsState()
    // This is null until the NavHost has a back-stack entry; a null route matches no tab, so the
    // bar stays hidden then.
    val route = currentBackStack?.destination?.route

    // Navigate to the pending deep link's target, then report it as handled.
    LaunchedEffect(deepLink) {
        // Binding to a local lets the EventDetail branch smart-cast and read eventId.
        when (val target = deepLink) {
            null -> Unit
            is SvaraDeepLink.Events -> navigateToTab(navController, Routes.EVENTS)
            is SvaraDeepLink.EventDetail -> {
                navigateToTab(navController, Routes.EVENTS)
                // Pushed after the tab switch, so Back from the detail lands on the Events list
                // rather than the screen that was showing before.
                navController.navigate(Routes.eventDetail(target.eventId))
            }
        }
        // The effect is keyed on deepLink, so when the caller clears it to null the effect reruns,
        // hits the null branch and does nothing.
        if (deepLink != null) onDeepLinkHandled()
    }

    // Requested outside the NavHost, so it comes from the enclosing ViewModel owner rather than
    // from a destination; the same instance therefore persists across screen changes.
    val playerVm: PlayerViewModel = viewModel(factory = AppViewModelProvider.Factory)
    val playerState by playerVm.playerState.collectAsStateWithLifecycle()

    val showBottomBar = route in tabs.map { it.route }
    // For example, with a track loaded and the route equal to Routes.PLAYER, this is false because
    // the full player is already on screen.
    val showMiniPlayer = playerState.track != null && route != Routes.PLAYER && route != Routes.ONBOARDING

    Scaffold(
        bottomBar = {
            Column {
                if (showMiniPlayer) {
                    // The state is read through a delegated property, which cannot be smart-cast,
                    // so the track is null-checked again here.
                    playerState.track?.let { track ->
                        MiniPlayer(
                            track,
                            playerState.isPlaying,
                            playerVm::togglePlayPause,
                            { navController.navigate(Routes.PLAYER) },
                        )
                    }
                }
                if (showBottomBar) {
                    NavigationBar(
                        containerColor = MaterialTheme.colorScheme.surfaceContainer,
                    ) {
                        tabs.forEach { tab ->
                            val selected = route == tab.route
                            NavigationBarItem(
                                selected = selected,
                                onClick = {
                                    navController.navigate(tab.route) {
                                        // Uses the same pop, single-top and restore rules as
                                        // navigateToTab, so tapping a tab and following a deep
                                        // link leave the back stack in the same shape.
                                        popUpTo(Routes.HOME) { saveState = true }
                                        launchSingleTop = true
                                        restoreState = true
                                    }
                                },
                                icon = { Icon(tab.icon, contentDescription = tab.label) },
                                label = { Text(tab.label) },
                                colors = NavigationBarItemDefaults.colors(
                                    selectedIconColor = MaterialTheme.colorScheme.onSecondaryContainer,
                                    selectedTextColor = MaterialTheme.colorScheme.onSurface,
                                    indicatorColor = MaterialTheme.colorScheme.secondaryContainer,
                                    unselectedIconColor = MaterialTheme.colorScheme.onSurfaceVariant,
                                    unselectedTextColor = MaterialTheme.colorScheme.onSurfaceVariant,
                                ),
                            )
                        }
                    }
                }
            }
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) { innerPadding ->
        NavHost(
            navController = navController,
            startDestination = startDestination,
            modifier = Modifier.padding(innerPadding),
        ) {
            // Onboarding receives the controller and performs its own navigation from there.
            composable(Routes.ONBOARDING) { OnboardingScreen(navController) }
            composable(Routes.HOME) {
                // Home never touches the controller itself; each callback turns an id or a route
                // into a navigation call here.
                HomeScreen(
                    onOpenTrack = { navController.navigate(Routes.trackDetail(it)) },
                    onOpenEvent = { navController.navigate(Routes.eventDetail(it)) },
                    onOpenTab = { navigateToTab(navController, it) },
                )
            }
            composable(Routes.LISTEN) { ListenScreen(navController) }
            composable(Routes.PRACTICE, content = ComposableSingletons.SvaraNavHostKt.practiceDestination)
            composable(Routes.EVENTS) { EventsScreen(navController) }
            composable(Routes.PROFILE, content = ComposableSingletons.SvaraNavHostKt.profileDestination)
            composable(Routes.TRACK_DETAIL) { TrackScreen(navController) }
            composable(Routes.PLAYER) { PlayerScreen(navController) }
            // The eventId argument is taken from the entry that the Routes.EVENT_DETAIL pattern
            // matched; closing pops back to whichever screen pushed the detail.
            composable(Routes.EVENT_DETAIL) { entry ->
                EventDetailScreen(entry.arguments?.getString("eventId").orEmpty(), { navController.popBackStack() })
            }
        }
    }
}

// Switches to a tab, keeping one copy of it on top of "home" and saving/restoring tab state.
private fun navigateToTab(navController: NavHostController, route: String) {
    // For example, going from Listen to Events pops the stack back to Home, saving Listen's state.
    // A later move back to Listen restores that state, and launchSingleTop avoids a second copy
    // when the tab is already on top.
    navController.navigate(route) {
        popUpTo(Routes.HOME) { saveState = true }
        launchSingleTop = true
        restoreState = true
    }
}
