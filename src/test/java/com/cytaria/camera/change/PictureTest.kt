/*
 * Runs photos through PictureHcActivity against StubServer and checks the picture that is kept.
 * photo writes a 64×48 JPEG of one colour. process builds the screen and pumps the looper until it
 * has a savePath or closes. openResult taps unlock, follows the result screen that was started,
 * and compares one pixel of the saved file with the colour that StubServer.apply predicts for the
 * endpoint. The tests cover the camera path from home, contrast enhance, and inputs that end with
 * nothing kept.
 */
package com.cytaria.camera.change

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import com.cytaria.camera.change.ui.camera.ImgEnhanceActivity
import com.cytaria.camera.change.ui.camera.PictureHcActivity
import com.cytaria.camera.change.ui.camera.ResultCameraActivity
import com.cytaria.camera.change.ui.camera.TakeCamActivity
import com.cytaria.camera.change.ui.home.MainActivity
import com.cytaria.camera.change.util.SharedPreUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer
import java.io.File

/**
 * Native graphics make Bitmap compress and decode real, so pixel colours survive the round trip
 * through files.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PictureTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * openResult passes the same triple, 200, 120, 40, to StubServer.apply to predict the
     * processed colour.
     */
    private val photoColor = Color.rgb(200, 120, 40)

    private fun photo(file: File) = file.outputStream().use {
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(photoColor) }
            .compress(Bitmap.CompressFormat.JPEG, 95, it)
    }

    private fun process(intent: Intent): PictureHcActivity {
        val picture = Robolectric.buildActivity(PictureHcActivity::class.java, intent).setup().get()
        // Either outcome ends the wait: a kept picture sets savePath, and a failure finishes the
        // screen.
        idleUntil { picture.savePath != null || picture.isFinishing }
        return picture
    }

    /** Opens the result screen that the unlock tap starts and checks the kept picture. */
    private fun openResult(picture: PictureHcActivity, screen: Class<out Activity>, endpoint: String): Intent {
        assertEquals(View.VISIBLE, picture.findViewById<View>(R.id.ly_title_top).visibility)
        picture.findViewById<View>(R.id.ly_view_unlock_video).performClick()
        // The unlock tap is expected to finish the picture screen as it starts the result screen.
        assertTrue(picture.isFinishing)
        val result = shadowOf(picture).nextStartedActivity
        assertEquals(screen.name, result.component!!.className)
        Robolectric.buildActivity(screen, result).setup()
        val saved = result.getStringExtra("savePath")!!
        // Point 20,20 lies inside the 64×48 image, and every input pixel has the same colour, so
        // any interior point would serve.
        val pixel = BitmapFactory.decodeFile(saved).getPixel(20, 20)
        val want = StubServer.apply(endpoint, 200, 120, 40)
        // Each channel may differ by up to 8, which absorbs rounding from the JPEG input.
        assertEquals(want[0].toFloat(), Color.red(pixel).toFloat(), 8f)
        assertEquals(want[1].toFloat(), Color.green(pixel).toFloat(), 8f)
        assertEquals(want[2].toFloat(), Color.blue(pixel).toFloat(), 8f)
        // Each test starts with an empty list, so the one saved path must be its only entry.
        assertEquals(listOf(saved), SharedPreUtils.getInstance().getDataList("templates"))
        return result
    }

    @Test
    fun cartoonFromTheHomeThroughTheCamera() {
        shadowOf(app).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA
        )
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.findViewById<View>(R.id.tv_type1).performClick()
        val take = shadowOf(home).nextStartedActivity
        // A second, null start shows that the tap opened exactly one activity.
        assertNull(shadowOf(home).nextStartedActivity)
        assertEquals(1, take.getIntExtra("type", 0))
        val camera = Robolectric.buildActivity(TakeCamActivity::class.java, take).setup().get()
        // The capture target must be the single file in the pictures folder; the test writes the
        // photo there, then reports RESULT_OK with no data.
        val capture = shadowOf(camera).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        photo(camera.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.listFiles()!!.single())
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null)

        val picture = process(shadowOf(camera).nextStartedActivity)
        // Type 1 comes from the tv_type1 tap and reaches the picture screen unchanged; here it
        // pairs with the style_trans endpoint.
        assertEquals(1, picture.type)
        openResult(picture, ResultCameraActivity::class.java, "style_trans")
    }

    @Test
    fun contrastEnhanceShowsTheResultBesideTheFirstImage() {
        val file = File(app.cacheDir, "in.jpg").also { photo(it) }
        // Type 5 is passed directly, with the input file's path as imageUri; it pairs with
        // contrast_enhance.
        val picture = process(
            Intent(app, PictureHcActivity::class.java).putExtra("type", 5).putExtra("imageUri", file.path)
        )
        val result = openResult(picture, ImgEnhanceActivity::class.java, "contrast_enhance")
        // The result screen also receives the input path as firstImage, so it can show the input
        // beside the output.
        assertEquals(file.path, result.getStringExtra("firstImage"))
    }

    @Test
    fun anAnswerWithNoImageClosesAndKeepsNothing() {
        // a file that is no picture: compression fails, nothing is sent and the screen closes
        assertTrue(process(Intent(app, PictureHcActivity::class.java).putExtra("imageUri", File(app.cacheDir, "none").path)).isFinishing)
        // a picture with type 0, which no branch sends: nothing is sent until the call below
        val file = File(app.cacheDir, "in.jpg").also { photo(it) }
        val picture = Robolectric.buildActivity(
            PictureHcActivity::class.java,
            Intent(app, PictureHcActivity::class.java).putExtra("type", 0).putExtra("imageUri", file.path)
        ).setup().get()
        assertFalse(picture.isFinishing)
        // Type 0 sends nothing by itself, so getStyleTrans is called by hand; the screen is then
        // expected to close with no savePath and nothing stored.
        picture.getStyleTrans(mapOf("access_token" to ""))
        idleUntil { picture.isFinishing }
        assertNull(picture.savePath)
        assertTrue(SharedPreUtils.getInstance().getDataList("templates").isEmpty())
    }
}
