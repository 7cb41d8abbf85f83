/*
 * A live channel from the provider's stream list, stored as a row of the channel table keyed by
 * stream id.
 */
package com.zalveTor.app.data.model.live

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.squareup.moshi.Json

@Entity(tableName = "channel")
data class ChannelModel(
    var num: Int? = null,
    var name: String? = null,
    @field:Json(name = "stream_icon") var streamIcon: String? = null,
    @PrimaryKey @field:Json(name = "stream_id") var streamId: Int = 0,
    @field:Json(name = "category_id") var categoryId: String? = null,
    @field:Json(name = "tv_archive") var tvArchive: Int? = null,
    var favorite: Int = 0,
    var lastPlayed: Int = 0
) {
    /**
     * Joins the parts into "<url>/live/<user>/<password>/<streamId>.ts"; a null part appears as
     * the text "null".
     */
    fun getChannelStreamUrl(url: String?, userName: String?, password: String?) =
        "$url/live/$userName/$password/$streamId.ts"
}
