/*
 * Lists the favourite movies from the DAO with the shared movie adapter, so a row opens that
 * movie's details. The adapter is attached to the view first, then the favourites query is
 * observed for the view's lifetime, and each new list replaces the rows.
 */
package com.zalveTor.app.ui.tv.myList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zalveTor.app.R
import com.zalveTor.app.data.storage.local.db.AppDao
import com.zalveTor.app.ui.tv.movies.moviesOpeningDetails
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/** The favourite movies; a row opens its details. */
@AndroidEntryPoint(Fragment::class)
class MyListFragment : Hilt_MyListFragment() {

    @Inject
    lateinit var dao: AppDao

    /**
     * Created with the fragment, so the same adapter and its rows are reattached if the view is
     * recreated.
     */
    private val adapter = moviesOpeningDetails()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.my_list_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.myListRv).adapter = adapter
        // viewLifecycleOwner removes this observer when the view is destroyed, so a recreated view
        // does not add a second one.
        dao.getFavoriteMovies().observe(viewLifecycleOwner) { adapter.replaceData(it) }
    }
}
