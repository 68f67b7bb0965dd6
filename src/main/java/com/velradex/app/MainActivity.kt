/*
 * Hosts the app's Compose UI, asks for the notification permission and turns incoming intents into
 * in-app deep links. A deep link is parsed from the launch intent in onCreate (first creation
 * only) or from onNewIntent, and stored in a MutableStateFlow. The composition collects that flow,
 * passes the link to SvaraApp, and SvaraApp clears it through a callback. The UI first waits for
 * stored user preferences from the application's container, then picks onboarding or home as the
 * start route.
 */
package com.velradex.app

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.velradex.app.ui.navigation.DeepLinkKeys
import com.velradex.app.ui.navigation.Routes
import com.velradex.app.ui.navigation.SvaraApp
import com.velradex.app.ui.navigation.SvaraDeepLink
import com.velradex.app.ui.theme.SvaraTheme
import kotlinx.coroutines.flow.MutableStateFlow

class MainActivity : ComponentActivity() {

    // Holds a deep link delivered via intent (e.g. a tapped notification);
    // SvaraApp clears it through onDeepLinkHandled.
    private val deepLink = MutableStateFlow<SvaraDeepLink?>(null)

    /**
     * registerForActivityResult has to run before the activity is started, so it is done in a
     * field initializer. The result is ignored, so nothing in this class changes when the user
     * grants or denies.
     */
    private val notificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { /* no-op */ }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Runs on every creation, including recreations, so the prompt is launched again whenever
        // the grant is still missing.
        requestNotificationPermissionIfNeeded()

        // Handle a cold-start deep link from a tapped notification; a recreated activity keeps the
        // same intent, whose link was already followed.
        if (savedInstanceState == null) deepLink.value = parseDeepLink(intent)

        // The cast fails with ClassCastException unless the manifest's application class is
        // SvaraApplication.
        val container = (application as SvaraApplication).container
        setContent {
            SvaraTheme {
                // The null initial value stands for "not loaded yet", which keeps a start
                // destination from being chosen before the onboarding flag is known.
                val preferences by container.userPreferencesRepository.preferences
                    .collectAsStateWithLifecycle(initialValue = null)
                val deepLinkTarget by deepLink.collectAsStateWithLifecycle()

                // A plain background fills the screen until the first emission, so neither
                // onboarding nor home is shown early.
                if (preferences == null) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(MaterialTheme.colorScheme.background),
                    )
                } else {
                    // A delegated property cannot be smart-cast, so !! is needed even after the
                    // null check.
                    val start = if (preferences!!.onboardingComplete) Routes.HOME else Routes.ONBOARDING
                    // Clearing the link to null lets a later equal link register as a new value,
                    // since a StateFlow does not re-emit a value equal to its current one.
                    SvaraApp(
                        startDestination = start,
                        deepLink = deepLinkTarget,
                        onDeepLinkHandled = { deepLink.value = null },
                    )
                }
            }
        }
    }

    // A notification can be tapped while the app is already running.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps getIntent() returning the newest intent instead of the one the activity was
        // started with.
        setIntent(intent)
        deepLink.value = parseDeepLink(intent)
    }

    /**
     * A TARGET_EVENT_DETAIL target with event id "42" gives EventDetail("42"). A missing or blank
     * id falls back to the events list. A null intent, or a missing or unknown target, gives null,
     * and no navigation happens.
     */
    private fun parseDeepLink(intent: Intent?): SvaraDeepLink? =
        when (intent?.getStringExtra(DeepLinkKeys.EXTRA_TARGET)) {
            DeepLinkKeys.TARGET_EVENTS -> SvaraDeepLink.Events
            DeepLinkKeys.TARGET_EVENT_DETAIL -> {
                val id = intent.getStringExtra(DeepLinkKeys.EXTRA_EVENT_ID)
                if (id.isNullOrBlank()) SvaraDeepLink.Events else SvaraDeepLink.EventDetail(id)
            }
            else -> null
        }

    /** Android 13+ needs a runtime grant before notifications can display. */
    private fun requestNotificationPermissionIfNeeded() {
        // Below Android 13, or when the permission is already granted, nothing is launched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS,
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }
}
