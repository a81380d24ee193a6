package com.cytaria.camera.change.dialogutils

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.cytaria.camera.change.R

/**
 * Shows [layout] without a title. The layout draws its own rounded background; the window spans
 * the width.
 */
internal fun Dialog.setUp(layout: Int) {
    requestWindowFeature(Window.FEATURE_NO_TITLE)
    setContentView(layout)
    window?.let {
        it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}

/**
 * [message] with "取消", which closes the dialog, and a [sureText] button that runs [onSure]: by
 * default it closes the dialog, then calls [then].
 */
open class TipDialog(context: Context, private val message: String, private val sureText: String) :
    Dialog(context) {

    protected var then: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUp(R.layout.dialog_tip)
        findViewById<TextView>(R.id.tv_message).text = message
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        val sure = findViewById<TextView>(R.id.tv_sure)
        sure.text = sureText
        sure.setOnClickListener { onSure() }
    }

    protected open fun onSure() {
        dismiss()
        then?.invoke()
    }
}
