package com.cytaria.camera.change.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object FileUtils {

    /**
     * Null for a null or blank path; the file itself need not exist.
     */
    fun getFileByPath(path: String?): File? = if (path.isNullOrBlank()) null else File(path)

    /**
     * The whole file's content, or an empty array when the path does not name a readable file.
     */
    fun readFileByBytes(path: String?): ByteArray {
        val file = getFileByPath(path)
        if (file == null || !file.isFile) return ByteArray(0)
        return file.readBytes()
    }

    /**
     * Throws IllegalArgumentException when the bytes are not a decodable image.
     */
    fun bytes2Bitmap(bytes: ByteArray): Bitmap {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            ?: throw IllegalArgumentException("bytes do not decode to a bitmap")
    }

    /**
     * Writes the bitmap as PNG (lossless) to a new IMG_<millis>.png in the app's pictures folder
     * and returns the file's absolute path.
     */
    fun saveBitmap(bitmap: Bitmap, context: Context): String {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            ?: File(context.filesDir, "pictures")
        if (!dir.exists()) dir.mkdirs()
        var millis = System.currentTimeMillis()
        var file = File(dir, "IMG_$millis.png")
        while (file.exists()) {
            millis++
            file = File(dir, "IMG_$millis.png")
        }
        FileOutputStream(file).use {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)) {
                throw IOException("Failed to write " + file.absolutePath)
            }
        }
        return file.absolutePath
    }
}
