// Small replacement for the maker's "revoke agreement" dialog, written for this project; views built in code.
package com.common.ui.dialog.account

import android.app.Dialog
import android.content.Context
import android.os.Bundle

class DeleteUserDialog(context: Context) : Dialog(context) {
    interface OnClickSureListener {
        fun onClickSure()
    }

    private var listener: OnClickSureListener? = null

    fun setOnClickSureListener(l: OnClickSureListener) { listener = l }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setAccountContent(
            "撤销协议",
            "撤销协议后，将清除本应用的全部数据并退出应用。确定要撤销吗？",
            "取消", "确定",
            onCancel = { dismiss() },
            onConfirm = { dismiss(); listener?.onClickSure() }
        )
    }
}
