/*
 * Keeps the app's track catalog and events calendar in step with the Firestore collections
 * `tracks` and `events`, exposing each as a StateFlow that begins with SampleContent data. A
 * snapshot listener per collection maps every document through a parser that returns null for
 * documents it cannot use, then replaces the flow's value with the sorted result. A one-shot fetch
 * in the given scope only logs whether Firestore answered; it never touches the flows. Favorites
 * handling is passed on to BaseContentRepository through the FavoriteDao.
 */
package com.velradex.app.data

import android.util.Log
import com.google.firebase.Firebase
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.firestore
import com.velradex.app.data.local.FavoriteDao
import com.velradex.app.data.model.Category
import com.velradex.app.data.model.SvaraEvent
import com.velradex.app.data.model.Track
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

private const val TAG = "FirebaseContent"

/**
 * Catalog backed by Cloud Firestore. Collections `tracks` and `events` update live via
 * snapshot listeners. Start from SampleContent and replace each list only when Firestore
 * actually returns documents — so a nonempty catalog/calendar is never blanked.
 */
class FirebaseContentRepository(
    favoriteDao: FavoriteDao,
    scope: CoroutineScope,
) : BaseContentRepository(favoriteDao) {

    /**
     * Seeded with the sorted sample tracks so collectors have a full list before the first
     * snapshot arrives.
     */
    private val _tracks = MutableStateFlow<List<Track>>(SampleContent.tracks.sortedBy { it.sortOrder })
    override val tracks: StateFlow<List<Track>> = _tracks.asStateFlow()

    private val _events = MutableStateFlow<List<SvaraEvent>>(SampleContent.events.sortedBy { it.startEpochMillis })
    override val events: StateFlow<List<SvaraEvent>> = _events.asStateFlow()

    init {
        val db = Firebase.firestore

        // Live track catalog.
        db.collection("tracks").addSnapshotListener { snapshot, error ->
            if (error != null) {
                Log.w(TAG, "tracks listener error; keeping current catalog", error)
                return@addSnapshotListener
            }
            // A null snapshot gives an empty list, and a snapshot whose documents all fail to
            // parse does too; both leave the current value in place.
            val fetched = snapshot?.documents.orEmpty()
                .mapNotNull { doc -> trackFromDoc(doc) }
            // Documents with no sort_order count as 0, so sort_order values 2, missing and 1 come
            // out in the order missing, 1, 2.
            if (fetched.isNotEmpty()) _tracks.value = fetched.sortedBy { it.sortOrder }
        }

        // Live events calendar.
        db.collection("events").addSnapshotListener { snapshot, error ->
            if (error != null) {
                Log.w(TAG, "events listener error; keeping current events", error)
                return@addSnapshotListener
            }
            val fetched = snapshot?.documents.orEmpty()
                .mapNotNull { doc -> eventFromDoc(doc) }
            // Events are ordered by start time, earliest first.
            if (fetched.isNotEmpty()) _events.value = fetched.sortedBy { it.startEpochMillis }
        }

        // Diagnostic: confirm Firestore is reachable and how many track docs came back.
        scope.launch {
            // runCatching turns a failed fetch into a warning so the launched coroutine does not
            // fail.
            runCatching {
                db.collection("tracks").get().await()
            }.onSuccess { snapshot ->
                Log.i(TAG, "Firestore reachable, ${snapshot.size()} track docs")
            }.onFailure { Log.w(TAG, "Firestore initial fetch failed", it) }
        }
    }

    /**
     * Returns null, which drops the document, when audio_url or title is missing or when reading a
     * field throws; every other field falls back to a default, and is_free defaults to true.
     */
    private fun trackFromDoc(doc: DocumentSnapshot): Track? {
        return try {
            val audioUrl = doc.getString("audio_url") ?: return null // required
            Track(
                id = doc.id,
                title = doc.getString("title") ?: return null,
                subtitle = doc.getString("subtitle") ?: "",
                description = doc.getString("description") ?: "",
                durationSeconds = doc.getLong("duration_seconds")?.toInt() ?: 0,
                audioUrl = audioUrl,
                category = categoryFrom(doc.getString("category")),
                tags = doc.stringList("intention_tags"),
                instruments = doc.stringList("instrument_tags"),
                isFree = doc.getBoolean("is_free") ?: true,
                featured = doc.getBoolean("is_featured") ?: false,
                sortOrder = doc.getLong("sort_order")?.toInt() ?: 0,
            )
        } catch (cause: Exception) {
            Log.w(TAG, "Skipping malformed track doc ${doc.id}", cause)
            null
        }
    }

    /**
     * Title and start_epoch_millis are required. When there is no end time, one hour (3,600,000
     * ms) is added to the start, so a start of 1,000 gives an end of 3,601,000.
     */
    private fun eventFromDoc(doc: DocumentSnapshot): SvaraEvent? {
        return try {
            SvaraEvent(
                id = doc.id,
                title = doc.getString("title") ?: return null,
                description = doc.getString("description") ?: "",
                startEpochMillis = doc.getLong("start_epoch_millis") ?: return null,
                // Without an end time, the event lasts one hour.
                endEpochMillis = doc.getLong("end_epoch_millis")
                    ?: (doc.getLong("start_epoch_millis")!! + 3_600_000L),
                locationName = doc.getString("location_name") ?: "",
                locationAddress = doc.getString("location_address") ?: "",
                bookingUrl = doc.getString("booking_url") ?: "",
                priceText = doc.getString("price_text") ?: "",
                isFeatured = doc.getBoolean("is_featured") ?: false,
            )
        } catch (cause: Exception) {
            Log.w(TAG, "Skipping malformed event doc ${doc.id}", cause)
            null
        }
    }

    /**
     * Matches the raw value against the Category names, ignoring case; a null or unmatched value
     * gives GROUNDING.
     */
    private fun categoryFrom(raw: String?): Category =
        Category.entries.firstOrNull { it.name.equals(raw, ignoreCase = true) }
            ?: Category.GROUNDING

    /**
     * A missing field or one that is not a list gives an empty list; the element type is not
     * checked.
     */
    @Suppress("UNCHECKED_CAST")
    private fun DocumentSnapshot.stringList(field: String): List<String> =
        (get(field) as? List<String>).orEmpty()
}
