/*
 * Settings screen for a TV app that shows the stored preferences and writes the user's changes
 * back. It reads PreferencesHelper to highlight the current language and auto-play choice and to
 * load QR images. It writes changes to the helper, then asks SettingsViewModel to save them. A
 * language pick sets isLang, so the next Success from that view model relaunches MainActivity. The
 * update path runs from UpdateViewModel.checkUpdates through a version check, a confirm dialog, a
 * storage permission check, a DownloadManager request and a progress dialog, and ends with
 * installing the APK once the download status reports success.
 */
package com.zalveTor.app.ui.tv.settings

import android.Manifest
import android.app.DownloadManager
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.navigation.Navigation

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.zalveTor.app.R
import com.zalveTor.app.data.model.UpdateModel
import com.zalveTor.app.data.storage.local.PreferencesHelper
import com.zalveTor.app.databinding.SettingsFragmentBinding
import com.zalveTor.app.ui.AuthChooserActivity
import com.zalveTor.app.ui.MainActivity
import com.zalveTor.app.ui.SettingsViewModel
import com.zalveTor.app.ui.UpdateViewModel
import com.zalveTor.app.utils.Constants
import com.zalveTor.app.utils.UiStates
import com.zalveTor.app.utils.UpdateLauncherState
import com.zalveTor.app.utils.getDateCurrentTimeZone
import com.zalveTor.app.utils.installApk
import com.zalveTor.app.utils.toast

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import pub.devrel.easypermissions.EasyPermissions

