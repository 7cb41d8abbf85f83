/*
 * Shows series categories as a list of rows, each with a name and, for a few special ids, an icon.
 * The hosting screen supplies rows through setList and receives clicks through
 * onCategoryClickListener, which gets the tapped model and its position. Setting
 * currentCategoryPosition scrolls the attached RecyclerView to that row and rebinds every row. On
 * rebind, the selected row gets the focused background and black text, and all other rows get
 * white text and no background. The RecyclerView reference saved on attach is what lets that
 * setter scroll.
 */
package com.zalveTor.app.ui.tv.series

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.zalveTor.app.R
import com.zalveTor.app.data.model.series.SeriesCategoriesModel
import com.zalveTor.app.utils.getDeviceType

class SeriesCategoriesAdapter :
    RecyclerView.Adapter<SeriesCategoriesAdapter.CategoryViewHolder>() {

    /**
     * Stays null until the adapter is attached. The currentCategoryPosition setter uses it to
     * scroll.
     */
    var mRecyclerView: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mRecyclerView = recyclerView
    }

    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var categoryName: TextView? = null
        var categoryItem: LinearLayout? = null
        var categoryImg: ImageView? = null

        init {
            categoryName = itemView.findViewById(R.id.categoryName)
            categoryItem = itemView.findViewById(R.id.category_item)
            categoryImg = itemView.findViewById(R.id.categoryImg)
        }
    }

    private var mList: ArrayList<SeriesCategoriesModel> = ArrayList()

    var onCategoryClickListener: ((SeriesCategoriesModel, Int) -> Unit)? = null

    /**
     * A row asks for focus only when its adapter position equals this value. RecyclerView
     * positions are never below -1, so the default of -2 means no row asks.
     */
    var focused = -2

    /**
     * Starts as 5, so the row at index 5 is highlighted before any value is set.
     */
    var currentCategoryPosition = 5
        set(value) {
            field = value
            mRecyclerView?.layoutManager!!.scrollToPosition(value)
            // A full rebind is needed so the previously selected row loses its highlight as well
            // as the new one gaining it.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        // Device type 0 uses the phone layout, anything else the TV layout
        return if (getDeviceType(parent.context) == 0) {
            LayoutInflater.from(parent.context).inflate(R.layout.item_category_phone, parent, false)
                .let { CategoryViewHolder(it) }
        } else {
            LayoutInflater.from(parent.context).inflate(R.layout.item_category_tv, parent, false)
                .let { CategoryViewHolder(it) }
        }
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {

        holder.categoryName!!.text = mList[position].categoryName

        holder.itemView.setOnClickListener {
            // A click throws unless onCategoryClickListener has been set first.
            onCategoryClickListener!!.invoke(mList[position], position)
        }
        if (currentCategoryPosition == position) {
            holder.categoryItem?.background =
                ContextCompat.getDrawable(
                    holder.categoryName!!.context,
                    R.drawable.item_channel_new_style_focused
                )
            holder.categoryName?.requestFocus()
            holder.categoryName!!.setTextColor(
                ContextCompat.getColor(
                    holder.categoryName!!.context,
                    R.color.black
                )
            )
        } else {
            // Views are recycled, so a row that was once selected must have its background and
            // text color reset here.
            holder.categoryItem?.background = null
            holder.categoryName!!.setTextColor(
                ContextCompat.getColor(
                    holder.categoryName!!.context,
                    R.color.colorWhite
                )
            )
        }
        // This check is separate from the selection check above, so the focused row and the
        // highlighted row can differ.
        if (holder.adapterPosition == focused) {
            holder.categoryItem?.requestFocus()
        }

        setCategoryIcon(
            holder.itemView.context,
            mList[position].categoryId,
            holder.categoryImg!!
        )
    }

    override fun getItemCount(): Int = mList.size

    fun setList(mList: ArrayList<SeriesCategoriesModel>) {
        // Keeps the caller's list object rather than a copy, then redraws every row.
        this.mList = mList
        notifyDataSetChanged()
    }

    // Special category ids get an icon; all other categories hide the icon view
    private fun setCategoryIcon(mContext: Context, categoryId: String, view: ImageView) {
        // Made visible first because a recycled row may still be hidden from an earlier bind with
        // an ordinary id.
        view.visibility = View.VISIBLE
        when (categoryId) {
            "-1" -> view.setImageDrawable(
                ContextCompat.getDrawable(
                    mContext,
                    R.drawable.ic_baseline_favorite_24
                )
            )
            "-4" -> view.setImageDrawable(
                ContextCompat.getDrawable(
                    mContext,
                    R.drawable.ic_search
                )
            )
            "-3" -> view.setImageDrawable(
                ContextCompat.getDrawable(
                    mContext,
                    R.drawable.ic_settings
                )
            )
            "-11" -> view.setImageDrawable(
                ContextCompat.getDrawable(
                    mContext,
                    R.drawable.ic_live
                )
            )
            "-12" -> view.setImageDrawable(
                ContextCompat.getDrawable(
                    mContext,
                    R.drawable.ic_series
                )
            )
            "-13" -> view.setImageDrawable(
                ContextCompat.getDrawable(
                    mContext,
                    R.drawable.ic_movies
                )
            )
            else -> view.visibility = View.GONE
        }
    }

}
