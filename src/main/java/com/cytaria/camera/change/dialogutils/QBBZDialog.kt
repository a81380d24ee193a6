package com.cytaria.camera.change.dialogutils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.cytaria.camera.change.R
import com.cytaria.camera.change.util.PermissionUtil

/**
 * Explains the storage permission; "去设置" opens this app's settings screen.
 */
class QBBZDialog(context: Context) : Dialog(context) {

    /**
     * Dialog.getContext() is a theme wrapper, so the activity is taken from the constructor.
     */
    private val activity = context as? Activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_bz)
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            PermissionUtil.GoToSetting(activity)
            dismiss()
        }
    }
}
