/*
 * Runs Robolectric tests of the data layer: the content repository built from Firestore-shaped
 * JSON, favourite toggling, session logging, and preference persistence. Content tests write the
 * JSON to a temp file, put its path in the "firestore.data" system property, and then build a
 * repository. An @After hook removes the property so later tests don't pick up that file. The
 * other tests use the repositories from the application container. A clean-state rule wraps each
 * test with onboarding not yet done.
 */
package com.velradex.app

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.velradex.app.data.FirebaseContentRepository
import com.velradex.app.data.SampleContent
import com.velradex.app.data.UserPreferences
import com.velradex.app.data.UserPreferencesRepository
import com.velradex.app.data.local.SvaraDatabase
import com.velradex.app.data.model.Category
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class DataTest {
    @get:Rule val clean = CleanState(onboarded = false)

    /**
     * This is a getter, so each use fetches the test application context afresh.
     */
    private val app get() = ApplicationProvider.getApplicationContext<SvaraApplication>()

    @After fun dropServer() { System.clearProperty("firestore.data") }

    /** A repository reading the stand-in server's file holding [json]. */
    private fun repositoryOn(json: String): FirebaseContentRepository {
        val file = File.createTempFile("firestore", ".json").apply { writeText(json) }
        System.setProperty("firestore.data", file.path)
        // Each repository gets its own scope with a new Job. The property is set just before
        // construction, so this repository sees this file.
        return FirebaseContentRepository(SvaraDatabase.get(app).favoriteDao(), CoroutineScope(Job()))
    }

    /**
     * Tracks without an audio_url, or with a mistyped field, are dropped, which leaves 2. The rest
     * are ordered by sort_order, so "a" (1) comes before "b" (2). Missing fields fall back to
     * defaults, and an unknown category becomes GROUNDING. An event without a title is dropped,
     * and the others are ordered by start. An event with no end gets start plus one hour: 1_000 +
     * 3_600_000 = 3_601_000. The raw-string escape makes the price "$5".
     */
    @Test fun firestoreDocumentsReplaceTheSamples() {
        val repo = repositoryOn(
            """{"tracks": {
                 "b": {"title": "B", "audio_url": "u2", "sort_order": 2, "category": "sleep", "is_free": false,
                       "duration_seconds": 300, "intention_tags": ["rest"], "instrument_tags": ["gong"], "is_featured": true},
                 "a": {"title": "A", "audio_url": "u1", "sort_order": 1, "category": "nonsense"},
                 "no-audio": {"title": "C"},
                 "wrong-type": {"title": "D", "audio_url": "u3", "duration_seconds": "long"}},
               "events": {
                 "late": {"title": "Late", "start_epoch_millis": 5000, "end_epoch_millis": 6000, "price_text": "${'$'}5"},
                 "open-end": {"title": "Open", "start_epoch_millis": 1000},
                 "no-title": {"start_epoch_millis": 10}}}""",
        )
        // The destructuring depends on the sort_order order: the first element is "a" and the
        // second is "b".
        val (a, b) = repo.tracks.value
        assertEquals(2, repo.tracks.value.size)
        assertEquals(listOf("A", "", 0, Category.GROUNDING, true, false), listOf(a.title, a.subtitle, a.durationSeconds, a.category, a.isFree, a.featured))
        assertEquals(listOf(300, Category.SLEEP, false, true, listOf("rest"), listOf("gong")), listOf(b.durationSeconds, b.category, b.isFree, b.featured, b.tags, b.instruments))
        assertEquals(listOf("open-end", "late"), repo.events.value.map { it.id })
        assertEquals(3_601_000L, repo.eventById("open-end")!!.endEpochMillis)
        assertEquals("$5", repo.eventById("late")!!.priceText)
    }

    @Test fun emptyFailingOrUnparsableCollectionsKeepTheCurrentLists() {
        // The three inputs are an empty tracks map, text that isn't JSON, and a title of the wrong
        // type. Each must leave the sample tracks and the sample events in place.
        for (json in listOf("""{"tracks": {}}""", "not json", """{"tracks": {"x": {"title": 7, "audio_url": "u"}}}""")) {
            val repo = repositoryOn(json)
            assertEquals(SampleContent.tracks.map { it.id }, repo.tracks.value.map { it.id })
            assertEquals(SampleContent.events.size, repo.events.value.size)
        }
    }

    /**
     * The first toggle adds the id and the second removes it. Each first() reads the set as it
     * stands after the toggle.
     */
    @Test fun favouriteTogglesOnAndOff() = runBlocking {
        val repo = app.container.contentRepository
        repo.toggleFavorite("crystal-reset-5")
        assertEquals(setOf("crystal-reset-5"), repo.favoriteIds.first())
        repo.toggleFavorite("crystal-reset-5")
        assertEquals(emptySet<String>(), repo.favoriteIds.first())
    }

    @Test fun sessionStoresBlanksAsNullAndCountsFromItsCompletion() = runBlocking {
        val repo = app.container.practiceRepository
        // The arguments run: start 1_000, completion 61_000, 60 s. The blank intention and the
        // empty note are stored as null. Counting is inclusive of the completion time, so the
        // count is 1 at 61_000 and 0 at 61_001.
        repo.logSession(null, "timer", 1_000, 61_000, 60, "  ", "Tense", "Mind quieter", "")
        val session = repo.sessions.first().single()
        assertNull(session.intention)
        assertNull(session.journalNote)
        assertEquals(listOf(60, "Tense", "Mind quieter"), listOf(session.durationSeconds, session.moodBefore, session.moodAfter))
        assertEquals(1, repo.sessionCountSince(61_000).first())
        assertEquals(0, repo.sessionCountSince(61_001).first())
    }

    @Test fun preferencesAreReadBackByANewRepository() = runBlocking {
        // A new repository returns the defaults before any write. Writes go through the
        // container's instance, and a second new instance reads them back, which shows they were
        // stored rather than held in memory. The later display name replaces the one given at
        // onboarding.
        assertEquals(UserPreferences(), UserPreferencesRepository(app).preferences.first())
        app.container.userPreferencesRepository.run {
            completeOnboarding("Ana", setOf("Sleep", "Meditation"), "3–5 minutes")
            setNotificationsEnabled(false)
            setDisplayName("Ana M")
        }
        assertEquals(
            UserPreferences(true, "Ana M", setOf("Sleep", "Meditation"), "3–5 minutes", false),
            UserPreferencesRepository(app).preferences.first(),
        )
    }
}
