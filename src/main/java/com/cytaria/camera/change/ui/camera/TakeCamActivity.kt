package com.cytaria.camera.change.ui.camera

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.cytaria.camera.change.R
import com.cytaria.camera.change.ui.base.BaseActivity
import com.cytaria.camera.change.util.ToastUtils
import java.io.File

/**
 * Takes one photo with the system camera into a new file and hands its path to PictureHcActivity
 * under "imageUri", together with the "type" extra. The "isTake" extra callers pass is not read.
 */
class TakeCamActivity : BaseActivity() {
    private val REQUEST_TAKE_PHOTO = 1
    var type = 1
    /**
     * Kept in the saved state, so a recreated screen still knows where the camera writes.
     */
    private var photoPath: String? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_take_cam
    }

    override fun initV(savedInstanceState: Bundle?) {
        type = intent.getIntExtra("type", 1)
        photoPath = savedInstanceState?.getString("photoPath")
        // A recreated screen is already waiting for the camera's result, so it does not start it
        // again.
        if (savedInstanceState == null) {
            takePhoto()
        }
    }

    override fun initD() {
    }

    private fun takePhoto() {
        val dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: filesDir
        val file = File(dir, "TAKE_${System.currentTimeMillis()}.jpg")
        try {
            dir.mkdirs()
            file.createNewFile()
            val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            photoPath = file.absolutePath
            startActivityForResult(intent, REQUEST_TAKE_PHOTO)
        } catch (e: ActivityNotFoundException) {
            file.delete()
            ToastUtils.showShort("未找到相机")
            finish()
        } catch (e: Exception) {
            file.delete()
            finish()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("photoPath", photoPath)
    }

    /**
     * Only a RESULT_OK that left a non-empty file continues to PictureHcActivity. Any other
     * outcome drops the file and just closes this screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_TAKE_PHOTO) {
            return
        }
        val path = photoPath
        if (path != null) {
            val file = File(path)
            if (resultCode == RESULT_OK && file.length() > 0) {
                val intent = Intent(this, PictureHcActivity::class.java)
                intent.putExtra("type", type)
                intent.putExtra("imageUri", file.absolutePath)
                startActivity(intent)
            } else {
                file.delete()
            }
        }
        finish()
    }
}
