package com.cytaria.camera.change.util

import android.content.Context
import android.content.SharedPreferences
import com.cytaria.camera.change.global.QBMyApplication

/**
 * Key-value store backed by SharedPreferences (file "mmkv"), because MMKV's native library does
 * not load on this host.
 */
object MmkvUtil {

    private val sp: SharedPreferences
        get() = QBMyApplication.context.getSharedPreferences("mmkv", Context.MODE_PRIVATE)

    /**
     * Stores String, Boolean, Int, Long and Float values; any other value is stored as its string
     * form, and null removes the key.
     */
    fun set(key: String, value: Any?) {
        val editor = sp.edit()
        when (value) {
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    fun getString(key: String): String = sp.getString(key, "") ?: ""

    fun getBoolean(key: String): Boolean = sp.getBoolean(key, false)
}
