package com.cytaria.camera.change.util

import com.cytaria.camera.change.bean.CommonResultData
import java.io.IOException

/**
 * Runs [call] and turns any exception it throws into [CommonResultData.Error], so callers only
 * ever see a result.
 */
suspend fun <T : Any> safeApiCall(call: suspend () -> CommonResultData<T>): CommonResultData<T> {
    return try {
        call()
    } catch (e: Exception) {
        CommonResultData.Error(IOException(e.message, e))
    }
}
