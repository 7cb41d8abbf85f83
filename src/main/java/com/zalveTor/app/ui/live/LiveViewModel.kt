/*
 * Holds the live screen's data. Categories come straight from the repository, while channels and
 * EPG follow two trigger LiveData through switchMap. getChannelsByCategoryId and getChannelInfo
 * set those triggers, and switchMap then swaps the source, so observers only get data for the
 * latest id. Favourite and lock changes update both the in-memory model and the DAO, so bound rows
 * and stored rows agree.
 */
package com.zalveTor.app.ui.live

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.zalveTor.app.data.model.Resource
import com.zalveTor.app.data.model.guide.Epg
import com.zalveTor.app.data.model.live.ChannelModel
import com.zalveTor.app.data.model.live.LiveCategoriesModel
import com.zalveTor.app.data.storage.local.db.AppDao
import com.zalveTor.app.repository.LiveRepo
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * Categories, channels and the EPG of the live screen. Category id "-2" stands for all channels.
 */
@HiltViewModel
class LiveViewModel @Inject constructor(
    private val liveRepo: LiveRepo,
    private val db: AppDao
) : ViewModel() {
    @JvmField
    var currentCategory: LiveCategoriesModel? = null
    @JvmField
    var isSearchOpened = false

    /** Stream id of the channel whose EPG is shown. */
    @JvmField
    val infoTrigger = MutableLiveData<String>()
    /**
     * Private, so the channel list changes only through getChannelsByCategoryId.
     */
    private val categoryTrigger = MutableLiveData<String>()

    val categoryLiveData: LiveData<List<LiveCategoriesModel>> = liveRepo.getStoredLiveCategories()
    val channelsLiveData: LiveData<List<ChannelModel>> =
        Transformations.switchMap(categoryTrigger) { liveRepo.getStoredChannels(it) }
    /**
     * Each new stream id starts a fresh get_short_epg request, and switchMap stops forwarding the
     * previous request's LiveData.
     */
    val channelInfoLiveData: LiveData<Resource<Epg>> =
        Transformations.switchMap(infoTrigger) { liveRepo.getChannelInfoLiveData("get_short_epg", it) }

    fun getChannelsByCategoryId(categoryId: String) {
        categoryTrigger.value = categoryId
    }

    fun getChannelInfo(streamId: String) {
        infoTrigger.value = streamId
    }

    /**
     * Synchronous counterpart of channelsLiveData that returns a plain list, for callers that need
     * the channels at once.
     */
    fun getListChannelsByCategoryId(categoryId: String): List<ChannelModel> =
        liveRepo.getStoredChannelsList(categoryId)

    /**
     * Uses the all-channels id -2 so that a typed channel number can match any stored channel.
     */
    fun getAllChannelsForChannelNumberSearch(): List<ChannelModel> = liveRepo.getStoredChannelsList("-2")

    /**
     * Returns the first stored channel with this number, or null when no channel has it.
     */
    fun getChannelsForChannelNumberSearch(num: Int): ChannelModel? = db.getChannelsByNum(num).firstOrNull()

    fun getFavoriteListChannels(): List<ChannelModel> = db.getFavoriteChannels()

    fun AddChannelToFavorites(channel: ChannelModel) = setFavorite(channel, 1)

    fun RemoveChannelFromFavorites(channel: ChannelModel) = setFavorite(channel, 0)

    fun AddCategoryFromLocked(category: LiveCategoriesModel) = setLocked(category, 1)

    fun RemoveCategoryFromLocked(category: LiveCategoriesModel) = setLocked(category, 0)

    /**
     * Sets 1 or 0 on the model first, so a row rebound from this object shows the new state, then
     * writes the same value by streamId.
     */
    private fun setFavorite(channel: ChannelModel, favorite: Int) {
        channel.favorite = favorite
        db.updateChannelFavorite(channel.streamId, favorite)
    }

    /**
     * Same pattern as setFavorite: the model's isLocked changes first, then the stored value is
     * written by categoryId.
     */
    private fun setLocked(category: LiveCategoriesModel, isLocked: Int) {
        category.isLocked = isLocked
        db.updateCategoryLock(category.categoryId, isLocked)
    }
}
