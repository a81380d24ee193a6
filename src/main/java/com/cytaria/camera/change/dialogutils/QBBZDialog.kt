package com.cytaria.camera.change.dialogutils

import android.app.Activity
import android.content.Context
import com.cytaria.camera.change.util.PermissionUtil

/** Explains the storage permission; "去设置" opens this app's settings screen. */
class QBBZDialog(context: Context) :
    TipDialog(context, "存储权限用于保存和读取您处理后的照片", "去设置") {

    /** Dialog.getContext() is a theme wrapper, so the activity is taken from the constructor. */
    private val activity = context as? Activity

    override fun onSure() {
        PermissionUtil.GoToSetting(activity)
        dismiss()
    }
}
