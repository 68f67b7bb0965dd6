/*
 * Draws one practice session as a full-width card in a lazy list, looking the session up by its
 * index in the list given at construction.
 */
package com.velradex.app.ui.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.fillMaxWidth
import com.velradex.app.data.local.PracticeSessionEntity

class ProfileScreenItemContent(
    private val items: List<PracticeSessionEntity>,
    private val viewModel: ProfileViewModel
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index comes from the lazy list and must be below items.size, or this lookup throws
        // IndexOutOfBoundsException.
        val session = items[index]
        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainer)
        ) {
            SessionCardContent(session = session, viewModel = viewModel)
        }
    }
}
