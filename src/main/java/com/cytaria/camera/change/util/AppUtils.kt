package com.cytaria.camera.change.util

import com.cytaria.camera.change.global.QBMyApplication

object AppUtils {

    /**
     * The versionName from the manifest, or "" when there is none.
     */
    @Suppress("DEPRECATION")
    fun getAppVersionName(): String {
        return try {
            val context = QBMyApplication.context
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
