/*
 * Reads a server URL, user name and password and checks them against that server's player_api.php
 * endpoint. On success it stores the credentials and opens MainActivity as a fresh task. The check
 * runs in lifecycleScope, so it is cancelled if the activity is destroyed before the reply
 * arrives. safeApiCall wraps the request into a DataResource, and the result is sorted into three
 * outcomes: accepted, network failure or refused.
 */
package com.zalveTor.app.ui.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.zalveTor.app.R
import com.zalveTor.app.data.storage.local.PreferencesHelper
import com.zalveTor.app.data.storage.remote.RetrofitApiService
import com.zalveTor.app.ui.MainActivity
import com.zalveTor.app.utils.DataResource
import com.zalveTor.app.utils.PrefClient
import com.zalveTor.app.utils.safeApiCall
import com.zalveTor.app.utils.toast
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Server URL, user name and password, checked with the provider's player API; what it accepts is
 * stored and MainActivity opens.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class LoginActivity : Hilt_LoginActivity() {

    @Inject
    lateinit var retrofitApiService: RetrofitApiService

    @Inject
    lateinit var helper: PreferencesHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        val url = findViewById<EditText>(R.id.login_url)
        val userName = findViewById<EditText>(R.id.login_user)
        val password = findViewById<EditText>(R.id.login_password)
        findViewById<View>(R.id.login_btn).setOnClickListener {
            // Trailing slashes are trimmed from the URL so the paths built later never get a
            // double slash before player_api.php or update.json.
            login(url.text.toString().trim().trimEnd('/'), userName.text.toString().trim(), password.text.toString().trim())
        }
    }

    private fun login(url: String, userName: String, password: String) {
        // All three fields must be non-empty after trimming; otherwise no request is made and only
        // a toast is shown.
        if (url.isEmpty() || userName.isEmpty() || password.isEmpty()) {
            toast(this, getString(R.string.login_empty))
            return
        }
        val playerApi = "$url/player_api.php"
        lifecycleScope.launch {
            val result = safeApiCall { retrofitApiService.checkUser(playerApi, userName, password) }
            // Any result that is not Success leaves userInfo null, so it falls through to one of
            // the error branches below.
            val userInfo = if (result is DataResource.Success) result.value.userInfo else null
            // Only auth equal to 1 counts as accepted. A reply with another value, or without
            // userInfo, is shown as refused.
            if (userInfo != null && userInfo.auth == 1) {
                // Every value stored here comes from the accepted request, and updateUrl is built
                // on the same server root as the player API.
                helper.url = url
                helper.playerApi = playerApi
                helper.userName = userName
                helper.password = password
                helper.expireDate = userInfo.expDate
                helper.updateUrl = "$url/update.json"
                PrefClient.setBoolean(this@LoginActivity, PrefClient.LOGGED, true)
                // NEW_TASK together with CLEAR_TASK removes this activity and any beneath it, so
                // Back from MainActivity does not return to login.
                startActivity(
                    Intent(this@LoginActivity, MainActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                )
                finish()
            } else if (result is DataResource.Failure && result.isNetworkError) {
                toast(this@LoginActivity, getString(R.string.connection_error))
            } else {
                toast(this@LoginActivity, getString(R.string.login_refused))
            }
        }
    }
}
