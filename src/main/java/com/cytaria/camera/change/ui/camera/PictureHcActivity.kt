/*
 * Runs one image-processing job on a picked photo and passes the saved result to the next screen.
 * initV reads the type and imageUri extras, previews the photo and starts a waiting animation.
 * initD compresses that file, Base64-encodes it and, by type, calls one of five remote endpoints
 * in a main-thread coroutine. A reply that passes the log_id check is decoded to a bitmap and
 * saved, its path is kept in savePath, and updateUi then swaps the animation for the title bar. A
 * click on the unlock view then opens ResultCameraActivity or ImgEnhanceActivity with that path.
 * Request failures show a toast and close the screen.
 */
package com.cytaria.camera.change.ui.camera

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.cytaria.camera.change.R
import com.cytaria.camera.change.bean.ComicBean
import com.cytaria.camera.change.net.OTHER_URL
import com.cytaria.camera.change.net.RetrofitClient
import com.cytaria.camera.change.ui.base.BaseActivity
import com.cytaria.camera.change.util.Base64Util
import com.cytaria.camera.change.util.FileUtils
import com.cytaria.camera.change.util.MmkvUtil
import com.cytaria.camera.change.util.RxUtils
import com.cytaria.camera.change.util.StatusBarUtil
import com.cytaria.camera.change.util.ToastUtils
import java.io.File
import java.net.UnknownHostException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import me.shaohui.advancedluban.Luban
import me.shaohui.advancedluban.OnCompressListener

class PictureHcActivity : BaseActivity() {
    /**
     * Selects both the endpoint in initD and the next screen in toPictureComposition; values
     * outside 1 to 5 send no request and open no screen.
     */
    var type = 1
    var mImageUri: String? = null
    /**
     * Raw imageUri extra: initD compresses the file at this path, and type 5 passes it on as
     * firstImage.
     */
    var imageUri: String? = null
    private val mHandler = Handler()
    /**
     * Null until a reply has been decoded and saved; while it is null, toPictureComposition does
     * nothing, so unlock clicks made before processing ends are ignored.
     */
    var savePath: String? = null
    /**
     * Last reply from whichever endpoint ran; each request method reads its log_id and image.
     */
    var result: ComicBean? = null
    /**
     * Coroutine of the current request, cancelled in onDestroy so its remaining steps do not run
     * after the screen is gone.
     */
    var job: Job? = null

    /**
     * Shows the picked image with Glide and starts the xjsm.json Lottie animation, which keeps
     * running until updateUi pauses it or onDestroy cancels it.
     */
    private fun toCreateComicImage(mImageUri: String) {
        this.mImageUri = mImageUri
        Glide.with(this)
            .load(mImageUri)
            .into(findViewById<ImageView>(R.id.iv_picture))
        findViewById<LottieAnimationView>(R.id.iv_composition).setAnimation("xjsm.json")
        findViewById<LottieAnimationView>(R.id.iv_composition).playAnimation()
    }





    /**
     * Opens the next screen with the saved path and closes this one: types 1 to 4 go to
     * ResultCameraActivity, and type 5 goes to ImgEnhanceActivity, which also receives the
     * original imageUri as firstImage. While savePath is still null nothing happens and the
     * activity stays open.
     */
    private fun toPictureComposition() {
        val path = savePath
        if (path != null) {
            when (type) {   // type   合成方式1卡通风格 2魔幻动画 3图像着色 4视觉增强 5画质提升

                1,
                2,
                3,
                4 -> {
                    var lIntent = Intent(this, ResultCameraActivity::class.java)
                    lIntent.putExtra("savePath", path)
                    startActivity(lIntent)
                }

                5 -> {
                    var lIntent = Intent(this, ImgEnhanceActivity::class.java)
                    lIntent.putExtra("savePath", path)
                    lIntent.putExtra("firstImage",imageUri)
                    startActivity(lIntent)
                }
            }
            // Runs for any type once a path exists, so a type outside 1 to 5 closes the screen
            // without opening another.
            finish()
        }

    }

    override fun setLayoutId(): Int {
       return  R.layout.activity_picturecompos_picture
    }



