// Small stand-in for the AdvancedLuban image compression library, written for this project, with
// only the members the app calls. It really compresses: the image is decoded with a sample size so
// its longer side is at most MAX_SIDE px, then written as a JPEG (quality 75) into the cache folder.
// It runs synchronously on the calling thread.
package me.shaohui.advancedluban

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class Luban private constructor(private val context: Context, private val file: File?) {
    private var gear = THIRD_GEAR

    /** Accepted for compatibility; every gear uses the same maximum side. */
    fun putGear(gear: Int): Luban = apply { this.gear = gear }

    fun launch(listener: OnCompressListener) {
        listener.onStart()
        val result = try {
            compressNow()
        } catch (e: Throwable) {
            listener.onError(e)
            return
        }
        listener.onSuccess(result)
    }

    private fun compressNow(): File {
        val src = file ?: throw FileNotFoundException("no file to compress")
        if (!src.isFile) throw FileNotFoundException(src.absolutePath)
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(src.absolutePath, bounds)
        val longSide = maxOf(bounds.outWidth, bounds.outHeight)
        if (longSide <= 0) throw IOException("not a decodable image: ${src.absolutePath}")
        var sample = 1
        while ((longSide + sample - 1) / sample > MAX_SIDE) sample *= 2
        val bitmap = BitmapFactory.decodeFile(src.absolutePath, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: throw IOException("not a decodable image: ${src.absolutePath}")
        val out = File(context.cacheDir, "luban_${System.currentTimeMillis()}.jpg")
        try {
            val ok = FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, it) }
            if (!ok) throw IOException("could not write ${out.absolutePath}")
        } catch (e: Throwable) {
            out.delete()
            throw e
        } finally {
            bitmap.recycle()
        }
        return out
    }

    companion object {
        const val FIRST_GEAR = 1
        const val THIRD_GEAR = 3
        const val CUSTOM_GEAR = 4
        private const val MAX_SIDE = 1280
        private const val QUALITY = 75

        @JvmStatic
        fun compress(context: Context, file: File?): Luban = Luban(context, file)
    }
}
