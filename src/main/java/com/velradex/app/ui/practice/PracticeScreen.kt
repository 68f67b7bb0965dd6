/*
 * Draws the practice flow as one padded, scrolling column whose content depends on the view
 * model's current phase: setup, running timer, or reflection. All three phases read the same state
 * snapshot and send every input back to the view model through method references. The screen never
 * changes phase itself. Start, end early, cancel and save are only requests, and the next phase
 * shows up when the model emits it. Text fields show only what the state holds, so what is stored
 * in the model is exactly what the user sees.
 */
package com.velradex.app.ui.practice

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velradex.app.data.model.MoodBefore
import com.velradex.app.data.model.MoodShift
import com.velradex.app.ui.AppViewModelProvider

@Composable
fun PracticeScreen(model: PracticeViewModel = viewModel(factory = AppViewModelProvider.Factory)) {
    val state by model.uiState.collectAsStateWithLifecycle()
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp, vertical = 24.dp),
    ) {
        // The phase alone picks the body, and all three helpers get the same state and model.
        when (state.phase) {
            PracticePhase.SETUP -> PracticeSetup(state, model)
            PracticePhase.RUNNING -> PracticeRunning(state, model)
            PracticePhase.REFLECT -> PracticeReflect(state, model)
        }
    }
}

/**
 * FlowRow needs the experimental-layout opt-in; the chips wrap onto new lines on narrow screens.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun PracticeSetup(state: PracticeUiState, model: PracticeViewModel) {
    Text("Practice", style = MaterialTheme.typography.headlineMedium)
    Spacer(Modifier.height(16.dp))
    Text("Length", style = MaterialTheme.typography.titleMedium)
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // The model supplies the length choices. A chip is selected only when its value equals the
        // state's selected minutes.
        model.durationOptions.forEach { minutes ->
            FilterChip(
                selected = state.selectedMinutes == minutes,
                onClick = { model.selectMinutes(minutes) },
                label = { Text("$minutes min") },
            )
        }
    }
    Spacer(Modifier.height(16.dp))
    // The whole row toggles, so the label and the switch act as one control.
    Row(
        Modifier
            .fillMaxWidth()
            .toggleable(state.bellEnabled, role = Role.Switch, onValueChange = model::setBellEnabled),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text("Opening and closing bell", Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
        // A null callback leaves the switch display-only. The row's toggleable handles the tap, so
        // one tap isn't handled twice.
        Switch(checked = state.bellEnabled, onCheckedChange = null)
    }
    Spacer(Modifier.height(16.dp))
    // Each keystroke goes to the model, and the field shows the state's value. Any change the
    // model makes to the text is what appears.
    OutlinedTextField(
        value = state.intention,
        onValueChange = model::setIntention,
        label = { Text("Intention (optional)") },
        singleLine = true,
        modifier = Modifier.fillMaxWidth(),
    )
    Spacer(Modifier.height(16.dp))
    Text("How do you feel?", style = MaterialTheme.typography.titleMedium)
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Tapping the selected mood passes null and clears it. Tapping another mood replaces it,
        // so at most one is chosen.
        MoodBefore.entries.forEach { mood ->
            val selected = state.moodBefore == mood
            FilterChip(
                selected = selected,
                onClick = { model.selectMoodBefore(if (selected) null else mood) },
                label = { Text(mood.label) },
            )
        }
    }
    Spacer(Modifier.height(24.dp))
    // Start only asks the model to begin. The running view appears when the model changes the
    // phase.
    Button(onClick = model::startTimer, modifier = Modifier.fillMaxWidth().height(54.dp)) { Text("Start") }
}

@Composable
private fun PracticeRunning(state: PracticeUiState, model: PracticeViewModel) {
    Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        Text("Remaining", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelMedium)
        Spacer(Modifier.height(8.dp))
        // The remaining seconds are split into minutes and zero-padded seconds, so 605 shows as
        // "10:05".
        Text(
            "%d:%02d".format(state.remainingSeconds / 60, state.remainingSeconds % 60),
            style = MaterialTheme.typography.headlineLarge,
        )
        Spacer(Modifier.height(32.dp))
        // "End early" and "Cancel" call two different model methods, so the two exits can lead to
        // different results.
        OutlinedButton(onClick = model::endEarly, modifier = Modifier.fillMaxWidth()) { Text("End early") }
        TextButton(onClick = model::cancel) { Text("Cancel") }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun PracticeReflect(state: PracticeUiState, model: PracticeViewModel) {
    Text("How do you feel now?", style = MaterialTheme.typography.headlineMedium)
    Spacer(Modifier.height(16.dp))
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // This uses the same select-or-clear toggle as the earlier mood row, but over the
        // after-practice mood values.
        MoodShift.entries.forEach { mood ->
            val selected = state.moodAfter == mood
            FilterChip(
                selected = selected,
                onClick = { model.selectMoodAfter(if (selected) null else mood) },
                label = { Text(mood.label) },
            )
        }
    }
    Spacer(Modifier.height(16.dp))
    // The field is multi-line, unlike the single-line intention field, and starts at three lines
    // high.
    OutlinedTextField(
        value = state.journalNote,
        onValueChange = model::setJournalNote,
        label = { Text("Journal note") },
        minLines = 3,
        modifier = Modifier.fillMaxWidth(),
    )
    Spacer(Modifier.height(24.dp))
    Button(onClick = model::saveReflection, modifier = Modifier.fillMaxWidth().height(54.dp)) { Text("Save") }
}
