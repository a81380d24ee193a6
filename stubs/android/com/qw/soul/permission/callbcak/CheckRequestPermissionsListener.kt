// Small stand-in for the SoulPermission library, written for this project (package name spelled as the app imports it).
package com.qw.soul.permission.callbcak

import com.qw.soul.permission.bean.Permission

interface CheckRequestPermissionsListener {
    fun onAllPermissionOk(allPermissions: Array<Permission>)
    fun onPermissionDenied(deniedPermissions: Array<Permission>)
}
