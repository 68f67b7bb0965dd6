/*
 * Shows a card with three counts drawn from the observed session and favorite lists: practice
 * sessions, total practice minutes and favorite tracks. Because the composable reads each State's
 * value, the card is redrawn when either list changes.
 */
package com.velradex.app.ui.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velradex.app.data.local.PracticeSessionEntity
import com.velradex.app.data.model.Track

private class ProfileStatsCardItem(
    private val sessions: State<List<PracticeSessionEntity>>,
    private val favorites: State<List<Track>>,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // The row has no horizontal padding, so SpaceEvenly spreads the three stats across the
        // full card width.
        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainer),
        ) { Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 0.dp, vertical = 18.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top,
        ) {
            Stat(sessions.value.size.toString(), "practices")
            // Adds durationSeconds over every session and divides by 60. For example, sessions of
            // 90 and 90 seconds give 3, and an empty list gives 0.
            val mins = sessions.value.sumOf{
                it.durationSeconds
            } / 60
            Stat(mins.toString(), "minutes")
            Stat(favorites.value.size.toString(), "favorites")
        } }
    }
}
