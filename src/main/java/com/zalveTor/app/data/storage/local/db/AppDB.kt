/*
 * Room database over the seven cached tables at schema version 3; every query goes through the
 * single AppDao.
 */
package com.zalveTor.app.data.storage.local.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.zalveTor.app.data.model.live.ChannelModel
import com.zalveTor.app.data.model.live.LiveCategoriesModel
import com.zalveTor.app.data.model.movie.MoviesCategoriesModel
import com.zalveTor.app.data.model.movie.MoviesModel
import com.zalveTor.app.data.model.series.EpisodeModel
import com.zalveTor.app.data.model.series.SeriesCategoriesModel
import com.zalveTor.app.data.model.series.SeriesModel

/**
 * exportSchema = false stops Room from writing the schema to a JSON file during the build.
 */
@Database(
    entities = [ChannelModel::class, LiveCategoriesModel::class, MoviesModel::class, MoviesCategoriesModel::class,
        SeriesModel::class, SeriesCategoriesModel::class, EpisodeModel::class],
    version = 3,
    exportSchema = false
)
abstract class AppDB : RoomDatabase() {
    /**
     * One DAO serves all seven tables.
     */
    abstract fun channelDao(): AppDao
}
