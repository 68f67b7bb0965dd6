/*
 * Runs Robolectric tests of audio playback through the app's player manager, driven from the UI.
 * The compose rule launches MainActivity after a clean-state rule. The media helper registers a
 * ShadowMediaPlayer entry for each distinct sample audio URL, so the MediaPlayer can prepare. The
 * advance helper moves the main looper's clock forward and then waits for Compose to settle.
 * Assertions read the player manager's state from the application container. The tests cover play
 * and pause, category and favourite filters, rewind, looping, the sleep timer, and the quick-reset
 * shortcut.
 */
package com.velradex.app

import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.velradex.app.data.SampleContent
import com.velradex.app.ui.AppViewModelProvider
import com.velradex.app.ui.home.HomeViewModel
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(AndroidJUnit4::class)
class PlaybackTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(CleanState()).around(compose)

    /**
     * This is a getter, so the container is read from the launched activity's application each
     * time.
     */
    private val player get() = (compose.activity.application as SvaraApplication).container.playerManager
    private val hum = SampleContent.tracks.first { it.id == "grounding-hum-3" }

    /** Every sample URL plays as media of [durationMs], prepared after 100 ms. */
    private fun media(durationMs: Int) = SampleContent.tracks.map { it.audioUrl }.distinct().forEach {
        // distinct() registers each shared URL only once, and every track gets the same duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it), ShadowMediaPlayer.MediaInfo(durationMs, 100))
    }

    private fun advance(ms: Long) {
        // idleFor runs every main-looper task due within the given time on Robolectric's clock;
        // waitForIdle then lets Compose recompose from the new state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        compose.waitForIdle()
    }

    /**
     * The wait retries for up to 5 s until no node shows the text, allowing for the list
     * recomposing after a filter change.
     */
    private fun gone(text: String) = compose.waitUntil(5_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()
    }

    /** Listen → the hum's page → Play, which opens the player; then lets it prepare and run 1 s. */
    private fun playHumFromListen() {
        compose.openTab("Listen")
        compose.onNodeWithText(hum.title).performClick()
        compose.onNodeWithText("Play").performClick()
        // One second covers the 100 ms preparation, so the track is playing by the time this
        // returns.
        advance(1_000)
    }

    @Test
    fun trackPlaysFromListenAndPausesFromMiniPlayer() {
        media(180_000)
        playHumFromListen()
        assertEquals(hum, player.state.value.track)
        assertTrue(player.state.value.isPlaying)
        // The full player shows the title once: no mini player over it.
        compose.onNodeWithContentDescription("Rewind 15 seconds").assertExists()
        // Exactly one node with the title shows that the mini player isn't drawn on the full
        // player.
        assertEquals(1, compose.onAllNodesWithText(hum.title).fetchSemanticsNodes().size)

        // Two Backs leave the player and then the track page, returning to the Listen list with
        // its "Favourites only" chip.
        compose.onNodeWithContentDescription("Back").performClick()
        compose.onNodeWithContentDescription("Back").performClick()
        compose.onNodeWithText("Favourites only").assertExists()
        compose.onNodeWithContentDescription("Pause").performClick()
        assertFalse(player.state.value.isPlaying)
        // While paused, 5 s of looper time must leave the position unchanged.
        val pausedAt = player.state.value.positionMs
        advance(5_000)
        assertEquals(pausedAt, player.state.value.positionMs)
        compose.onNodeWithContentDescription("Play").assertExists()

        // On a tab without the track the mini player's title opens the player.
        compose.openTab("Events")
        compose.onNodeWithText(hum.title).performClick()
        compose.onNodeWithContentDescription("Rewind 15 seconds").assertExists()
    }

    @Test
    fun listenFiltersByCategoryAndFavourites() {
        val crystal = "5-Minute Crystal Bowl Reset"
        compose.openTab("Listen")
        // The Sleep chip hides the hum and shows a sleep track; All brings the crystal track back.
        compose.onNodeWithText("Sleep").performClick()
        gone(hum.title)
        compose.onNodeWithText("Deep Sleep Bowl Journey").assertExists()
        compose.onNodeWithText("All").performClick()
        compose.onNodeWithText(crystal).assertExists()

        compose.onNodeWithText("Favourites only").performClick()
        compose.waitForText("No favourites here yet.")
        compose.onNodeWithText("Favourites only").performClick()
        // The first favourite button in the list belongs to the hum, as the later check shows. The
        // wait lasts until exactly one track shows as a favourite.
        compose.onAllNodesWithContentDescription("Add to favourites")[0].performClick()
        compose.waitUntil(5_000) {
            compose.onAllNodesWithContentDescription("Remove from favourites").fetchSemanticsNodes().size == 1
        }
        compose.onNodeWithText("Favourites only").performClick()
        gone(crystal)
        compose.onNodeWithText(hum.title).assertExists()
    }

    @Test
    fun rewindStepsBackAndStopsAtZero() {
        media(180_000)
        playHumFromListen()
        // About 21 s have now played. The first rewind subtracts exactly 15_000, leaving about
        // 6_000. The second would go below zero, so it is held at 0.
        advance(20_000)
        val before = player.state.value.positionMs
        assertTrue(before > 15_000)
        compose.onNodeWithContentDescription("Rewind 15 seconds").performClick()
        assertEquals(before - 15_000, player.state.value.positionMs)
        compose.onNodeWithContentDescription("Rewind 15 seconds").performClick()
        assertEquals(0L, player.state.value.positionMs)
        // The MediaPlayer itself moved back: it runs on from zero.
        advance(1_000)
        // One more second of looper time must move the position between 1 and 1_500 ms, which
        // shows the player itself moved, not just the state.
        assertTrue(player.state.value.positionMs in 1..1_500)
    }

    @Test
    fun loopKeepsPlayingPastTheEndAndStopsWhenOff() {
        media(60_000)
        playHumFromListen()
        compose.onNodeWithContentDescription("Loop").performClick()
        // With looping on, 90 s past a 60 s track wraps around, so playback continues below
        // 60_000.
        advance(90_000)
        assertTrue(player.state.value.isPlaying)
        assertTrue(player.state.value.positionMs < 60_000)

        compose.onNodeWithContentDescription("Loop").performClick()
        // With looping off, the next 60 s reach the end. Playback stops at exactly 60_000, and the
        // button returns to Play.
        advance(60_000)
        assertFalse(player.state.value.isPlaying)
        assertEquals(60_000L, player.state.value.positionMs)
        compose.onNodeWithContentDescription("Play").assertExists()
    }

    @Test
    fun sleepTimerPausesWhenItRunsOutAndOffCancelsIt() {
        media(3_600_000)
        playHumFromListen()
        // The 15-minute timer is set, then turned off, and then a 5-minute timer is set. Only the
        // first tap needs a scroll, since the chips share one row.
        compose.onNodeWithText("15").performScrollTo().performClick()
        compose.onNodeWithText("Off").performClick()
        compose.onNodeWithText("5").performClick()
        assertEquals(5, player.state.value.sleepTimerMinutes)
        advance(Duration.ofMinutes(4).toMillis())
        assertTrue(player.state.value.isPlaying)
        // After 4 min plus 61 s the 5-minute timer has run out. Playback pauses and the timer
        // minutes go back to null.
        advance(61_000)
        assertFalse(player.state.value.isPlaying)
        assertNull(player.state.value.sleepTimerMinutes)
        // The cancelled 15-minute timer never fires: playing again runs on past it.
        compose.onNodeWithContentDescription("Play").performClick()
        // About 16 minutes have passed since the 15-minute chip was tapped. Still playing shows
        // that the cancelled timer never fired.
        advance(Duration.ofMinutes(11).toMillis())
        assertTrue(player.state.value.isPlaying)
    }

    @Test
    fun quickResetPlaysTheShortestFreeTrack() {
        media(180_000)
        // The view model is taken from the same factory with the activity as owner, so it shares
        // the app container; the call runs on the UI thread.
        val home = ViewModelProvider(compose.activity, AppViewModelProvider.Factory)[HomeViewModel::class.java]
        compose.runOnUiThread { home.playQuickReset() }
        advance(1_000)
        // The expected track is worked out from the samples: the free track with the smallest
        // duration in seconds.
        assertEquals(SampleContent.tracks.filter { it.isFree }.minBy { it.durationSeconds }, player.state.value.track)
        assertTrue(player.state.value.isPlaying && player.state.value.positionMs > 0)
    }
}
