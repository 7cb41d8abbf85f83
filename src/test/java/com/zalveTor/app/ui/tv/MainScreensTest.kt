/*
 * Robolectric tests open MainActivity on movie, series and channel rows written to the app
 * database before each test, then walk its movies, series, search and favourites screens. start()
 * stores credentials through PreferencesHelper and launches MainActivity with an optional goTo
 * extra. screen() reads the view of the nav host's current fragment, and holder() forces a
 * RecyclerView to a fixed size so its rows exist without a real window. In categoriesRv the five
 * shortcut rows come before the real categories, so category indexes start at 5. started() takes
 * intents from the activity's queue in order, so each assertion sees the next start after the
 * click before it.
 */
package com.zalveTor.app.ui.tv

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.zalveTor.app.R
import com.zalveTor.app.data.model.live.ChannelModel
import com.zalveTor.app.data.model.movie.MoviesCategoriesModel
import com.zalveTor.app.data.model.movie.MoviesModel
import com.zalveTor.app.data.model.series.SeriesCategoriesModel
import com.zalveTor.app.data.model.series.SeriesModel
import com.zalveTor.app.data.storage.local.PreferencesHelper
import com.zalveTor.app.di.module.DatabaseModule
import com.zalveTor.app.ui.AuthChooserActivity
import com.zalveTor.app.ui.MainActivity
import com.zalveTor.app.ui.exo.PlayerExo
import com.zalveTor.app.ui.live.LiveZalPlayer
import com.zalveTor.app.ui.login.LoginActivity
import com.zalveTor.app.ui.tv.movies.MoviesAdapter
import com.zalveTor.app.ui.tv.settings.SettingsActivity
import com.zalveTor.app.ui.vlcPlayer.PlayerActivity
import com.zalveTor.app.utils.PrefClient
import com.zalveTor.app.utils.getMovieFormatTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Each access returns the application, and helper builds a new PreferencesHelper on every access.
 */
private val context: Context get() = RuntimeEnvironment.getApplication()
private val helper get() = PreferencesHelper(context)

private fun idle() = shadowOf(Looper.getMainLooper()).idle()

/**
 * Up to 200 rounds of idle() and a 25 ms sleep, about 5 s of real time, before failing.
 */
private fun waitUntil(check: () -> Boolean) {
    repeat(200) {
        idle()
        if (check()) return
        Thread.sleep(25)
    }
    throw AssertionError("timed out")
}

/** MainActivity as the launcher starts it, with stored credentials (none when [loggedIn] is false). */
private fun start(goTo: String? = null, loggedIn: Boolean = true): MainActivity {
    if (loggedIn) {
        // The movie URL is built from these values as url/movie/user/password/id.extension, which
        // is what the details test expects.
        helper.url = "http://127.0.0.1:9"; helper.userName = "demo"; helper.password = "secret"
    }
    // With goTo null the extra is put with a null value.
    val intent = Intent(context, MainActivity::class.java).putExtra("goTo", goTo)
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
}

private fun MainActivity.nav() = Navigation.findNavController(this, R.id.nav_host_fragment)

private fun MainActivity.destination() = nav().currentDestination!!.id

/** The view of the destination shown in the nav host. */
private fun MainActivity.screen(): View {
    // Idles first so pending fragment transactions have run before the current fragment is looked
    // up.
    idle()
    return supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        .childFragmentManager.primaryNavigationFragment!!.requireView()
}

private fun MainActivity.started() = shadowOf(this).nextStartedActivity

/** The laid-out row at [position] of the list [rvId], once the list has it. */
private fun View.holder(rvId: Int, position: Int): RecyclerView.ViewHolder {
    // Waits until the adapter has an item at position, then measures and lays out the list at
    // exactly 900 by 3000. That makes the list bind rows without a window, which the short lists
    // here need.
    val rv = findViewById<RecyclerView>(rvId)
    waitUntil { (rv.adapter?.itemCount ?: 0) > position }
    rv.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
    rv.layout(0, 0, 900, 3000)
    return rv.findViewHolderForAdapterPosition(position)!!
}

private fun View.row(rvId: Int, position: Int) = holder(rvId, position).itemView

private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

/**
 * Reads categoryName from the first count rows in order, shortcuts included.
 */
private fun View.categoryNames(count: Int) = (0 until count).map { row(R.id.categoriesRv, it).text(R.id.categoryName) }

/**
 * Picking the real category at [chosen] leaves it the only highlighted row, and a real category's
 * row bound again for shortcut 0 (as when the list recycles it) shows the shortcut's icon.
 */
private fun View.chooseCategoryAndRebindARow(chosen: Int, count: Int) {
    // A highlighted row is one whose background is not null, so exactly the chosen row must have a
    // background after the click.
    row(R.id.categoriesRv, chosen).performClick()
    assertEquals(listOf(chosen), (0 until count).filter { row(R.id.categoriesRv, it).background != null })
    @Suppress("UNCHECKED_CAST")
    val adapter = findViewById<RecyclerView>(R.id.categoriesRv).adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    // The last row is rebound at position 0 (the first shortcut), and it must then show
    // categoryImg even though it was bound first as a real category.
    val recycled = holder(R.id.categoriesRv, count - 1)
    adapter.bindViewHolder(recycled, 0)
    assertEquals(View.VISIBLE, recycled.itemView.findViewById<View>(R.id.categoryImg).visibility)
}

