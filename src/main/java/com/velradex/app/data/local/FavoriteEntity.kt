/*
 * One favorited track, keyed by trackId so each track is stored once.
 */
package com.velradex.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "favorites")
data class FavoriteEntity(
    @PrimaryKey val trackId: String,
    val addedAt: Long,
)
