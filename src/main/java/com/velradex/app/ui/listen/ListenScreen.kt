/*
 * Shows the track catalogue with category chips and a favourites-only switch. ListenViewModel
 * holds the filter choices and the resulting list; the screen reads its four flows and sends each
 * choice back to it. TrackRow draws one card with its own favourite toggle. FavoriteButton,
 * BackAndFavoriteBar and minutesLabel are internal so that TrackScreen reuses them.
 */
package com.velradex.app.ui.listen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.FavoriteBorder
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.velradex.app.data.model.Category
import com.velradex.app.data.model.Track
import com.velradex.app.ui.AppViewModelProvider
import com.velradex.app.ui.navigation.Routes

@Composable
fun ListenScreen(
    navController: NavHostController,
    model: ListenViewModel = viewModel(factory = AppViewModelProvider.Factory),
) {
    // The screen shows filteredTracks exactly as given and does no filtering of its own.
    val tracks by model.filteredTracks.collectAsStateWithLifecycle()
    val selectedCategory by model.selectedCategory.collectAsStateWithLifecycle()
    val favoritesOnly by model.favoritesOnly.collectAsStateWithLifecycle()
    // Read separately from the list, so every row can show its heart whether or not the favourites
    // filter is on.
    val favoriteIds by model.favoriteIds.collectAsStateWithLifecycle()

    Column(Modifier.fillMaxSize()) {
        Text(
            "Listen",
            style = MaterialTheme.typography.headlineMedium,
            modifier = Modifier.padding(start = 20.dp, top = 24.dp, end = 20.dp),
        )
        // A null category is "All".
        LazyRow(
            contentPadding = PaddingValues(horizontal = 20.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Every chip compares against the same selectedCategory, so at most one of them shows
            // as selected.
            item {
                FilterChip(
                    selected = selectedCategory == null,
                    onClick = { model.selectCategory(null) },
                    label = { Text("All") },
                )
            }
            // One chip per Category entry, in declaration order, labelled by displayName.
            items(Category.entries) { category ->
                FilterChip(
                    selected = selectedCategory == category,
                    onClick = { model.selectCategory(category) },
                    label = { Text(category.displayName) },
                )
            }
        }
        // toggleable on the whole row makes the label and the switch one target, announced as a
        // switch.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .toggleable(favoritesOnly, role = Role.Switch, onValueChange = model::setFavoritesOnly)
                .padding(horizontal = 20.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("Favourites only", style = MaterialTheme.typography.bodyLarge, modifier = Modifier.weight(1f))
            // A null onCheckedChange leaves the Switch for display only, so taps reach the row's
            // toggleable instead.
            Switch(checked = favoritesOnly, onCheckedChange = null)
        }
        LazyColumn(
            contentPadding = PaddingValues(start = 20.dp, top = 8.dp, end = 20.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // The empty message depends on the switch: with favourites only turned on, an empty
            // list reads "No favourites here yet."
            if (tracks.isEmpty()) {
                item {
                    Text(
                        if (favoritesOnly) "No favourites here yet." else "No tracks here yet.",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
            // Each row's heart checks membership in favoriteIds, and its callbacks pass only the
            // track id on.
            items(tracks) { track ->
                TrackRow(
                    track = track,
                    favorite = track.id in favoriteIds,
                    onToggleFavorite = { model.toggleFavorite(track.id) },
                    onOpen = { navController.navigate(Routes.trackDetail(track.id)) },
                )
            }
        }
    }
}

/**
 * The whole card opens the track; the FavoriteButton inside handles its own tap without opening
 * it.
 */
@Composable
private fun TrackRow(track: Track, favorite: Boolean, onToggleFavorite: () -> Unit, onOpen: () -> Unit) {
    Card(
        onClick = onOpen,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerHigh),
        modifier = Modifier.fillMaxWidth(),
    ) {
        Row(
            modifier = Modifier.padding(start = 16.dp, top = 12.dp, bottom = 12.dp, end = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The second line joins category and length, e.g. a 330-second track reads
            // "<displayName> · 5 min".
            Column(Modifier.weight(1f)) {
                Text(track.title, style = MaterialTheme.typography.titleMedium)
                Text(
                    "${track.category.displayName} · ${minutesLabel(track.durationSeconds)}",
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            FavoriteButton(favorite, onToggleFavorite)
        }
    }
}

/**
 * A filled heart in the secondary colour when favourited, an outline otherwise; the content
 * description names what a tap will do.
 */
@Composable
internal fun FavoriteButton(favorite: Boolean, onToggle: () -> Unit) {
    IconButton(onClick = onToggle) {
        if (favorite) {
            Icon(Icons.Rounded.Favorite, "Remove from favourites", tint = MaterialTheme.colorScheme.secondary)
        } else {
            Icon(Icons.Rounded.FavoriteBorder, "Add to favourites")
        }
    }
}

/** Top bar of the track and player screens: back on the left, [end] (the favourite toggle) on the right. */
@Composable
internal fun BackAndFavoriteBar(onBack: () -> Unit, end: @Composable RowScope.() -> Unit) {
    // Used by TrackScreen, which puts a FavoriteButton in the end slot.
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onBack) {
            Icon(Icons.AutoMirrored.Rounded.ArrowBack, "Back")
        }
        // The weighted Spacer pushes end to the far right edge.
        Spacer(Modifier.weight(1f))
        end()
    }
}

/**
 * Integer division drops the remainder: 330 s gives "5 min", and anything under 60 s gives "0
 * min".
 */
internal fun minutesLabel(seconds: Int) = "${seconds / 60} min"
