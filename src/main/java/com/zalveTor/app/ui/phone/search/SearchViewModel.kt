/*
 * Runs the channel name search for SearchLiveFragment and sets or clears channel favourites.
 * searchTextChannels drives channelsLiveData through switchMap, so each new text replaces the
 * previous DAO query.
 */
package com.zalveTor.app.ui.phone.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.zalveTor.app.data.model.live.ChannelModel
import com.zalveTor.app.data.storage.local.db.AppDao
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/** Channels whose name holds the text set in searchTextChannels. */
@HiltViewModel
class SearchViewModel @Inject constructor(private val db: AppDao) : ViewModel() {
    val searchTextChannels = MutableLiveData<String>()
    val channelsLiveData: LiveData<List<ChannelModel>> =
        Transformations.switchMap(searchTextChannels) { db.searchChannels(it) }

    /**
     * Sets the model's flag as well as the stored one, so rows bound from this object match the
     * database.
     */
    fun addChannelToFavorites(channel: ChannelModel) {
        channel.favorite = 1
        db.updateChannelFavorite(channel.streamId, 1)
    }

    /**
     * Mirrors addChannelToFavorites with 0 on both the model and the stored row.
     */
    fun removeChannelFromFavorites(channel: ChannelModel) {
        channel.favorite = 0
        db.updateChannelFavorite(channel.streamId, 0)
    }
}
