package com.zalveTor.app.data.model.movie

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.squareup.moshi.Json

/** playerTime and fullTime are in milliseconds. */
@Entity(tableName = "movies")
data class MoviesModel(
    @PrimaryKey @field:Json(name = "stream_id") var streamId: Int = 0,
    var name: String? = null,
    @field:Json(name = "stream_icon") var streamIcon: String? = null,
    @field:Json(name = "category_id") var categoryId: String? = null,
    var rating: Double = 0.0,
    @field:Json(name = "container_extension") var containerExtension: String? = null,
    var favorite: Int = 0,
    var playerTime: Int = 0,
    var fullTime: Int = 0
)
