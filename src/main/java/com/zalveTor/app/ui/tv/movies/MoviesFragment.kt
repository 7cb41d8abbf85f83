/*
 * Shows a TV movies screen with a category list on one side and a movie grid on the other, both
 * filled from the fragment's view model through LiveData observers. Each category list gets five
 * fixed shortcut entries with negative ids in front of the stored categories. A shortcut click
 * navigates, starts an activity or opens a search-choice popup. A real category click writes its
 * id into moviesTrigger, and each new movie list that arrives replaces the grid. Movie clicks
 * either flip a favorite or open the details destination, and a hand-built filter dialog hangs off
 * the filter icon.
 */
package com.zalveTor.app.ui.tv.movies

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.Navigation
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zalveTor.app.R
import com.zalveTor.app.data.model.movie.MoviesCategoriesModel
import com.zalveTor.app.data.model.movie.MoviesModel
import com.zalveTor.app.databinding.MoviesFragmentBinding
import com.zalveTor.app.ui.live.LiveZalPlayer
import com.zalveTor.app.ui.login.LoginActivity
import com.zalveTor.app.ui.tv.settings.SettingsActivity
import com.zalveTor.app.utils.PrefClient
import com.zalveTor.app.utils.getDeviceType
import com.zalveTor.app.utils.setImageViewColor
import com.zalveTor.app.utils.setTextViewColor
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(Fragment::class)
class MoviesFragment : Hilt_MoviesFragment() {

    /**
     * Scoped to this fragment by viewModels(), so the selected category and loaded lists survive
     * configuration changes while the fragment stays on the back stack.
     */
    private val viewModel : MoviesViewModel by viewModels()
    /**
     * Assigned in onCreateView; anything that touches it earlier, including the posted runnable in
     * onMoviesResponse, needs the view to exist.
     */
    private lateinit var binding : MoviesFragmentBinding
    /**
     * Built when the fragment is constructed, but the click lambda calls requireActivity() and
     * requireContext(), so it only works while the fragment is attached, which holds for clicks
     * coming from its own list.
     */
    private val categoriesAdapter = MoviesCategoriesAdapter().apply {
        onCategoryClickListener = { category, i ->
            // negative ids are shortcut entries, everything else is a real category
            when (category.categoryId){
                "-1" -> {
                    Navigation.findNavController(
                        requireActivity(),
                        R.id.nav_host_fragment
                    ).navigate(R.id.myList_fragment)
                }
                "-3" -> startActivity(Intent(requireContext(), SettingsActivity::class.java))
                "-4" -> {
                    showPopUp()
                }
                "-11" -> {
                    startActivity(Intent(requireActivity(), LiveZalPlayer::class.java))
                }
                "-12" -> {
                    Navigation.findNavController(
                        requireActivity(),
                        R.id.nav_host_fragment
                    ).navigate(R.id.series_fragment)
                }
                else -> {

                    // These assignments land on the categories adapter, which is the receiver of
                    // apply, not on the movies adapter whose focused value onMoviesResponse
                    // checks.
                    focused = i
                    currentCategoryPosition = i
                    // Only ids that match none of the five shortcut values reach this branch, so a
                    // stored category must not reuse one of them.
                    viewModel.moviesTrigger.value = category.categoryId
                }
            }


        }
    }


    /**
     * Replaced on every openFilterDialog call, so each field holds only the most recent dialog and
     * its views.
     */
    var dialog : AlertDialog?=null
    var filter_View : ConstraintLayout? = null
    var filterContent : LinearLayout? = null

    /**
     * Both are overwritten by showPopUp and are also reachable through the public getter and
     * setter pairs below.
     */
    private var popupDialog: Dialog? = null
    private var popupDialogView: View? = null

