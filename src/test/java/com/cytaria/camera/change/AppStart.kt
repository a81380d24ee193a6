/*
 * Drives the app from whatever activity the manifest marks as launcher, printing each screen's
 * text on the way. show walks the view tree depth-first and prints every visible TextView with
 * non-blank text. Between the tap on the dialog's tv_agree view and the home screen, the paused
 * main looper is advanced 3000 ms, so work the splash posted with a delay runs then. The activity
 * the splash started is then built as MainActivity and printed.
 */
package com.cytaria.camera.change

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cytaria.camera.change.ui.home.MainActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The start command of the README (not part of the test run): starts the launcher activity under
 * Robolectric against the stub server, agrees, and prints what each screen shows.
 */
class AppStart : AppTest() {

    private fun show(screen: String, root: View) {
        println("== $screen")
        fun walk(v: View) {
            // A hidden view ends the walk for its whole subtree, so text inside a gone container
            // is never printed.
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) println("   " + v.text)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
    }

    @Suppress("UNCHECKED_CAST")
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The class comes from the launch intent at runtime, so the test follows whichever
        // activity the manifest declares.
        val type = Class.forName(launch.component!!.className) as Class<Activity>
        val splash = Robolectric.buildActivity(type, launch).setup().get()
        show("splash (${type.simpleName})", splash.window.decorView)
        val dialog = ShadowDialog.getLatestDialog()
        show("agreement dialog", dialog.window!!.decorView)
        println("-> tap 同意")
        dialog.findViewById<View>(R.id.tv_agree).performClick()
        // Under the paused looper, delayed posts run only as this clock is moved forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000))
        val home = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity)
            .setup().get()
        show("home (${home.javaClass.simpleName})", home.window.decorView)
    }
}
