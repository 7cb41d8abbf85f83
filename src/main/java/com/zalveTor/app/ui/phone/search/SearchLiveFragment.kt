/*
 * Searches stored channels by the typed text through SearchViewModel and lists them with
 * ChannelsAdapter. A tapped channel is located in the all-channels list (category -2) by streamId,
 * its index is stored in preferences and LiveZalPlayer is started.
 */
package com.zalveTor.app.ui.phone.search

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.zalveTor.app.data.storage.local.PreferencesHelper
import com.zalveTor.app.data.storage.local.db.AppDao
import com.zalveTor.app.ui.live.LiveZalPlayer
import com.zalveTor.app.ui.tv.live.ChannelsAdapter
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/** Channels whose name holds the typed text; a row opens LiveZalPlayer on that channel. */
@AndroidEntryPoint(Fragment::class)
class SearchLiveFragment : Hilt_SearchLiveFragment() {

    @Inject
    lateinit var dao: AppDao
    @Inject
    lateinit var helper: PreferencesHelper
    private val viewModel: SearchViewModel by viewModels()

    /**
     * Built when the fragment is constructed, before injection. The listener reads helper and dao
     * only when a row is tapped, after injection has set them.
     */
    private val adapter = ChannelsAdapter().apply {
        // The tapped row is matched by streamId rather than by position, because its search
        // position differs from its index in the full list. If the channel is absent, indexOfFirst
        // stores -1.
        setOnItemChildClickListener { _, _, position ->
            val channel = getItem(position)
            // LiveZalPlayer plays first the channel at this index of the full list.
            helper.channelId = dao.getChannelsListByCategoryId("-2").indexOfFirst { it.streamId == channel.streamId }
            startActivity(Intent(requireActivity(), LiveZalPlayer::class.java))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflateSearch(inflater, container, adapter) { viewModel.searchTextChannels.value = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each new search result replaces the rows; the observer is tied to the view's lifecycle.
        viewModel.channelsLiveData.observe(viewLifecycleOwner) { adapter.replaceData(it) }
    }
}
