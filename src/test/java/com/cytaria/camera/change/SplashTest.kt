package com.cytaria.camera.change

import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.webkit.WebView
import android.widget.TextView
import com.cytaria.camera.change.config.AgreementStore
import com.cytaria.camera.change.ui.home.MainActivity
import com.cytaria.camera.change.ui.mine.SettingActivity
import com.cytaria.camera.change.ui.splash.SplashActivityZs
import com.cytaria.camera.change.ui.webview.WebViewActivity
import com.cytaria.camera.change.util.MmkvUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

class SplashTest : AppTest() {

    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun firstStartAgreeStoresConsentAndOpensHomeAfter3s() {
        val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<TextView>(R.id.tv_agree).performClick()
        assertTrue(AgreementStore.isAgreed())
        assertEquals("official", MmkvUtil.getString("dst_chl"))
        idleFor(2900)
        assertNull(shadowOf(splash).nextStartedActivity)
        idleFor(100)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun cancelClosesTheSplash() {
        val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_cancel).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(AgreementStore.isAgreed())
    }

    @Test
    fun storedConsentGoesStraightHomeAndBackIsSwallowed() {
        AgreementStore.setAgreed(true)
        val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        assertNull(ShadowDialog.getLatestDialog())
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertFalse(splash.isFinishing)
        idleFor(3000)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun agreementUrlsAreStoredByProtocolTypeAndOpenTheWebScreen() {
        val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        idleUntil { MmkvUtil.getString("detailed_list_agreement").isNotEmpty() }
        val pages = server.url() + "pages/"
        assertEquals(pages + "privacy.html", MmkvUtil.getString("privacy_agreement"))
        assertEquals(pages + "agreement.html", MmkvUtil.getString("user_agreement"))
        assertEquals(pages + "sdk.html", MmkvUtil.getString("sdk_list_agreement"))
        assertEquals(pages + "detail.html", MmkvUtil.getString("detailed_list_agreement"))

        // the dialog's 《用户服务协议》 link (the second span) opens the web screen on its stored URL
        val text = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_agreement).text as Spanned
        val spans = text.getSpans(0, text.length, ClickableSpan::class.java)
        spans.sortBy { text.getSpanStart(it) }
        spans[1].onClick(splash.window.decorView)
        val web = shadowOf(splash).nextStartedActivity
        assertEquals(pages + "agreement.html", web.getStringExtra("url"))
        assertEquals("用户协议", web.getStringExtra("title"))

        // the rl_ys row of Settings opens the privacy policy, and the web screen loads it
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<android.view.View>(R.id.rl_ys).performClick()
        val intent = shadowOf(settings).nextStartedActivity
        val screen = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        assertEquals("隐私政策", screen.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(pages + "privacy.html", shadowOf(screen.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }
}
