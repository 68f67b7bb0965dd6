/*
 * Room access to logged practice sessions: inserts, plus Flow queries for the full history newest
 * first, the latest session and a count since a time.
 */
package com.velradex.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface PracticeSessionDao {
    @Insert
    suspend fun insert(session: PracticeSessionEntity)

    @Query("SELECT * FROM practice_sessions ORDER BY completedAt DESC")
    fun sessions(): Flow<List<PracticeSessionEntity>>

    /** The most recently logged session, if any. */
    @Query("SELECT * FROM practice_sessions ORDER BY completedAt DESC LIMIT 1")
    fun latestSession(): Flow<PracticeSessionEntity?>

    /**
     * The bound is inclusive, so a session completed exactly at sinceMillis is counted.
     */
    @Query("SELECT COUNT(*) FROM practice_sessions WHERE completedAt >= :sinceMillis")
    fun sessionCountSince(sinceMillis: Long): Flow<Int>
}
