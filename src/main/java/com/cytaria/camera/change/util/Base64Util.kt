package com.cytaria.camera.change.util

import android.util.Base64

object Base64Util {

    /**
     * Encodes without line breaks, so the result can go straight into a request field.
     */
    fun encode(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)

    /**
     * Throws IllegalArgumentException when str is null or not valid Base64.
     */
    fun decode(str: String?): ByteArray {
        requireNotNull(str) { "Base64 string is null" }
        return Base64.decode(str, Base64.DEFAULT)
    }
}
