/*
 * Shows short or long toasts through the application context, so callers need no Activity at hand.
 */
package com.cytaria.camera.change.util

import android.widget.Toast
import com.cytaria.camera.change.global.QBMyApplication

object ToastUtils {

    fun showShort(msg: String) {
        Toast.makeText(QBMyApplication.context, msg, Toast.LENGTH_SHORT).show()
    }

    fun showLong(msg: String) {
        Toast.makeText(QBMyApplication.context, msg, Toast.LENGTH_LONG).show()
    }
}
