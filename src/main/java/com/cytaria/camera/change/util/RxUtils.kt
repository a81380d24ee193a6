package com.cytaria.camera.change.util

import android.os.SystemClock
import android.view.View

object RxUtils {

    interface OnEvent {
        fun onEventClick()
    }

    /**
     * Calls [event] on click, ignoring clicks within 1000 ms of the last accepted one on this
     * view. The first click always passes.
     */
    fun doubleClick(view: View, event: OnEvent) {
        var lastClickTime = -1L
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (lastClickTime < 0 || now - lastClickTime >= 1000) {
                lastClickTime = now
                event.onEventClick()
            }
        }
    }
}