/** The movies and series screens, their shortcuts and the launcher, from MainActivity on stored rows. */
@RunWith(RobolectricTestRunner::class)
class MainScreensTest {

    @Before
    fun storeRows() {
        // The database is closed after inserting, so each test that checks stored rows opens its
        // own instance.
        DatabaseModule.provideAppDatabase(context).run {
            channelDao().apply {
                insertMoviesCategories(listOf(MoviesCategoriesModel("10", "Action"), MoviesCategoriesModel("20", "Drama")))
                insertMovies(listOf(
                    MoviesModel(1, "Heat", categoryId = "10", rating = 7.5, containerExtension = "mkv"),
                    MoviesModel(2, "Ronin", categoryId = "10", playerTime = 65_000, fullTime = 7_200_000),
                    MoviesModel(3, "Amour", categoryId = "20", favorite = 1)
                ))
                insertSeriesCategories(listOf(SeriesCategoriesModel("30", "Crime"), SeriesCategoriesModel("40", "Comedy")))
                insertSeries(listOf(SeriesModel(7, "The Wire", plot = "Baltimore", categoryId = "30")))
                // Sport 1 is the second channel (index 1) and a favourite.
                insertChannel(listOf(ChannelModel(1, "News 24", streamId = 101), ChannelModel(2, "Sport 1", streamId = 102, favorite = 1)))
            }
            close()
        }
    }

