/*
 * Shows movie categories in a plain RecyclerView adapter that picks a TV or phone row layout from
 * getDeviceType and highlights the row at currentCategoryPosition. The caller supplies rows
 * through setList and handles taps through onCategoryClickListener, which gets the tapped model
 * and its position. Assigning currentCategoryPosition scrolls the attached RecyclerView to that
 * row and rebinds every row, so the highlight moves there. Rows whose categoryId matches one of a
 * few negative strings get a matching icon, and every other row hides its icon.
 */
package com.zalveTor.app.ui.tv.movies

import android.annotation.SuppressLint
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
import com.zalveTor.app.data.model.movie.MoviesCategoriesModel
import com.zalveTor.app.utils.getDeviceType
import java.util.ArrayList

class MoviesCategoriesAdapter :
    RecyclerView.Adapter<MoviesCategoriesAdapter.CategoryViewHolder>() {
    private var mList: ArrayList<MoviesCategoriesModel> = ArrayList()
    /**
     * This is captured in onAttachedToRecyclerView so that the currentCategoryPosition setter can
     * reach the layout manager.
     */
    var mRecyclerView: RecyclerView? = null
    // Adapter position whose item requests focus when bound
    var focused: Int = -2
    var onCategoryClickListener:
            ((moviesCategoriesModel: MoviesCategoriesModel, position: Int) -> Unit)? =
        null
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mRecyclerView = recyclerView
    }

    /**
     * The initial 5 does not run the setter, so nothing scrolls until the first assignment; every
     * assignment, even of the same value, scrolls and calls notifyDataSetChanged.
     */
    var currentCategoryPosition: Int = 5
        set(value) {
            field = value
            mRecyclerView?.layoutManager!!.scrollToPosition(value)
            notifyDataSetChanged()
        }

    @SuppressLint("NotifyDataSetChanged")
    fun setList(mList: ArrayList<MoviesCategoriesModel>) {
        // This keeps the caller's list object itself rather than a copy, then rebinds every row.
        this.mList = mList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        // A getDeviceType result of 0 picks item_category_phone, and any other value picks
        // item_category_tv.
        return if (getDeviceType(parent.context) != 0) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_category_tv, parent, false)
            CategoryViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_category_phone, parent, false)
            CategoryViewHolder(view)
        }
    }

    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per holder; a layout without category_item leaves that field
         * null, and the bind code checks for null before styling or focusing the container.
         */
        var categoryName: TextView? = itemView.findViewById(R.id.categoryName)
        var categoryItem: LinearLayout? = itemView.findViewById(R.id.category_item)
        var categoryImg: ImageView? = itemView.findViewById(R.id.categoryImg)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        holder.categoryName!!.text = mList[position].categoryName
        // The lambda captures position at bind time, so it reports the row's position as of its
        // last bind.
        holder.itemView.setOnClickListener {
            onCategoryClickListener!!.invoke(mList[position], position)
        }

        // The current category gets the focused background, black text and focus; all other rows
        // get no background and white text.
        if (currentCategoryPosition == position) {
            if (holder.categoryItem != null) {
                holder.categoryItem!!.background =
                    ContextCompat.getDrawable(
                        holder.categoryName!!.context,
                        R.drawable.item_channel_new_style_focused
                    )
            }
            if (holder.categoryName != null) {
                holder.categoryName!!.requestFocus()
            }
            holder.categoryName!!.setTextColor(
                ContextCompat.getColor(
                    holder.categoryName!!.context,
                    R.color.black
                )
            )
        } else {
            if (holder.categoryItem != null) {
                holder.categoryItem!!.background = null
            }
            holder.categoryName!!.setTextColor(
                ContextCompat.getColor(
                    holder.categoryName!!.context,
                    R.color.colorWhite
                )
            )
        }
        // This is independent of the highlight: with currentCategoryPosition 2 and focused 4, row
        // 2 is highlighted and its name requests focus, while row 4's container requests focus
        // when that row is bound.
        if (holder.adapterPosition == focused && holder.categoryItem != null) {
            holder.categoryItem!!.requestFocus()
        }
        setCategoryIcon(
            holder.itemView.context,
            mList[position].categoryId,
            holder.categoryImg!!
        )
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    private fun setCategoryIcon(context: Context, id: String, view: ImageView) {
        // The icon is made visible first so that a recycled row hidden earlier shows again. For
        // example, id "-4" shows the search icon, while "7" falls to else and is hidden.
        view.visibility = View.VISIBLE
        when (id) {
            "-1" -> view.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_baseline_favorite_24
                )
            )
            "-3" -> view.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_settings
                )
            )
            "-4" -> view.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_search
                )
            )
            "-11" -> view.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_live
                )
            )
            "-12" -> view.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_series
                )
            )
            "-13" -> view.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_movies
                )
            )
            else -> view.visibility = View.GONE
        }
    }
}
