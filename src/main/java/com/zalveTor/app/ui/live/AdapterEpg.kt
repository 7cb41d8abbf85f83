/*
 * Shows one day's guide listings as a start time and a title, and reports focus and clicks to
 * IEpgListingsCallback. Focusing a row records its index in scrollToPosition and sends that
 * listing out for its details. A later rebind while currentView equals the listings tag posts
 * focus back to that row. setData replaces the whole list and rebinds every row.
 */
package com.zalveTor.app.ui.live

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalveTor.app.R
import com.zalveTor.app.data.model.guide.EpgListing
import com.zalveTor.app.data.storage.local.PreferencesHelper
import java.text.SimpleDateFormat
import java.util.Locale

/** Guide listings of one day: focus shows a listing's details, a click plays it. */
class AdapterEpg(
    private val context: Context,
    private var listings: List<EpgListing>,
    private val callback: IEpgListingsCallback
) : RecyclerView.Adapter<AdapterEpg.Holder>() {
    var currentView: String? = null
    var scrollToPosition = -1
    /**
     * Read once when the adapter is built and passed to getStartTimestamp for every listing it
     * binds.
     */
    private val epgHours = PreferencesHelper(context).epgHours

    interface IEpgListingsCallback {
        fun playEpgListing(listing: EpgListing)
        fun epgItemFocused(currentEpg: EpgListing)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val time: TextView = view.findViewById(R.id.liveEpgTime)
        val title: TextView = view.findViewById(R.id.liveEpgTitle)
    }

    fun setData(listings: List<EpgListing>) {
        this.listings = listings
        notifyDataSetChanged()
    }

    override fun getItemCount() = listings.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_live_epg, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val listing = listings[position]
        // getStartTimestamp, given the stored epgHours, returns seconds. Multiplying by 1000 gives
        // the milliseconds SimpleDateFormat expects, shown as a 24-hour HH:mm time.
        holder.time.text = SimpleDateFormat("HH:mm", Locale("en")).format(listing.getStartTimestamp(epgHours).toLong() * 1000)
        holder.title.text = listing.title
        holder.itemView.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // Recording the focused index lets the same row take focus again after setData or
                // any other rebind.
                scrollToPosition = holder.adapterPosition
                callback.epgItemFocused(listing)
            }
        }
        // A click only hands the listing to the callback; which listing is focused is tracked
        // separately by the focus listener.
        holder.itemView.setOnClickListener { callback.playEpgListing(listing) }
        // post waits until the row is attached before requesting focus, and only while the owner
        // has set currentView to the listings tag.
        if (position == scrollToPosition && currentView == EPG_LIST) holder.itemView.post { holder.itemView.requestFocus() }
    }

    private companion object {
        const val EPG_LIST = "epg_List"
    }
}
