/*
 * Shows the series chosen in the injected SeriesChoice, looked up in the DAO when the view is
 * created. The choice must be set before navigating here, as the series search does.
 */
package com.zalveTor.app.ui.tv.series

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.zalveTor.app.R
import com.zalveTor.app.data.storage.local.db.AppDao
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/** The chosen series (SeriesChoice) with its cover and plot. */
@AndroidEntryPoint(Fragment::class)
class SeriesInfoFragment : Hilt_SeriesInfoFragment() {

    @Inject
    lateinit var dao: AppDao
    @Inject
    lateinit var choice: SeriesChoice

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.series_info_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The Int seriesId is turned into the string key that getSeries takes, and !! throws if no
        // stored series matches.
        val series = dao.getSeries(choice.seriesId.value.toString())!!
        view.findViewById<TextView>(R.id.seriesName).text = series.name
        view.findViewById<TextView>(R.id.seriesPlot).text = series.plot
        // Glide.with(this) ties the cover request to this fragment's lifecycle, so the request
        // stops with the fragment.
        Glide.with(this).load(series.cover).placeholder(R.drawable.default_icon)
            .into(view.findViewById<ImageView>(R.id.seriesCover))
    }
}
