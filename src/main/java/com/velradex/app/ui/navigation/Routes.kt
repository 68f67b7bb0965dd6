/*
 * Navigation route strings. The two templated routes take a path argument that trackDetail and
 * eventDetail fill in, for example trackDetail("42") gives track/42.
 */
package com.velradex.app.ui.navigation

object Routes {
    const val ONBOARDING = "onboarding"
    const val HOME = "home"
    const val LISTEN = "listen"
    const val PRACTICE = "practice"
    const val PROFILE = "profile"
    const val PLAYER = "player"
    const val TRACK_DETAIL = "track/{trackId}"
    const val EVENTS = "events"
    const val EVENT_DETAIL = "event/{eventId}"

    fun trackDetail(trackId: String): String = "track/$trackId"

    fun eventDetail(eventId: String): String = "event/$eventId"
}
