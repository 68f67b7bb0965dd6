/*
 * UI tests for the Profile tab, with the same clean-state rule placed around the compose rule.
 * They save a name and look for it on Home, and toggle the notifications switch and compare it
 * with the stored preference. They also log a session straight through the repository and check
 * how history shows it. Last, they check the intents that the link rows start, which Robolectric's
 * shadow of the activity records.
 */
package com.velradex.app

import android.content.Intent
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isOff
import androidx.compose.ui.test.isOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.velradex.app.data.SampleContent
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class ProfileTest {
    private val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(CleanState()).around(compose)

    /**
     * A getter, so it is read on each use, after the compose rule has launched the activity.
     */
    private val container get() = (compose.activity.application as SvaraApplication).container

    /**
     * onNode needs exactly one scrollable node. Scrolling to the matching child brings off-screen
     * items of a lazy list into the tree.
     */
    private fun scrollTo(matcher: SemanticsMatcher) = compose.onNode(hasScrollToNodeAction()).performScrollToNode(matcher)

    @Test fun savedNameShowsInTheHomeGreeting() {
        compose.openTab("Profile")
        // onNode needs a single text field, so this is the only editable field on the Profile tab.
        compose.onNode(hasSetTextAction()).performTextReplacement("Mira")
        compose.onNodeWithText("Save").performClick()
        compose.openTab("Home")
        // Substring match, because the greeting has other words around the name.
        compose.waitForText("Mira", substring = true)
    }

    @Test fun notificationsSwitchTurnsTheStoredSettingOffAndOn() {
        compose.openTab("Profile")
        scrollTo(isToggleable())
        // The clicks are expected to turn the switch off, then back on, starting from the cleared
        // state.
        for (on in listOf(false, true)) {
            compose.onNode(isToggleable()).performClick()
            // Waits until the switch shows the new state, then checks that the stored value
            // matches it.
            compose.waitUntil(5_000) { compose.onAllNodes(isToggleable() and if (on) isOn() else isOff()).fetchSemanticsNodes().isNotEmpty() }
            assertEquals(on, runBlocking { container.userPreferencesRepository.preferences.first() }.notificationsEnabled)
        }
    }

    @Test fun storedSessionShowsInTheHistoryAndTheCount() {
        val track = SampleContent.tracks.first()
        compose.openTab("Profile")
        // The 330 seconds should show as 5 min 30 s (5 × 60 + 30).
        runBlocking { container.practiceRepository.logSession(track.id, "track", 0, 1_000, 330, "Rest", "Tense", "Mind quieter", "Calmer") }
        // The session count becomes 1 once the inserted row reaches the screen.
        compose.waitForText("1")
        scrollTo(hasText(track.title))
        // The intention gets an "Intention: " prefix, and the moods before and after are joined by
        // an arrow.
        for (text in listOf(track.title, "5 min 30 s", "Intention: Rest", "Tense → Mind quieter", "Calmer")) {
            compose.onNodeWithText(text).assertExists()
        }
    }

    @Test fun linksStartTheirIntents() {
        compose.openTab("Profile")
        scrollTo(hasText("Internal Svara channel"))
        compose.onNodeWithText("Internal Svara channel").performClick()
        // Gives the most recent intent that the activity started.
        val intent = shadowOf(compose.activity).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_VIEW, "https://www.youtube.com/watch?v=sWb2riQ9_Uw"), listOf(intent.action, intent.dataString))
        scrollTo(hasText("Send feedback"))
        compose.onNodeWithText("Send feedback").performClick()
        val mail = shadowOf(compose.activity).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_SENDTO, "mailto:hello@studio.example"), listOf(mail.action, mail.dataString))
        // With no email app the tap does nothing, and the app stays up.
        shadowOf(compose.activity.application).checkActivities(true)
        // Without a matching activity, the shadow makes startActivity throw, so this tap checks
        // that the app handles that case. The next line then confirms the screen is still up.
        compose.onNodeWithText("Send feedback").performClick()
        compose.onNodeWithText("Send feedback").assertExists()
    }
}
