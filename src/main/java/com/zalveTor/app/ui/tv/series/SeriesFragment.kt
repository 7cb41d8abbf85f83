/*
 * Runs the series screen: a category list that opens with five navigation entries, and a list of
 * series for the chosen category. Once the activity is created, the fragment attaches both
 * adapters and then observes two view model streams. Stored categories fill the category list.
 * Stored series replace the series adapter's data. Picking a real category writes its id into the
 * view model's seriesTrigger, while the negative-id entries open other screens, settings, the live
 * player or a search-choice popup. Clicking a series stores its id in seriesIdLiveData before
 * navigating to the info screen.
 */
package com.zalveTor.app.ui.tv.series

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.Navigation

import com.zalveTor.app.R
import com.zalveTor.app.data.model.series.SeriesCategoriesModel
import com.zalveTor.app.data.model.series.SeriesModel
import com.zalveTor.app.databinding.SeriesFragmentBinding
import com.zalveTor.app.ui.live.LiveZalPlayer
import com.zalveTor.app.ui.tv.settings.SettingsActivity
import com.zalveTor.app.utils.getDeviceType
import com.zalveTor.app.utils.setImageViewColor
import com.zalveTor.app.utils.setTextViewColor

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(Fragment::class)
class SeriesFragment : Hilt_SeriesFragment() {

    /**
     * Assigned in onCreateView and read by every later method, so setUpRv, setUpFocus and the
     * observers depend on the view having been inflated first.
     */
    private lateinit var binding: SeriesFragmentBinding
    private val viewModel: SeriesViewModel by viewModels()
    /**
     * Both popup fields are replaced on each showPopUp call. The tab click handlers read
     * popupDialog when clicked, so they dismiss the most recently created dialog.
     */
    var popupDialogView: View? = null
    var popupDialog: Dialog? = null

    private val categoriesAdapter = SeriesCategoriesAdapter().apply {
        // Receives the clicked category and its position i. The ids matched here are the ones
        // assigned in onSeriesCategoriesResponse.
        onCategoryClickListener = { category, i ->
            // Negative ids are the navigation entries prepended to the category list
            when (category.categoryId) {
                "-4" -> showPopUp()
                "-3" -> startActivity(
                    Intent(
                        requireContext(),
                        SettingsActivity::class.java
                    )
                )
                "-13" ->
                    Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
                        .navigate(R.id.movies_fragment)
                "-11" -> startActivity(
                    Intent(
                        requireActivity(),
                        LiveZalPlayer::class.java
                    )
                )
                "-1" ->
                    Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
                        .navigate(R.id.myList_fragment)
                else -> {
                    // Any id that is not a navigation entry is treated as a real category. Its id
                    // goes to seriesTrigger, and position i is stored in the adapter's
                    // currentCategoryPosition and focused.
                    viewModel.seriesTrigger.value =
                        category.categoryId
                    currentCategoryPosition = i
                    focused = i

                }
            }
        }
    }

