/*
 * Runs Robolectric tests for events: browsing to an event's detail and its booking and calendar
 * buttons, and the push-message path. The rule chain makes the clean-state rule outermost, so
 * state is reset before the empty compose rule attaches. Each test starts its own activity through
 * ActivityScenario. The receive helper builds a RemoteMessage and hands it straight to a service
 * created by Robolectric. The notifications property reads what the shadow notification manager
 * has posted. Tapping a notification relaunches MainActivity with the intent saved in the newest
 * notification's content PendingIntent.
 */
package com.velradex.app

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import com.velradex.app.data.SampleContent
import com.velradex.app.messaging.SvaraMessagingService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class EventsTest {
    /**
     * The compose rule is empty because every test launches its own activity.
     */
    private val compose = createEmptyComposeRule()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(CleanState()).around(compose)

    private val event = SampleContent.events.first { it.id == "sound-bath-friday" }
    private val app get() = ApplicationProvider.getApplicationContext<SvaraApplication>()
    /**
     * This is a getter, so each read sees the notifications posted up to that moment.
     */
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    /** Hands [data] to the messaging service as Firebase would. */
    private fun receive(vararg data: Pair<String, String>) {
        val message = RemoteMessage.Builder("x@fcm.googleapis.com").apply { data.forEach { addData(it.first, it.second) } }.build()
        // The service is created fresh for each message, and the message is passed straight to
        // onMessageReceived.
        Robolectric.buildService(SvaraMessagingService::class.java).create().get().onMessageReceived(message)
    }

    /** Taps the newest notification: its intent starts MainActivity. */
    private fun tapNotification() = ActivityScenario.launch<MainActivity>(shadowOf(notifications.last().contentIntent).savedIntent)

    /**
     * The explicit Unit return type is needed because use returns the block's value, and JUnit
     * test methods must return void.
     */
    @Test fun listOpensDetailWhoseButtonsBookAndAddToCalendar(): Unit = ActivityScenario.launch(MainActivity::class.java).use {
        compose.openTab("Events")
        compose.waitForText(event.title)
        // The event list is lazy, so it scrolls to the title before the date, location and price
        // are checked.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(event.title))
        for (text in listOf(event.dateLabel, event.locationName, event.priceText)) compose.onNodeWithText(text).assertExists()
        compose.onNodeWithText(event.title).performClick()

        compose.onNodeWithText("Book your seat").performScrollTo().performClick()
        // nextStartedActivity takes the most recent intent the app started. Booking must send
        // ACTION_VIEW with the event's booking URL.
        val view = shadowOf(app).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_VIEW, event.bookingUrl), listOf(view.action, view.dataString))
        compose.onNodeWithText("Add to calendar").performScrollTo().performClick()
        val insert = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_INSERT, insert.action)
        // A default of 0 in these reads makes a missing begin or end extra fail the comparison.
        assertEquals(event.startEpochMillis, insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))
        assertEquals(event.endEpochMillis, insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0))
        // With no calendar app the tap does nothing, and the app stays up.
        shadowOf(app).checkActivities(true)
        compose.onNodeWithText("Add to calendar").performClick().assertExists()
    }

    @Test fun messageWithAnEventOpensItsDetail() {
        // An eventId plus a title and a body must post exactly one notification that shows the
        // title and the body.
        receive("eventId" to event.id, "title" to "New date", "body" to "Join us")
        val posted = shadowOf(notifications.single())
        assertEquals(listOf("New date", "Join us"), listOf(posted.contentTitle, posted.contentText))
        tapNotification().use {
            compose.waitForText("Book your seat")
            compose.onNodeWithText(event.description).assertExists()
            // A rotation doesn't follow the link again: one Back leaves the detail.
            it.recreate()
            compose.waitForText("Book your seat")
            compose.onNodeWithContentDescription("Back").performClick()
            compose.waitForText(event.title)
            compose.onNodeWithText("Book your seat").assertDoesNotExist()
        }
    }

    @Test fun messageWithoutOrWithAnUnknownEventOpensTheList() {
        // The two cases are a message without an eventId and one whose id matches no event. Both
        // must land on the list rather than a detail.
        for (data in listOf(arrayOf("title" to "Events"), arrayOf("eventId" to "gone"))) {
            receive(*data)
            tapNotification().use {
                // The second event: home shows only the next one.
                compose.waitForText(event.title)
                compose.onNodeWithText("Book your seat").assertDoesNotExist()
            }
        }
    }

    @Test fun nothingIsPostedWithNotificationsOff() {
        // Notifications are turned off before the message arrives, so nothing may be posted.
        runBlocking { app.container.userPreferencesRepository.setNotificationsEnabled(false) }
        receive("eventId" to event.id)
        assertEquals(0, notifications.size)
    }
}
