package com.cytaria.camera.change.util

import android.annotation.SuppressLint
import android.os.Build
import android.provider.Settings
import com.cytaria.camera.change.global.QBMyApplication

object DeviceUtils {

    fun getManufacturer(): String = Build.MANUFACTURER ?: ""

    /**
     * Settings.Secure.ANDROID_ID, or "" when the device has none. Sent as deviceId with feedback.
     */
    @SuppressLint("HardwareIds")
    fun getAndroidId(): String {
        return Settings.Secure.getString(
            QBMyApplication.context.contentResolver,
            Settings.Secure.ANDROID_ID
        ) ?: ""
    }
}
