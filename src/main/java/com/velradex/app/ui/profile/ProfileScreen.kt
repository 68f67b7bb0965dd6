/*
 * Renders the profile screen from three lifecycle-aware view model streams: stored preferences,
 * practice sessions and favorite tracks. One scrolling list stacks a heading, an editable name
 * field, a card of counts, a notifications switch, the practice history and credit links. The name
 * field edits a local copy that is written back only through the Save button, while the switch
 * writes each toggle straight to the model. Each session card formats its completion time in the
 * device time zone and its duration as minutes and seconds.
 */
package com.velradex.app.ui.profile

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velradex.app.data.UserPreferences
import com.velradex.app.data.local.PracticeSessionEntity
import com.velradex.app.ui.AppViewModelProvider
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * The pattern yields text such as "Mar 5, 3:07 PM". No locale is passed, so month names and the
 * AM/PM marker follow the default locale. One shared instance is fine because DateTimeFormatter is
 * immutable.
 */
private val sessionDateFormatter = DateTimeFormatter.ofPattern("MMM d, h:mm a")

@Composable
fun ProfileScreen(model: ProfileViewModel = viewModel(factory = AppViewModelProvider.Factory)) {
    // Collection pauses while the lifecycle is below STARTED. The first frame uses each flow's
    // current value.
    val prefs by model.preferences.collectAsStateWithLifecycle()
    val sessions by model.sessions.collectAsStateWithLifecycle()
    val favorites by model.favoriteTracks.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // Editable copy of the stored name, reset whenever the stored name changes.
    var name by remember { mutableStateOf(prefs.displayName) }
    // The effect is keyed on the stored name, so a newly saved or loaded name replaces whatever is
    // being typed. Typing alone never restarts it.
    LaunchedEffect(prefs.displayName) { name = prefs.displayName }

    LazyColumn(
        contentPadding = PaddingValues(start = 20.dp, top = 24.dp, end = 20.dp, bottom = 32.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        item {
            Text("Profile", style = MaterialTheme.typography.headlineMedium)
        }

        item {
            // Keystrokes change only the local copy. Save passes the text exactly as typed,
            // including blank text.
            OutlinedTextField(
                value = name,
                onValueChange = { name = it },
                label = { Text("Your name (used for greetings)") },
                trailingIcon = {
                    TextButton(onClick = { model.setDisplayName(name) }) { Text("Save") }
                },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
        }

        item {
            AppCard {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceAround,
                ) {
                    // Both figures are plain list sizes. They are not filtered in any way.
                    Stat(value = sessions.size.toString(), label = "sessions")
                    Stat(value = favorites.size.toString(), label = "favorites")
                }
            }
        }

        item { SettingsSection(model, prefs) }

        item { HorizontalDivider() }

        item { Text("Practice history", style = MaterialTheme.typography.titleMedium) }
        // The placeholder is added only for an empty list. The items call below then adds nothing.
        if (sessions.isEmpty()) {
            item {
                Text(
                    "Sessions appear here once the microphone analysis lands.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
        // Keying by id keeps each card tied to its session when the list reorders. Lazy lists
        // reject duplicate keys at runtime.
        items(sessions, key = { it.id }) { session -> SessionItem(session, model) }

        item { Text("Credits", style = MaterialTheme.typography.titleMedium) }
        item {
            AppCard {
                LinkRow("Partner Foundation — internal site", "https://partner.example/", context)
                LinkRow("Internal Svara channel", "https://www.youtube.com/watch?v=sWb2riQ9_Uw", context)
            }
        }
        // Calls the invoke member of ProfileLinksItem with that object as receiver. Its content is
        // drawn inside this list item.
        item { with(ProfileLinksItem(context)) { invoke() } }
    }
}

@Composable
internal fun Stat(value: String, label: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value, style = MaterialTheme.typography.headlineMedium)
        Text(label, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

@Composable
internal fun LinkRow(label: String, url: String, context: Context) {
    // ACTION_VIEW lets the system pick an app for the parsed URI. startActivity throws
    // ActivityNotFoundException when no app can handle it.
    TextButton(onClick = { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }) { Text(label) }
}

@Composable
private fun AppCard(content: @Composable ColumnScope.() -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainer),
    ) {
        Column(Modifier.padding(16.dp), content = content)
    }
}

@Composable
private fun SettingsSection(model: ProfileViewModel, prefs: UserPreferences) {
    AppCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Weight 1 makes the text column take all leftover width, which pins the switch to the
            // end of the row.
            Column(Modifier.weight(1f)) {
                Text("Event notifications", style = MaterialTheme.typography.titleSmall)
                Text("New events and announcements", style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // The switch shows only the stored value. After a toggle it changes position once the
            // updated preferences flow back in.
            Switch(checked = prefs.notificationsEnabled, onCheckedChange = model::setNotificationsEnabled)
        }
    }
}

@Composable
private fun SessionItem(session: PracticeSessionEntity, model: ProfileViewModel) {
    AppCard { SessionCardContent(session, model) }
}

@Composable
internal fun SessionCardContent(session: PracticeSessionEntity, viewModel: ProfileViewModel) {
    val date = LocalDateTime.ofInstant(Instant.ofEpochMilli(session.completedAt), ZoneId.systemDefault())
    // Integer division and remainder split the total. For example, 125 s becomes "2 min 5 s", 120
    // s becomes "2 min" and 45 s becomes "0 min 45 s".
    val minutes = session.durationSeconds / 60
    val seconds = session.durationSeconds % 60
    Column {
        Text(sessionDateFormatter.format(date), color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelMedium)
        // The title line is skipped whenever trackTitle returns null.
        viewModel.trackTitle(session.trackId)?.let { Text(it, style = MaterialTheme.typography.titleMedium) }
        Text(if (seconds == 0) "$minutes min" else "$minutes min $seconds s", style = MaterialTheme.typography.bodyMedium)
        session.intention?.let { Text("Intention: $it", style = MaterialTheme.typography.bodyMedium) }
        // Present moods are joined with an arrow, as in "calm → happy". If only one mood is set,
        // it shows alone with no arrow, so a lone value does not say whether it was recorded
        // before or after.
        if (session.moodBefore != null || session.moodAfter != null) {
            Text(
                listOfNotNull(session.moodBefore, session.moodAfter).joinToString(" → "),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        // A null journal note adds no line at all.
        session.journalNote?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
    }
}
