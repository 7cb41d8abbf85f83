package com.zalveTor.app.ui.tv.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zalveTor.app.R
import com.zalveTor.app.data.model.live.LiveCategoriesModel
import com.zalveTor.app.data.storage.local.db.AppDao
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The lockCategoryFragment destination of SettingsActivity's nav host: the stored live categories
 * with their lock state; choosing one toggles it. Back pops to the settings.
 */
@AndroidEntryPoint(Fragment::class)
class LockCategoryFragment : Hilt_LockCategoryFragment() {

    @Inject
    lateinit var db: AppDao

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_lock_category, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = LockAdapter()
        view.findViewById<RecyclerView>(R.id.lock_categories_rv).adapter = adapter
        db.getLiveCategories().observe(viewLifecycleOwner) {
            adapter.categories = it
            adapter.notifyDataSetChanged()
        }
    }

    private inner class LockAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var categories: List<LiveCategoriesModel> = emptyList()

        override fun getItemCount() = categories.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_lock_category, parent, false)
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val category = categories[position]
            val row = holder.itemView as CheckBox
            row.text = category.categoryName
            row.isChecked = category.isLocked == 1
            row.setOnClickListener {
                db.updateCategoryLock(category.categoryId, if (category.isLocked == 1) 0 else 1)
            }
        }
    }
}
