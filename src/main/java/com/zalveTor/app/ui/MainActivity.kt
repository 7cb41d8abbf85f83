/*
 * onCreate checks the stored credentials before setting any layout, then shows the nav host and
 * touches the view model so its refresh starts.
 */
package com.zalveTor.app.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import com.zalveTor.app.R
import com.zalveTor.app.data.storage.local.PreferencesHelper
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The launcher: movies and series in a nav host. Without stored credentials it hands over to
 * AuthChooserActivity. The "goTo" extra "series" opens the series screen; movies is the start.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class MainActivity : Hilt_MainActivity() {

    /**
     * Hilt injects it inside super.onCreate, so it must not be read before that call.
     */
    @Inject
    lateinit var helper: PreferencesHelper
    /**
     * viewModels() creates it lazily and keeps it across configuration changes, so the refresh
     * runs once and not again on rotation.
     */
    private val viewModel: MainViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (helper.userName == null || helper.password == null) {
            startActivity(Intent(this, AuthChooserActivity::class.java))
            finish()
            // finish() does not stop onCreate, so return keeps the layout from being set on a
            // finishing activity.
            return
        }
        setContentView(R.layout.activity_main)
        // Creating the view model refreshes live, movie and series data.
        viewModel
        if (intent.getStringExtra("goTo") == "series") {
            (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
                .navController.navigate(R.id.series_fragment)
        }
    }
}
