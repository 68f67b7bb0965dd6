/*
 * Deep-link targets: the events list, or one event by id.
 */
package com.velradex.app.ui.navigation

sealed interface SvaraDeepLink {
    data object Events : SvaraDeepLink
    data class EventDetail(val eventId: String) : SvaraDeepLink
}
