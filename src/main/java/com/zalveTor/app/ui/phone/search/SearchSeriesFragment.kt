/*
 * Searches stored series by the typed text and lists them with SeriesAdapter. A tapped row writes
 * its seriesId into the injected SeriesChoice, then navigates to the series info screen. That
 * screen reads the choice when its view is created, so the value must be set before navigate is
 * called.
 */
package com.zalveTor.app.ui.phone.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.navigation.Navigation
import com.zalveTor.app.R
import com.zalveTor.app.data.storage.local.db.AppDao
import com.zalveTor.app.ui.tv.series.SeriesAdapter
import com.zalveTor.app.ui.tv.series.SeriesChoice
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/** Series whose name holds the typed text; a row opens its info. */
@AndroidEntryPoint(Fragment::class)
class SearchSeriesFragment : Hilt_SearchSeriesFragment() {

    @Inject
    lateinit var dao: AppDao
    @Inject
    lateinit var choice: SeriesChoice
    private val searchText = MutableLiveData<String>()

    private val adapter = SeriesAdapter().apply {
        // SeriesChoice holds the id as an Int, and SeriesInfoFragment turns it back into a string
        // for its DAO lookup.
        setOnItemChildClickListener { _, _, position ->
            choice.seriesId.value = getItem(position).seriesId.toInt()
            // The nav controller is found from the activity's nav_host_fragment, so this works
            // only inside an activity that hosts that view.
            Navigation.findNavController(requireActivity(), R.id.nav_host_fragment).navigate(R.id.series_info_fragment)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflateSearch(inflater, container, adapter) { searchText.value = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Same flow as the movie search: each new text replaces the DAO query, and the rows follow
        // its latest result.
        Transformations.switchMap(searchText) { dao.searchSeries(it) }
            .observe(viewLifecycleOwner) { adapter.replaceData(it) }
    }
}
