package com.zalveTor.app.ui.tv.settings

import android.view.View
import androidx.appcompat.app.AlertDialog

class InfoCloseClickListener(private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
