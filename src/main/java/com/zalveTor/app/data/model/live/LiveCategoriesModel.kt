/*
 * A live-channel category from the provider, stored in live_categories keyed by category id;
 * AppDao's lock queries treat isLocked = 1 as locked and any other value as unlocked.
 */
package com.zalveTor.app.data.model.live

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.squareup.moshi.Json

/** isLocked is a field (Room finds no getter named isLocked for an Int); Java reads it through isLocked(). */
@Entity(tableName = "live_categories")
data class LiveCategoriesModel(
    @PrimaryKey @field:Json(name = "category_id") var categoryId: String = "",
    @field:Json(name = "category_name") var categoryName: String? = null,
    @field:Json(name = "parent_id") var parentId: Int = 0,
    @JvmField var isLocked: Int = 0
) {
    fun isLocked() = isLocked
}
