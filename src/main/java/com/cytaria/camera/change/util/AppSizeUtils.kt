package com.cytaria.camera.change.util

object AppSizeUtils {

    /**
     * True only when [newVersion] is greater than [nowVersion]. Dotted parts are compared as
     * numbers; a missing or non-numeric part counts as 0, so "1.2" equals "1.2.0".
     */
    fun isUpdata(nowVersion: String, newVersion: String): Boolean {
        val nowParts = nowVersion.split(".")
        val newParts = newVersion.split(".")
        for (i in 0 until maxOf(nowParts.size, newParts.size)) {
            val nowPart = nowParts.getOrNull(i)?.trim()?.toLongOrNull() ?: 0L
            val newPart = newParts.getOrNull(i)?.trim()?.toLongOrNull() ?: 0L
            if (nowPart != newPart) return newPart > nowPart
        }
        return false
    }
}
