package com.zalveTor.app.ui.tv.settings

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import com.zalveTor.app.utils.UpdateLauncherState
import java.io.File

/**
 * Runs on its own thread: follows the DownloadManager download of updateViewModel.downloadId,
 * shows its percentage and, once it is complete, sets the apk and posts onSuccess.
 */
class DownloadApkTask(private val activity: SettingsActivity) : Runnable {

    override fun run() {
        val viewModel = activity.updateViewModel
        val manager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        var downloading = true
        while (downloading) {
            val cursor = manager.query(DownloadManager.Query().setFilterById(viewModel.downloadId))
            if (cursor.moveToFirst()) {
                val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                val done = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                val total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                if (total > 0) {
                    val percentage = (done * 100 / total).toInt()
                    activity.runOnUiThread { activity.downloadPercentage?.text = "$percentage %" }
                }
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    val localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                    viewModel.apk = File(Uri.parse(localUri).path!!)
                    viewModel.downloadStatus.postValue(UpdateLauncherState(true))
                    downloading = false
                } else if (status == DownloadManager.STATUS_FAILED) {
                    activity.runOnUiThread { activity.dialog?.dismiss() }
                    downloading = false
                }
            } else {
                downloading = false
            }
            cursor.close()
            if (downloading) Thread.sleep(500)
        }
    }
}
