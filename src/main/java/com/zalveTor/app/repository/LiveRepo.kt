/*
 * Keeps live TV categories and channels in the local database in step with the remote API. Each
 * refresh reads credentials from PreferencesHelper, fetches a full list and replaces the stored
 * rows. Locked categories and favourite channels are read first so they can be written back after
 * the clear. Screens observe the stored rows as LiveData, while channel details come straight from
 * a queued network call.
 */
package com.zalveTor.app.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.exoplayer2.util.Log
import com.zalveTor.app.data.model.Resource
import com.zalveTor.app.data.model.guide.Epg
import com.zalveTor.app.data.model.live.ChannelModel
import com.zalveTor.app.data.model.live.LiveCategoriesModel
import com.zalveTor.app.data.storage.local.PreferencesHelper
import com.zalveTor.app.data.storage.local.db.AppDao
import com.zalveTor.app.data.storage.remote.RetrofitApiService
import com.zalveTor.app.utils.DataResource
import com.zalveTor.app.utils.safeApiCall
import java.util.Random
import javax.inject.Inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LiveRepo @Inject constructor(
    private val retrofitApiService: RetrofitApiService,
    private val preferencesHelper: PreferencesHelper,
    private val db: AppDao
) {

    /**
     * nextInt(996) yields 0 to 995, so the result falls between 5 and 1000. A fresh value is sent
     * with each list request.
     */
    private fun getNumber():Int{ return Random().nextInt(996) + 5 }

    suspend fun getLiveCategories(): DataResource<Boolean> {
        return safeApiCall { liveCategoriesCall() }
    }

    suspend fun liveCategoriesCall(): Boolean {
        val playerApi = preferencesHelper.playerApi
        val userName = preferencesHelper.userName
        val password = preferencesHelper.password
        val rand = getNumber()
        val livecatList = retrofitApiService.getLiveCategories(playerApi, userName, password, rand)
        // Locked categories are kept across the refresh
        val lockedCatList = db.getLiveLockCategories()
        // Locked rows must be read before this clear or they would be lost. They are written back
        // after the fresh list.
        db.clearLiveCategories()
        db.insertLiveCategory(livecatList)
        db.insertLiveCategory(lockedCatList)
        return true
    }

    fun getStoredLiveCategories(): LiveData<List<LiveCategoriesModel>> {
        return db.getLiveCategories()
    }

    suspend fun getChannels(favList:ArrayList<Int>?): DataResource<Boolean> {
        return safeApiCall { channelsCall(favList) }
    }

    suspend fun channelsCall(favouritesArrayList: ArrayList<Int>?): Boolean {
        val playerApi = preferencesHelper.playerApi
        val userName = preferencesHelper.userName
        val password = preferencesHelper.password
        val rand = getNumber()
        val channelList = retrofitApiService.getChannels(playerApi, userName, password, rand)
        // Favourites are read before the channel table is cleared, so their stream ids survive the
        // replacement.
        val list =db.getFavoriteListForSync()
        Log.e("favListChannels",list?.size.toString())
        db.clearChannels()
        db.insertChannel(channelList)
        // This runs after the insert, so it sees the new channel set.
        db.clearEmptyLiveCategories()
        // Restore favourites after the channel list was replaced
        if (!list.isNullOrEmpty()) {
            db.clearFavoriteChannels()
            list?.map {
                // Stream ids are appended to the caller's list, which is then passed to
                // updateFavoriteChannels. If the caller passed null, nothing is added and null is
                // passed on.
                favouritesArrayList?.add(it?.streamId!!)
                Log.e("favList",it?.streamId.toString())
            }
            db.updateFavoriteChannels(favouritesArrayList)
        }
        return true
    }

    fun getStoredChannels(catID: String): LiveData<List<ChannelModel>> {
        Log.e("catID",catID)
        return db.getChannelsByCategoryId(catID)
    }
    fun getStoredChannelsList(catID: String): List<ChannelModel> {
        return db.getChannelsListByCategoryId(catID)
    }
    /**
     * Returns at once in the loading state and changes later when the call completes. Retrofit on
     * Android runs these callbacks on the main thread, so the value is set directly rather than
     * posted.
     */
    fun getChannelInfoLiveData(action: String?, id: String?): LiveData<Resource<Epg>> {
        val data = MutableLiveData<Resource<Epg>>()
        data.value = Resource.loading(null)
        val playerApi = preferencesHelper.playerApi
        val userName = preferencesHelper.userName
        val password = preferencesHelper.password
        retrofitApiService.getChannelDetails(playerApi, userName, password, action,id)
            .enqueue(object : Callback<Epg> {
                override fun onResponse(call: Call<Epg>, response: Response<Epg>) {
                    // Any HTTP response lands here; an error status is posted as an error.
                    data.value = if (response.isSuccessful) Resource.success(response.body())
                    else Resource.error(response.message(), null)
                }

                override fun onFailure(call: Call<Epg>, t: Throwable) {
                    // Covers network and conversion failures, and the message may be null.
                    data.value = Resource.error(t.message, null)
                }
            })
        return data
    }

}
