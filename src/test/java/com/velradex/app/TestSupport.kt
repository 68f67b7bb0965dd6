package com.velradex.app

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.velradex.app.data.dataStore
import com.velradex.app.data.local.SvaraDatabase
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource

/**
 * Robolectric keeps statics between tests: the Room and DataStore singletons keep the first test's
 * files, FirebaseApp its first Application. Clears them around each test; use it as the outer
 * rule, around the compose rule, so it runs before the activity starts:
 * `RuleChain.outerRule(CleanState()).around(compose)`. With [onboarded] the app starts on home.
 */
class CleanState(private val onboarded: Boolean = true, private val name: String = "") : ExternalResource() {
    override fun before() {
        val app = ApplicationProvider.getApplicationContext<SvaraApplication>()
        thread { SvaraDatabase.get(app).clearAllTables() }.join()
        runBlocking {
            app.dataStore.edit { it.clear() }
            if (onboarded) app.container.userPreferencesRepository.completeOnboarding(name, emptySet(), "")
        }
    }

    override fun after() = FirebaseApp.clearInstancesForTest()
}

/** Waits until [text] is on screen; Room and DataStore answer on their own threads. */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) = waitUntil(5_000) {
    onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
}

/** Taps a bottom tab; its label is its only text (the icon's description merges away). */
fun ComposeTestRule.openTab(label: String) = (hasText(label) and isSelectable()).let { tab ->
    waitUntil(5_000) { onAllNodes(tab).fetchSemanticsNodes().isNotEmpty() }
    onNode(tab).performClick()
}