/**
 * Hilt generates Hilt_SettingsActivity as the superclass and injects helper during super.onCreate,
 * so helper can be read from initViews onward.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class SettingsActivity : Hilt_SettingsActivity(), EasyPermissions.PermissionCallbacks {

    /**
     * Only the language buttons set this, and nothing clears it, so auto-play saves alone never
     * restart the app.
     */
    var isLang: Boolean = false

    private val viewModel: SettingsViewModel by viewModels()
    private lateinit var binding: SettingsFragmentBinding

    @Inject
    lateinit var helper: PreferencesHelper
    /**
     * Assigned only in downloadApk, just before the request is enqueued.
     */
    private lateinit var manager: DownloadManager
    /**
     * Stays null until the download dialog has been shown, because it is looked up in that
     * dialog's show listener.
     */
    var downloadPercentage: TextView? = null
    /**
     * Holds the download progress dialog so onDownloadStatusChange can dismiss it when the
     * download succeeds.
     */
    var dialog: AlertDialog? = null
    /**
     * Carries apkUrl, apkName, version codes and downloadId between update steps, because each
     * step runs in a separate callback.
     */
    internal val updateViewModel by viewModels<UpdateViewModel>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SettingsFragmentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Observers use this activity as lifecycle owner, so results only arrive while it is
        // started and stop on destroy.
        viewModel.uiState.observe(this) {
            onResponse(it)
        }

        updateViewModel.uiState.observe(this) {
            onUpdatesResponse(it)
        }
        updateViewModel.getDownloadStatus().observe(this) {
            onDownloadStatusChange(it)
        }
        // Runs after setContentView because both helpers write into views of the inflated binding.
        initViews()
        viewClicks()
    }

    private fun initViews() {
        val language = helper.language
        // Only the button matching the stored value is highlighted; an unknown or null language
        // leaves all three unhighlighted.
        if (language == Constants.Language.ENGLISH.value) {
            binding.englishLanguage.background =
                ContextCompat.getDrawable(this, R.drawable.item_focus5)
        } else if (language == Constants.Language.ARABIC.value) {
            binding.arabicLanguage.background =
                ContextCompat.getDrawable(this, R.drawable.item_focus5)
        } else if(language == Constants.Language.PORTUGUESE.value) {

            binding.portugueseLanguage.background = ContextCompat.getDrawable(this, R.drawable.item_focus5)
        }

        // autoPlay must already hold a value; exactly one of the two auto-play buttons gets the
        // highlight.
        if (helper.autoPlay!!) {
            binding.autoPlayOn.background = ContextCompat.getDrawable(this, R.drawable.item_focus5)
        } else {
            binding.autoPlayOff.background = ContextCompat.getDrawable(this, R.drawable.item_focus5)
        }
        // One option set is shared by both QR loads: centre-crop, a placeholder while loading,
        // full disk caching and high priority.
        val options = RequestOptions().centerCrop()
            .placeholder(R.drawable.default_icon)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .priority(Priority.HIGH)
        // Only the first image controls scanLayout visibility; the second loads into loginScanImg2
        // without touching any visibility.
        if (!helper.qrCodeImg.isNullOrEmpty()) {
            binding.scanLayout.visibility = View.VISIBLE
            Glide.with(this).load(helper.qrCodeImg)
                .apply(options)
                .into(binding.loginScanImg)
        }
        if (!helper.qrCodeImg2.isNullOrEmpty())
            Glide.with(this).load(helper.qrCodeImg2)
                .apply(options)
                .into(binding.loginScanImg2)

    }

    internal fun changeSettings() {
        viewModel.setSettings()
    }


    /**
     * Every preference click writes PreferencesHelper first and then calls changeSettings, so the
     * view model saves values that are already stored.
     */
    private fun viewClicks() {
        binding.arabicLanguage.setOnClickListener {
            helper.language = Constants.Language.ARABIC.value
            isLang = true
            changeSettings()
        }
        binding.englishLanguage.setOnClickListener {
            helper.language = Constants.Language.ENGLISH.value
            isLang = true
            changeSettings()
        }
        binding.portugueseLanguage.setOnClickListener {
            helper.language = Constants.Language.PORTUGUESE.value
            isLang = true
            changeSettings()

        }
        // Logging out clears the code, name and password, opens AuthChooserActivity and finishes
        // this screen, so Back cannot return here.
        binding.tvLogOut.setOnClickListener {
            helper.activeCode = null
            helper.userName = null
            helper.password = null
            startActivity(Intent(this, AuthChooserActivity::class.java))
            finish()
        }

        binding.lockCategory.setOnClickListener {
            openPasswordDialog()
        }
        binding.changePlayer.setOnClickListener {
            openChangePlayerDialog()
        }
        binding.changePass.setOnClickListener {
            openChangePasswordDialog()
        }
        binding.userInfo.setOnClickListener {
            openInfoDialog()
        }
        // The two auto-play buttons swap backgrounds on each click, keeping exactly one
        // highlighted.
        binding.autoPlayOn.setOnClickListener {
            helper.autoPlay = true
            changeSettings()
            it.background = ContextCompat.getDrawable(this, R.drawable.item_focus5)
            binding.autoPlayOff.background =
                ContextCompat.getDrawable(this, R.drawable.item_border_focus_settings)
        }
        binding.autoPlayOff.setOnClickListener {
            helper.autoPlay = false
            changeSettings()
            it.background = ContextCompat.getDrawable(this, R.drawable.item_focus5)
            binding.autoPlayOn.background =
                ContextCompat.getDrawable(this, R.drawable.item_border_focus_settings)
        }
        binding.autoUpdate.setOnClickListener {
            updateViewModel.checkUpdates()
        }
        // Opens the site in whatever app handles ACTION_VIEW; any exception, such as no handler
        // being present, is swallowed and the click does nothing.
        binding.goToSite.setOnClickListener {
            try {
                val uri: Uri = Uri.parse("http://streaming-portal.example")
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    uri
                )
                startActivity(intent)
            } catch (e: Exception) {

            }
        }
    }

    internal fun goToLockCategories() {
        // Resolves the NavController from the nav_host_fragment in this activity's layout and
        // pushes the lock-category destination.
        Navigation.findNavController(
            this,
            R.id.nav_host_fragment
        ).navigate(R.id.lockCategoryFragment)
    }

    /**
     * Errors with a null message are shown silently; Success without a prior language change is
     * ignored.
     */
    private fun onResponse(uiStates: UiStates) {
        if (uiStates is UiStates.Success<*>) {
            if (isLang) {
                refreshApp()
            }
        } else if (uiStates is UiStates.Error) {
            if (uiStates.message != null) {
                toast(this, uiStates.message)
            }
        } else if (uiStates == UiStates.NoConnection) {
            toast(this, resources.getString(R.string.connection_error))
        }
    }

    private fun onUpdatesResponse(uiStates: UiStates) {
        if (uiStates is UiStates.Success<*>) {
            // The cast assumes the update view model's Success always carries an UpdateModel.
            onGetUpdateSuccess(uiStates.data as UpdateModel)
        } else if (uiStates is UiStates.Error) {
            if (uiStates.message != null) {
                toast(this, uiStates.message)
            }
        } else if (uiStates == UiStates.NoConnection) {
            toast(this, resources.getString(R.string.connection_error))
        }
    }

    private fun onGetUpdateSuccess(model: UpdateModel) {
        updateViewModel.apkUrl = model.link
        // Version code of the installed build
        updateViewModel.localVC = 9

        // The remote version string is parsed with toInt; for example "10" gives remoteVC 10,
        // which beats localVC 9 and opens the update dialog, while "9" only shows the no-update
        // toast.
        updateViewModel.remoteVC = model.version.toInt()
        // The file name embeds the remote version, so a remoteVC of 10 ends in "-v10.apk".
        updateViewModel.apkName = "4K Ott-release-v" + updateViewModel.remoteVC + ".apk"

        if (updateViewModel.remoteVC!! > updateViewModel.localVC!!) {
            showUpdateDialog()
        } else {
            toast(this, resources.getString(R.string.no_update_availble))
        }
    }

    private fun showUpdateDialog() {
        // Only the positive button continues to checkPermissions; cancelling the dialog ends the
        // update flow.
        AlertDialog.Builder(this)
            .setTitle(resources.getString(R.string.dialog_title))
            .setMessage(resources.getString(R.string.dialog_message))
            .setCancelable(true)
            .setPositiveButton(
                resources.getString(R.string.dialog_btn)
            ) { _: DialogInterface?, _: Int -> checkPermissions() }
            .show()
    }

    private fun checkPermissions() {
        val perm = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // With write access already granted the download starts at once; otherwise EasyPermissions
        // asks, using request code 1, and later calls onPermissionsGranted or onPermissionsDenied.
        if (EasyPermissions.hasPermissions(this, *perm)) {
            downloadApk()
        } else {
            EasyPermissions.requestPermissions(
                this,
                resources.getString(R.string.permission),
                1,
                *perm
            )
        }
    }

    private fun downloadApk() {
        val fileName = updateViewModel.apkName
        val downloadUrl =
            updateViewModel.apkUrl
        // The request allows mobile or Wi-Fi but not roaming, and saves under the public Downloads
        // directory using apkName.
        val request = DownloadManager.Request(Uri.parse(downloadUrl))
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI)
            .setAllowedOverRoaming(false)
            .setTitle(fileName)
            .setDescription(resources.getString(R.string.downloading))
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        manager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
        // The id returned by enqueue is kept in the view model so the download can be looked up
        // later.
        updateViewModel.downloadId = manager.enqueue(request)
        showDownloadDialog()
        // The task starts only after the dialog is shown, on a separate thread from the UI.
        Thread(DownloadApkTask(this)).start()
    }

    private fun showDownloadDialog() {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_downlaod_phone, null)
        val builder = AlertDialog.Builder(this)
            .setView(view)
            .setCancelable(false)
        // The dialog cannot be cancelled, so it stays until onDownloadStatusChange dismisses it.
        dialog = builder.create()
        dialog?.setOnShowListener { downloadPercentage = view.findViewById(R.id.download_tv) }
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.show()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding to EasyPermissions with this as receiver is what routes the result to
        // onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    private fun onDownloadStatusChange(states: UpdateLauncherState) {
        // Only a success state acts: it closes the progress dialog and hands updateViewModel.apk
        // to installApk.
        if (states.onSuccess) {
            dialog?.dismiss()
            installApk(this, this, updateViewModel.apk)
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // Starts the download straight away once permission arrives, without showing the update
        // dialog again.
        downloadApk()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        toast(this, resources.getString(R.string.permission_denied))
    }

    private fun openPasswordDialog() {
        val layout =
            LayoutInflater.from(this).inflate(R.layout.dialog_change_pass_tv, null)
        val builder = AlertDialog.Builder(this)
            .setView(layout)
        val dialog = builder.create()
        // Shares the change-password layout with openChangePasswordDialog; only the show listener
        // differs.
        dialog.setOnShowListener(PasswordDialogShowListener(this, layout, dialog))
        dialog.show()
    }

    private fun openInfoDialog() {
        val layout = LayoutInflater.from(this).inflate(R.layout.dialog_user_info_tv, null)
        val builder = AlertDialog.Builder(this)
            .setView(layout)
        val dialog = builder.create()
        // Views are filled in the show listener, after the dialog and its window exist, so
        // setLayout can size the window.
        dialog.setOnShowListener { _: DialogInterface? ->
            val userName = layout.findViewById<TextView>(R.id.tv_user_name)
            val userCode = layout.findViewById<TextView>(R.id.tv_user_code)
            val expireDate = layout.findViewById<TextView>(R.id.tv_expire_date)
            val version = layout.findViewById<TextView>(R.id.tv_version)
            val close = layout.findViewById<TextView>(R.id.tv_close)
            val userCodeLabel = layout.findViewById<TextView>(R.id.tv_userCode)
            val userNameLayout = layout.findViewById<LinearLayout>(R.id.userNameLayout)
            userName.text = helper.userName!!.trim()
            // With an active code the code is shown; otherwise the password appears in that field,
            // its label changes and the user-name row is revealed.
            if (helper.activeCode != null) {
                userCode.text = helper.activeCode!!.trim()
            } else {
                userNameLayout.visibility = View.VISIBLE
                userCodeLabel.text = resources.getString(R.string.user_password)
                userCode.text = helper.password!!.trim()
                userName.text = helper.userName!!.trim()
            }
            // expireDate is stored as a numeric string and converted with toLong before
            // formatting.
            expireDate.text = getDateCurrentTimeZone(helper.expireDate!!.toLong())
            // The version label is a fixed string, not read from the package.
            version.text = "1.0.9"
            close.requestFocus()
            // The width is 450 dp converted with dpToPx and the height wraps the content.
            dialog.window!!.setLayout(dpToPx(450), WindowManager.LayoutParams.WRAP_CONTENT)
            close.setOnClickListener(InfoCloseClickListener(dialog))
        }
        dialog.show()
    }

    private fun openChangePasswordDialog() {
        val layout =
            LayoutInflater.from(this).inflate(R.layout.dialog_change_pass_tv, null)
        val builder = AlertDialog.Builder(this)
            .setView(layout)
        val dialog = builder.create()
        dialog.setOnShowListener(ChangePasswordShowListener(this, layout, dialog))
        dialog.show()
    }


    internal fun dpToPx(dp: Int): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel, for example 450 dp at density
        // 1.5 gives 675.5, which becomes 675.
        return (dp * resources.displayMetrics.density + 0.5f).toInt()
    }


    private fun openChangePlayerDialog() {
        val layout: View = LayoutInflater.from(this).inflate(R.layout.dialog_change_player, null)
        val builder = AlertDialog.Builder(this)
            .setView(layout)
        val dialog = builder.create()
        // Setup of the player choices is left to ChangePlayerShowListener, which receives this
        // activity, the layout and the dialog.
        dialog.setOnShowListener(ChangePlayerShowListener(this, layout, dialog))
        dialog.show()
    }

    private fun refreshApp() {
        // MainActivity is started and this screen finished, so the whole UI is rebuilt under the
        // newly stored language.
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }
}
