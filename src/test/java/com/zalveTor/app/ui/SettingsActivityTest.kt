package com.zalveTor.app.ui

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.sun.net.httpserver.HttpServer
import com.zalveTor.app.R
import com.zalveTor.app.data.model.live.LiveCategoriesModel
import com.zalveTor.app.data.storage.local.PreferencesHelper
import com.zalveTor.app.di.module.DatabaseModule
import com.zalveTor.app.ui.login.LoginActivity
import com.zalveTor.app.ui.tv.settings.LockCategoryFragment
import com.zalveTor.app.ui.tv.settings.SettingsActivity
import com.zalveTor.app.utils.PrefClient
import com.zalveTor.app.utils.getDateCurrentTimeZone
import java.io.File
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import provider.ProviderServer

private val context: Context get() = RuntimeEnvironment.getApplication()
private val helper get() = PreferencesHelper(context)

private fun waitUntil(check: () -> Boolean) {
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idle()
        if (check()) return
        Thread.sleep(25)
    }
    throw AssertionError("timed out")
}

private fun settings() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

/** Clicks a settings item and lets the main looper run (dialogs call their OnShowListener from it). */
private fun SettingsActivity.click(id: Int) {
    findViewById<View>(id).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

private fun latestDialog() = ShadowDialog.getLatestDialog()

private fun View.createdFrom() = shadowOf(background).createdFromResId

/** SettingsActivity as MainActivity starts it. */
@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    @Test
    fun languageIsMarkedStoredAndRestartsTheApp() {
        helper.language = "ar"
        val activity = settings()
        assertEquals(R.drawable.item_focus5, activity.findViewById<View>(R.id.arabic_language).createdFrom())
        activity.click(R.id.portuguese_language)
        assertEquals("pt", helper.language)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun autoPlayIsStoredAndMarked() {
        val activity = settings()
        activity.click(R.id.auto_play_off)
        assertFalse(helper.autoPlay!!)
        assertEquals(R.drawable.item_focus5, activity.findViewById<View>(R.id.auto_play_off).createdFrom())
        assertEquals(R.drawable.item_border_focus_settings, activity.findViewById<View>(R.id.auto_play_on).createdFrom())
    }

    @Test
    fun logOutClearsCredentialsAndOpensAuthChooser() {
        helper.userName = "demo"; helper.password = "secret"; helper.activeCode = "123"
        val activity = settings()
        activity.click(R.id.tv_log_out)
        assertNull(helper.userName); assertNull(helper.password); assertNull(helper.activeCode)
        assertEquals(AuthChooserActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun parentalPasswordOpensLockCategoriesWhereAChoiceTogglesTheLock() {
        DatabaseModule.provideAppDatabase(context).run {
            channelDao().insertLiveCategory(listOf(LiveCategoriesModel("5", "News", 0, 0)))
            close()
        }
        val activity = settings()
        activity.click(R.id.lock_category)
        val dialog = latestDialog()
        dialog.findViewById<EditText>(R.id.current_password).setText("1111")
        dialog.findViewById<View>(R.id.pass_ok).performClick()
        assertEquals(context.getString(R.string.settings_wrong_password), ShadowToast.getTextOfLatestToast())
        dialog.findViewById<EditText>(R.id.current_password).setText("0000")
        dialog.findViewById<View>(R.id.pass_ok).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        val nav = Navigation.findNavController(activity, R.id.nav_host_fragment)
        assertEquals(R.id.lockCategoryFragment, nav.currentDestination!!.id)

        val fragment = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.primaryNavigationFragment as LockCategoryFragment
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.lock_categories_rv)
        waitUntil { list.adapter!!.itemCount == 1 }
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 800, 800)
        val row = list.getChildAt(0) as CheckBox
        assertEquals("News", row.text.toString())
        row.performClick()
        assertEquals("5", fragment.db.getLiveLockCategories().single().categoryId)
        activity.onBackPressed()
        assertEquals(R.id.settingsStartFragment, nav.currentDestination!!.id)
    }

    @Test
    fun parentalPasswordChangeAndPlayerChoiceAreStored() {
        val activity = settings()
        activity.click(R.id.change_pass)
        val dialog = latestDialog()
        dialog.findViewById<EditText>(R.id.current_password).setText("0000")
        dialog.findViewById<EditText>(R.id.new_password).setText("4321")
        dialog.findViewById<View>(R.id.pass_ok).performClick()
        assertEquals("4321", helper.parentalPassword)

        activity.click(R.id.change_player)
        latestDialog().findViewById<View>(R.id.vlc_player).performClick()
        assertEquals(1, helper.playerType)
    }

    @Test
    fun userInfoShowsTheAccount() {
        helper.userName = "demo"; helper.password = "secret"; helper.expireDate = "1893456000"
        settings().click(R.id.user_info)
        val dialog = latestDialog()
        fun text(id: Int) = dialog.findViewById<TextView>(id).text.toString()
        assertEquals("demo", text(R.id.tv_user_name))
        assertEquals("Password", text(R.id.tv_userCode))
        assertEquals("secret", text(R.id.tv_user_code))
        assertEquals(getDateCurrentTimeZone(1893456000), text(R.id.tv_expire_date))
        assertEquals("1.0.9", text(R.id.tv_version))
        dialog.findViewById<View>(R.id.tv_close).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun siteIntentAndQrImages() {
        helper.qrCodeImg = "http://127.0.0.1:9/qr.png"
        val activity = settings()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.scan_layout).visibility)
        activity.click(R.id.go_to_site)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("http://streaming-portal.example", intent.dataString)
    }
}

