package com.zalveTor.app.ui.tv.settings

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.zalveTor.app.R
import com.zalveTor.app.utils.toast

/**
 * Asks the parental password; the right one opens the lock-category screen.
 */
class PasswordDialogShowListener(
    private val activity: SettingsActivity,
    private val layout: View,
    private val dialog: AlertDialog
) : DialogInterface.OnShowListener {

    override fun onShow(dialogInterface: DialogInterface?) {
        val password = layout.findViewById<EditText>(R.id.current_password)
        layout.findViewById<View>(R.id.new_password).visibility = View.GONE
        password.requestFocus()
        layout.findViewById<View>(R.id.pass_ok).setOnClickListener {
            if (password.text.toString() == activity.helper.parentalPassword) {
                dialog.dismiss()
                activity.goToLockCategories()
            } else {
                toast(activity, activity.getString(R.string.settings_wrong_password))
            }
        }
    }
}
