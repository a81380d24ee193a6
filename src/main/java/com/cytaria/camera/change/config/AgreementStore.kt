/*
 * Reads and writes one boolean consent flag in the app_config preferences file, looking up the
 * SPUtils instance by name on each call.
 */
package com.cytaria.camera.change.config

import com.cytaria.camera.change.util.SPUtils

/**
 * 协议"已同意"状态持久化。键为 [KEY_AGREEMENT_STATUS]，默认 false。
 */
object AgreementStore {

    /** 协议是否已同意。 */
    fun isAgreed(): Boolean = SPUtils.getInstance(SP_NAME).getBoolean(KEY_AGREEMENT_STATUS, false)

    /** 写入协议同意状态。 */
    fun setAgreed(agreed: Boolean) {
        SPUtils.getInstance(SP_NAME).put(KEY_AGREEMENT_STATUS, agreed)
    }

    /** SharedPreferences 文件名。 */
    private const val SP_NAME = "app_config"

    /**
     * Renaming this key makes previously stored consent read back as false.
     */
    private const val KEY_AGREEMENT_STATUS = "agreement_status"
}
