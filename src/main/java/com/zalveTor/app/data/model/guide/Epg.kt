/*
 * Decodes a channel's guide reply into listings whose times can be shifted by a whole number of
 * hours.
 */
package com.zalveTor.app.data.model.guide

import com.squareup.moshi.Json

data class Epg(@field:Json(name = "epg_listings") val epgListings: List<EpgListing>? = null)

/** Timestamps are epoch seconds as strings; the getters with epgHours move them by that many hours. */
data class EpgListing(
    val id: String? = null,
    val title: String? = null,
    val description: String? = null,
    val start: String? = null,
    val end: String? = null,
    @field:Json(name = "start_timestamp") val startTimestamp: String? = null,
    @field:Json(name = "stop_timestamp") val stopTimestamp: String? = null
) {
    fun getStartTimestamp(epgHours: Int): String = moved(startTimestamp, epgHours)

    fun getStopTimestamp(epgHours: Int): String = moved(stopTimestamp, epgHours)

    /**
     * Parses the seconds, counts null as 0 and adds hours times 3600; e.g. "1000" with 2 hours
     * gives "8200", and with -1 gives "-2600". Text that is not a number throws
     * NumberFormatException.
     */
    private fun moved(timestamp: String?, hours: Int) = ((timestamp?.toLong() ?: 0L) + hours * 3600L).toString()
}
