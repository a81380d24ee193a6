/*
 * Shows a usage animation in a window pinned to the screen bottom, full width and as tall as its
 * content; onCreate starts the image's frame animation and keeps it in drawable so onDestroy can
 * stop it if still running.
 */
package com.cytaria.camera.change.ui.mine

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.cytaria.camera.change.R

class AppUsageDialogActivity : AppCompatActivity() {
    var drawable: AnimationDrawable? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_usage_dialog)
        window.setGravity(Gravity.BOTTOM)
        val attr = window.attributes
        attr.width = ViewGroup.LayoutParams.MATCH_PARENT
        attr.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = attr
        // The cast throws unless the layout image's drawable is an AnimationDrawable.
        drawable = (findViewById<ImageView>(R.id.iv_usage_anim)).drawable as AnimationDrawable
        drawable?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (drawable != null) {
            if (drawable!!.isRunning) {
                drawable?.stop()
            }
        }
    }
}
