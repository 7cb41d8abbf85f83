package com.zalveTor.app.data.model.series

import androidx.room.Entity
import androidx.room.PrimaryKey

/** The `episode` table that DatabaseModule's MIGRATION_1_2 alters. */
@Entity(tableName = "episode")
data class EpisodeModel(
    @PrimaryKey var id: Int = 0,
    var title: String? = null,
    var playerTime: Int = 0,
    var fullTime: Int = 0
)
