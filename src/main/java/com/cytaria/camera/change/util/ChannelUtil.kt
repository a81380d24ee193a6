package com.cytaria.camera.change.util

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtil {

    /**
     * The application meta-data "CHANNEL" from the manifest, or "" when it is absent.
     */
    @Suppress("DEPRECATION")
    fun getChannel(context: Context): String {
        return try {
            val info = context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
            info.metaData?.get("CHANNEL")?.toString() ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
