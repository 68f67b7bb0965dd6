/*
 * A compact bar showing the loaded track's title and a play/pause button. Tapping the surface
 * opens the full player, while the button only toggles playback through the caller's callbacks.
 */
package com.velradex.app.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.MusicNote
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.velradex.app.data.model.Track

/** The bar above the tabs: the loaded track, play/pause, and a tap that opens the player. */
@Composable
fun MiniPlayer(track: Track, isPlaying: Boolean, onTogglePlayPause: () -> Unit, onOpen: () -> Unit) {
    // The click handler sits on the whole Surface; the inner IconButton consumes its own taps, so
    // pressing it toggles playback without opening the player.
    Surface(
        color = MaterialTheme.colorScheme.surfaceContainerHigh,
        modifier = Modifier.fillMaxWidth().clickable(onClickLabel = "Open player", onClick = onOpen),
    ) {
        Row(
            modifier = Modifier.padding(start = 16.dp, end = 8.dp, top = 6.dp, bottom = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Decorative note icon with no content description, since the title beside it names
            // the track.
            Icon(Icons.Rounded.MusicNote, null, tint = MaterialTheme.colorScheme.primary)
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the title the room left after the icon and the button; a long title
            // stays on one line and ends in an ellipsis.
            Text(
                track.title,
                style = MaterialTheme.typography.titleSmall,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f),
            )
            IconButton(onClick = onTogglePlayPause) {
                // The icon shows what a tap will do: Pause while playing, Play otherwise, with a
                // matching label for screen readers.
                if (isPlaying) {
                    Icon(Icons.Rounded.Pause, "Pause")
                } else {
                    Icon(Icons.Rounded.PlayArrow, "Play")
                }
            }
        }
    }
}
