/*
 * Shows the full-screen player for whatever track the player state holds, or a short message when
 * nothing is loaded. Two flows from the view model, the player state and the favourite ids, drive
 * the whole layout: the title block, the seek slider with its clock labels, the transport row, and
 * the sleep-timer chips. Every tap goes back to the model as a method call, and the screen only
 * redraws from the next emitted state. The one exception is the seek slider. It keeps a local drag
 * value, so the thumb follows the finger, and it sends a single seek when the drag ends.
 */
package com.velradex.app.ui.player

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Repeat
import androidx.compose.material.icons.rounded.RepeatOn
import androidx.compose.material.icons.rounded.Replay
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconToggleButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.velradex.app.ui.AppViewModelProvider
import com.velradex.app.ui.listen.BackAndFavoriteBar
import com.velradex.app.ui.listen.FavoriteButton

// Minutes; null turns the timer off.
private val sleepTimerOptions = listOf(null, 5, 15, 30, 60)

/**
 * Collection through the lifecycle-aware helper stops while the screen is below the started state,
 * so no updates are drawn off-screen.
 */
@Composable
fun PlayerScreen(
    navController: NavHostController,
    model: PlayerViewModel = viewModel(factory = AppViewModelProvider.Factory),
) {
    val state by model.playerState.collectAsStateWithLifecycle()
    val favoriteIds by model.favoriteIds.collectAsStateWithLifecycle()
    // While the thumb is dragged it shows the drag, and the player seeks on release.
    var dragMs by remember { mutableStateOf<Float?>(null) }
    // The track is copied into a local value because a property read through a delegated state
    // can't be smart-cast; the null check below then covers every lambda that uses it.
    val track = state.track

    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        // Back pops the navigation stack. The favourite slot in the bar stays empty while no track
        // is loaded.
        BackAndFavoriteBar({ navController.popBackStack() }) {
            if (track != null) {
                // The filled state comes from membership in the collected id set. Toggling only
                // asks the model, and the button changes once the updated set arrives through the
                // flow.
                FavoriteButton(track.id in favoriteIds) { model.toggleFavorite(track.id) }
            }
        }
        if (track == null) {
            Text(
                "Nothing is playing.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(20.dp),
            )
        } else {
            Column(Modifier.padding(horizontal = 20.dp)) {
                Text(track.category.displayName, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelMedium)
                Spacer(Modifier.height(8.dp))
                Text(track.title, style = MaterialTheme.typography.headlineSmall)
                Text(track.subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
                Spacer(Modifier.height(16.dp))
                // The thumb shows the drag value while one exists and the player's position
                // otherwise. On release it seeks once, then clears the drag so the thumb follows
                // playback again. The duration is raised to at least 1, so a track whose duration
                // is still 0 gets the range 0f..1f rather than an empty 0f..0f.
                Slider(
                    value = dragMs ?: state.positionMs.toFloat(),
                    onValueChange = { dragMs = it },
                    onValueChangeFinished = {
                        dragMs?.let { model.seekTo(it.toLong()) }
                        dragMs = null
                    },
                    valueRange = 0f..state.durationMs.coerceAtLeast(1).toFloat(),
                )
                Row(Modifier.fillMaxWidth()) {
                    // The left label follows the drag too. Dragging to 95_000 shows "1:35" before
                    // any seek happens.
                    Text(clock(dragMs?.toLong() ?: state.positionMs), style = MaterialTheme.typography.labelMedium)
                    Spacer(Modifier.weight(1f))
                    Text(clock(state.durationMs), style = MaterialTheme.typography.labelMedium)
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The rewind step is done by the model; the "15 seconds" in this label is text
                    // only and isn't passed as a value.
                    IconButton(onClick = model::rewind) { Icon(Icons.Rounded.Replay, "Rewind 15 seconds") }
                    FilledIconButton(onClick = model::togglePlayPause, modifier = Modifier.size(64.dp)) {
                        if (state.isPlaying) {
                            Icon(Icons.Rounded.Pause, "Pause")
                        } else {
                            Icon(Icons.Rounded.PlayArrow, "Play")
                        }
                    }
                    // The icon switches between the plain and the "on" repeat glyph, but the
                    // content description stays "Loop" in both states.
                    IconToggleButton(checked = state.isLooping, onCheckedChange = model::setLooping) {
                        Icon(if (state.isLooping) Icons.Rounded.RepeatOn else Icons.Rounded.Repeat, "Loop")
                    }
                }
                Spacer(Modifier.height(16.dp))
                Text("Sleep timer (minutes)", style = MaterialTheme.typography.titleSmall)
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // A chip is selected when its value equals the state's minutes, so the null
                    // entry ("Off") is highlighted while no timer runs. Tapping it passes null to
                    // the model.
                    sleepTimerOptions.forEach { minutes ->
                        FilterChip(
                            selected = state.sleepTimerMinutes == minutes,
                            onClick = { model.setSleepTimer(minutes) },
                            label = { Text(minutes?.let { "$it" } ?: "Off") },
                        )
                    }
                }
                Spacer(Modifier.height(24.dp))
            }
        }
    }
}

/**
 * Integer division truncates, and minutes don't roll over into hours: 125_900 ms gives 125 s,
 * shown as "2:05", and 3_600_000 ms shows as "60:00".
 */
private fun clock(ms: Long): String {
    val seconds = ms / 1000
    return "%d:%02d".format(seconds / 60, seconds % 60)
}
