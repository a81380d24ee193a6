// Small stand-in for the SoulPermission library, written for this project: one permission and its result.
package com.qw.soul.permission.bean

import android.content.pm.PackageManager

class Permission(val permissionName: String, val grantResult: Int) {
    fun isGranted(): Boolean = grantResult == PackageManager.PERMISSION_GRANTED

    override fun toString() = "Permission{$permissionName, granted=${isGranted()}}"
}
