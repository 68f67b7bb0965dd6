/*
 * Collects a name, any number of intentions and one preferred practice length in remembered local
 * state, then hands all three to OnboardingViewModel when Continue is pressed. The chip options
 * come from the model. Navigation happens inside the callback passed to complete, and it replaces
 * onboarding with home on the back stack.
 */
package com.velradex.app.ui.onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.velradex.app.ui.AppViewModelProvider
import com.velradex.app.ui.navigation.Routes

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun OnboardingScreen(
    navController: NavHostController,
    model: OnboardingViewModel = viewModel(factory = AppViewModelProvider.Factory),
) {
    // remember keeps these values across recompositions but not across configuration changes or
    // process death.
    var name by remember { mutableStateOf("") }
    // Held as a set, so the same intention cannot be counted twice.
    var intentions by remember { mutableStateOf(emptySet<String>()) }
    // An empty string means no length has been picked yet, and it is passed on as is if Continue
    // is pressed first.
    var length by remember { mutableStateOf("") }

    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp, vertical = 24.dp),
    ) {
        Text("Let's begin", style = MaterialTheme.typography.headlineMedium)
        Spacer(Modifier.height(16.dp))
        OutlinedTextField(
            value = name,
            onValueChange = { name = it },
            label = { Text("Your name") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        Spacer(Modifier.height(24.dp))
        Text("What brings you here?", style = MaterialTheme.typography.titleMedium)
        // FlowRow wraps the chips onto new lines once they run past the width; it needs the
        // ExperimentalLayoutApi opt-in above.
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            model.intentionOptions.forEach { option ->
                val selected = option in intentions
                // A tap builds a new set with the option removed if it was selected and added
                // otherwise; replacing the state value recomposes the chips.
                FilterChip(
                    selected = selected,
                    onClick = { intentions = if (selected) intentions - option else intentions + option },
                    label = { Text(option) },
                )
            }
        }
        Spacer(Modifier.height(24.dp))
        Text("How long do you like to practise?", style = MaterialTheme.typography.titleMedium)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Single choice: a tap replaces length, and tapping the chosen chip again leaves it
            // chosen.
            model.lengthOptions.forEach { option ->
                FilterChip(
                    selected = option == length,
                    onClick = { length = option },
                    label = { Text(option) },
                )
            }
        }
        Spacer(Modifier.height(32.dp))
        Button(
            onClick = {
                model.complete(name, intentions, length) {
                    // popUpTo with inclusive removes onboarding itself from the back stack, so
                    // Back from home does not return here.
                    navController.navigate(Routes.HOME) { popUpTo(Routes.ONBOARDING) { inclusive = true } }
                }
            },
            modifier = Modifier.fillMaxWidth().height(54.dp),
        ) { Text("Continue") }
    }
}
