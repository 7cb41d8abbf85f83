/*
 * checkUpdates fetches the update info from PreferencesHelper.updateUrl and publishes the outcome
 * on uiState. The remaining fields hold an APK download's details between steps and outlive
 * configuration changes along with the view model.
 */
package com.zalveTor.app.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalveTor.app.data.storage.local.PreferencesHelper
import com.zalveTor.app.data.storage.remote.RetrofitApiService
import com.zalveTor.app.utils.DataResource
import com.zalveTor.app.utils.UiStates
import com.zalveTor.app.utils.UpdateLauncherState
import com.zalveTor.app.utils.safeApiCall
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class UpdateViewModel @Inject constructor(
    private val retrofitApiService: RetrofitApiService,
    private val helper: PreferencesHelper
) : ViewModel() {
    val uiState = MutableLiveData<UiStates>()

    /** DownloadApkTask posts here when the download is complete. */
    val downloadStatus = MutableLiveData<UpdateLauncherState>()
    var apkUrl: String? = null
    var localVC: Int? = null
    var remoteVC: Int? = null
    var apkName: String? = null
    var downloadId: Long = 0
    var apk: File? = null

    /**
     * Read-only view of downloadStatus; the public MutableLiveData itself stays writable.
     */
    fun getDownloadStatus(): LiveData<UpdateLauncherState> = downloadStatus

    fun checkUpdates() {
        viewModelScope.launch {
            val result = safeApiCall { retrofitApiService.getUpdateInfo(helper.updateUrl) }
            // viewModelScope runs on the main thread, so value can be set directly; a network
            // failure gives NoConnection and any other gives Error, e.g. errorCode 404 yields
            // "Update check failed (404)".
            uiState.value = when (result) {
                is DataResource.Success -> UiStates.Success(result.value)
                is DataResource.Failure ->
                    if (result.isNetworkError) UiStates.NoConnection
                    else UiStates.Error("Update check failed (${result.errorCode})")
            }
        }
    }
}
