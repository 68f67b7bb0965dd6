/*
 * Room database over practice sessions and favorites, exposed as one lazily built process-wide
 * instance that hands out both DAOs.
 */
package com.velradex.app.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [PracticeSessionEntity::class, FavoriteEntity::class],
    version = 1,
    exportSchema = false,
)
abstract class SvaraDatabase : RoomDatabase() {
    abstract fun practiceSessionDao(): PracticeSessionDao
    abstract fun favoriteDao(): FavoriteDao

    companion object {
        @Volatile
        private var instance: SvaraDatabase? = null

        /**
         * Re-reading instance inside synchronized makes concurrent first callers share one build,
         * and applicationContext avoids holding a caller's Activity.
         */
        fun get(context: Context): SvaraDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(
                context.applicationContext,
                SvaraDatabase::class.java,
                "svara.db",
            ).build().also { instance = it }
        }
    }
}