    private val adapter = MoviesAdapter().apply {
        setOnItemChildClickListener { adapter, view, position ->

            val movie = adapter.getItem(position) as MoviesModel

            when(view.id){

                R.id.favoriteIcon->{

                    // A missing login flag reads as false, so the user is treated as logged out.
                    if (PrefClient.getBoolean(requireActivity(), PrefClient.LOGGED, false)) {

                        // The icon is picked from the value before the flip: favorite 0 shows
                        // ic_fav and becomes 1, and any other value shows ic_not_fav and becomes
                        // 0.
                        val icon = if (movie.favorite == 0) {
                            ContextCompat.getDrawable(requireActivity(), R.drawable.ic_fav)
                        } else {
                            ContextCompat.getDrawable(requireActivity(), R.drawable.ic_not_fav)
                        }

                        // Changes the model object held by the adapter in place, so a later
                        // rebind, such as the one in onResume, shows the new state without
                        // reloading.
                        movie.favorite = if (movie.favorite == 0) 1 else 0

                        // Defers the drawable swap to a later pass of the UI message queue instead
                        // of setting it inside the click dispatch.
                        view.post {
                            (view as ImageView).setImageDrawable(
                                icon
                            )
                        }

                        // Sends the already flipped value together with the stream id.
                        viewModel.saveFavMovie(movie.favorite,movie.streamId)

                    }else{

                        // For a logged-out user the favorite is not touched; the dialog only
                        // offers a jump to LoginActivity, and the negative button just closes it.
                        MaterialAlertDialogBuilder(requireActivity())
                            .setTitle(requireActivity().resources.getString(R.string.dialog_login_title))
                            .setMessage(requireActivity().resources.getString(R.string.dialog_login_message))
                            .setPositiveButton(requireActivity().resources.getString(R.string.dialog_login_positive_btn)) { _, _ ->
                                startActivity(Intent(requireActivity(),LoginActivity::class.java))
                            }
                            .setNegativeButton(requireActivity().resources.getString(R.string.dialog_login_negative_btn)) { _, _ ->

                            }
                            .show()

                    }

                }
                R.id.settingsIcon->{

                    // Both this branch and the play and item branch build the same details action
                    // from the stream id and rating.
                    val action = MoviesFragmentDirections.actionMoviesFragmentToMovieDetailsFragment(movieStreamID = movie.streamId,movieRatting = movie.rating.toFloat())

                    Navigation.findNavController(
                        requireActivity(),
                        R.id.nav_host_fragment
                    ).navigate(action)

                }
                R.id.playIcon, R.id.vod_item->{

                    val action = MoviesFragmentDirections.actionMoviesFragmentToMovieDetailsFragment(movieStreamID = movie.streamId,movieRatting = movie.rating.toFloat())

                    Navigation.findNavController(
                        requireActivity(),
                        R.id.nav_host_fragment
                    ).navigate(action)

                }
            }
        }

        // Long presses on the content area or the item open the same details destination that a
        // normal click does.
        setOnItemChildLongClickListener { adapter, view, position ->

            val movie = adapter.getItem(position) as MoviesModel

            when(view.id){
                R.id.content, R.id.vod_item->{

                    val action = MoviesFragmentDirections.actionMoviesFragmentToMovieDetailsFragment(movieStreamID = movie.streamId,movieRatting = movie.rating.toFloat())

                    Navigation.findNavController(
                        requireActivity(),
                        R.id.nav_host_fragment
                    ).navigate(action)

                }
            }
            // Returning true consumes the long press for every child view, including ids not
            // matched above.
            true
        }

    }

