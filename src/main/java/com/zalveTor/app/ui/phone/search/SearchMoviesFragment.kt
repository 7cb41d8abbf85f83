/*
 * Searches stored movies by the typed text and lists them with the shared movie adapter, whose
 * rows open the movie's details. Each text change sets searchText, and switchMap moves to the DAO
 * query for the newest text, so results of older queries are no longer delivered.
 */
package com.zalveTor.app.ui.phone.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.zalveTor.app.data.storage.local.db.AppDao
import com.zalveTor.app.ui.tv.movies.moviesOpeningDetails
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/** Movies whose name holds the typed text; a row opens its details. */
@AndroidEntryPoint(Fragment::class)
class SearchMoviesFragment : Hilt_SearchMoviesFragment() {

    @Inject
    lateinit var dao: AppDao
    private val searchText = MutableLiveData<String>()

    private val adapter = moviesOpeningDetails()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflateSearch(inflater, container, adapter) { searchText.value = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The observer is registered with viewLifecycleOwner, so it is removed when the view is
        // destroyed.
        Transformations.switchMap(searchText) { dao.searchMovies(it) }
            .observe(viewLifecycleOwner) { adapter.replaceData(it) }
    }
}