    @Test
    fun withoutStoredCredentialsTheLauncherOpensAuthChooser() {
        val activity = start(loggedIn = false)
        // With no credentials the launcher starts AuthChooserActivity and finishes itself.
        assertEquals(AuthChooserActivity::class.java.name, activity.started().component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun moviesScreenListsShortcutsCategoriesAndTheChosenCategorysMoviesWithWatchedTime() {
        val screen = start().screen()
        val shortcuts = listOf(R.string.live, R.string.series, R.string.search, R.string.favorite, R.string.settings)
        // Five shortcuts plus Action and Drama make seven rows. The first category, Action, is
        // shown at start, so Heat and Ronin are listed.
        assertEquals(shortcuts.map { context.getString(it) } + listOf("Action", "Drama"), screen.categoryNames(7))
        assertEquals("Heat", screen.row(R.id.moviesRv, 0).text(R.id.vod_name))
        val watched = screen.row(R.id.moviesRv, 1)
        assertEquals(View.VISIBLE, watched.findViewById<View>(R.id.vod_time_layout).visibility)
        assertEquals("${getMovieFormatTime(context, 65_000)} / ${getMovieFormatTime(context, 7_200_000)}", watched.text(R.id.vod_time_txt))

        // Row 6 is Drama (Action is 5), whose only movie is Amour.
        screen.chooseCategoryAndRebindARow(6, 7)
        val movies = screen.findViewById<RecyclerView>(R.id.moviesRv).adapter as MoviesAdapter
        waitUntil { movies.data.map { it.name } == listOf("Amour") }
    }

    @Test
    fun movieRowOpensDetailsWherePlayStartsThePlayerWithTheMovieUrl() {
        val activity = start()
        activity.screen().row(R.id.moviesRv, 0).performClick()
        assertEquals(R.id.movieDetailsFragment, activity.destination())
        val details = activity.screen()
        assertEquals("Heat", details.text(R.id.movieName))
        assertEquals("7.5", details.text(R.id.movieRating))

        val url = "http://127.0.0.1:9/movie/demo/secret/1.mkv"
        details.findViewById<View>(R.id.playBtn).performClick()
        val exo = activity.started()
        assertEquals(PlayerExo::class.java.name, exo.component!!.className)
        // The extra key is not assumed; the test checks only that some extra holds the URL.
        assertTrue(exo.extras!!.keySet().any { exo.extras!!.get(it) == url })
        // playerType 1 sends the same URL to PlayerActivity instead of PlayerExo.
        helper.playerType = 1
        details.findViewById<View>(R.id.playBtn).performClick()
        val vlc = activity.started()
        assertEquals(PlayerActivity::class.java.name, vlc.component!!.className)
        assertTrue(vlc.extras!!.keySet().any { vlc.extras!!.get(it) == url })
    }

    @Test
    fun favouriteToggleIsStoredWhenLoggedInElseTheLoginDialogOpensLogin() {
        val activity = start()
        val row = activity.screen().holder(R.id.moviesRv, 0) as BaseViewHolder
        // With PrefClient.LOGGED unset the favourite icon shows a dialog, and its positive button
        // starts LoginActivity.
        row.getView<View>(R.id.favoriteIcon).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(LoginActivity::class.java.name, activity.started().component!!.className)

        // Once LOGGED is true the same icon stores favorite = 1 on movie 1 instead of showing the
        // dialog.
        PrefClient.setBoolean(context, PrefClient.LOGGED, true)
        row.getView<View>(R.id.favoriteIcon).performClick()
        DatabaseModule.provideAppDatabase(context).run {
            assertEquals(1, channelDao().getMovie(1)!!.favorite)
            close()
        }
    }

    @Test
    fun filterRowsAndTheSearchPopupReachTheThreeSearchScreens() {
        val activity = start()
        activity.screen().findViewById<View>(R.id.filterIcon).performClick()
        idle()
        // The filter dialog's rows are plain TextViews in filterContent: genre, year and country,
        // in that order.
        val rows = ShadowDialog.getLatestDialog().findViewById<LinearLayout>(R.id.filterContent)
        assertEquals(listOf(R.string.genre, R.string.year, R.string.country).map { context.getString(it) },
            (0 until rows.childCount).map { (rows.getChildAt(it) as TextView).text.toString() })
        ShadowDialog.getLatestDialog().dismiss()

        // Returns to the movies screen and taps shortcut row 2 (search), whose dialog offers the
        // live, movies and series searches. The typed text drops the first letter, so the name
        // found at row 0 proves a substring match.
        fun search(choice: Int, destination: Int, name: String): View {
            activity.nav().popBackStack(R.id.movies_fragment, false)
            activity.screen().row(R.id.categoriesRv, 2).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(choice).performClick()
            assertEquals(destination, activity.destination())
            activity.screen().findViewById<EditText>(R.id.searchText).setText(name.drop(1))
            val found = activity.screen().row(R.id.searchRv, 0)
            assertEquals(name, found.text(R.id.vod_name))
            found.performClick()
            idle()
            return found
        }
        val channel = search(R.id.live, R.id.search_live_fragment, "Sport 1")
        // Sport 1 is stored as a favourite, so its search row shows vod_fav.
        assertEquals(View.VISIBLE, channel.findViewById<View>(R.id.vod_fav).visibility)
        assertEquals(LiveZalPlayer::class.java.name, activity.started().component!!.className)
        // The click stores 1, Sport 1's index in the stored channel list (News 24 is 0), before
        // starting the player.
        assertEquals(1, helper.channelId)
        search(R.id.movies, R.id.search_movies_fragment, "Ronin")
        assertEquals(R.id.movieDetailsFragment, activity.destination())
        search(R.id.series, R.id.search_series_fragment, "The Wire")
        assertEquals("The Wire", activity.screen().text(R.id.seriesName))
    }

    @Test
    fun shortcutsOpenLiveSettingsFavouritesAndSeries() {
        val activity = start()
        // Shortcut rows are 0 live, 1 series, 2 search, 3 favourites and 4 settings.
        activity.screen().row(R.id.categoriesRv, 0).performClick()
        assertEquals(LiveZalPlayer::class.java.name, activity.started().component!!.className)
        activity.screen().row(R.id.categoriesRv, 4).performClick()
        assertEquals(SettingsActivity::class.java.name, activity.started().component!!.className)

        activity.screen().row(R.id.categoriesRv, 3).performClick()
        assertEquals(R.id.myList_fragment, activity.destination())
        // The favourites list shows only movies marked favourite, so row 0 is Amour.
        val favourite = activity.screen().row(R.id.myListRv, 0)
        assertEquals("Amour", favourite.text(R.id.vod_name))
        favourite.performClick()
        assertEquals(R.id.movieDetailsFragment, activity.destination())

        activity.nav().popBackStack(R.id.movies_fragment, false)
        activity.screen().row(R.id.categoriesRv, 1).performClick()
        assertEquals(R.id.series_fragment, activity.destination())
    }

    @Test
    fun seriesScreenListsShortcutsAndItsRowOpensTheSeriesInfo() {
        // goTo "series" makes the launcher open the series screen first.
        val activity = start(goTo = "series")
        assertEquals(R.id.series_fragment, activity.destination())
        val screen = activity.screen()
        // The series screen swaps its second shortcut to movies. Comedy has no stored series and
        // is not listed, so six rows are read.
        val shortcuts = listOf(R.string.live, R.string.movies, R.string.search, R.string.favorite, R.string.settings)
        assertEquals(shortcuts.map { context.getString(it) } + "Crime", screen.categoryNames(6))
        val row = screen.row(R.id.seriesRv, 0)
        assertEquals("The Wire", row.text(R.id.vod_name))
        row.performClick()
        assertEquals(R.id.series_info_fragment, activity.destination())
        assertEquals("The Wire", activity.screen().text(R.id.seriesName))
        assertEquals("Baltimore", activity.screen().text(R.id.seriesPlot))

        activity.nav().popBackStack()
        // A long press on a series row opens the series search instead of the series info.
        activity.screen().row(R.id.seriesRv, 0).performLongClick()
        assertEquals(R.id.search_series_fragment, activity.destination())
        activity.nav().popBackStack()
        // The same highlight and rebind checks as on the movies screen, run after returning from
        // the search.
        activity.screen().chooseCategoryAndRebindARow(6, 7)
    }
}
