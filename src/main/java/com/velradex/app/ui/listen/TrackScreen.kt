/*
 * Detail page for one track. The track is found through ListenViewModel by the trackId argument of
 * the back-stack entry that was current when the screen was first composed. A missing argument or
 * an unknown id pops the screen instead of drawing it. Play hands the track to the model and then
 * opens the player route, and the heart toggles the favourite through the same model.
 */
package com.velradex.app.ui.listen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.velradex.app.ui.AppViewModelProvider
import com.velradex.app.ui.navigation.Routes

@Composable
fun TrackScreen(
    navController: NavHostController,
    model: ListenViewModel = viewModel(factory = AppViewModelProvider.Factory),
) {
    // Read once: while this screen animates out, the current entry is already the next one.
    val trackId = remember { navController.currentBackStackEntry?.arguments?.getString("trackId") }
    // Null covers both an absent argument and an id that trackById does not find.
    val track = trackId?.let(model::trackById)
    if (track == null) {
        // Navigation runs in an effect rather than during composition; keyed on Unit, it fires
        // once while this branch stays composed, and the return draws nothing in the meantime.
        LaunchedEffect(Unit) { navController.popBackStack() }
        return
    }
    // Collected only after the early return, so a missing track never starts this collection.
    val favoriteIds by model.favoriteIds.collectAsStateWithLifecycle()

    // The whole page scrolls, so a long description moves together with the header and the Play
    // button.
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        BackAndFavoriteBar({ navController.popBackStack() }) {
            FavoriteButton(track.id in favoriteIds) { model.toggleFavorite(track.id) }
        }
        Column(Modifier.padding(horizontal = 20.dp)) {
            Text(
                "${track.category.displayName} · ${minutesLabel(track.durationSeconds)}",
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.labelMedium,
            )
            Spacer(Modifier.height(8.dp))
            Text(track.title, style = MaterialTheme.typography.headlineMedium)
            Spacer(Modifier.height(4.dp))
            Text(track.subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyLarge)
            Spacer(Modifier.height(20.dp))
            // The play request is made before navigating, so it has already been made when the
            // player route is opened.
            Button(
                onClick = {
                    model.play(track)
                    navController.navigate(Routes.PLAYER)
                },
                modifier = Modifier.fillMaxWidth().height(54.dp),
            ) {
                // Decorative icon with no content description, since the "Play" text labels the
                // button.
                Icon(Icons.Rounded.PlayArrow, null)
                Spacer(Modifier.width(8.dp))
                Text("Play")
            }
            Spacer(Modifier.height(20.dp))
            Text(track.description, style = MaterialTheme.typography.bodyLarge)
            Spacer(Modifier.height(16.dp))
            // joinToString puts ", " between items; an empty list leaves just "Tags: ".
            Text(
                "Tags: ${track.tags.joinToString()}",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
            Text(
                "Instruments: ${track.instruments.joinToString()}",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(Modifier.height(32.dp))
        }
    }
}
