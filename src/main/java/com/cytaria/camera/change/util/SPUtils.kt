/*
 * Wraps one named SharedPreferences file for Boolean reads and writes; getInstance builds a new
 * wrapper on every call, so two wrappers of the same name share data only through that file.
 */
package com.cytaria.camera.change.util

import android.content.Context
import android.content.SharedPreferences
import com.cytaria.camera.change.global.QBMyApplication

/**
 * Reads and writes the SharedPreferences file named in [getInstance].
 */
class SPUtils private constructor(private val sp: SharedPreferences) {

    companion object {
        fun getInstance(name: String): SPUtils =
            SPUtils(QBMyApplication.context.getSharedPreferences(name, Context.MODE_PRIVATE))
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean = sp.getBoolean(key, defValue)

    fun put(key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }
}
