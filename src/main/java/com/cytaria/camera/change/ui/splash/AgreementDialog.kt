/*
 * Shows a consent dialog whose linked text opens the privacy policy and user agreement pages, and
 * reports the user's choice through AgreementCallBack. showAgreementDialog builds the dialog,
 * stores the callback and owner activity, then shows it. onCreate sets up the window and calls
 * initView, which builds the linked text and wires the two buttons. A callback must be set before
 * either button is tapped. The back key finishes the owner activity rather than closing the
 * dialog.
 */
package com.cytaria.camera.change.ui.splash

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.cytaria.camera.change.R
import com.cytaria.camera.change.ui.webview.WebConfig
import com.cytaria.camera.change.util.SpanUtils

class AgreementDialog : Dialog {

    private var mCallBack: AgreementCallBack? = null

    fun setCallBack(mCallBack: AgreementCallBack?) {
        this.mCallBack = mCallBack
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    interface AgreementCallBack {
        fun onAgree()
        fun onDelay()
    }

    companion object {
        /**
         * Returns null and shows nothing when activity is null; otherwise the owner activity is
         * recorded so that onKeyDown can finish it.
         */
        fun showAgreementDialog(
            activity: Activity?,
            back: AgreementCallBack?
        ): AgreementDialog? {
            var dialog: AgreementDialog? = null
            if (null != activity) {
                dialog = AgreementDialog(activity)
            }
            dialog?.let {
                it.setCallBack(back)
                it.ownerActivity = activity
                it.show()
            }
            return dialog
        }
    }
    
    private fun initView() {

        // A transparent highlight keeps a tapped link from being painted with a colored
        // background.
        findViewById<TextView>(R.id.tv_agreement).highlightColor =
            Color.TRANSPARENT

        // The text is built from five pieces, and each bracketed title is followed by its own
        // color and click span, which open the privacy or agreement page through Helper.
        SpanUtils.with(findViewById(R.id.tv_agreement))
            .append("我们非常重视对个人信息的保护，在您使用我们产品前，请仔细阅读")
            .append("《隐私政策》")
            .setForegroundColor(Color.parseColor("#48C9E6"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(view: View) {
                    Helper.showPrivacy(context)
                }

                // Paints the link in the same color with an underline, replacing the default link
                // style.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#48C9E6")
                    ds.isUnderlineText = true
                }
            }).
            append("和").append("《用户服务协议》")
            .setForegroundColor(Color.parseColor("#48C9E6"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(view: View) {
                    Helper.showAgreement(context)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#48C9E6")
                    ds.isUnderlineText = true
                }
            })
            .append("全部条款。点击\"同意\"视为您已同意上述协议的全部内容。")
            .create()

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            // Cancel only reports the choice and leaves the dialog open; the non-null assertion
            // throws if no callback was set.
            mCallBack!!.onDelay()
        }

        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            mCallBack!!.onAgree()
            // Agree reports the choice first, then closes the dialog.
            dismiss()
        }
    }

    object Helper {

        /**
         * The key passed to WebConfig is the same name under which SplashActivityZs stores the
         * fetched agreement address.
         */
        fun showAgreement(context: Context) {
            WebConfig.showWeb(
                context, "user_agreement", "用户协议"
                , 1
            )
        }

        fun showPrivacy(context: Context) {
            WebConfig.showWeb(
                context, "privacy_agreement", "隐私政策"
                , 1
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title feature has to be requested before setContentView; Android rejects the request
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.delay_agreement_dialog)
        // Taps outside cannot close the dialog, so one of the two buttons must be used.
        setCanceledOnTouchOutside(false)
        window!!.let {
            // A transparent window background lets the layout's own shape show, and full width
            // with wrap height sizes the dialog to its content.
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        initView()
    }

    /**
     * Every key is consumed. Back closes the owner activity, and the dialog is not dismissed by
     * this method.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ownerActivity?.finish()
        }
        return true
    }
}