    /**
     * Reads the launch extras and wires the two controls; initD depends on the imageUri set here,
     * so it must run after this method.
     */
    override fun initV(savedInstanceState: Bundle?) {
        val ll_bg = findViewById<LinearLayout>(R.id.ll_bg)
        StatusBarUtil.setPaddingSmart(this, ll_bg)
        // A missing type extra falls back to 1, the first branch in both when blocks.
        type = intent.getIntExtra("type", 1)
        imageUri = intent?.getStringExtra("imageUri")



        // When imageUri is missing, the preview and animation are never started, yet initD still
        // reads imageUri.
        intent?.getStringExtra("imageUri")?.let { toCreateComicImage(it) }
        // Each click passed on by RxUtils.doubleClick calls toPictureComposition, which only acts
        // once savePath is set, so clicks made while the request is still running do nothing.
        RxUtils.doubleClick(findViewById(R.id.ly_view_unlock_video), object : RxUtils.OnEvent {
            override fun onEventClick() {

                toPictureComposition()

            }
        })
        // Closing here also leads to onDestroy, which cancels any request still in flight.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
    }


    /**
     * Compresses the file at imageUri with Luban's custom gear, then builds the request map for
     * the chosen type and hands it to the matching request method.
     */
    override fun initD() {

        Luban.compress(this, FileUtils.getFileByPath(imageUri))
            .putGear(Luban.CUSTOM_GEAR)
            .launch(object : OnCompressListener { //设置回调
                override fun onStart() {// 开始压缩前调用

                }

                override fun onSuccess(file: File?) {
                    val compressedPath = file?.absolutePath

                    // Reads the compressed file rather than the original, so the upload is the
                    // Luban output.
                    val base64 = Base64Util.encode(FileUtils.readFileByBytes(compressedPath))
                    when (type) {   // type   合成方式1卡通风格 2魔幻动画 3图像着色 4视觉增强 5画质提升
                        1 -> {
                            val map = mutableMapOf<String, Any>()
                            map["image"] = base64
                            // Only the type 1 request carries an option key; the other four send
                            // just image and access_token.
                            map["option"] = "cartoon"
                            map["access_token"] = MmkvUtil.getString("access_token")
                            getStyleTrans(map)
                        }
                        2 -> {
                            val map = mutableMapOf<String, Any>()
                            map["image"] = base64
                            map["access_token"] = MmkvUtil.getString("access_token")
                            getSelfieAnime(map)
                        }
                        3 -> {
                            val map = mutableMapOf<String, Any>()
                            map["image"] = base64
                            map["access_token"] = MmkvUtil.getString("access_token")
                            getColourize(map)

                        }
                        4 -> {
                            val map = mutableMapOf<String, Any>()
                            map["image"] = base64
                            map["access_token"] = MmkvUtil.getString("access_token")
                            getDehaze(map)
                        }                        5 -> {
                            val map = mutableMapOf<String, Any>()
                            map["image"] = base64
                            map["access_token"] = MmkvUtil.getString("access_token")
                            getContrastEnhance(map)
                        }

                    }
                }

                // A compression failure dismisses the dialog, says so and closes the screen; no
                // request is made.
                override fun onError(e: Throwable?) {
                    dismissProgressDialog()
                    ToastUtils.showShort("处理失败，请重试")
                    finish()
                }
            })

    }

    /**
     * Sends the type 1 request and handles its reply on the main thread. When log_id is not 18,
     * the Base64 image is decoded to a bitmap, saved through FileUtils, and its path stored in
     * savePath before updateUi runs, so the unlock click works as soon as the animation stops. A
     * log_id of 18 closes the screen with no message.
     */
    fun getStyleTrans(map: Map<String, Any>) {
        /*卡通风格*/

        job = CoroutineScope(Dispatchers.Main).launch {
            try {
                result = RetrofitClient(OTHER_URL).service.getStyleTrans(map)
                if (result!!.log_id != 18L) {
                    val bitmap = FileUtils.bytes2Bitmap(Base64Util.decode(result!!.image))
                    savePath = FileUtils.saveBitmap(bitmap, this@PictureHcActivity)

                    updateUi()
                }else{
                    finish()
                }

            } catch (e:UnknownHostException){
                // UnknownHostException is caught before the general Exception, so it gets the
                // network message instead of the generic failure one; both paths close the screen.
                ToastUtils.showShort("请检查网络")
                finish()
            }catch (e: Exception) {
                ToastUtils.showShort("处理失败，请重试")
                finish()
            }
        }
    }

