/*
 * Builds the shared objects once from a Context. The database supplies the DAOs for the content
 * and practice repositories, one coroutine scope is handed to the content repository, and the
 * preferences repository and the player are built straight from the context.
 */
package com.velradex.app.di

import android.content.Context
import com.velradex.app.data.ContentRepository
import com.velradex.app.data.FirebaseContentRepository
import com.velradex.app.data.PracticeRepository
import com.velradex.app.data.UserPreferencesRepository
import com.velradex.app.data.local.SvaraDatabase
import com.velradex.app.playback.PlayerManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/** The app-wide objects every ViewModel is built from; one instance, made by SvaraApplication. */
class AppContainer(context: Context) {
    private val database = SvaraDatabase.get(context)
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others in this scope;
     * nothing here cancels the scope, so it lasts as long as the container.
     */
    private val appScope = CoroutineScope(SupervisorJob())

    val userPreferencesRepository = UserPreferencesRepository(context)
    /**
     * Favourites are stored through the database's favourite DAO, and the repository is handed the
     * container's long-lived scope.
     */
    val contentRepository: ContentRepository = FirebaseContentRepository(database.favoriteDao(), appScope)
    val practiceRepository = PracticeRepository(database.practiceSessionDao())
    val playerManager = PlayerManager(context)
}
