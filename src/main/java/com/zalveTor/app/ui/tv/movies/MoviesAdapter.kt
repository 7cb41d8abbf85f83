/*
 * Binds movies into focusable tiles much like the live channel list, with two additions: clicks
 * are also routed for the favourite and settings icons, and a watched-time row appears once a
 * movie has a saved playback time. The focus callback given to setAnimation forwards each change
 * to onFocusChangeListener and switches the row between a flat colorPrimary background and the
 * grediant_bg drawable. A row requests focus when its adapter position equals focused.
 */
package com.zalveTor.app.ui.tv.movies

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mckrpk.animatedprogressbar.AnimatedProgressBar
import com.zalveTor.app.R
import com.zalveTor.app.data.model.movie.MoviesModel
import com.zalveTor.app.utils.getMovieFormatTime
import com.zalveTor.app.utils.setAnimation
import com.zalveTor.app.utils.setImageViewColor

class MoviesAdapter :
    BaseQuickAdapter<MoviesModel, BaseViewHolder>(R.layout.item_vod_tv) {
    var onFocusChangeListener: ((focus: Boolean, item: MoviesModel) -> Unit)? =
        null
    // Adapter position whose item requests focus when bound
    var focused: Int = -2

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: MoviesModel) {
        val linear = helper.getView<View>(R.id.linear)
        val vodName = helper.getView<TextView>(R.id.vod_name)
        val vodItem = helper.getView<View>(R.id.vod_item)
        val vodFav = helper.getView<ImageView>(R.id.vod_fav)
        // Registers these child views with BaseQuickAdapter so that their clicks reach the
        // adapter's item-child listeners; favoriteIcon and settingsIcon get clicks only, and
        // vod_item gets long clicks as well.
        helper.addOnClickListener(R.id.vod_item)
        helper.addOnClickListener(R.id.favoriteIcon)
        helper.addOnClickListener(R.id.settingsIcon)
        helper.addOnLongClickListener(R.id.vod_item)
        vodName.setText(item.name)
        val requestOptions: RequestOptions = RequestOptions().centerCrop()
            .placeholder(R.drawable.default_icon).diskCacheStrategy(
                DiskCacheStrategy.ALL
            ).priority(Priority.HIGH)
        val imageView = helper.getView<ImageView>(R.id.vod_image)
        imageView.transitionName = item.streamIcon
        Glide.with(mContext).load(item.streamIcon).apply(requestOptions).into(imageView)
        setAnimation(mContext, helper.getView(R.id.vod_item)) { itemFocused ->
            onFocusChangeListener?.invoke(itemFocused, item)
            // Both branches tint the favourite icon with colorAccent, so only the focus flag
            // passed to setImageViewColor differs between them.
            if (itemFocused.not()) {
                linear.visibility = View.VISIBLE
                vodName.isSelected = false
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
                // The focused background is a drawable resource, and the unfocused branch replaces
                // it again with a plain colour.
                vodItem.setBackgroundResource(R.drawable.grediant_bg)
                setImageViewColor(
                    mContext,
                    vodFav,
                    itemFocused,
                    R.color.colorAccent
                )
            }
        }
        if (item.favorite == 1) {
            vodFav.visibility = View.VISIBLE
        } else {
            vodFav.visibility = View.GONE
        }
        if (helper.adapterPosition == focused) vodItem.requestFocus()
        val timeLayout = helper.getView<LinearLayout>(R.id.vod_time_layout)
        val vodTimeTxt = helper.getView<TextView>(R.id.vod_time_txt)
        val vodTimeProgress: AnimatedProgressBar =
            helper.getView(R.id.vod_time_progress)
        // A zero or negative playerTime hides the time row, which also resets a recycled view that
        // showed one.
        if (item.playerTime > 0) {
            timeLayout.visibility = View.VISIBLE
            val time: String = getMovieFormatTime(mContext, item.playerTime)
            val fullTime: String = getMovieFormatTime(mContext, item.fullTime)
            // The text joins the two formatted times as played / full, and the bar takes the same
            // values in minutes: for example, 2,700,000 and 5,400,000 give a progress of 45 out of
            // a max of 90.
            vodTimeTxt.text = "$time / $fullTime"
            // Progress and max are in minutes
            vodTimeProgress.setProgress(item.playerTime / 1000 / 60)
            vodTimeProgress.setMax(item.fullTime / 1000 / 60)
        } else {
            timeLayout.visibility = View.GONE
        }
    }
}
