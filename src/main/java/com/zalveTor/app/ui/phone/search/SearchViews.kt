/*
 * Inflates the search layout shared by the three search fragments. It attaches the given adapter
 * to the results list and passes the field's text to onText after every edit.
 */
package com.zalveTor.app.ui.phone.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.RecyclerView
import com.zalveTor.app.R

/** The search screens' view: typed text goes to [onText], the matches are [adapter]'s rows. */
internal fun inflateSearch(
    inflater: LayoutInflater,
    container: ViewGroup?,
    adapter: RecyclerView.Adapter<*>,
    onText: (String) -> Unit
): View = inflater.inflate(R.layout.search_fragment, container, false).apply {
    findViewById<RecyclerView>(R.id.searchRv).adapter = adapter
    // doAfterTextChanged fires on each edit, so every keystroke starts a new query in the caller.
    findViewById<EditText>(R.id.searchText).doAfterTextChanged { onText(it.toString()) }
}
