/*
 * Builds the home tab as one scrolling list from four lifecycle-aware flows on HomeViewModel, plus
 * a fixed set of external links. HomeScreen reads the flows, then adds rows in a set order:
 * greeting, optional featured track, quick actions, optional next event, link cards, booking
 * banner, optional weekly session badge and footer. Rows that lead elsewhere in the app call back
 * with a route constant or an item id, so navigation stays with the caller. Rows that lead outside
 * the app start an ACTION_VIEW intent through the Context taken once in HomeScreen.
 */
package com.velradex.app.ui.home

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Album
import androidx.compose.material.icons.rounded.CardGiftcard
import androidx.compose.material.icons.rounded.ConfirmationNumber
import androidx.compose.material.icons.rounded.Event
import androidx.compose.material.icons.rounded.Headphones
import androidx.compose.material.icons.rounded.Mail
import androidx.compose.material.icons.rounded.SelfImprovement
import androidx.compose.material.icons.rounded.Waves
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velradex.app.data.model.SvaraEvent
import com.velradex.app.data.model.Track
import com.velradex.app.ui.AppViewModelProvider
import com.velradex.app.ui.navigation.Routes

/**
 * Opened in an external handler by the "Book" quick action, not through app navigation.
 */
private const val BOOKING_URL = "https://lumen.example/events/"

/**
 * The link cards appear in this list's order under the "Lumen" heading, and each card opens its
 * url with an ACTION_VIEW intent when tapped.
 */
private val svaraLinks = listOf(
    SvaraLink(
        Icons.Rounded.Waves,
        "Floating Sound Baths",
        "Float sessions · join text alerts",
        "https://lumen.example/floating-sound-bath/"
    ),
    SvaraLink(
        Icons.Rounded.Album,
        "Buy our CDs",
        "Sound healing albums",
        "https://lumen.example/sound-healing-albums/"
    ),
    SvaraLink(
        Icons.Rounded.CardGiftcard,
        "Gift Certificates",
        "Give the gift of sound",
        "https://lumen.example/gift-certificate/"
    ),
    SvaraLink(
        Icons.Rounded.Mail,
        "Contact & Hire Us",
        "Book Lumen for your event",
        "https://lumen.example/contact/"
    )
)

/**
 * onOpenTrack and onOpenEvent receive the id of the tapped item, and onOpenTab receives a Routes
 * constant; the view model comes from the shared factory unless a caller passes one in.
 */
@Composable
fun HomeScreen(
    onOpenTrack: (String) -> Unit,
    onOpenEvent: (String) -> Unit,
    onOpenTab: (String) -> Unit,
    viewModel: HomeViewModel = viewModel(factory = AppViewModelProvider.Factory)
) {
    // Each flow is collected only while the lifecycle is at least STARTED, and every new value
    // recomposes the list below.
    val displayName by viewModel.displayName.collectAsStateWithLifecycle()
    val sessionsThisWeek by viewModel.sessionsThisWeek.collectAsStateWithLifecycle()
    val featuredTrack by viewModel.featuredTrack.collectAsStateWithLifecycle()
    val nextEvent by viewModel.nextEvent.collectAsStateWithLifecycle()
    // Read once here and handed down, because the nested composables start activities from plain
    // click lambdas.
    val context = LocalContext.current

    // The 16.dp spacing is applied between rows only, so each row adds its own horizontal padding
    // and the header and footer add the outer top and bottom space.
    LazyColumn(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        item { HomeHeader(displayName) }

        // While featuredTrack is null no row is emitted at all, so the list holds one fewer item
        // rather than an empty card.
        featuredTrack?.let { track ->
            item { FeaturedTrackCard(track, onOpenTrack) }
        }

        item { QuickActions(onOpenTab, context) }

        // Same rule as the featured track: a null nextEvent leaves out the whole card.
        nextEvent?.let { event ->
            item { NextEventCard(event, onOpenEvent) }
        }

        item { HomeSectionTitle("Lumen") }
        // One card row per entry in svaraLinks.
        items(svaraLinks) { link -> SvaraLinkCard(link, context) }

        item { BookingBanner(onOpenTab) }

        // A count of zero or below hides the badge completely.
        if (sessionsThisWeek > 0) {
            item { SessionsThisWeekBadge(sessionsThisWeek) }
        }

        item { HomeFooter() }
    }
}

/**
 * The Box paints the circular 56.dp background and the Button on top of it is transparent, so the
 * visible circle comes from the Box while the Button supplies the click and its ripple.
 */
