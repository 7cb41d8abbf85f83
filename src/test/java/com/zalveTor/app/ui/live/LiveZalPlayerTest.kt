/*
 * Robolectric tests drive the live-TV player activity against a local HTTP provider, with
 * preferences pointing at that provider before the activity exists. Each test calls launch, which
 * stores the saved channel index, builds the activity through setup and waits until the zap list
 * has the expected size and a media item is playing. Helpers then press keys, click rows, move the
 * paused main looper's clock forward and read private fields by reflection. The activity also does
 * real-time work, so waitFor polls with real sleeps while idling the looper. stop() destroys a
 * still-live activity first, then closes the database if it was opened, then stops the server.
 */
package com.zalveTor.app.ui.live

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.CountDownTimer
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.zalveTor.app.R
import com.zalveTor.app.data.model.live.LiveCategoriesModel
import com.zalveTor.app.data.storage.local.PreferencesHelper
import com.zalveTor.app.di.module.DatabaseModule
import com.zalveTor.app.ui.MainActivity
import com.zalveTor.app.ui.exo.PlayerExo
import com.zalveTor.app.ui.tv.settings.SettingsActivity
import com.zalveTor.app.ui.vlcPlayer.PlayerActivity
import java.io.IOException
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import provider.ProviderServer

/**
 * LiveZalPlayer as the app starts it. MainViewModel stores the stand-in provider's
 * categories and channels; the provider also serves the EPG. Saved channel index 4 is Sport One,
 * whose category (Sports) holds channels 105-108.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp")
class LiveZalPlayerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * base is built from the port the server reports, so no fixed port is assumed.
     */
    private val server = ProviderServer.start(0, "stubs/server/catalogue.json")
    private val base = "http://127.0.0.1:${server.address.port}"
    /**
     * The activity builds stream URLs from these values as base/live/user/password/streamId.ts,
     * which is the form the assertions compare against.
     */
    private val helper = PreferencesHelper(app).apply {
        url = base; playerApi = "$base/player_api.php"; userName = "demo"; password = "demo123"
    }
    /**
     * Lazy, so tests that never touch dao never open the database, and stop() closes it only when
     * isInitialized() is true.
     */
    private val db = lazy { DatabaseModule.provideAppDatabase(app) }
    private val dao get() = db.value.channelDao()
    private lateinit var controller: ActivityController<LiveZalPlayer>
    private lateinit var activity: LiveZalPlayer

    @After
    fun stop() {
        // Skips teardown when the test has already destroyed the activity, as
        // aPlayerErrorReopensTheChannel does.
        if (::controller.isInitialized && !activity.isDestroyed) controller.pause().stop().destroy()
        if (db.isInitialized()) db.value.close()
        server.stop(0)
    }

    @Test
    fun firstChannelPlaysWhenNoneIsSavedAndItsIndexIsSaved() {
        // With no saved channel the zap list is the full list of 15 channels, so stream 101 plays
        // and index 0 is written back.
        launch(saved = -1, zapSize = 15)
        assertEquals("$base/live/demo/demo123/101.ts", playing())
        waitFor { helper.channelId == 0 }
    }

    @Test
    fun aSavedIndexPastTheListCountsAsNoneSaved() {
        // Index 99 lies past the 15 channels, so it is handled like -1.
        launch(saved = 99, zapSize = 15)
        assertEquals("$base/live/demo/demo123/101.ts", playing())
        waitFor { helper.channelId == 0 }
    }

    @Test
    fun savedChannelPlaysAndUpDownZapInItsCategory() {
        // The defaults save index 4 (Sport One), so the zap list is the Sports category's four
        // streams, 105 to 108.
        launch()
        assertEquals("Sport One  (Sports)", activity.tv_channel_name.text.toString())
        assertTrue(playing()!!.endsWith("/105.ts"))
        // Each UP step moves the saved index in the full list 4→5→6→7, and the final advance(600)
        // lets the delayed switch reach stream 108.
        for (index in 5..7) {
            press(KeyEvent.KEYCODE_DPAD_UP)
            waitFor { helper.channelId == index }
        }
        advance(600)
        assertTrue(playing()!!.endsWith("/108.ts"))
        // At 108, UP toasts instead of wrapping. Four DOWNs go 107, 106 and 105, and the fourth
        // toasts.
        press(KeyEvent.KEYCODE_DPAD_UP)
        assertEquals("Last Channels in Category", ShadowToast.getTextOfLatestToast())
        repeat(4) { press(KeyEvent.KEYCODE_DPAD_DOWN) }
        assertEquals("First Channels in Category", ShadowToast.getTextOfLatestToast())
        advance(600)
        assertTrue(playing()!!.endsWith("/105.ts"))
    }

    @Test
    fun choosingACategoryListsItsChannelsAndAChannelPlays() {
        launch()
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        // Category rows run All Channels (-2) then ids 1 to 4, so row 3 is category 3 (Movies),
        // whose fourth channel is stream 112.
        row(activity.rv_categoryS, 3).performClick()
        waitFor { activity.catName.text.toString() == "Movies" && activity.rv_channels.adapter!!.itemCount == 4 }
        row(activity.rv_channels, 3).performClick()
        advance(600)
        assertTrue(playing()!!.endsWith("/112.ts"))

        // A channel picked in All Channels zaps within its own category once the menu closes.
        row(activity.rv_categoryS, 0).performClick()
        waitFor { activity.rv_channels.adapter!!.itemCount == 15 }
        // Row 9 of the 15-channel list is stream 110. After BACK the zap list shrinks to its
        // 4-channel category, so UP plays 111.
        row(activity.rv_channels, 9).performClick()
        press(KeyEvent.KEYCODE_BACK)
        waitFor { get<List<*>>("channels").size == 4 }
        press(KeyEvent.KEYCODE_DPAD_UP)
        advance(600)
        assertTrue(playing()!!.endsWith("/111.ts"))
    }

    @Test
    fun typedNumberPlaysThatChannelAndAnUnknownOneToasts() {
        launch()
        // Digits typed within the entry window build the number 12. advance(3100) lets the entry
        // time out, and the number selects Drama Max (stream 112).
        press(KeyEvent.KEYCODE_1)
        press(KeyEvent.KEYCODE_2)
        advance(3100)
        waitFor { activity.tv_channel_name.text.startsWith("Drama Max") }
        advance(600)
        assertTrue(playing()!!.endsWith("/112.ts"))
        // 99 matches no channel, so a toast appears and playback stays on 112.
        press(KeyEvent.KEYCODE_9)
        press(KeyEvent.KEYCODE_9)
        advance(3100)
        waitFor { ShadowToast.getTextOfLatestToast() == "Channel Not Found" }
    }

    @Test
    fun epgShowsNowNextAndDaysAndListingsPlayTheirTimeshift() {
        launch()
        waitFor { activity.rv_days.adapter?.itemCount == 7 }
        // The test expects the served EPG to rotate three titles by the hour count since the
        // epoch: hour % 3 is now and (hour + 1) % 3 is next.
        val hour = System.currentTimeMillis() / 3_600_000
        val titles = listOf("Football Live", "Match Highlights", "Sports Desk")
        assertEquals(titles[(hour % 3).toInt()], activity.info_now_title.text.toString())
        assertEquals(titles[((hour + 1) % 3).toInt()], activity.info_next_title.text.toString())
        assertEquals(activity.info_now_title.text.toString(), activity.currentEpgTitle.text.toString())

        press(KeyEvent.KEYCODE_DPAD_CENTER)
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        val focused = (activity.rv_epg.adapter as AdapterEpg).scrollToPosition // the programme on now
        row(activity.rv_epg, focused).performClick()
        // With the default playerType the listing opens PlayerExo with a timeshift URL whose
        // duration segment is 60. playerType 1 sends the same URL to PlayerActivity, and the
        // replay button uses 480 instead.
        val exoUrl = started(PlayerExo::class.java).getStringExtra("url")!!
        assertTrue(exoUrl.startsWith("$base/timeshift/demo/demo123/60/") && exoUrl.endsWith("/105.m3u8"))
        helper.playerType = 1
        row(activity.rv_epg, focused).performClick()
        assertEquals(exoUrl, started(PlayerActivity::class.java).getStringExtra("url"))
        click(activity.tvReplayBtn)
        val replay = started(PlayerExo::class.java).getStringExtra("url")!!
        assertTrue(replay.startsWith("$base/timeshift/demo/demo123/480/") && replay.endsWith("/105.m3u8"))
    }

    @Test
    fun longPressTogglesAFavouriteAndThePanelListsThem() {
        launch()
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        // Row 1 of the Sports list is stream 106, so exactly that stream is stored as a favourite.
        row(activity.rv_channels, 1).performLongClick()
        assertEquals("Channel added to favorite", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(106), dao.getFavoriteChannels().map { it.streamId })
        click(activity.favoriteIcon)
        assertEquals(1, activity.favoriteRV.adapter!!.itemCount)
        row(activity.favoriteRV, 0).performLongClick()
        assertEquals("Channel remove from favorite", ShadowToast.getTextOfLatestToast())
        // The favourites list empties only after the looper runs another 400 ms, not at the
        // long-press itself.
        advance(400)
        assertEquals(0, activity.favoriteRV.adapter!!.itemCount)
        assertTrue(dao.getFavoriteChannels().isEmpty())
    }

    @Test
    fun searchPanelListsTheChannelsHoldingTheText() {
        launch()
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        // The field is private LiveData, read and written through get() by reflection.
        get<MutableLiveData<String>>("currentView").value = "sub_menu_search" // no key or icon leads here
        activity.ed_Search.setText("Sport")
        // "Sport" matches two channel names, and Sport One sorts first.
        waitFor { activity.searchRV.adapter?.itemCount == 2 }
        assertEquals("Sport One", row(activity.searchRV, 0).findViewById<TextView>(R.id.liveChannelName)!!.text.toString())

        // Back from the search screen the stored categories are replayed with one All Channels entry.
        activity.showCategoryChannels(LiveCategoriesModel("-4", "Search", 0, 0), 0, true)
        controller.pause().resume()
        assertEquals(listOf("-2", "1", "2", "3", "4"), get<List<LiveCategoriesModel>>("categories").map { it.categoryId })
    }

    @Test
    fun longPressOnACategoryTogglesItsStoredLock() {
        launch()
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        // Row 2 is category id "2", because row 0 is All Channels and row 1 is "1".
        row(activity.rv_categoryS, 2).performLongClick()
        assertEquals(listOf("2"), dao.getLiveLockCategories().map { it.categoryId })
        assertEquals(View.VISIBLE, row(activity.rv_categoryS, 2).findViewById<View>(R.id.liveCategoryLock)!!.visibility)
        row(activity.rv_categoryS, 2).performLongClick()
        assertTrue(dao.getLiveLockCategories().isEmpty())
    }

    @Test
    fun arrowsAndControlBarZapCycleTheAspectRatioAndOpenSettings() {
        launch()
        // upBtn zaps like the UP key: 105 becomes 106 after the delay.
        click(activity.findViewById<View>(R.id.upBtn)!!)
        advance(600)
        assertTrue(playing()!!.endsWith("/106.ts"))
        click(activity.findViewById<View>(R.id.newBarBtn)!!)
        assertEquals(View.VISIBLE, activity.controlsLayout.visibility)
        // Four taps walk the full cycle back to Normal, which maps to RESIZE_MODE_FILL.
        val labels = (1..4).map { click(activity.screenFitBtn); activity.screenFitTV.text.toString() }
        assertEquals(listOf("Zoom", "Fixed Width", "Fixed Height", "Normal"), labels)
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FILL, activity.playerView.resizeMode)
        click(activity.settingsBtn)
        started(SettingsActivity::class.java)
    }

    @Test
    fun backAsksBeforeLeavingAndOkOpensTheMainScreen() {
        launch()
        press(KeyEvent.KEYCODE_BACK)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // OK in the exit dialog starts MainActivity and finishes this screen.
        dialog.findViewById<View>(R.id.ok)!!.performClick()
        started(MainActivity::class.java)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aPlayerErrorReopensTheChannel() {
        launch()
        val first = activity.playerView.player
        activity.onPlayerError(ExoPlaybackException.createForSource(IOException("stream lost")))
        // The buffering watchdog shares the retry's timer and may take it over (7 s instead of 5 s).
        waitFor { advance(500); activity.playerView.player !== first }
        assertTrue(playing()!!.endsWith("/105.ts"))

        // A retry still pending when the screen is left opens no player afterwards.
        activity.onPlayerError(ExoPlaybackException.createForSource(IOException("stream lost")))
        // The second error leaves a retry pending, the activity is then destroyed, and
        // advance(8000) covers both delays. The player must stay the same object.
        controller.pause().stop().destroy()
        val last = activity.playerView.player
        advance(8000)
        assertSame(last, activity.playerView.player)
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp")
    fun onTvLeftInThePlayerWithNothingFocusedOpensTheMenuOverTheBanner() {
        // The wider qualifier gives a layout in which nothing holds focus after launch, and that
        // is the case LEFT is tested in.
        launch()
        assertEquals(null, activity.currentFocus)
        press(KeyEvent.KEYCODE_DPAD_LEFT)
        assertEquals("sub_menu_cha", get<MutableLiveData<String>>("currentView").value)
    }

    @Test
    fun rightSwapsMainAndSmallPlayersWhenTheSmallOneIsKeptShown() {
        // The small player must stay visible for RIGHT to swap; it is set before launch so setup
        // reads it.
        helper.smallPlayerAlwaysShown = true
        launch()
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(row(activity.rv_channels, 1).requestFocus())
        press(KeyEvent.KEYCODE_BACK)
        // Only ACTION_DOWN is sent, so the 150 ms step in press() is skipped here.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
        assertTrue(playing()!!.endsWith("/106.ts"))
        assertTrue(playing(activity.playerViewSmall)!!.endsWith("/105.ts"))

        // The muted preview's own failure (its stand-in stream cannot be prepared) leaves the main
        // player alone. Before either reports, the main one becomes an idle player that reports nothing.
        activity.releasePlayer()
        // The idle player is injected into the private "player" field, and reopenTimer is
        // cancelled, so any replacement seen later can only come from the small player's error.
        val main = SimpleExoPlayer.Builder(activity).build()
        LiveZalPlayer::class.java.getDeclaredField("player").apply { isAccessible = true }.set(activity, main)
        get<CountDownTimer?>("reopenTimer")?.cancel()
        val small = get<SimpleExoPlayer>("playerSmall")
        waitFor { advance(100); small.playerError != null }
        // 6000 ms passes the 5 s retry delay, so a reopen triggered by the small player's error
        // would have replaced main by now.
        advance(6000)
        assertSame(main, get<SimpleExoPlayer>("player"))
    }

    /** Starts the screen and waits until the saved channel (an index in the full list) plays. */
    private fun launch(saved: Int = 4, zapSize: Int = 4) {
        // Stored before setup because the activity reads the saved index while starting.
        helper.channelId = saved
        controller = Robolectric.buildActivity(LiveZalPlayer::class.java).setup()
        activity = controller.get()
        // zapSize defaults to 4, the size of Sports, the category of saved index 4.
        waitFor { activity.tv_channel_name.text.isNotEmpty() && get<List<*>>("channels").size == zapSize }
        advance(600)
        waitFor { playing() != null }
    }

    /**
     * Returns null when the view has no player or the player has no current item.
     */
    private fun playing(view: PlayerView = activity.playerView) =
        view.player?.currentMediaItem?.playbackProperties?.uri?.toString()

    /**
     * The field is looked up by name on LiveZalPlayer, and the unchecked cast fails only where the
     * result is used as T.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> get(field: String) =
        LiveZalPlayer::class.java.getDeclaredField(field).apply { isAccessible = true }.get(activity) as T

    /** A key press on the remote: down, then up (OK opens the menu by clicking the focused screen). */
    private fun press(keyCode: Int) {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
        advance(150) // arrow keys within 100 ms of the last one are dropped
    }

    /** ButterKnife's click listeners take the next click only after the main looper has run. */
    private fun click(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Moves the paused looper's clock by ms and runs every task due in that span; no real time
     * passes.
     */
    private fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Lets MotionLayout (timed by the real clock, stepped by drawing) and the lists lay out, then returns a row. */
    private fun row(list: RecyclerView, position: Int): View {
        // Each of 25 frames draws the decor view into an offscreen bitmap, advancing 16 ms of
        // looper time and sleeping 16 ms of real time, about 400 ms of each in all. The !! below
        // throws if the row is still not laid out.
        val decor = activity.window.decorView
        val canvas = Canvas(Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888))
        repeat(25) {
            advance(16)
            decor.draw(canvas)
            Thread.sleep(16)
        }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Pops started intents until one matches the class, and throws once the queue is empty.
     * Skipped and matched intents are consumed, so a later call sees only later starts.
     */
    private fun started(activityClass: Class<*>): Intent {
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: throw AssertionError("${activityClass.simpleName} not started")
            if (intent.component?.className == activityClass.name) return intent
        }
    }

    /**
     * The deadline is 10 s of real time. idle() runs only tasks already due, so a condition that
     * waits on delayed work must advance the clock itself, as aPlayerErrorReopensTheChannel does.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
