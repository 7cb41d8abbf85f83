/*
 * Refreshes series categories and series from the provider with the address and credentials in
 * PreferencesHelper; each call fetches before it clears and refills its table, so a request that
 * throws leaves the stored rows untouched.
 */
package com.zalveTor.app.repository

import com.zalveTor.app.data.storage.local.PreferencesHelper
import com.zalveTor.app.data.storage.local.db.AppDao
import com.zalveTor.app.data.storage.remote.RetrofitApiService
import com.zalveTor.app.utils.DataResource
import com.zalveTor.app.utils.safeApiCall
import javax.inject.Inject

class SeriesRepo @Inject constructor(
    private val retrofitApiService: RetrofitApiService,
    private val preferencesHelper: PreferencesHelper,
    private val db: AppDao
) {

    suspend fun getSeriesCategories(): DataResource<Boolean> = safeApiCall {
        val list = retrofitApiService.getSeriesCategories(
            preferencesHelper.playerApi, preferencesHelper.userName, preferencesHelper.password
        )
        db.clearSeriesCategories()
        db.insertSeriesCategories(list)
        true
    }

    suspend fun getSeries(): DataResource<Boolean> = safeApiCall {
        val list = retrofitApiService.getSeries(
            preferencesHelper.playerApi, preferencesHelper.userName, preferencesHelper.password
        )
        // Unlike MoviesRepo.getMovies, nothing is carried over from the old rows; SeriesModel
        // holds no local marks.
        db.clearSeries()
        db.insertSeries(list)
        true
    }
}
