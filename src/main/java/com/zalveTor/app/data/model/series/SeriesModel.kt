/*
 * A series from the provider's list, stored in the series table keyed by seriesId and looked up by
 * category or by name.
 */
package com.zalveTor.app.data.model.series

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.squareup.moshi.Json

@Entity(tableName = "series")
data class SeriesModel(
    @PrimaryKey @field:Json(name = "series_id") var seriesId: Int = 0,
    var name: String? = null,
    var cover: String? = null,
    var plot: String? = null,
    @field:Json(name = "category_id") var categoryId: String? = null
)
