/*
 * Renders an editable display-name field for a lazy list row. Each keystroke goes into a
 * MutableState, which supplies the shown text, and is then passed to the view model.
 */
package com.velradex.app.ui.profile

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

private class ProfileNameFieldItem(
    private val viewModel: ProfileViewModel,
    private val nameField: MutableState<String>,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        OutlinedTextField(
            value = nameField.value,
            onValueChange = remember(viewModel) { { value: String ->
                nameField.value = value
                // The local state is written first, so the field shows the typed text from its own
                // state whatever the view model call does.
                viewModel.setDisplayName(value)
            }
            },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Display name") },
            readOnly = false,
            singleLine = false,
        )
    }
}
