/*
 * Wraps API replies; apiData() throws unless code is 200, otherwise returns possibly-null data.
 */
package com.cytaria.camera.change.net

data class CommonResult<T>(val code: Int, val message: String, var data: T?) {
    fun apiData(): T? {
        if (code != 200) {
            throw Exception(code, message)
        }
        return data
    }
}