    override fun onResume() {
        super.onResume()
        // Rebinds every row from the current models so in-place changes, such as favorite flags,
        // are drawn again when the screen returns.
        adapter.notifyDataSetChanged()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {


        // A device type of 0 and any other value inflate the same layout here.
        binding = when(getDeviceType(requireActivity())){
            0->{
                DataBindingUtil.inflate(inflater,R.layout.movies_fragment,container,false)
            }

            else ->{
                DataBindingUtil.inflate(inflater,R.layout.movies_fragment,container,false)
            }
        }

        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapters are attached before the observers are registered, so the first LiveData
        // emission fills lists that are already on screen.
        setUpRv()
        initViewsClicks()
        setUpFocus()
        // Observing with viewLifecycleOwner ties the observers to the view, so they stop when the
        // view is destroyed and are added again with the new binding.
        viewModel.storedMoviesCategoriesLiveData.observe(viewLifecycleOwner){
            onMoviesCategoriesResponse(it)
        }
        viewModel.storedMoviesLiveData.observe(viewLifecycleOwner){
            onMoviesResponse(it)
        }


    }
    /**
     * A null or empty list is ignored, which keeps whatever categories are already shown.
     */
    private fun onMoviesCategoriesResponse(it : List<MoviesCategoriesModel>?) {

        if (!it.isNullOrEmpty()) {
            // The shortcuts take indices 0 to 4 and stored categories start at index 5. For
            // example, three stored categories give eight entries.
            val categories = ArrayList<MoviesCategoriesModel>()
            categories.add(0, MoviesCategoriesModel("-11",resources.getString(R.string.live), 0, 0))
            categories.add(1,MoviesCategoriesModel("-12",resources.getString(R.string.series), 0, 0))
            categories.add(2,MoviesCategoriesModel("-4",resources.getString(R.string.search), 0, 0))
            categories.add(3, MoviesCategoriesModel("-1",resources.getString(R.string.favorite), 0, 0))
            categories.add(4, MoviesCategoriesModel("-3",resources.getString(R.string.settings), 0, 0))
            categories.addAll(it)

            // Picks the first stored category only when nothing has been selected yet. Index 5
            // exists because the input list was checked to be non-empty.
            if (viewModel.moviesTrigger.value == null)
                viewModel.moviesTrigger.value = categories[5].categoryId

            categoriesAdapter.setList(categories)
        }

    }

    /**
     * A null or empty list leaves the grid and the loading view as they are.
     */
    private fun onMoviesResponse(it : List<MoviesModel>?){

        if (!it.isNullOrEmpty()){

            // The posted runnable runs after replaceData below, so the scroll to the top applies
            // to the new list, and it only happens when the movie adapter's focused value is -2.
            binding.moviesRv.post {
                if (adapter.focused == -2) binding.moviesRv.scrollToPosition(0)
            }
            adapter.replaceData(it)
            binding.loadingView.visibility = View.GONE
        }
    }

    private fun setUpFocus() {
        // Each icon is tinted while it holds focus and returns to normal when it loses focus.
        binding.searchIcon.setOnFocusChangeListener { view, b -> setImageViewColor(requireActivity(),binding.searchIcon,b) }
        binding.filterIcon.setOnFocusChangeListener { view, b -> setImageViewColor(requireActivity(),binding.filterIcon,b) }

    }

    private fun initViewsClicks() {
        binding.filterIcon.setOnClickListener {
            openFilterDialog()
        }
    }

    private fun setUpRv() {
        binding.categoriesRv.adapter = categoriesAdapter
        binding.moviesRv.adapter = adapter
    }

    /**
     * Each click inflates and builds a new dialog and drops the previous reference.
     */
    private fun openFilterDialog() {

        val dialogView = LayoutInflater.from(requireActivity()).inflate(R.layout.filter_layout_tv,null)
        dialog = AlertDialog.Builder(requireActivity()).setView(dialogView).create()

        filter_View = dialogView.findViewById(R.id.filter_View)
        filterContent = dialogView.findViewById(R.id.filterContent)

        filter_View!!.visibility = View.VISIBLE


        // Sizing the window and filling the rows wait until the dialog is showing, and addFilters
        // relies on filterContent being set a few lines above.
        dialog!!.setOnShowListener {
            // Width is 250dp; at density 2.0 that is (250 × 2.0 + 0.5) → 500 px.
            dialog!!.window!!.setLayout(dpToPx(250), ViewGroup.LayoutParams.WRAP_CONTENT)
            addFilters()

        }

        // Gravity is set before show() so the dialog opens anchored to the top start corner.
        dialog!!.window!!.attributes.gravity = Gravity.START or Gravity.TOP
        dialog!!.show()
    }

    /**
     * Removing the existing views first keeps repeated shows from stacking duplicate rows. The
     * three rows share one LayoutParams instance.
     */
    private fun addFilters(){
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val items = arrayOfNulls<TextView>(3)
        filterContent!!.removeAllViews()

        for(i in 0..2){
            items[i] = TextView(requireActivity())
            when(i){
                0->{ items[i]!!.text = requireActivity().resources.getString(R.string.genre) }
                1->{ items[i]!!.text = requireActivity().resources.getString(R.string.year) }
                2->{ items[i]!!.text =  requireActivity().resources.getString(R.string.country)}
            }
                val item = items[i]!!
                item.textSize = 24f
                item.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorWhite))
                item.isFocusable = true
                item.isFocusableInTouchMode = true
                item.setPadding(dpToPx(5),dpToPx(8),dpToPx(5),dpToPx(8))
                item.layoutParams = params
                item.gravity = Gravity.CENTER
                item.background = ContextCompat.getDrawable(requireActivity(),R.drawable.item_filter_style)
                item.setOnClickListener { }

                filterContent!!.addView(item)

                // Runs on every pass of the loop, but always targets the genre row, so D-pad focus
                // starts at the top.
                items[0]!!.requestFocus()


        }

    }

    private fun dpToPx(dp: Int): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel: 5dp at density 1.5 gives 7.5 +
        // 0.5 = 8.
        return (dp * resources.displayMetrics.density + 0.5f).toInt()
    }

    fun setPopupDialogView(popupDialogView: View?) {
        this.popupDialogView = popupDialogView
    }

    fun getPopupDialogView(): View? {
        return popupDialogView
    }

    fun getPopupDialog(): Dialog? {
        return popupDialog
    }

    fun setPopupDialog(value: Dialog?) {
        popupDialog = value
    }

    /**
     * Invoked from the search shortcut. It inflates a fresh popup view each time and overwrites
     * popupDialogView and popupDialog.
     */
    internal fun showPopUp() {
        popupDialogView = LayoutInflater.from(activity).inflate(R.layout.search_choose_popup, null)
        val liveLinearLayout = getPopupDialogView()!!.findViewById<LinearLayout>(R.id.live)
        val moviesLinearLayout = getPopupDialogView()!!.findViewById<LinearLayout>(R.id.movies)
        val seriesLinearLayout = getPopupDialogView()!!.findViewById<LinearLayout>(R.id.series)
        val liveIcon = getPopupDialogView()!!.findViewById<ImageView>(R.id.ic_live)
        val liveTv = getPopupDialogView()!!.findViewById<TextView>(R.id.tv_live)
        val movieIcon = getPopupDialogView()!!.findViewById<ImageView>(R.id.ic_movies)
        val moviesTv = getPopupDialogView()!!.findViewById<TextView>(R.id.tv_movies)
        val seriesIcon = getPopupDialogView()!!.findViewById<ImageView>(R.id.ic_series)
        val seriesTv = getPopupDialogView()!!.findViewById<TextView>(R.id.tv_series)

        // show() runs before setContentView, so the inflated view replaces the dialog's default
        // content once the window exists. The transparent background lets the layout's own shape
        // show through.
        popupDialog = android.app.AlertDialog.Builder(context).create()
        popupDialog!!.show()
        if (popupDialog!!.window != null)
            popupDialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        popupDialog!!.setContentView(getPopupDialogView()!!)
        popupDialog!!.setCancelable(true)



        // Each option tints its text and icon together while it holds focus.
        liveLinearLayout.setOnFocusChangeListener { v, hasFocus ->
            setTextViewColor(requireActivity(),liveTv,hasFocus)
            setImageViewColor(requireActivity(),liveIcon,hasFocus)
        }
        moviesLinearLayout.setOnFocusChangeListener { v, hasFocus ->
            setTextViewColor(requireActivity(),moviesTv,hasFocus)
            setImageViewColor(requireActivity(),movieIcon,hasFocus)
        }
        seriesLinearLayout.setOnFocusChangeListener { v, hasFocus ->
            setTextViewColor(requireActivity(),seriesTv,hasFocus)
            setImageViewColor(requireActivity(),seriesIcon,hasFocus)
        }


        // Each option dismisses the popup before navigating, so it does not stay open over the
        // search screen.
        liveLinearLayout.setOnClickListener {
            popupDialog!!.dismiss()
            goToLiveSearch()


        }
        moviesLinearLayout.setOnClickListener {
            popupDialog!!.dismiss()
            goToMoviesSearch()

        }
        seriesLinearLayout.setOnClickListener {
            popupDialog!!.dismiss()
            goToSeriesSearch()

        }
    }

    /**
     * Each of the three helpers navigates by destination id on the activity's nav_host_fragment
     * controller.
     */
    private fun goToLiveSearch() {
        Navigation.findNavController(
            requireActivity(),
            R.id.nav_host_fragment
        ).navigate(R.id.search_live_fragment)
    }


    private fun goToMoviesSearch() {
        Navigation.findNavController(
            requireActivity(),
            R.id.nav_host_fragment
        ).navigate(R.id.search_movies_fragment)
    }

    private fun goToSeriesSearch() {
        Navigation.findNavController(
            requireActivity(),
            R.id.nav_host_fragment
        ).navigate(R.id.search_series_fragment)
    }

}
