/*
 * Turns incoming push messages into tappable notifications on the "events" channel.
 * onMessageReceived first reads the stored notification preference and stops if it is off. It then
 * builds a MainActivity intent whose extras point at one event's detail or at the events list, and
 * posts it under an id taken from the event id. ensureChannel creates the channel the builder
 * names; on Android O and later a notification posted to a channel that does not exist is not
 * shown, so the channel has to exist before messages arrive.
 */
package com.velradex.app.messaging

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.velradex.app.MainActivity
import com.velradex.app.SvaraApplication
import com.velradex.app.ui.navigation.DeepLinkKeys
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/** Posts event announcements; a tap opens the named event, or the events list. */
class SvaraMessagingService : FirebaseMessagingService() {

    // Firebase calls this off the main thread, so the blocking preferences read is safe here.
    override fun onMessageReceived(message: RemoteMessage) {
        val prefs = (application as SvaraApplication).container.userPreferencesRepository.preferences
        // runBlocking waits for the first emitted preferences; with notifications turned off the
        // message is dropped and nothing is posted.
        if (!runBlocking { prefs.first() }.notificationsEnabled) return

        // A missing or blank eventId is treated as a general announcement, which routes to the
        // events list instead of a detail screen.
        val eventId = message.data[KEY_EVENT_ID]?.takeIf { it.isNotBlank() }
        val intent = Intent(this, MainActivity::class.java)
            .putExtra(DeepLinkKeys.EXTRA_TARGET, if (eventId != null) DeepLinkKeys.TARGET_EVENT_DETAIL else DeepLinkKeys.TARGET_EVENTS)
        eventId?.let { intent.putExtra(DeepLinkKeys.EXTRA_EVENT_ID, it) }
        // One notification (and request code) per event, so each keeps its own extras.
        val id = eventId.hashCode()
        // Title and text come from the notification payload when it has them, otherwise from the
        // data keys "title" and "body"; either can still end up null. FLAG_UPDATE_CURRENT replaces
        // the extras of an existing PendingIntent with the same request code, and FLAG_IMMUTABLE
        // states the mutability that Android 12 and later require.
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle(message.notification?.title ?: message.data["title"])
            .setContentText(message.notification?.body ?: message.data["body"])
            .setAutoCancel(true)
            .setContentIntent(
                PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE),
            )
            .build()
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).notify(id, notification)
    }

    companion object {
        const val CHANNEL_ID = "events"
        const val KEY_EVENT_ID = "eventId"

        /**
         * Creating a channel whose id already exists does not add a second one, so this can run on
         * every start; below API 26 there are no channels to create.
         */
        fun ensureChannel(context: Context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                    NotificationChannel(CHANNEL_ID, "Events", NotificationManager.IMPORTANCE_DEFAULT),
                )
            }
        }
    }
}
