/*
 * Keeps onboarding answers and user settings in one Preferences DataStore and exposes them as a
 * stream. Reads go through the preferences flow, which turns each stored snapshot into a
 * UserPreferences with defaults for missing keys. Writes are suspend edit calls that each commit
 * as one transaction, after which the flow emits the new values.
 */
package com.velradex.app.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The app's one preferences file. */
internal val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "user_preferences")

class UserPreferencesRepository(private val context: Context) {

    // The key strings are the stored names, so renaming one makes values already saved under it
    // read as defaults.
    private object Keys {
        val ONBOARDING_COMPLETE = booleanPreferencesKey("onboarding_complete")
        val DISPLAY_NAME = stringPreferencesKey("display_name")
        val INTENTIONS = stringSetPreferencesKey("intentions")
        val PREFERRED_LENGTH = stringPreferencesKey("preferred_length")
        val NOTIFICATIONS_ENABLED = booleanPreferencesKey("notifications_enabled")
    }

    // Keys never written read as defaults, so a fresh install reports onboarding incomplete with
    // notifications on.
    val preferences: Flow<UserPreferences> = context.dataStore.data.map { prefs ->
        UserPreferences(
            onboardingComplete = prefs[Keys.ONBOARDING_COMPLETE] ?: false,
            displayName = prefs[Keys.DISPLAY_NAME] ?: "",
            intentions = prefs[Keys.INTENTIONS] ?: emptySet(),
            preferredLength = prefs[Keys.PREFERRED_LENGTH] ?: "",
            notificationsEnabled = prefs[Keys.NOTIFICATIONS_ENABLED] ?: true,
        )
    }

    suspend fun completeOnboarding(displayName: String, intentions: Set<String>, preferredLength: String) {
        // All four values are set in one edit, so collectors never see onboarding complete without
        // its answers.
        context.dataStore.edit { prefs ->
            prefs[Keys.ONBOARDING_COMPLETE] = true
            prefs[Keys.DISPLAY_NAME] = displayName
            prefs[Keys.INTENTIONS] = intentions
            prefs[Keys.PREFERRED_LENGTH] = preferredLength
        }
    }

    suspend fun setDisplayName(name: String) {
        context.dataStore.edit { prefs ->
            prefs[Keys.DISPLAY_NAME] = name
        }
    }

    suspend fun setNotificationsEnabled(enabled: Boolean) {
        context.dataStore.edit { prefs ->
            prefs[Keys.NOTIFICATIONS_ENABLED] = enabled
        }
    }
}
