package com.zalveTor.app.ui.tv.settings

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.zalveTor.app.R
import com.zalveTor.app.utils.toast

/**
 * Stores the new parental password when the current one is right.
 */
class ChangePasswordShowListener(
    private val activity: SettingsActivity,
    private val layout: View,
    private val dialog: AlertDialog
) : DialogInterface.OnShowListener {

    override fun onShow(dialogInterface: DialogInterface?) {
        val current = layout.findViewById<EditText>(R.id.current_password)
        val newPassword = layout.findViewById<EditText>(R.id.new_password)
        current.requestFocus()
        layout.findViewById<View>(R.id.pass_ok).setOnClickListener {
            if (current.text.toString() == activity.helper.parentalPassword) {
                activity.helper.parentalPassword = newPassword.text.toString()
                toast(activity, activity.getString(R.string.settings_password_changed))
                dialog.dismiss()
            } else {
                toast(activity, activity.getString(R.string.settings_wrong_password))
            }
        }
    }
}
