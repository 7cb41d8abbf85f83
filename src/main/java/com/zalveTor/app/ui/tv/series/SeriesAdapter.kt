/*
 * Binds series rows, showing a name and a cover, for BaseQuickAdapter. vod_item is registered for
 * child click and long click, so the owning screen handles both. A focus animation hides the
 * linear strip and marks the name selected while the row has focus. focused starts at -2, which
 * matches no position, so no row takes focus until it is set.
 */
package com.zalveTor.app.ui.tv.series

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalveTor.app.R
import com.zalveTor.app.data.model.series.SeriesModel
import com.zalveTor.app.utils.setAnimation

/** Rows for series; clicks and long clicks on vod_item go out through the child click listeners. */
class SeriesAdapter : BaseQuickAdapter<SeriesModel, BaseViewHolder>(R.layout.item_vod_tv) {
    // Adapter position whose item requests focus when bound
    var focused: Int = -2

    override fun convert(helper: BaseViewHolder, item: SeriesModel) {
        val linear = helper.getView<View>(R.id.linear)
        val vodName = helper.getView<TextView>(R.id.vod_name)
        val vodItem = helper.getView<View>(R.id.vod_item)
        // Registering vod_item is what routes its clicks to the listener set with
        // setOnItemChildClickListener.
        helper.addOnClickListener(R.id.vod_item)
        helper.addOnLongClickListener(R.id.vod_item)
        vodName.text = item.name
        // Glide centre-crops the cover and shows default_icon while it loads.
        Glide.with(mContext).load(item.cover)
            .apply(RequestOptions().centerCrop().placeholder(R.drawable.default_icon))
            .into(helper.getView<ImageView>(R.id.vod_image))
        setAnimation(mContext, vodItem) { itemFocused ->
            linear.visibility = if (itemFocused) View.GONE else View.VISIBLE
            vodName.isSelected = itemFocused
            // Focus gets the gradient background and losing focus restores colorPrimary, so a row
            // never keeps the gradient after focus leaves.
            if (itemFocused) vodItem.setBackgroundResource(R.drawable.grediant_bg)
            else vodItem.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
        }
        // Checked on every bind, so a row requests focus only when its current adapter position
        // equals focused.
        if (helper.adapterPosition == focused) vodItem.requestFocus()
    }
}
