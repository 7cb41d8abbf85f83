/*
 * Lists live categories and shows a lock icon on those whose isLocked is 1. Focus updates both
 * currentIndex and scrollToPosition. The owner can read the focused row from currentIndex, and a
 * rebind restores focus to that row while currentView equals the categories tag. Click and long
 * click hand the category and its adapter position to ICategoriesCallback. After a long click only
 * that row is rebound, to refresh its lock icon.
 */
package com.zalveTor.app.ui.live.subMenu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalveTor.app.R
import com.zalveTor.app.data.model.live.LiveCategoriesModel

/**
 * Category rows of the live menu: a click lists the category's channels, a long click toggles its
 * lock. The row at scrollToPosition takes focus when bound while the categories column is active.
 */
class AdapterCategories(
    private val context: Context,
    private val categories: List<LiveCategoriesModel>,
    var scrollToPosition: Int,
    private val callback: ICategoriesCallback
) : RecyclerView.Adapter<AdapterCategories.Holder>() {
    var currentView: String? = null

    /** The row that has focus. */
    var currentIndex = scrollToPosition
        /**
         * Only the focus listener changes it, so outside code can read the focused row but not
         * move it.
         */
        private set

    interface ICategoriesCallback {
        /**
         * Clicks from this adapter always pass openedFromSearch as false.
         */
        fun showCategoryChannels(category: LiveCategoriesModel, Position: Int, openedFromSearch: Boolean)
        fun LockCategory(category: LiveCategoriesModel, position: Int)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.liveCategoryName)
        val lock: ImageView = view.findViewById(R.id.liveCategoryLock)
    }

    override fun getItemCount() = categories.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_live_category, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val category = categories[position]
        holder.name.text = category.categoryName
        holder.lock.visibility = if (category.isLocked == 1) View.VISIBLE else View.GONE
        holder.itemView.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                currentIndex = holder.adapterPosition
                scrollToPosition = currentIndex
            }
        }
        holder.itemView.setOnClickListener { callback.showCategoryChannels(category, holder.adapterPosition, false) }
        holder.itemView.setOnLongClickListener {
            callback.LockCategory(category, holder.adapterPosition)
            // Rebinds after the callback, so the lock icon shows whatever isLocked value
            // LockCategory left on the same model object.
            notifyItemChanged(holder.adapterPosition)
            // Returning true consumes the long press, so no ordinary click follows it.
            true
        }
        // post waits until the row is attached, and focus is taken only while the owner has set
        // currentView to the categories tag.
        if (position == scrollToPosition && currentView == SUB_MENU_CAT) holder.itemView.post { holder.itemView.requestFocus() }
    }

    private companion object {
        const val SUB_MENU_CAT = "sub_menu_cat"
    }
}