@Composable
private fun QuickAction(
    icon: ImageVector,
    label: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        Box(
            modifier = Modifier
                .size(56.dp)
                .background(MaterialTheme.colorScheme.surfaceContainerHigh, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            // Zero content padding lets the icon sit centered inside the 56.dp circle instead of
            // being pushed by the button's default padding.
            Button(
                onClick = onClick,
                modifier = Modifier.size(56.dp),
                shape = CircleShape,
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent,
                    contentColor = MaterialTheme.colorScheme.primary
                ),
                contentPadding = PaddingValues(0.dp)
            ) {
                // The label doubles as the icon's content description, so screen readers announce
                // the same text that is shown underneath.
                Icon(icon, label)
            }
        }
        Spacer(Modifier.height(6.dp))
        Text(
            label,
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}

@Composable
private fun HomeHeader(displayName: String) {
    Column(Modifier.padding(start = 20.dp, top = 24.dp, end = 20.dp)) {
        // An empty name falls back to the plain greeting, so no dangling comma is shown.
        Text(
            if (displayName.isEmpty()) "Welcome" else "Welcome, $displayName",
            style = MaterialTheme.typography.headlineMedium
        )
        Spacer(Modifier.height(4.dp))
        Text(
            "Take a moment to listen.",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}

@Composable
private fun FeaturedTrackCard(track: Track, onOpenTrack: (String) -> Unit) {
    Card(
        onClick = { onOpenTrack(track.id) },
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerHigh)
    ) {
        Column(Modifier.padding(20.dp)) {
            Text("Featured", color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelMedium)
            Spacer(Modifier.height(8.dp))
            Text(track.title, style = MaterialTheme.typography.titleLarge)
            Text(track.subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
            Spacer(Modifier.height(4.dp))
            // Integer division drops the remainder: 150 seconds shows "2 min", and anything under
            // 60 seconds shows "0 min".
            Text("${track.durationSeconds / 60} min", color = MaterialTheme.colorScheme.secondary, style = MaterialTheme.typography.labelMedium)
        }
    }
}

@Composable
private fun QuickActions(onOpenTab: (String) -> Unit, context: Context) {
    // Each of the four actions gets weight 1f, so they split the row width equally whatever their
    // label lengths.
    Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp)) {
        QuickAction(Icons.Rounded.Headphones, "Listen", Modifier.weight(1f)) { onOpenTab(Routes.LISTEN) }
        QuickAction(Icons.Rounded.SelfImprovement, "Practice", Modifier.weight(1f)) { onOpenTab(Routes.PRACTICE) }
        QuickAction(Icons.Rounded.Event, "Events", Modifier.weight(1f)) { onOpenTab(Routes.EVENTS) }
        // Unlike the other three actions, this one leaves the app by starting an ACTION_VIEW
        // intent on BOOKING_URL.
        QuickAction(Icons.Rounded.ConfirmationNumber, "Book", Modifier.weight(1f)) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(BOOKING_URL)))
        }
    }
}

@Composable
private fun NextEventCard(event: SvaraEvent, onOpenEvent: (String) -> Unit) {
    Card(
        onClick = { onOpenEvent(event.id) },
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainer)
    ) {
        Column(Modifier.padding(20.dp)) {
            Text("Next event", color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelMedium)
            Spacer(Modifier.height(8.dp))
            Text(event.title, style = MaterialTheme.typography.titleMedium)
            Text(event.dateLabel, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
            Text(event.locationName, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

@Composable
private fun HomeSectionTitle(title: String) {
    Text(title, style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(horizontal = 20.dp))
}

@Composable
private fun SvaraLinkCard(link: SvaraLink, context: Context) {
    Card(
        onClick = { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link.url))) },
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainer)
    ) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            // The icon has no content description because the title next to it already names the
            // link.
            Icon(link.icon, null, tint = MaterialTheme.colorScheme.primary)
            Spacer(Modifier.width(16.dp))
            Column {
                Text(link.title, style = MaterialTheme.typography.titleSmall)
                Text(link.subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
}

@Composable
private fun BookingBanner(onOpenTab: (String) -> Unit) {
    // The card itself is not clickable, so only the button inside it navigates, and it goes to the
    // events tab.
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.primaryContainer,
            contentColor = MaterialTheme.colorScheme.onPrimaryContainer
        )
    ) {
        Column(Modifier.padding(20.dp)) {
            Text("Join a live sound bath", style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(8.dp))
            Button(onClick = { onOpenTab(Routes.EVENTS) }) { Text("See events") }
        }
    }
}

@Composable
private fun SessionsThisWeekBadge(count: Int) {
    Surface(
        modifier = Modifier.padding(horizontal = 20.dp),
        shape = CircleShape,
        color = MaterialTheme.colorScheme.secondaryContainer,
        contentColor = MaterialTheme.colorScheme.onSecondaryContainer
    ) {
        Text(
            if (count == 1) "1 session this week" else "$count sessions this week",
            style = MaterialTheme.typography.labelLarge,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
        )
    }
}

@Composable
private fun HomeFooter() {
    // The 32.dp bottom padding gives the last row space below it, because the list's spacing only
    // separates rows and adds nothing after the final one.
    Text(
        "Return to resonance. One sound practice at a time.",
        style = MaterialTheme.typography.bodyMedium,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        modifier = Modifier.padding(start = 20.dp, end = 20.dp, bottom = 32.dp)
    )
}