    /**
     * Same flow as getStyleTrans, using the anime endpoint.
     */
    fun getSelfieAnime(map: Map<String, Any>) {
        /*魔幻动画*/
        job = CoroutineScope(Dispatchers.Main).launch {
            try {
                result = RetrofitClient(OTHER_URL).service.getSelfieAnime(map)
                if (result!!.log_id != 18L) {
                    val bitmap = FileUtils.bytes2Bitmap(Base64Util.decode(result!!.image))
                    savePath = FileUtils.saveBitmap(bitmap, this@PictureHcActivity)
                    updateUi()
                }else{
                    finish()
                }

            } catch (e: UnknownHostException){
                ToastUtils.showShort("请检查网络")
                finish()
            }catch (e: Exception) {
                ToastUtils.showShort("处理失败，请重试")
                finish()
            }
        }
    }

    /**
     * Same flow as getStyleTrans, using the colourize endpoint.
     */
    fun getColourize(map: Map<String, Any>) {
        /*图像着色*/
        job = CoroutineScope(Dispatchers.Main).launch {
            try {
                result = RetrofitClient(OTHER_URL).service.getColourize(map)
                if (result!!.log_id != 18L) {
                    val bitmap = FileUtils.bytes2Bitmap(Base64Util.decode(result!!.image))
                    savePath = FileUtils.saveBitmap(bitmap, this@PictureHcActivity)

                    updateUi()

                }else{
                    finish()
                }

            } catch (e: UnknownHostException){
                ToastUtils.showShort("请检查网络")
                finish()
            }catch (e: Exception) {
                ToastUtils.showShort("处理失败，请重试")
                finish()
            }
        }
    }


    /**
     * Same flow as getStyleTrans, using the dehaze endpoint.
     */
    fun getDehaze(map: Map<String, Any>) {
        /*图像去雾*/

        job = CoroutineScope(Dispatchers.Main).launch {
            try {
                result = RetrofitClient(OTHER_URL).service.getDehaze(map)
                if (result!!.log_id != 18L) {
                    val bitmap = FileUtils.bytes2Bitmap(Base64Util.decode(result!!.image))
                    savePath = FileUtils.saveBitmap(bitmap, this@PictureHcActivity)
                    updateUi()
                }else{
                    finish()
                }

            } catch (e: UnknownHostException){
                ToastUtils.showShort("请检查网络")
                finish()
            }catch (e: Exception) {
                ToastUtils.showShort("处理失败，请重试")
                finish()
            }

        }
    }

    /**
     * Type 5 request, following the same flow as getStyleTrans with the contrast-enhance endpoint;
     * the path it saves is the one toPictureComposition sends to ImgEnhanceActivity.
     */
    fun getContrastEnhance(map: Map<String, Any>) {

        job = CoroutineScope(Dispatchers.Main).launch {
            try {
                result = RetrofitClient(OTHER_URL).service.getContrastEnhance(map)
                if (result!!.log_id != 18L) {
                    val bitmap = FileUtils.bytes2Bitmap(Base64Util.decode(result!!.image))
                    savePath = FileUtils.saveBitmap(bitmap, this@PictureHcActivity)
                    updateUi()
                }else{
                    finish()
                }

            } catch (e: UnknownHostException){
                ToastUtils.showShort("请检查网络")
                finish()
            }catch (e: Exception) {
                ToastUtils.showShort("处理失败，请重试")
                finish()
            }
        }
    }

    /**
     * Stops the animation, cancels the request job and clears pending Handler messages, so nothing
     * queued by this screen runs after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<LottieAnimationView>(R.id.iv_composition).cancelAnimation()
        job?.cancel()
        mHandler.removeCallbacksAndMessages(null)
    }


    /**
     * Ends the waiting state after a result is saved: it pauses the animation, hides it and its
     * tip text, and shows the top title bar.
     */
    fun updateUi() {
        findViewById<LottieAnimationView>(R.id.iv_composition).pauseAnimation()
        findViewById<ImageView>(R.id.iv_composition).visibility = View.GONE
        findViewById<TextView>(R.id.tv_composition_tip).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ly_title_top).visibility = View.VISIBLE
    }
}
