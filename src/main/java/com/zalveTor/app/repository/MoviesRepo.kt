/*
 * Refreshes movie categories and movies from the provider with the API address and credentials
 * held in PreferencesHelper. Each call fetches first and only then clears and refills its table,
 * so if the request throws, the stored rows stay as they were.
 */
package com.zalveTor.app.repository

import com.zalveTor.app.data.storage.local.PreferencesHelper
import com.zalveTor.app.data.storage.local.db.AppDao
import com.zalveTor.app.data.storage.remote.RetrofitApiService
import com.zalveTor.app.utils.DataResource
import com.zalveTor.app.utils.safeApiCall
import javax.inject.Inject

class MoviesRepo @Inject constructor(
    private val retrofitApiService: RetrofitApiService,
    private val preferencesHelper: PreferencesHelper,
    private val db: AppDao
) {

    suspend fun getMoviesCategories(): DataResource<Boolean> = safeApiCall {
        val list = retrofitApiService.getMoviesCategories(
            preferencesHelper.playerApi, preferencesHelper.userName, preferencesHelper.password
        )
        // Clearing before inserting drops categories the provider no longer lists, which REPLACE
        // alone would keep.
        db.clearMoviesCategories()
        db.insertMoviesCategories(list)
        true
    }

    suspend fun getMovies(): DataResource<Boolean> = safeApiCall {
        val list = retrofitApiService.getMovies(
            preferencesHelper.playerApi, preferencesHelper.userName, preferencesHelper.password
        )
        // A movie's favourite mark and watched time survive the refresh
        val stored = db.getMoviesList().associateBy { it.streamId }
        // Matched by streamId: a stored movie 42 with favorite 1 and playerTime 90000 passes both
        // to the fresh movie 42, while new ids keep what was decoded.
        list.forEach { movie ->
            stored[movie.streamId]?.let {
                movie.favorite = it.favorite
                movie.playerTime = it.playerTime
                movie.fullTime = it.fullTime
            }
        }
        // The stored values were read above, so clearing now loses nothing that was copied.
        db.clearMovies()
        db.insertMovies(list)
        true
    }
}