/** The update check and the log-in, against a local HTTP server on 127.0.0.1. */
@RunWith(RobolectricTestRunner::class)
class UpdateAndLoginTest {
    private var server: HttpServer? = null

    /** The provider stand-in on 127.0.0.1, its catalogue offering update version [version]. */
    private fun serve(version: String = "10"): String {
        val catalogue = File.createTempFile("catalogue", ".json")
        catalogue.writeText(File("stubs/server/catalogue.json").readText()
            .replaceFirst(Regex("\"version\"\\s*:\\s*\"\\d+\""), "\"version\": \"$version\""))
        server = ProviderServer.start(0, catalogue.path)
        return "http://127.0.0.1:${server!!.address.port}"
    }

    @After
    fun stop() {
        server?.stop(0)
    }

    private fun checkUpdates(): SettingsActivity {
        val activity = settings()
        activity.click(R.id.auto_update)
        return activity
    }

    @Test
    fun newerVersionIsDownloadedAndInstalled() {
        helper.updateUrl = serve() + "/update.json"
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath())
        val activity = checkUpdates()
        waitUntil { latestDialog() is AlertDialog }
        (latestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val id = ViewModelProvider(activity).get(UpdateViewModel::class.java).downloadId
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val request = shadowOf(shadowOf(manager).getRequest(id))
        assertTrue(request.uri.toString().endsWith("/app.apk"))
        // Stand in for the download service: fetch the file and mark the download complete.
        val file = File(request.destination.path!!)
        file.writeBytes(URL(request.uri.toString()).readBytes())
        request.totalSize = file.length(); request.bytesSoFar = file.length()
        request.status = DownloadManager.STATUS_SUCCESSFUL

        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals("100 %", activity.downloadPercentage!!.text.toString())
        val install = shadowOf(activity).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install.type)
        assertTrue(install.data.toString().endsWith("v10.apk"))
    }

    @Test
    fun sameVersionToastsNoUpdate() {
        helper.updateUrl = serve("9") + "/update.json"
        checkUpdates()
        waitUntil { ShadowToast.getTextOfLatestToast() == context.getString(R.string.no_update_availble) }
    }

    @Test
    fun noServerToastsConnectionError() {
        helper.updateUrl = "http://127.0.0.1:9/update.json"
        checkUpdates()
        waitUntil { ShadowToast.getTextOfLatestToast() == context.getString(R.string.connection_error) }
    }

    @Test
    fun logInStoresWhatTheProviderAnswersAndARefusalStoresNothing() {
        val url = serve()
        val chooser = Robolectric.buildActivity(AuthChooserActivity::class.java).setup().get()
        chooser.findViewById<View>(R.id.auth_login).performClick()
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(chooser).nextStartedActivity).setup().get()
        fun logIn(password: String) {
            login.findViewById<EditText>(R.id.login_url).setText(url)
            login.findViewById<EditText>(R.id.login_user).setText("demo")
            login.findViewById<EditText>(R.id.login_password).setText(password)
            login.findViewById<View>(R.id.login_btn).performClick()
        }
        logIn("wrong")
        waitUntil { ShadowToast.getTextOfLatestToast() == context.getString(R.string.login_refused) }
        assertNull(helper.userName)
        assertFalse(PrefClient.getBoolean(context, PrefClient.LOGGED, false))

        logIn("demo123")
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertEquals(url, helper.url)
        assertEquals("$url/player_api.php", helper.playerApi)
        assertEquals("demo", helper.userName)
        assertEquals("demo123", helper.password)
        assertEquals("1924905600", helper.expireDate)
        assertTrue(PrefClient.getBoolean(context, PrefClient.LOGGED, false))
    }
}
