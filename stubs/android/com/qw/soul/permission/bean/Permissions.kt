// Small stand-in for the SoulPermission library, written for this project: the permissions to check.
package com.qw.soul.permission.bean

class Permissions private constructor(val permissions: Array<String>) {
    companion object {
        @JvmStatic
        fun build(vararg permissions: String): Permissions = Permissions(arrayOf(*permissions))
    }
}
