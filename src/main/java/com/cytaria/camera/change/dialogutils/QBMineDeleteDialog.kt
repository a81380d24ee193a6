package com.cytaria.camera.change.dialogutils

import android.content.Context

/** Asks to confirm deleting the chosen photos. "删除" closes the dialog, then calls sure(). */
class QBMineDeleteDialog(context: Context) : TipDialog(context, "确定删除选中的照片吗？", "删除") {

    interface OnSelectQuitListener {
        fun sure()
    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener) {
        then = listener::sure
    }
}
