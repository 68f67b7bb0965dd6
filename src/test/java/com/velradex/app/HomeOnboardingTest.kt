/*
 * Runs Robolectric UI tests of onboarding and the home screen. A clean-state rule, with onboarding
 * not done, runs outside the empty compose rule. Each test calls launch, which can first mark
 * onboarding complete in the stored preferences and then starts MainActivity. The @After hook
 * closes that scenario. Small helpers read the current preferences, scroll to a text node and tap
 * it, and find the home screen's scrollable list. The tests cover finishing onboarding, reopening
 * straight into home, home cards opening the event and track screens, a link card's view intent,
 * and the weekly session badge.
 */
package com.velradex.app

import android.content.Intent
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class HomeOnboardingTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(CleanState(onboarded = false)).around(compose)

    private val container = ApplicationProvider.getApplicationContext<SvaraApplication>().container
    /**
     * Every test must call launch before close runs; otherwise the lateinit read in close throws.
     */
    private lateinit var scenario: ActivityScenario<MainActivity>

    // Each test picks whether the stored onboarding flag is set before the app starts.
    private fun launch(onboarded: Boolean) {
        // Completing onboarding with empty values only sets the flag, so home is shown from the
        // first frame.
        if (onboarded) runBlocking { container.userPreferencesRepository.completeOnboarding("", emptySet(), "") }
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    @After
    fun close() = scenario.close()

    private fun prefs() = runBlocking { container.userPreferencesRepository.preferences.first() }
    private fun tap(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()
    private fun homeList() = compose.onNode(hasScrollToNodeAction())

    @Test
    fun onboardingLandsOnHomeAndTheNextLaunchStartsThere() {
        launch(onboarded = false)
        compose.waitForText("Your name")
        // The name is typed with spaces on both sides, and the greeting below must show it
        // trimmed.
        compose.onNodeWithText("Your name").performTextInput("  Asha ")
        // Each label is scrolled into view before it is tapped. Two intentions, one length, then
        // Continue.
        listOf("Sleep", "Meditation", "10–15 minutes", "Continue").forEach(::tap)
        compose.waitForText("Welcome, Asha")
        assertEquals(setOf("Sleep", "Meditation"), prefs().intentions)
        assertEquals("10–15 minutes", prefs().preferredLength)

        scenario.close()
        // The second launch doesn't preset the flag, so landing on home shows the flag saved by
        // the first run persisted.
        launch(onboarded = false)
        compose.waitForText("Welcome, Asha")
        compose.onNodeWithText("Continue").assertDoesNotExist()
    }

    @Test
    fun anEmptyNameStillCompletes() {
        launch(onboarded = false)
        compose.waitForText("Continue")
        tap("Continue")
        // An empty name still completes onboarding and stores "" as the display name.
        compose.waitForText("Welcome")
        assertTrue(prefs().onboardingComplete)
        assertEquals("", prefs().displayName)
    }

    @Test
    fun nextEventAndFeaturedTrackOpenTheirScreens() {
        launch(onboarded = true)
        compose.waitForText("3-Minute Grounding Hum")
        homeList().performScrollToNode(hasText("Private Sound Healing Sessions"))
        compose.onNodeWithText("Private Sound Healing Sessions").performClick()
        compose.waitForText("Book your seat")
        compose.onNodeWithContentDescription("Back").performClick()

        homeList().performScrollToNode(hasText("3-Minute Grounding Hum"))
        compose.onNodeWithText("3-Minute Grounding Hum").performClick()
        // The track screen is recognised by a substring of its text rather than its title.
        compose.waitForText("soften your jaw", substring = true)
    }

    @Test
    fun aLinkCardViewsItsUrl() {
        launch(onboarded = true)
        compose.waitForText("Welcome")
        homeList().performScrollToNode(hasText("Gift Certificates"))
        compose.onNodeWithText("Gift Certificates").performClick()
        // The check runs on the activity's thread and reads the intent the card started from the
        // activity's shadow.
        scenario.onActivity {
            val intent = shadowOf(it).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals("https://lumen.example/gift-certificate/", intent.dataString)
        }
    }

    @Test
    fun theBadgeCountsOnlySessionsOfThisWeek() {
        val now = System.currentTimeMillis()
        // Each logged session starts and ends at the given time and lasts 60 s, with every
        // optional field null.
        val log = { at: Long ->
            runBlocking { container.practiceRepository.logSession(null, "timer", at, at, 60, null, null, null, null) }
        }
        // A session eight days old is outside the last seven days, so no "this week" text may
        // appear.
        log(now - TimeUnit.DAYS.toMillis(8))
        launch(onboarded = true)
        compose.waitForText("Welcome")
        homeList().performScrollToNode(hasText("Return to resonance", substring = true))
        assertEquals(0, compose.onAllNodesWithText("this week", substring = true).fetchSemanticsNodes().size)

        log(now)
        // The second session is logged after the screen is up, and the retry waits until the badge
        // reads "1 session this week". This shows home updates from the repository while it is on
        // screen and uses the singular for one.
        compose.waitUntil(5_000) {
            runCatching { homeList().performScrollToNode(hasText("1 session this week")) }.isSuccess
        }
    }
}
