/*
 * Binds live channels into BaseQuickAdapter tiles that show the channel name, load the stream icon
 * through Glide, and show a favourite marker when favorite is 1. The focus callback given to
 * setAnimation forwards each change to onFocusChangeListener and restyles the row, so the colours
 * follow focus events rather than binding. Setting focused before binding makes the row at that
 * position request focus.
 */
package com.zalveTor.app.ui.tv.live

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalveTor.app.R
import com.zalveTor.app.data.model.live.ChannelModel
import com.zalveTor.app.utils.setAnimation
import com.zalveTor.app.utils.setImageViewColor

class ChannelsAdapter : BaseQuickAdapter<ChannelModel, BaseViewHolder>(R.layout.item_vod_tv) {
    /**
     * Receives the new focus state and the bound channel each time a row's focus callback fires;
     * when null, focus changes only restyle the row.
     */
    var onFocusChangeListener: ((focus: Boolean, item: ChannelModel) -> Unit)? =
        null
    // Adapter position whose item requests focus when bound
    var focused: Int = -2
    override fun convert(helper: BaseViewHolder, item: ChannelModel) {
        val linear = helper.getView<View>(R.id.linear)
        val vodName = helper.getView<TextView>(R.id.vod_name)
        val vodItem = helper.getView<View>(R.id.vod_item)
        val vodFav = helper.getView<ImageView>(R.id.vod_fav)
        helper.addOnClickListener(R.id.vod_item)
        helper.addOnLongClickListener(R.id.vod_item)
        vodName.setText(item.name)
        // Centre-crops the icon, shows default_icon until it loads, caches under
        // DiskCacheStrategy.ALL and asks Glide for high priority.
        val requestOptions: RequestOptions = RequestOptions().centerCrop()
            .placeholder(R.drawable.default_icon).diskCacheStrategy(
                DiskCacheStrategy.ALL
            ).priority(Priority.HIGH)
        val imageView = helper.getView<ImageView>(R.id.vod_image)
        // Uses the icon URL as the transition name, so a shared-element transition can pair this
        // image with a view carrying the same string.
        imageView.transitionName = item.streamIcon
        Glide.with(mContext).load(item.streamIcon).apply(requestOptions).into(imageView)
        setAnimation(mContext, helper.getView(R.id.vod_item)) { itemFocused ->
            onFocusChangeListener?.invoke(itemFocused, item)
            // Unfocused rows show linear and have white text on colorPrimary; focused rows hide
            // linear and have black text on colorAccentTransparent.
            if (itemFocused.not()) {
                linear.visibility = View.VISIBLE
                vodName.isSelected = false
                vodName.setTextColor(
                    ContextCompat.getColor(mContext, R.color.white)
                )
                vodItem.setBackgroundColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.colorPrimary
                    )
                )
                setImageViewColor(
                    mContext,
                    vodFav,
                    itemFocused,
                    R.color.colorAccent
                )
            } else {
                linear.visibility = View.GONE
                vodName.isSelected = true
                vodName.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.black
                    )
                )
                vodItem.setBackgroundColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.colorAccentTransparent
                    )
                )
                setImageViewColor(
                    mContext,
                    vodFav,
                    itemFocused,
                    R.color.white
                )
            }
        }
        // Only a favorite value of exactly 1 shows the marker; any other value hides it, which
        // also clears a marker left on a recycled view.
        if (item.favorite == 1) {
            vodFav.visibility = View.VISIBLE
        } else {
            vodFav.visibility = View.GONE
        }
        // At the default of -2 no row matches, because adapter positions are -1 or higher.
        if (helper.adapterPosition == focused) vodItem.requestFocus()
    }
}
