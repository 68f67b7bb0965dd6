/*
 * UI tests that run the practice timer in MainActivity under Robolectric and check what the
 * practice repository stores. CleanState runs as the outer rule, so the tables and preferences are
 * cleared and onboarding is done before the compose rule launches the activity. Each test first
 * waits for the home screen and opens Practice. It then taps options by their text and advances
 * the main looper to run the countdown. Finally it reads the stored sessions with a blocking
 * first() on the repository's flow.
 */
package com.velradex.app

import android.os.Looper
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class PracticeTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(CleanState()).around(compose)

    /**
     * Fields are set when JUnit creates the test instance, which happens before the rules'
     * before() steps.
     */
    private val repository = ApplicationProvider.getApplicationContext<SvaraApplication>().container.practiceRepository

    /**
     * Blocks for the flow's first emission, a snapshot of the sessions stored right now.
     */
    private fun sessions() = runBlocking { repository.sessions.first() }
    /**
     * Scrolls before clicking so options placed below the visible area can still be tapped.
     */
    private fun tap(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    // The timer's delays run on the main looper, so advancing it advances the countdown; the half
    // second covers the frame between the tap and the timer's start.
    private fun elapse(seconds: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000 + 500))
        compose.waitForIdle()
    }

    @Before
    fun openPractice() {
        compose.waitForText("Welcome")
        // onNode fails on more than one match, so only the clickable node carrying this text is
        // chosen.
        compose.onNode(hasText("Practice") and hasClickAction()).performClick()
    }

    @Test
    fun aPracticeRunToItsEndIsSavedWithItsMoods() {
        // With 3 min chosen, the countdown starts from 180 s.
        listOf("3 min", "Tense", "Start").forEach(::tap)
        compose.onNodeWithText("3:00").assertExists()
        // Each tick here also waits out a frame, so the countdown needs a little more than 180 s.
        elapse(190)
        tap("Body relaxed")
        compose.onNodeWithText("Journal note").performTextInput("warm hands")
        tap("Save")
        // The save finishes on Room's thread, so the test polls for up to 5 s.
        compose.waitUntil(5_000) { sessions().isNotEmpty() }
        val session = sessions().single()
        // 190 s pass, but the stored duration is 180 because the run ends at its length.
        assertEquals(listOf(180, "Tense", "Body relaxed", "warm hands"),
            listOf(session.durationSeconds, session.moodBefore, session.moodAfter, session.journalNote))
        // After saving, the screen is back at setup, where Start shows again.
        compose.waitForText("Start")
    }

    @Test
    fun endingEarlyStoresOnlyTheElapsedSeconds() {
        listOf("3 min", "Start").forEach(::tap)
        elapse(7)
        // 180 − 7 = 173 s, shown as 2:53, so the half-second padding in elapse added no extra
        // tick.
        compose.onNodeWithText("2:53").assertExists()
        listOf("End early", "Save").forEach(::tap)
        compose.waitUntil(5_000) { sessions().isNotEmpty() }
        // Only the 7 elapsed seconds are stored, not the chosen 180.
        assertEquals(7, sessions().single().durationSeconds)
    }

    @Test
    fun cancelKeepsDurationAndBellAndStoresNothing() {
        listOf("11 min", "Opening and closing bell", "Start").forEach(::tap)
        elapse(2)
        tap("Cancel")
        // After cancel, setup shows again with the chosen length still selected.
        compose.onNodeWithText("11 min").assertIsSelected()
        compose.onNodeWithText("Opening and closing bell").assertIsOff()
        // Read at once, without waiting: cancel stores no row at all.
        assertEquals(0, sessions().size)
    }
}
