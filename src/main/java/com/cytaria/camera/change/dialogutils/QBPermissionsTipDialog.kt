package com.cytaria.camera.change.dialogutils

import android.content.Context

/**
 * Explains that taking and choosing photos need the camera and storage permissions. "去允许"
 * closes the dialog, then calls sure().
 */
class QBPermissionsTipDialog(context: Context) :
    TipDialog(context, "拍照和选图需要相机和存储权限，请允许后再试", "去允许") {

    interface OnSelectQuitListener {
        fun sure()
    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener) {
        then = listener::sure
    }
}
