package com.cytaria.camera.change.ui.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.cytaria.camera.change.util.MmkvUtil

object WebConfig {

    /**
     * Opens WebViewActivity on the URL stored in MMKV under [key] (for example "user_agreement"),
     * with [title] in its top bar. A context that is not an Activity (such as a dialog's) gets
     * FLAG_ACTIVITY_NEW_TASK.
     *
     * [type] is accepted as the callers pass it (1 from the agreement dialog, 0 from settings) and
     * has no effect.
     */
    fun showWeb(context: Context, key: String, title: String, type: Int) {
        val intent = Intent(context, WebViewActivity::class.java)
        intent.putExtra("url", MmkvUtil.getString(key))
        intent.putExtra("title", title)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
