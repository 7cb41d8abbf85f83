/*
 * Shows guide days as date labels and reports a clicked day to IChannelsCallback. scrollToPosition
 * holds the chosen day. A click sets it and rebinds every row, and each rebind colours that day in
 * colorAccent. When currentView equals the days-column tag, the rebind also posts a focus request
 * to that row.
 */
package com.zalveTor.app.ui.live

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalveTor.app.R
import com.zalveTor.app.data.model.GuideDayModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Guide days; a click opens the day's listings. The chosen day is marked and takes focus in the days column. */
class AdapterDays(
    private val context: Context,
    private var days: List<GuideDayModel>,
    private val callback: IChannelsCallback
) : RecyclerView.Adapter<AdapterDays.Holder>() {
    var currentView: String? = null
    /**
     * -1 matches no position, so no row is coloured or focused until a click or the owner sets an
     * index.
     */
    var scrollToPosition = -1

    interface IChannelsCallback {
        fun dayClicked(currentDay: GuideDayModel, position: Int)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val day: TextView = view.findViewById(R.id.liveDay)
    }

    fun setData(days: List<GuideDayModel>) {
        this.days = days
        notifyDataSetChanged()
    }

    override fun getItemCount() = days.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_live_day, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val day = days[position]
        // dayStart is in epoch seconds and is multiplied by 1000 for Date's milliseconds. The
        // fixed English locale keeps the day and month names in English whatever the device
        // language is.
        holder.day.text = SimpleDateFormat("EEE d MMM", Locale("en")).format(Date(day.dayStart * 1000))
        holder.day.setTextColor(
            ContextCompat.getColor(context, if (position == scrollToPosition) R.color.colorAccent else R.color.white)
        )
        holder.itemView.setOnClickListener {
            scrollToPosition = holder.adapterPosition
            callback.dayClicked(day, holder.adapterPosition)
            // A full refresh is needed because two rows change colour: the one chosen before and
            // the one chosen now.
            notifyDataSetChanged()
        }
        // post defers requestFocus until the row is attached. The row takes focus only while the
        // owner has set currentView to the days tag.
        if (position == scrollToPosition && currentView == EPG_DAYS) holder.itemView.post { holder.itemView.requestFocus() }
    }

    private companion object {
        const val EPG_DAYS = "EPGDAYS"
    }
}
