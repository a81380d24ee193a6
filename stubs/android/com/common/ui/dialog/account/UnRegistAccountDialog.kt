// Small replacement for the maker's "unregister account" dialog, written for this project; views built in code.
// type 0 = first confirmation, type 1 = second, final confirmation.
package com.common.ui.dialog.account

import android.app.Dialog
import android.content.Context
import android.os.Bundle

class UnRegistAccountDialog(context: Context, private val type: Int) : Dialog(context) {
    interface OnClickAgreeListener {
        fun onClickAgree()
    }

    private var listener: OnClickAgreeListener? = null

    fun setOnClickAgreeListener(l: OnClickAgreeListener) { listener = l }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val first = type == 0
        setAccountContent(
            if (first) "注销账号" else "再次确认",
            if (first) "注销账号后，该账号下的全部数据将被删除，且无法找回。确定要注销吗？"
            else "注销后将无法撤销，账号数据不可恢复。确认继续注销吗？",
            "取消",
            if (first) "确定注销" else "确认",
            onCancel = { dismiss() },
            onConfirm = { dismiss(); listener?.onClickAgree() }
        )
    }
}
