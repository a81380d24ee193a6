/*
 * Runs the launch screen. It refreshes agreement addresses from the server without waiting for the
 * result, and if consent was already given it opens MainActivity after three seconds. Without
 * consent it shows AgreementDialog: agreeing saves consent, calls initSdk on the application and
 * schedules the same delayed start, while declining closes the screen. The pending start is posted
 * on mHandler and is dropped in onDestroy. The back key is swallowed while this screen is shown.
 */
package com.cytaria.camera.change.ui.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import com.cytaria.camera.change.R
import com.cytaria.camera.change.config.AgreementStore
import com.cytaria.camera.change.global.QBMyApplication
import com.cytaria.camera.change.net.NEW_URL
import com.cytaria.camera.change.net.RetrofitClient
import com.cytaria.camera.change.ui.base.BaseActivity
import com.cytaria.camera.change.ui.home.MainActivity
import com.cytaria.camera.change.util.MmkvUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashActivityZs : BaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_zs
    }

    override fun initD() {

    }

    /**
     * A Handler built with no looper uses the thread that creates the activity, which is the main
     * thread, so mGoMainTask runs there.
     */
    private val mHandler = Handler()

    private fun getAgreementList() {
        // The request is launched and not awaited, so the consent check in initV runs at once, and
        // the fetched addresses only affect pages opened later.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val commonResult = RetrofitClient(NEW_URL).service.getAgreementConfig()
                if (commonResult.code == 200) {
                    val list = commonResult.data
                    if (list != null) {
                        for (config in list) {
                            if (config != null) {
                                // protocolType selects the key: 1 is privacy, 2 is user agreement,
                                // 7 is the SDK list and 8 is the detailed list. Null entries and
                                // other types are skipped, and a later entry with the same type
                                // overwrites an earlier one.
                                if (config.protocolType != null && config.protocolType == 1) {
                                    MmkvUtil.set("privacy_agreement", config.protocolUrl)
                                }
                            }
                            if (config != null) {
                                if (config.protocolType != null && config.protocolType == 2) {
                                    MmkvUtil.set("user_agreement", config.protocolUrl)
                                }
                            }
                            if (config != null) {
                                if (config.protocolType != null && config.protocolType == 7) {
                                    MmkvUtil.set("sdk_list_agreement", config.protocolUrl)
                                }
                            }
                            if (config != null) {
                                if (config.protocolType != null && config.protocolType == 8) {
                                    MmkvUtil.set("detailed_list_agreement", config.protocolUrl)
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // failures are ignored; previously stored agreement URLs stay in use
            }
        }
    }


    override fun initV(bundle: Bundle?) {

        getAgreementList()

        if (AgreementStore.isAgreed()) {
            //已经同意了
            next()
        } else {
            AgreementDialog.showAgreementDialog(this, object : AgreementDialog.AgreementCallBack {
                override fun onAgree() {
                    //同意了
                    AgreementStore.setAgreed(true)
                    (QBMyApplication.context as QBMyApplication).initSdk()
                    next()
                }

                override fun onDelay() {
                    finish()
                }

            })
        }

    }

    fun next() {
        // Each call queues another start 3000 ms later.
        mHandler.postDelayed(mGoMainTask, 3000)
    }

    private val mGoMainTask = object : Runnable {
        override fun run() {
            startActivity(Intent(this@SplashActivityZs, MainActivity::class.java).apply {
                // CLEAR_TOP removes any activities above an existing MainActivity in the task.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            })
            finish()
        }
    }

    @SuppressLint("MissingSuperCall")
    public override fun onDestroy() {
        super.onDestroy()
        // Removing all callbacks cancels a pending mGoMainTask, so leaving early does not launch
        // MainActivity.
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed, so the screen stays until the timed start or a choice in the dialog;
        // other keys fall through to the default handling.
        if (event!!.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


}
