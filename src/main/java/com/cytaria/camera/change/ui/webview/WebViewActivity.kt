/*
 * Keeps the WebView in a field from initD until onDestroy, which detaches and destroys it.
 */
package com.cytaria.camera.change.ui.webview

import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytaria.camera.change.R
import com.cytaria.camera.change.ui.base.BaseActivity
import com.cytaria.camera.change.util.StatusBarUtil

/**
 * Shows the page at the "url" extra under the "title" extra; started by WebConfig.showWeb.
 */
class WebViewActivity : BaseActivity() {

    /**
     * Nullable so onDestroy works even if initD never set it.
     */
    private var webView: WebView? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_web
    }

    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_web_top))
        StatusBarUtil.darkMode(this)

        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initD() {
        val web = findViewById<WebView>(R.id.web_view)
        webView = web
        // With a client set, links open inside this WebView instead of a browser.
        web.webViewClient = WebViewClient()
        // The WebViewClient is set before loading so that the first page's redirects already stay
        // inside this view.
        web.loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun onDestroy() {
        webView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            it.destroy()
        }
        // Clearing the field drops the last reference this activity holds to the destroyed view.
        webView = null
        // super runs last so the WebView is released while the activity is still valid.
        super.onDestroy()
    }
}
