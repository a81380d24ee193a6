package com.cytaria.camera.change.util

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Process
import android.provider.Settings

/**
 * Permission screens and states of Xiaomi (MIUI) and vivo devices. Where the device's part is
 * absent, the states read as not granted.
 */
object AppRomutils {

    /** Xiaomi AppOps: show on lock screen. */
    private const val OP_SHOW_WHEN_LOCKED = 10020

    /** Xiaomi AppOps: start activities from the background. */
    private const val OP_BACKGROUND_START_ACTIVITY = 10021

    fun goVivoManager(activity: Activity) {
        val intent = Intent()
        intent.component = ComponentName(
            "com.vivo.permissionmanager",
            "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity"
        )
        intent.putExtra("packagename", activity.packageName)
        startOrGoToSetting(activity, intent)
    }

    fun goMiManager(activity: Activity) {
        val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
        intent.setClassName(
            "com.miui.securitycenter",
            "com.miui.permcenter.permissions.PermissionsEditorActivity"
        )
        intent.putExtra("extra_pkgname", activity.packageName)
        startOrGoToSetting(activity, intent)
    }

    fun requestFloatPermission(activity: Activity) {
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
        intent.data = Uri.parse("package:" + activity.packageName)
        startOrGoToSetting(activity, intent)
    }

    /**
     * Falls back to the app details screen when no activity handles the intent.
     */
    @Suppress("DEPRECATION")
    private fun startOrGoToSetting(activity: Activity, intent: Intent) {
        try {
            if (activity.packageManager.queryIntentActivities(intent, 0).isNotEmpty()) {
                activity.startActivity(intent)
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        PermissionUtil.GoToSetting(activity)
    }

    fun checkFloatPermission(context: Context): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)
    }

    fun isStorageGranted(context: Context): Boolean {
        return PermissionUtil.isGranted(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), context)
    }

    fun canShowLockView(context: Context): Boolean = checkMiuiOp(context, OP_SHOW_WHEN_LOCKED)

    fun canBackgroundStart(context: Context): Boolean =
        checkMiuiOp(context, OP_BACKGROUND_START_ACTIVITY)

    /**
     * The MIUI ops exist only on Xiaomi devices and only through the hidden
     * checkOpNoThrow(int, int, String), hence the manufacturer check and the reflection.
     */
    private fun checkMiuiOp(context: Context, op: Int): Boolean {
        if (!"Xiaomi".equals(Build.MANUFACTURER, ignoreCase = true)) return false
        return try {
            val ops = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            val method = AppOpsManager::class.java.getMethod(
                "checkOpNoThrow",
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java
            )
            method.invoke(ops, op, Process.myUid(), context.packageName) as Int ==
                AppOpsManager.MODE_ALLOWED
        } catch (e: Exception) {
            false
        }
    }

    /** 0 = granted, 1 = not granted. */
    fun getVivoBgStartActivityPermissionStatus(context: Context): Int = queryVivoState(
        context,
        "content://com.vivo.permissionmanager.provider.permission/start_bg_activity",
        "currentstate"
    )

    /** 0 = granted, 1 = not granted. */
    fun getVivoLockStatus(context: Context): Int = queryVivoState(
        context,
        "content://com.vivo.permissionmanager.provider.permission/control_locked_screen_action",
        "currentstate"
    )

    /** 0 = granted, 1 = not granted. */
    fun getFloatPermissionStatus(context: Context): Int = queryVivoState(
        context,
        "content://com.iqoo.secure.provider.secureprovider/allowfloatwindowapp",
        "currentlmode"
    )

    /**
     * Reads [column] of this package's row. A missing provider, a missing row or any failure
     * counts as not granted (1).
     */
    private fun queryVivoState(context: Context, uri: String, column: String): Int {
        return try {
            context.contentResolver.query(
                Uri.parse(uri),
                null,
                "pkgname = ?",
                arrayOf(context.packageName),
                null
            )?.use { cursor ->
                if (cursor.moveToFirst()) cursor.getInt(cursor.getColumnIndexOrThrow(column)) else 1
            } ?: 1
        } catch (e: Exception) {
            1
        }
    }
}
