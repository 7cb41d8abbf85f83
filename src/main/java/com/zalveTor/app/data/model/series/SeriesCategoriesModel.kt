/*
 * A series category stored in series_categories keyed by category id; parentId and isLocked
 * default to 0 when never set.
 */
package com.zalveTor.app.data.model.series

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.squareup.moshi.Json

@Entity(tableName = "series_categories")
data class SeriesCategoriesModel(
    @PrimaryKey @field:Json(name = "category_id") var categoryId: String = "",
    @field:Json(name = "category_name") var categoryName: String? = null,
    @field:Json(name = "parent_id") var parentId: Int = 0,
    @JvmField var isLocked: Int = 0
)
