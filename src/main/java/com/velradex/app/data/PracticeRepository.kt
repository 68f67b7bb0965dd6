/*
 * Stores and reads completed practice sessions through PracticeSessionDao. The session flows and
 * the count query are handed straight through from the DAO. logSession builds one entity per call
 * and inserts it, storing a blank intention or journal note as null.
 */
package com.velradex.app.data

import com.velradex.app.data.local.PracticeSessionDao
import com.velradex.app.data.local.PracticeSessionEntity
import kotlinx.coroutines.flow.Flow

/** Repository for completed practice sessions. Separate from the audio [ContentRepository]. */
class PracticeRepository(
    private val dao: PracticeSessionDao,
) {
    val sessions: Flow<List<PracticeSessionEntity>> = dao.sessions()
    val latestSession: Flow<PracticeSessionEntity?> = dao.latestSession()

    /**
     * The DAO query works out the count for the given cutoff, and the result is returned as a
     * Flow.
     */
    fun sessionCountSince(sinceMillis: Long): Flow<Int> = dao.sessionCountSince(sinceMillis)

    /**
     * Log a completed session with both timestamps. A blank intention or journal note is
     * stored as null.
     */
    suspend fun logSession(
        trackId: String?,
        practiceType: String,
        startedAt: Long,
        completedAt: Long,
        durationSeconds: Int,
        intention: String?,
        moodBefore: String?,
        moodAfter: String?,
        journalNote: String?,
    ) {
        // An intention of "" or "   " is stored as null, but both moods are stored as given, blank
        // values included.
        dao.insert(
            PracticeSessionEntity(
                trackId = trackId,
                practiceType = practiceType,
                startedAt = startedAt,
                completedAt = completedAt,
                durationSeconds = durationSeconds,
                intention = intention?.takeIf { it.isNotBlank() },
                moodBefore = moodBefore,
                moodAfter = moodAfter,
                journalNote = journalNote?.takeIf { it.isNotBlank() },
            ),
        )
    }
}
