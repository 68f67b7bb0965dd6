/*
 * Supplies favorites handling and id lookups for ContentRepository over a FavoriteDao, while
 * subclasses provide the tracks and events flows. Lookups scan the current snapshot of those
 * flows.
 */
package com.velradex.app.data

import com.velradex.app.data.local.FavoriteDao
import com.velradex.app.data.local.FavoriteEntity
import com.velradex.app.data.model.SvaraEvent
import com.velradex.app.data.model.Track
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Shared favorites plumbing for content repositories. */
abstract class BaseContentRepository(
    private val favoriteDao: FavoriteDao,
) : ContentRepository {

    /**
     * A list such as ["a", "a", "b"] becomes {"a", "b"}.
     */
    override val favoriteIds: Flow<Set<String>> =
        favoriteDao.favoriteIds().map { it.toSet() }

    /**
     * Returns null both for an unknown id and while the list is still empty.
     */
    override fun trackById(id: String): Track? = tracks.value.firstOrNull { it.id == id }

    override fun eventById(id: String): SvaraEvent? = events.value.firstOrNull { it.id == id }

    /**
     * Favorited tracks are removed; otherwise a row is added with the current time in
     * milliseconds.
     */
    override suspend fun toggleFavorite(trackId: String) {
        if (favoriteDao.isFavorite(trackId)) {
            favoriteDao.remove(trackId)
        } else {
            favoriteDao.add(FavoriteEntity(trackId, System.currentTimeMillis()))
        }
    }
}