    private val adapter = SeriesAdapter().apply {
        // The id is written to the view model before navigate is called, so it is already set when
        // the info screen opens.
        setOnItemChildClickListener { _, _, position ->
            viewModel.seriesIdLiveData.value = data[position].seriesId.toInt()
            Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
                .navigate(R.id.series_info_fragment)
        }

        // A long press on any series opens the series search whatever the position. Returning true
        // marks the long click as consumed.
        setOnItemChildLongClickListener { _, _, _ ->
            goToSeriesSearch()
            true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Both branches inflate series_fragment with attachToRoot false, leaving the container to
        // attach the returned root.
        binding = when (getDeviceType(requireActivity())) {
            0 -> {
                DataBindingUtil.inflate(inflater, R.layout.series_fragment, container, false)
            }
            else -> {
                DataBindingUtil.inflate(inflater, R.layout.series_fragment, container, false)
            }
        }
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Adapters and focus listeners are set up before observing, so the first emission already
        // has adapters attached. Observers are bound to viewLifecycleOwner and stop when the view
        // is destroyed.
        setUpRv()
        setUpFocus()
        viewModel.storedSeriesCategoriesLiveData.observe(viewLifecycleOwner) {
            onSeriesCategoriesResponse(it)
        }
        viewModel.storedSeriesLiveData.observe(viewLifecycleOwner) {
            onSeriesResponse(it)
        }
    }

    private fun onSeriesCategoriesResponse(seriesCategories: List<SeriesCategoriesModel>?) {
        // A null or empty list returns early and leaves the current categories untouched.
        if (seriesCategories == null || seriesCategories.isEmpty()) return
        else {
            // Navigation entries shown before the real series categories
            val localSeriesCategories = arrayListOf<SeriesCategoriesModel>()
            val liveCategory =
                SeriesCategoriesModel("-11", resources.getString(R.string.live), 0, 0)
            // Each add at indices 0 to 4 appends to a growing list. This gives the order live -11,
            // movies -13, search -4, favorite -1, settings -3, with the real categories starting
            // at index 5.
            localSeriesCategories.add(0, liveCategory)
            val moviesCategory =
                SeriesCategoriesModel("-13", resources.getString(R.string.movies), 0, 0)
            localSeriesCategories.add(1, moviesCategory)
            val searchCategory =
                SeriesCategoriesModel("-4", resources.getString(R.string.search), 0, 0)
            localSeriesCategories.add(2, searchCategory)
            val favoriteCategory =
                SeriesCategoriesModel("-1", resources.getString(R.string.favorite), 0, 0)
            localSeriesCategories.add(3, favoriteCategory)
            val settingsCategory =
                SeriesCategoriesModel(
                    "-3",
                    resources.getString(R.string.settings),
                    0,
                    0
                )
            localSeriesCategories.add(4, settingsCategory)
            localSeriesCategories.addAll(seriesCategories)

            // Default to the first real category
            if (viewModel.seriesTrigger.value == null) {
                // The list is non-empty here, so index 5 is the first real category. It is used
                // only when no trigger has been set, so a category chosen earlier survives a new
                // emission.
                viewModel.seriesTrigger.value = localSeriesCategories[5].categoryId
            }
            categoriesAdapter.setList(localSeriesCategories)
        }
    }

    private fun onSeriesResponse(list: List<SeriesModel>?) {
        // Returning early on null or empty keeps the loading view visible until a non-empty list
        // arrives.
        if (list.isNullOrEmpty()) return
        else {
            // The posted block runs after replaceData below. It scrolls to the top only when the
            // adapter's focused is -2.
            binding.seriesRv.post {
                if (adapter.focused == -2) {
                    binding.seriesRv.scrollToPosition(0)
                }
            }
            adapter.replaceData(list)
            binding.loadingView.visibility = View.GONE
        }
    }

    private fun setUpRv() {
        binding.categoriesRv.adapter = categoriesAdapter
        binding.seriesRv.adapter = adapter
    }

    private fun setUpFocus() {
        // Each icon is recolored through setImageViewColor as it gains or loses focus.
        binding.searchIcon.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            setImageViewColor(requireActivity(), binding.searchIcon, hasFocus)
        }
        binding.filterIcon.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            setImageViewColor(requireActivity(), binding.filterIcon, hasFocus)
        }
    }

    /**
     * Inflates a fresh popup layout on every call, with no parent, and looks up each tab with its
     * icon and label.
     */
    fun showPopUp() {
        popupDialogView = LayoutInflater.from(activity)
            .inflate(R.layout.search_choose_popup, null)
        val liveTab = popupDialogView!!.findViewById<LinearLayout>(R.id.live)
        val moviesTab = popupDialogView!!.findViewById<LinearLayout>(R.id.movies)
        val seriesTab = popupDialogView!!.findViewById<LinearLayout>(R.id.series)
        val liveIcon = popupDialogView!!.findViewById<ImageView>(R.id.ic_live)
        val liveText = popupDialogView!!.findViewById<TextView>(R.id.tv_live)
        val moviesIcon = popupDialogView!!.findViewById<ImageView>(R.id.ic_movies)
        val moviesText = popupDialogView!!.findViewById<TextView>(R.id.tv_movies)
        val seriesIcon = popupDialogView!!.findViewById<ImageView>(R.id.ic_series)
        val seriesText = popupDialogView!!.findViewById<TextView>(R.id.tv_series)
        popupDialog =
            AlertDialog.Builder(context).create()
        // The dialog is shown first. Then its window is stretched to full screen with a
        // transparent background, and the inflated view is set as its content.
        popupDialog!!.show()
        popupDialog!!.window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        popupDialog!!.window?.setBackgroundDrawableResource(android.R.color.transparent)
        popupDialog!!.setContentView(popupDialogView!!)
        popupDialog!!.setCancelable(true)

        // Each tab recolors both its label and its icon on focus change, so the focused choice
        // stands out.
        liveTab.setOnFocusChangeListener { _, hasFocus ->
            setTextViewColor(requireActivity(), liveText, hasFocus)
            setImageViewColor(requireActivity(), liveIcon, hasFocus)
        }

        moviesTab.setOnFocusChangeListener { _, hasFocus ->
            setTextViewColor(requireActivity(), moviesText, hasFocus)
            setImageViewColor(requireActivity(), moviesIcon, hasFocus)
        }

        seriesTab.setOnFocusChangeListener { _, hasFocus ->
            setTextViewColor(requireActivity(), seriesText, hasFocus)
            setImageViewColor(requireActivity(), seriesIcon, hasFocus)
        }

        // Each tab dismisses the popup before navigating to its own search screen.
        liveTab.setOnClickListener {
            popupDialog!!.dismiss()
            goToLiveSearch()
        }

        moviesTab.setOnClickListener {
            popupDialog!!.dismiss()
            goToMoviesSearch()
        }

        seriesTab.setOnClickListener {
            popupDialog!!.dismiss()
            goToSeriesSearch()
        }
    }

    private fun goToLiveSearch() {
        Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
            .navigate(R.id.search_live_fragment)
    }

    private fun goToMoviesSearch() {
        Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
            .navigate(R.id.search_movies_fragment)
    }

    private fun goToSeriesSearch() {
        Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
            .navigate(R.id.search_series_fragment)
    }

    override fun onResume() {
        super.onResume()
        // Rebinds every series row whenever the fragment resumes, such as on return from the info
        // screen or settings.
        adapter.notifyDataSetChanged()
    }
}
