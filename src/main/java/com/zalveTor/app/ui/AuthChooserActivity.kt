/*
 * Shows the chooser layout and opens LoginActivity when the log-in view is tapped; it does not
 * finish itself, so it stays on the back stack beneath LoginActivity.
 */
package com.zalveTor.app.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.zalveTor.app.R
import com.zalveTor.app.ui.login.LoginActivity

/**
 * Where the app lands without credentials (start, log-out); leads to the log-in.
 */
class AuthChooserActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth_chooser)
        findViewById<View>(R.id.auth_login).setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
        }
    }
}
