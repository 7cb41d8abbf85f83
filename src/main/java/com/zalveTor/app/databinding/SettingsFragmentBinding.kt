/*
 * Settings screen binding that can only be had through inflate(), since the constructor is
 * private; inflate() loads settings_fragment and the constructor then looks up each labelled view
 * and the two scan images once.
 */
package com.zalveTor.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zalveTor.app.R

/**
 * Written by hand in place of the class the data-binding tool generates for settings_fragment.
 */
class SettingsFragmentBinding private constructor(val root: View) {
    /**
     * All lookups run during construction and the properties are non-null, so a missing id throws
     * there instead of at first use.
     */
    val englishLanguage: TextView = root.findViewById(R.id.english_language)
    val arabicLanguage: TextView = root.findViewById(R.id.arabic_language)
    val portugueseLanguage: TextView = root.findViewById(R.id.portuguese_language)
    val autoPlayOn: TextView = root.findViewById(R.id.auto_play_on)
    val autoPlayOff: TextView = root.findViewById(R.id.auto_play_off)
    val lockCategory: TextView = root.findViewById(R.id.lock_category)
    val changePlayer: TextView = root.findViewById(R.id.change_player)
    val changePass: TextView = root.findViewById(R.id.change_pass)
    val userInfo: TextView = root.findViewById(R.id.user_info)
    val autoUpdate: TextView = root.findViewById(R.id.auto_update)
    val goToSite: TextView = root.findViewById(R.id.go_to_site)
    val tvLogOut: TextView = root.findViewById(R.id.tv_log_out)
    val scanLayout: LinearLayout = root.findViewById(R.id.scan_layout)
    val loginScanImg: ImageView = root.findViewById(R.id.login_scan_img)
    val loginScanImg2: ImageView = root.findViewById(R.id.login_scan_img2)

    companion object {
        // Inflates with no parent, so the root's layout_ attributes are not applied and the caller
        // must add the root to a container itself.
        @JvmStatic
        fun inflate(inflater: LayoutInflater): SettingsFragmentBinding =
            SettingsFragmentBinding(inflater.inflate(R.layout.settings_fragment, null, false))
    }
}
