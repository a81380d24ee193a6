/*
 * Sealed result type whose value is one of three cases: Success carrying data, Error carrying an
 * exception, or ErrorMessage carrying text.
 */
package com.cytaria.camera.change.bean

sealed class CommonResultData<out T : Any> {
    data class Success<out T : Any>(val data: T) : CommonResultData<T>()
    data class Error(val exception: Exception) : CommonResultData<Nothing>()
    data class ErrorMessage(val message: String) : CommonResultData<Nothing>()

    override fun toString(): String {
        /**
         * ErrorMessage prints only its raw message, without the bracketed form used for the other
         * two cases.
         */
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
            is ErrorMessage -> "$message"
        }
    }
}
