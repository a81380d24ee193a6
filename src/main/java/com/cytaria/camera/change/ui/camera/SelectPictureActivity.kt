package com.cytaria.camera.change.ui.camera

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.cytaria.camera.change.R
import com.cytaria.camera.change.ui.base.BaseActivity
import com.cytaria.camera.change.util.ToastUtils
import java.io.File

/**
 * Lets the user pick one image, copies it into the cache directory and hands the copy's path to
 * PictureHcActivity under "imageUri", together with the "type" extra.
 */
class SelectPictureActivity : BaseActivity() {
    private val REQUEST_PICK_PICTURE = 2
    var type = 1

    override fun setLayoutId(): Int {
        return R.layout.activity_select_picture
    }

    override fun initV(savedInstanceState: Bundle?) {
        type = intent.getIntExtra("type", 1)
        // A recreated screen is already waiting for the picker's result, so it does not start it
        // again.
        if (savedInstanceState == null) {
            try {
                startActivityForResult(
                    Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
                    REQUEST_PICK_PICTURE
                )
            } catch (e: ActivityNotFoundException) {
                ToastUtils.showShort("未找到相册")
                finish()
            }
        }
    }

    override fun initD() {
    }

    /**
     * Only a RESULT_OK carrying a readable image continues to PictureHcActivity. Any other outcome
     * just closes this screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_PICK_PICTURE) {
            return
        }
        val uri = data?.data
        if (resultCode == RESULT_OK && uri != null) {
            val path = copyToCache(uri)
            if (path != null) {
                val intent = Intent(this, PictureHcActivity::class.java)
                intent.putExtra("type", type)
                intent.putExtra("imageUri", path)
                startActivity(intent)
            }
        }
        finish()
    }

    /**
     * Returns the path of the copy, or null when the content cannot be read.
     */
    private fun copyToCache(uri: Uri): String? {
        val file = File(cacheDir, "PICK_${System.currentTimeMillis()}.jpg")
        return try {
            val input = contentResolver.openInputStream(uri) ?: return null
            input.use { ins -> file.outputStream().use { ins.copyTo(it) } }
            file.absolutePath
        } catch (e: Exception) {
            file.delete()
            null
        }
    }
}
