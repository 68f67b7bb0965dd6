/*
 * One logged practice session row; Room generates the id on insert when it is left at 0, and the
 * nullable fields are optional.
 */
package com.velradex.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "practice_sessions")
data class PracticeSessionEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val trackId: String?,
    val practiceType: String,
    val startedAt: Long,
    val completedAt: Long,
    val durationSeconds: Int,
    val intention: String?,
    val moodBefore: String?,
    val moodAfter: String?,
    val journalNote: String?,
)
