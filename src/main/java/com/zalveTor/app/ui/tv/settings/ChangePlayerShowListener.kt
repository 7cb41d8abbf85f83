package com.zalveTor.app.ui.tv.settings

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.zalveTor.app.R

/**
 * Player choice: 0 ExoPlayer, 1 VLC (helper.playerType); the current one takes focus.
 */
class ChangePlayerShowListener(
    private val activity: SettingsActivity,
    private val layout: View,
    private val dialog: AlertDialog
) : DialogInterface.OnShowListener {

    override fun onShow(dialogInterface: DialogInterface?) {
        val exo = layout.findViewById<View>(R.id.exo_player)
        val vlc = layout.findViewById<View>(R.id.vlc_player)
        (if (activity.helper.playerType == 1) vlc else exo).requestFocus()
        exo.setOnClickListener { choose(0) }
        vlc.setOnClickListener { choose(1) }
    }

    private fun choose(playerType: Int) {
        activity.helper.playerType = playerType
        activity.changeSettings()
        dialog.dismiss()
    }
}
