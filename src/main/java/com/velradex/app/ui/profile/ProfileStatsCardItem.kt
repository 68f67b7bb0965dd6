package com.velradex.app.ui.profile

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp

/**
 * Lazy list item showing three counts read from state: practice sessions, total minutes and
 * favorite tracks. It recomposes when either list changes.
 */
private class ProfileStatsCardItem(
    private val sessions: State<List<com.velradex.app.data.local.PracticeSessionEntity>>,
    private val favorites: State<List<com.velradex.app.data.model.Track>>,
) {
    @Composable
    fun invoke(p1: LazyItemScope, p2: Int) {
        val sessions1 = sessions
        val favorites1 = favorites
        Card(
            modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
            colors = androidx.compose.material3.CardDefaults.cardColors(containerColor = androidx.compose.material3.MaterialTheme.colorScheme.surfaceContainer),
        ) { androidx.compose.foundation.layout.Row(
            modifier = androidx.compose.ui.Modifier.fillMaxWidth().padding(horizontal = 0.dp, vertical = 18.dp),
            horizontalArrangement = androidx.compose.foundation.layout.Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top,
        ) {
            Stat(sessions1.value.size.toString(), "practices")
            // Whole minutes across all sessions. Seconds are summed first and divided once, so 90
            // s plus 90 s gives 3 minutes, not 2. Integer division drops any leftover seconds, and
            // an empty list shows 0.
            val mins = sessions1.value.sumOf{
                it.durationSeconds
            } / 60
            Stat(mins.toString(), "minutes")
            Stat(favorites1.value.size.toString(), "favorites")
        } }
    }
}
