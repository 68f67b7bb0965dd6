package com.velradex.app

import android.app.Application
import android.util.Log
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.velradex.app.di.AppContainer
import com.velradex.app.messaging.SvaraMessagingService

class SvaraApplication : Application() {

    lateinit var container: AppContainer
        private set

    override fun onCreate() {
        super.onCreate()
        // FirebaseInitProvider does this on a device; hosts that run no ContentProvider need it here.
        FirebaseApp.initializeApp(this)
        // Assigned first: MainActivity reads `container` in its own onCreate, and a lateinit read
        // before assignment throws.
        container = AppContainer(this)
        SvaraMessagingService.ensureChannel(this)

        // Subscribe this install to event announcements on every launch.
        FirebaseMessaging.getInstance().subscribeToTopic(EVENTS_TOPIC)
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    // A failure is only logged. The next launch requests the subscription again.
                    Log.w(TAG, "Failed to subscribe to \"$EVENTS_TOPIC\" topic", task.exception)
                }
            }
    }

    private companion object {
        const val TAG = "SvaraApplication"
        const val EVENTS_TOPIC = "events"
    }
}
