/*
 * Names the intent extra keys and target values that select an events deep link.
 */
package com.velradex.app.ui.navigation

object DeepLinkKeys {
    const val EXTRA_TARGET = "svara_target"
    const val EXTRA_EVENT_ID = "svara_event_id"
    const val TARGET_EVENTS = "events"
    const val TARGET_EVENT_DETAIL = "event_detail"
}
