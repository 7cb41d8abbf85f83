/*
 * Binds channel rows with a number, logo, name and favourite mark. The row whose streamId matches
 * currentChannel is highlighted in colorAccent. Focus stores the row index in scrollToPosition and
 * reports the channel, a click plays it and a long click asks for a favourite toggle, all through
 * IChannelsCallback. currentView and scrollToPosition together decide which row, if any, requests
 * focus when bound. setChannels resets scrollToPosition, so a new list focuses either its first
 * row or none.
 */
package com.zalveTor.app.ui.live.subMenu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zalveTor.app.R
import com.zalveTor.app.data.model.live.ChannelModel

/**
 * Channel rows of the live menu. Focus, click and long click go to the callback; the row at
 * scrollToPosition takes focus when bound while the menu shows the channels column.
 */
class AdapterChannels(
    private val context: Context,
    private var channels: List<ChannelModel>,
    var currentChannel: ChannelModel?,
    var currentView: String?,
    /** The row that takes focus when bound; it follows the focused row. */
    var scrollToPosition: Int,
    private val callback: IChannelsCallback
) : RecyclerView.Adapter<AdapterChannels.Holder>() {

    interface IChannelsCallback {
        fun ChannelHasFocus(model: ChannelModel, position: Int)
        fun playChannel(channel: ChannelModel, position: Int)
        fun channelFavorite(model: ChannelModel, position: Int)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val num: TextView = view.findViewById(R.id.liveChannelNum)
        val logo: ImageView = view.findViewById(R.id.liveChannelLogo)
        val name: TextView = view.findViewById(R.id.liveChannelName)
        val fav: ImageView = view.findViewById(R.id.liveChannelFav)
    }

    /** Replaces the rows; with focusFirst the first row takes focus, else none does. */
    fun setChannels(channels: List<ChannelModel>, focusFirst: Boolean) {
        this.channels = channels
        // -1 matches no adapter position, so with focusFirst false no row requests focus after the
        // refresh.
        scrollToPosition = if (focusFirst) 0 else -1
        notifyDataSetChanged()
    }

    override fun getItemCount() = channels.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_live_channel, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val channel = channels[position]
        // A channel with no number shows an empty label instead of the text null.
        holder.num.text = channel.num?.toString() ?: ""
        holder.name.text = channel.name
        // Compared by streamId, so a different object for the same channel still counts as the
        // playing one.
        val playing = channel.streamId == currentChannel?.streamId
        holder.name.setTextColor(ContextCompat.getColor(context, if (playing) R.color.colorAccent else R.color.white))
        // The mark follows the model's favorite field, so a changed flag only shows after the row
        // is bound again.
        holder.fav.visibility = if (channel.favorite == 1) View.VISIBLE else View.GONE
        // Glide shows default_icon until the logo loads, and a new load into a recycled row's
        // ImageView replaces that view's earlier request.
        Glide.with(context).load(channel.streamIcon).placeholder(R.drawable.default_icon).into(holder.logo)
        holder.itemView.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // Kept in step with focus, so a rebind, for example after a favourite change,
                // returns focus to the same row.
                scrollToPosition = holder.adapterPosition
                callback.ChannelHasFocus(channel, holder.adapterPosition)
            }
        }
        holder.itemView.setOnClickListener { callback.playChannel(channel, holder.adapterPosition) }
        holder.itemView.setOnLongClickListener {
            callback.channelFavorite(channel, holder.adapterPosition)
            // Returning true consumes the long press, so playChannel is not also called.
            true
        }
        // post waits until the row is attached, and focus is requested only while the owner has
        // set currentView to the channels tag.
        if (position == scrollToPosition && currentView == SUB_MENU_CHA) holder.itemView.post { holder.itemView.requestFocus() }
    }

    private companion object {
        const val SUB_MENU_CHA = "sub_menu_cha"
    }
}
