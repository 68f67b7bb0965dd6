/*
 * Shows a single event's details and offers two actions for it. The event is looked up by id
 * through EventsViewModel, and the screen draws nothing if that lookup fails. "Book your seat"
 * hands the event's booking URL to whichever app handles it. "Add to calendar" opens a calendar
 * editor that is already filled in with the event's times, title, place and description. Both
 * actions start activities through the composition's LocalContext.
 */
package com.velradex.app.ui.events

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.provider.CalendarContract
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velradex.app.ui.AppViewModelProvider

@Composable
fun EventDetailScreen(
    eventId: String,
    onBack: () -> Unit,
    model: EventsViewModel = viewModel(factory = AppViewModelProvider.Factory)
) {
    // When the lookup returns null, onBack runs during composition and the function returns before
    // any UI is emitted, so nothing below has to handle a missing event.
    val event = model.eventById(eventId) ?: run { onBack(); return }
    val context = LocalContext.current
    // The page scrolls vertically so that a long description and the two buttons below it stay
    // reachable on small screens.
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        Row(Modifier.padding(horizontal = 8.dp, vertical = 4.dp)) {
            IconButton(onClick = onBack) { Icon(Icons.Filled.ArrowBack, "Back") }
        }
        Column(Modifier.padding(horizontal = 20.dp)) {
            Text(event.dateLabel, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelMedium)
            Spacer(Modifier.height(8.dp)); Text(event.title, style = MaterialTheme.typography.headlineMedium)
            Spacer(Modifier.height(8.dp))
            // The location appears here as "name · address", while the calendar entry below joins
            // the same two fields with a comma.
            Text("${event.locationName} · ${event.locationAddress}", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyLarge)
            Spacer(Modifier.height(4.dp)); Text(event.priceText, color = MaterialTheme.colorScheme.secondary, style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(20.dp)); Text(event.description, style = MaterialTheme.typography.bodyLarge)
            Spacer(Modifier.height(28.dp))
            // ACTION_VIEW with the parsed booking URL lets the system pick a handler, such as a
            // browser, for the link.
            Button(
                onClick = { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(event.bookingUrl))) },
                modifier = Modifier.fillMaxWidth().height(54.dp)
            ) { Text("Book your seat") }
            Spacer(Modifier.height(10.dp))
            // ACTION_INSERT on CalendarContract.Events.CONTENT_URI opens the calendar app's
            // new-event editor with the extras already filled in, and the user saves the entry
            // there, so the app itself writes nothing to the calendar. The begin and end times are
            // passed as epoch milliseconds.
            OutlinedButton(
                onClick = {
                    val intent = Intent(Intent.ACTION_INSERT)
                        .setData(CalendarContract.Events.CONTENT_URI)
                        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.startEpochMillis)
                        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.endEpochMillis)
                        .putExtra(CalendarContract.Events.TITLE, event.title)
                        .putExtra(CalendarContract.Events.EVENT_LOCATION, "${event.locationName}, ${event.locationAddress}")
                        .putExtra(CalendarContract.Events.DESCRIPTION, event.description)
                    // Without a calendar app the tap does nothing.
                    try { context.startActivity(intent) } catch (_: ActivityNotFoundException) { }
                },
                modifier = Modifier.fillMaxWidth().height(54.dp)
            ) { Icon(Icons.Outlined.CalendarMonth, null); Spacer(Modifier.width(8.dp)); Text("Add to calendar") }
            // This trailing space keeps the last button clear of the screen's bottom edge when the
            // page is scrolled to the end.
            Spacer(Modifier.height(32.dp))
        }
    }
}
