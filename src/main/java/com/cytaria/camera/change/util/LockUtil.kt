package com.cytaria.camera.change.util

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.provider.Settings

object LockUtil {

    /**
     * True when some activity handles the usage access settings screen.
     */
    @Suppress("DEPRECATION")
    fun hasUsageAccessSettings(context: Context): Boolean {
        return context.packageManager
            .queryIntentActivities(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 0)
            .isNotEmpty()
    }

    /**
     * True when usage stats access is granted (MODE_ALLOWED) for this app.
     */
    @Suppress("DEPRECATION")
    fun isStatAccessPermissionSet(context: Context): Boolean {
        return try {
            val ops = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            ops.checkOpNoThrow(
                AppOpsManager.OPSTR_GET_USAGE_STATS,
                context.applicationInfo.uid,
                context.packageName
            ) == AppOpsManager.MODE_ALLOWED
        } catch (e: Exception) {
            false
        }
    }
}
