/*
 * Room queries over the cached live, movie and series tables. Methods returning LiveData run off
 * the caller's thread and emit again whenever a table they read changes; the others run on the
 * calling thread and return at once. Refreshes clear a table and then insert the new list.
 */
package com.zalveTor.app.data.storage.local.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zalveTor.app.data.model.live.ChannelModel
import com.zalveTor.app.data.model.live.LiveCategoriesModel
import com.zalveTor.app.data.model.movie.MoviesCategoriesModel
import com.zalveTor.app.data.model.movie.MoviesModel
import com.zalveTor.app.data.model.series.SeriesCategoriesModel
import com.zalveTor.app.data.model.series.SeriesModel

/** Category id "-2" means all channels; channel lists are ordered by channel number. */
@Dao
interface AppDao {
    // live categories
    @Query("SELECT * FROM live_categories")
    fun getLiveCategories(): LiveData<List<LiveCategoriesModel>>

    /**
     * Read once at call time; only isLocked = 1 counts as locked.
     */
    @Query("SELECT * FROM live_categories WHERE isLocked = 1")
    fun getLiveLockCategories(): List<LiveCategoriesModel>

    @Query("DELETE FROM live_categories")
    fun clearLiveCategories()

    /**
     * REPLACE overwrites a row whose categoryId already exists, so within one list the last
     * duplicate wins.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertLiveCategory(list: List<LiveCategoriesModel>)

    /**
     * Drops categories no channel refers to, so it must run after channels are stored; on an empty
     * channel table every category goes. The IS NOT NULL filter matters, since NOT IN over a set
     * holding NULL matches nothing.
     */
    @Query("DELETE FROM live_categories WHERE categoryId NOT IN (SELECT categoryId FROM channel WHERE categoryId IS NOT NULL)")
    fun clearEmptyLiveCategories()

    @Query("UPDATE live_categories SET isLocked = :isLocked WHERE categoryId = :categoryId")
    fun updateCategoryLock(categoryId: String, isLocked: Int)

    // channels
    @Query("SELECT * FROM channel WHERE :catId = '-2' OR categoryId = :catId ORDER BY num")
    fun getChannelsByCategoryId(catId: String): LiveData<List<ChannelModel>>

    /**
     * Same filter as the LiveData version, read once; catId "-2" returns the whole table, and
     * ORDER BY num puts channels with a null num first.
     */
    @Query("SELECT * FROM channel WHERE :catId = '-2' OR categoryId = :catId ORDER BY num")
    fun getChannelsListByCategoryId(catId: String): List<ChannelModel>

    @Query("SELECT * FROM channel WHERE num = :num")
    fun getChannelsByNum(num: Int): List<ChannelModel>

    @Query("SELECT * FROM channel WHERE favorite = 1 ORDER BY num")
    fun getFavoriteChannels(): List<ChannelModel>

    @Query("SELECT * FROM channel WHERE favorite = 1")
    fun getFavoriteListForSync(): List<ChannelModel>

    /**
     * Paired with updateFavoriteChannels to replace the whole favourite set: clearing first, then
     * marking ids [3, 9], leaves exactly channels 3 and 9 as favourites.
     */
    @Query("UPDATE channel SET favorite = 0")
    fun clearFavoriteChannels()

    @Query("UPDATE channel SET favorite = 1 WHERE streamId IN (:ids)")
    fun updateFavoriteChannels(ids: List<Int>?)

    @Query("UPDATE channel SET favorite = :favorite WHERE streamId = :streamId")
    fun updateChannelFavorite(streamId: Int, favorite: Int)

    /**
     * Substring match: "news" finds "World News"; LIKE ignores case only for ASCII letters, and %
     * or _ in the text act as wildcards.
     */
    @Query("SELECT * FROM channel WHERE name LIKE '%' || :text || '%' ORDER BY num")
    fun searchChannels(text: String): LiveData<List<ChannelModel>>

    @Query("DELETE FROM channel")
    fun clearChannels()

    /**
     * A replaced row takes favorite and lastPlayed from the incoming object, not from the stored
     * row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertChannel(list: List<ChannelModel>)

    // movies
    @Query("SELECT * FROM movies_categories")
    fun getMoviesCategories(): LiveData<List<MoviesCategoriesModel>>

    @Query("DELETE FROM movies_categories")
    fun clearMoviesCategories()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMoviesCategories(list: List<MoviesCategoriesModel>)

    @Query("SELECT * FROM movies WHERE categoryId = :catId")
    fun getMoviesByCategoryId(catId: String): LiveData<List<MoviesModel>>

    /**
     * MoviesRepo.getMovies reads this before a refresh to carry favourite marks and watch times
     * over.
     */
    @Query("SELECT * FROM movies")
    fun getMoviesList(): List<MoviesModel>

    @Query("SELECT * FROM movies WHERE streamId = :streamId")
    fun getMovie(streamId: Int): MoviesModel?

    @Query("SELECT * FROM movies WHERE favorite = 1")
    fun getFavoriteMovies(): LiveData<List<MoviesModel>>

    @Query("UPDATE movies SET favorite = :favorite WHERE streamId = :streamId")
    fun updateMovieFavorite(streamId: Int, favorite: Int)

    @Query("SELECT * FROM movies WHERE name LIKE '%' || :text || '%'")
    fun searchMovies(text: String): LiveData<List<MoviesModel>>

    @Query("DELETE FROM movies")
    fun clearMovies()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMovies(list: List<MoviesModel>)

    // series
    @Query("SELECT * FROM series_categories")
    fun getSeriesCategories(): LiveData<List<SeriesCategoriesModel>>

    @Query("DELETE FROM series_categories")
    fun clearSeriesCategories()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSeriesCategories(list: List<SeriesCategoriesModel>)

    @Query("SELECT * FROM series WHERE categoryId = :catId")
    fun getSeriesByCategoryId(catId: String): LiveData<List<SeriesModel>>

    /**
     * seriesId is bound as text against an integer column; SQLite applies the column's numeric
     * affinity, so "12" finds series 12. Null when none matches.
     */
    @Query("SELECT * FROM series WHERE seriesId = :seriesId")
    fun getSeries(seriesId: String): SeriesModel?

    @Query("SELECT * FROM series WHERE name LIKE '%' || :text || '%'")
    fun searchSeries(text: String): LiveData<List<SeriesModel>>

    @Query("DELETE FROM series")
    fun clearSeries()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSeries(list: List<SeriesModel>)
}
