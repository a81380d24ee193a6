// Small stand-in for the AdvancedLuban image compression library, written for this project.
package me.shaohui.advancedluban

import java.io.File

interface OnCompressListener {
    fun onStart()
    fun onSuccess(file: File?)
    fun onError(e: Throwable?)
}
