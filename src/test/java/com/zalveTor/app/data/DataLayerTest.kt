package com.zalveTor.app.data

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import androidx.lifecycle.LiveData
import com.zalveTor.app.data.model.Resource
import com.zalveTor.app.data.model.Status
import com.zalveTor.app.data.model.UpdateModel
import com.zalveTor.app.data.model.guide.Epg
import com.zalveTor.app.data.storage.local.PreferencesHelper
import com.zalveTor.app.di.module.DatabaseModule
import com.zalveTor.app.di.module.RetrofitModule
import com.zalveTor.app.repository.LiveRepo
import com.zalveTor.app.utils.DataResource
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import provider.ProviderServer

/** The data layer built as Hilt joins it (DatabaseModule, RetrofitModule) against the provider stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataLayerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val server = ProviderServer.start(0, "stubs/server/catalogue.json")
    private val base = "http://127.0.0.1:${server.address.port}"

    @After
    fun stop() {
        server.stop(0)
        ArchTaskExecutor.getInstance().setDelegate(null)
    }

    @Test
    fun liveRepoRefreshesKeepingLocksAndFavouritesAndFetchesEpg() {
        val helper = PreferencesHelper(context).apply {
            playerApi = "$base/player_api.php"; userName = "demo"; password = "demo123"
        }
        val dao = DatabaseModule.provideChannelDao(DatabaseModule.provideAppDatabase(context))
        val repo = LiveRepo(RetrofitModule.getApiServices(), helper, dao)
        runBlocking {
            assertTrue(repo.getLiveCategories() is DataResource.Success)
            dao.updateCategoryLock("2", 1)
            assertTrue(repo.getLiveCategories() is DataResource.Success)
            assertEquals(listOf("2"), dao.getLiveLockCategories().map { it.categoryId })

            assertTrue(repo.getChannels(ArrayList()) is DataResource.Success)
            dao.updateChannelFavorite(112, 1)
            val favourites = ArrayList<Int>()
            assertTrue(repo.getChannels(favourites) is DataResource.Success)
            assertEquals(listOf(112), favourites)
            assertEquals(listOf(112), dao.getFavoriteChannels().map { it.streamId })
            assertEquals(15, dao.getChannelsListByCategoryId("-2").size)
        }

        // Under Robolectric, Retrofit does not take the JVM for Android and calls back on OkHttp's thread
        // (on a device: the main thread), where LiveData refuses setValue; here LiveData takes it.
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            override fun executeOnDiskIO(runnable: Runnable) = runnable.run()
            override fun postToMainThread(runnable: Runnable) = runnable.run()
            override fun isMainThread() = true
        })
        val info = repo.getChannelInfoLiveData("get_short_epg", "112")
        assertEquals(Status.LOADING, info.value!!.status)
        val epg = await(info)
        assertEquals(Status.SUCCESS, epg.status)
        val now = System.currentTimeMillis() / 1000
        assertTrue(epg.data!!.epgListings!!.any { it.getStartTimestamp(0).toLong() <= now && now < it.getStopTimestamp(0).toLong() })

        // An HTTP error status (the provider's 404) is an error, not an empty success.
        helper.playerApi = "$base/missing.php"
        assertEquals(Status.ERROR, await(repo.getChannelInfoLiveData("get_short_epg", "112")).status)
        server.stop(0)
        assertEquals(Status.ERROR, await(repo.getChannelInfoLiveData("get_short_epg", "112")).status)
    }

    @Test
    fun databasesAtVersionOneAndTwoUpgradeKeepingTheirRows() {
        for (version in 1..2) {
            context.deleteDatabase("zalveTorApp")
            // The version-1 schema: the entities' tables without the columns the migrations add
            val fullTime = if (version == 2) ", fullTime INTEGER NOT NULL DEFAULT 0" else ""
            SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("zalveTorApp"), null).use { db ->
                listOf(
                    "channel (num INTEGER, name TEXT, streamIcon TEXT, streamId INTEGER NOT NULL PRIMARY KEY, categoryId TEXT, tvArchive INTEGER, favorite INTEGER NOT NULL)",
                    "movies (streamId INTEGER NOT NULL PRIMARY KEY, name TEXT, streamIcon TEXT, categoryId TEXT, rating REAL NOT NULL, containerExtension TEXT, favorite INTEGER NOT NULL, playerTime INTEGER NOT NULL$fullTime)",
                    "episode (id INTEGER NOT NULL PRIMARY KEY, title TEXT, playerTime INTEGER NOT NULL$fullTime)",
                    "series (seriesId INTEGER NOT NULL PRIMARY KEY, name TEXT, cover TEXT, plot TEXT, categoryId TEXT)",
                    "live_categories (categoryId TEXT NOT NULL PRIMARY KEY, categoryName TEXT, parentId INTEGER NOT NULL, isLocked INTEGER NOT NULL)",
                    "movies_categories (categoryId TEXT NOT NULL PRIMARY KEY, categoryName TEXT, parentId INTEGER NOT NULL, isLocked INTEGER NOT NULL)",
                    "series_categories (categoryId TEXT NOT NULL PRIMARY KEY, categoryName TEXT, parentId INTEGER NOT NULL, isLocked INTEGER NOT NULL)"
                ).forEach { db.execSQL("CREATE TABLE $it") }
                db.execSQL("INSERT INTO channel (num, name, streamId, categoryId, favorite) VALUES (12, 'Drama Max', 112, '3', 1)")
                db.execSQL("INSERT INTO movies (streamId, name, rating, favorite, playerTime) VALUES (201, 'The Long Chase', 7.5, 1, 60000)")
                db.version = version
            }
            val appDB = DatabaseModule.provideAppDatabase(context)
            val dao = appDB.channelDao()
            assertEquals(listOf("Drama Max"), dao.getFavoriteChannels().map { it.name })
            assertEquals(0, dao.getChannelsByNum(12).single().lastPlayed)
            val movie = dao.getMovie(201)!!
            assertEquals(listOf(60000, 0, 1), listOf(movie.playerTime, movie.fullTime, movie.favorite))
            appDB.close()
        }
    }

    @Test
    fun serviceAsksTheFullUrlItIsGiven() {
        val api = RetrofitModule.getApiServices()
        runBlocking {
            assertEquals(1, api.checkUser("$base/player_api.php", "demo", "demo123").userInfo!!.auth)
            assertEquals(0, api.checkUser("$base/player_api.php", "demo", "wrong").userInfo!!.auth)
            assertEquals(UpdateModel("10", "$base/app.apk"), api.getUpdateInfo("$base/update.json"))
            assertEquals(7.5f, api.getMovies("$base/player_api.php", "demo", "demo123").first().rating.toFloat())
        }
    }

    /** Waits (at most 10 s) until the repository's callback has replaced the loading value. */
    private fun await(data: LiveData<Resource<Epg>>): Resource<Epg> {
        val end = System.currentTimeMillis() + 10_000
        while (data.value!!.status == Status.LOADING && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return data.value!!
    }
}
