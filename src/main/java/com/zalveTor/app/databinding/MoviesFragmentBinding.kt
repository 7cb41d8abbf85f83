/*
 * Binding for movies_fragment that finds its five views by id once, at construction, and holds no
 * variables, so every binding callback does nothing or reports false.
 */
package com.zalveTor.app.databinding

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.zalveTor.app.R

/** Written by hand in place of the data-binding compiler's output for movies_fragment.xml. */
class MoviesFragmentBinding(root: View) : ViewDataBinding(null as Any?, root, 0) {
    /**
     * A layout without this id makes construction throw, since the property is non-null.
     */
    val categoriesRv: RecyclerView = root.findViewById(R.id.categoriesRv)
    val moviesRv: RecyclerView = root.findViewById(R.id.moviesRv)
    val loadingView: ProgressBar = root.findViewById(R.id.loadingView)
    val searchIcon: ImageView = root.findViewById(R.id.searchIcon)
    val filterIcon: ImageView = root.findViewById(R.id.filterIcon)

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false
    /**
     * false tells callers that this binding uses no variable with that id.
     */
    override fun setVariable(variableId: Int, value: Any?) = false
    override fun executeBindings() {}
    override fun invalidateAll() {}
    override fun hasPendingBindings() = false
}
