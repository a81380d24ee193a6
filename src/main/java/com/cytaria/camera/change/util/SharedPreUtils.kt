package com.cytaria.camera.change.util

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytaria.camera.change.global.QBMyApplication

/**
 * String lists stored as JSON in the SharedPreferences file "share_data".
 */
class SharedPreUtils private constructor() {

    companion object {
        private val sInstance: SharedPreUtils by lazy { SharedPreUtils() }

        fun getInstance(): SharedPreUtils = sInstance
    }

    private val sp: SharedPreferences
        get() = QBMyApplication.context.getSharedPreferences("share_data", Context.MODE_PRIVATE)

    /**
     * Always a new mutable ArrayList; empty when the key is absent or its value is not a JSON list.
     */
    fun getDataList(key: String): MutableList<String> {
        val json = sp.getString(key, null) ?: return ArrayList()
        return try {
            Gson().fromJson<ArrayList<String>>(json, object : TypeToken<ArrayList<String>>() {}.type)
                ?: ArrayList()
        } catch (e: Exception) {
            ArrayList()
        }
    }

    fun setDataList(key: String, list: List<String>) {
        sp.edit().putString(key, Gson().toJson(list)).apply()
    }

    /** Clears every SharedPreferences file the app writes: these lists, AgreementStore's and MmkvUtil's. */
    fun clearAllData() {
        for (name in arrayOf("share_data", "app_config", "mmkv")) {
            QBMyApplication.context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().apply()
        }
    }
}
