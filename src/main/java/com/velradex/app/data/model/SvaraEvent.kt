/*
 * Event listing with epoch-millis times that derives a readable start label in the device's time
 * zone.
 */
package com.velradex.app.data.model

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

data class SvaraEvent(
    val id: String,
    val title: String,
    val description: String,
    val startEpochMillis: Long,
    val endEpochMillis: Long,
    val locationName: String,
    val locationAddress: String,
    val bookingUrl: String,
    val priceText: String,
    val isFeatured: Boolean = false,
    val signupRequired: Boolean = false,
) {
    /**
     * Recomputed on every read using the current system default zone, so the label follows zone
     * changes; endEpochMillis is not shown.
     */
    val dateLabel: String
        get() {
            val zoned = Instant.ofEpochMilli(startEpochMillis).atZone(ZoneId.systemDefault())
            return FORMATTER.format(zoned)
        }

    companion object {
        private val FORMATTER = DateTimeFormatter.ofPattern("EEEE, MMM d · h:mm a")
    }
}
