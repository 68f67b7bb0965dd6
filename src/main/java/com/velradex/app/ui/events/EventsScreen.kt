/*
 * Lists the view model's events as tappable cards under a heading; tapping a card navigates to
 * that event's detail route, built from its id.
 */
package com.velradex.app.ui.events

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.velradex.app.ui.AppViewModelProvider
import com.velradex.app.ui.navigation.Routes

@Composable
fun EventsScreen(
    navController: NavHostController,
    model: EventsViewModel = viewModel(factory = AppViewModelProvider.Factory),
) {
    // collectAsStateWithLifecycle collects only while the screen is at least STARTED, and each new
    // events value recomposes the list.
    val events by model.events.collectAsStateWithLifecycle()

    LazyColumn(
        contentPadding = PaddingValues(start = 20.dp, top = 24.dp, end = 20.dp, bottom = 32.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // The heading is an ordinary first item, so it scrolls away with the cards.
        item { Text("Events", style = MaterialTheme.typography.headlineMedium) }
        // Keyed by event id, so cards keep their identity across updates; two events with the same
        // id would make LazyColumn throw.
        items(events, key = { it.id }) { event ->
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { navController.navigate(Routes.eventDetail(event.id)) },
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainer),
            ) {
                // Each card reads top to bottom as date, title, place and price, with a 4 dp gap
                // only after the date.
                Column(Modifier.padding(16.dp)) {
                    Text(event.dateLabel, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelMedium)
                    Spacer(Modifier.height(4.dp))
                    Text(event.title, style = MaterialTheme.typography.titleMedium)
                    Text(event.locationName, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
                    Text(event.priceText, color = MaterialTheme.colorScheme.secondary, style = MaterialTheme.typography.labelLarge)
                }
            }
        }
    }
}
