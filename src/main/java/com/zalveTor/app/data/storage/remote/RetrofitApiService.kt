/*
 * Every call gets its full address through @Url, so an absolute address replaces Retrofit's base
 * URL, and sends username, password and usually an action as query parameters. The suspend calls
 * return the decoded body and throw on an HTTP error or network failure; getChannelDetails instead
 * returns a Call to run later.
 */
package com.zalveTor.app.data.storage.remote

import com.zalveTor.app.data.model.LoginModel
import com.zalveTor.app.data.model.UpdateModel
import com.zalveTor.app.data.model.guide.Epg
import com.zalveTor.app.data.model.live.ChannelModel
import com.zalveTor.app.data.model.live.LiveCategoriesModel
import com.zalveTor.app.data.model.movie.MoviesCategoriesModel
import com.zalveTor.app.data.model.movie.MoviesModel
import com.zalveTor.app.data.model.series.SeriesCategoriesModel
import com.zalveTor.app.data.model.series.SeriesModel
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

/** The provider's player API; url is the full player_api.php address (PreferencesHelper.playerApi). */
interface RetrofitApiService {
    /**
     * Sends no action, so the reply is the account information decoded into LoginModel.
     */
    @GET
    suspend fun checkUser(
        @Url url: String?, @Query("username") username: String?, @Query("password") password: String?
    ): LoginModel

    /**
     * The Kotlin default fills in action before Retrofit sees the call, so callers omit it and it
     * is still sent; rand is sent exactly as passed.
     */
    @GET
    suspend fun getLiveCategories(
        @Url url: String?, @Query("username") username: String?, @Query("password") password: String?,
        @Query("rand") rand: Int, @Query("action") action: String = "get_live_categories"
    ): List<LiveCategoriesModel>

    @GET
    suspend fun getChannels(
        @Url url: String?, @Query("username") username: String?, @Query("password") password: String?,
        @Query("rand") rand: Int, @Query("action") action: String = "get_live_streams"
    ): List<ChannelModel>

    /**
     * Unlike the live calls, the movie and series calls take no rand parameter.
     */
    @GET
    suspend fun getMoviesCategories(
        @Url url: String?, @Query("username") username: String?, @Query("password") password: String?,
        @Query("action") action: String = "get_vod_categories"
    ): List<MoviesCategoriesModel>

    @GET
    suspend fun getMovies(
        @Url url: String?, @Query("username") username: String?, @Query("password") password: String?,
        @Query("action") action: String = "get_vod_streams"
    ): List<MoviesModel>

    @GET
    suspend fun getSeriesCategories(
        @Url url: String?, @Query("username") username: String?, @Query("password") password: String?,
        @Query("action") action: String = "get_series_categories"
    ): List<SeriesCategoriesModel>

    @GET
    suspend fun getSeries(
        @Url url: String?, @Query("username") username: String?, @Query("password") password: String?,
        @Query("action") action: String = "get_series"
    ): List<SeriesModel>

    @GET
    suspend fun getUpdateInfo(@Url url: String?): UpdateModel

    /**
     * Not suspend: nothing is sent until the caller executes or enqueues the Call, and a null
     * action or stream id leaves that parameter out of the query.
     */
    @GET
    fun getChannelDetails(
        @Url url: String?, @Query("username") username: String?, @Query("password") password: String?,
        @Query("action") action: String?, @Query("stream_id") streamId: String?
    ): Call<Epg>
}
