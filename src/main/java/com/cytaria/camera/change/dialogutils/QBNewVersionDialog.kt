/*
 * Fills the update layout in onCreate from the four constructor values, so they are fixed once the
 * dialog is built. The update button never dismisses, so the dialog is still showing when the user
 * returns from the browser.
 */
package com.cytaria.camera.change.dialogutils

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytaria.camera.change.R
import com.cytaria.camera.change.util.ToastUtils

/**
 * Announces a newer version. "立即更新" opens [downloadUrl] in a browser. When [mustUpdate] is
 * "1" the update is forced: there is no "以后再说" and the dialog cannot be cancelled.
 */
class QBNewVersionDialog(
    context: Context,
    private val versionId: String,
    private val versionBody: String,
    private val downloadUrl: String,
    private val mustUpdate: String
) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the findViewById calls, because it sets the content view they search.
        setUp(R.layout.dialog_new_version)
        findViewById<TextView>(R.id.tv_version_title).text = "发现新版本 V$versionId"
        findViewById<TextView>(R.id.tv_version_body).text = versionBody
        findViewById<TextView>(R.id.tv_update).setOnClickListener {
            try {
                // Uri.parse accepts any string; a URL that no installed app can open lands in the
                // catch below.
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
            } catch (e: ActivityNotFoundException) {
                ToastUtils.showShort("未找到浏览器")
            }
        }
        val tvLater = findViewById<TextView>(R.id.tv_later)
        tvLater.setOnClickListener { dismiss() }
        // Any other string, such as "0", keeps the later button and normal cancelling.
        if (mustUpdate == "1") {
            tvLater.visibility = View.GONE
            // This blocks the back key; the next line blocks touches outside the window.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
    }
}
