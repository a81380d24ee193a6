/*
 * Collects the feedback text and contact, builds a Feedback bean with the app version and device
 * id, and hands it to FeedbackViewModel. BaseVMActivity calls initVM and startObserve before the
 * initV and initD hooks, so mViewModel is set and the observer is attached before the submit
 * listener can fire. The outcome comes back only through feedbackResult.
 */
package com.cytaria.camera.change.ui.mine

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytaria.camera.change.R
import com.cytaria.camera.change.bean.Feedback
import com.cytaria.camera.change.model.FeedbackViewModel
import com.cytaria.camera.change.ui.base.BaseVMActivity
import com.cytaria.camera.change.util.AppUtils
import com.cytaria.camera.change.util.DeviceUtils
import com.cytaria.camera.change.util.RxUtils
import com.cytaria.camera.change.util.StatusBarUtil
import com.cytaria.camera.change.util.ToastUtils
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FeedbackActivity : BaseVMActivity<FeedbackViewModel>() {

    override fun initVM(): FeedbackViewModel? {
        // Koin's getViewModel ties the instance to this activity's ViewModelStore, so a recreated
        // screen gets the same view model.
        return getViewModel(clazz = FeedbackViewModel::class)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_feedback_top))
        StatusBarUtil.darkMode(this)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // The fields are sent as typed (trimmed), with no client-side check.
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_submit), object : RxUtils.OnEvent {
            override fun onEventClick() {
                val bean = Feedback()
                bean.appSource = "qbxjC"
                bean.appVersion = AppUtils.getAppVersionName()
                // trim() drops surrounding spaces only; inner line breaks are kept.
                bean.content = findViewById<EditText>(R.id.et_content).text.toString().trim()
                bean.contactInformation =
                    findViewById<EditText>(R.id.et_contact).text.toString().trim()
                bean.deviceId = DeviceUtils.getAndroidId()
                // The !! relies on initVM, which here always returns the Koin instance.
                mViewModel!!.getFeedback(bean)
            }
        })
    }

    override fun initD() {
    }

    /**
     * Only an accepted submission emits, which closes the screen. A refused one emits nothing (the
     * view model shows a toast) and the screen stays as it is.
     */
    override fun startObserve() {
        // Observing with this activity as owner delivers values only while it is started and drops
        // the observer on destroy.
        mViewModel?.feedbackResult?.observe(this) {
            ToastUtils.showShort("提交成功，感谢您的反馈")
            // Finishing after the toast keeps the message visible, since the toast is not tied to
            // this screen.
            finish()
        }
    }
}
