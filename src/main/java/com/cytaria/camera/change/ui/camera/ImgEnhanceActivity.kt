package com.cytaria.camera.change.ui.camera

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.cytaria.camera.change.R
import com.cytaria.camera.change.ui.base.BaseActivity
import com.cytaria.camera.change.util.StatusBarUtil

/**
 * Type 5 result: the "firstImage" original beside the enhanced "savePath" picture, which is kept
 * in "My photos" the same way ResultCameraActivity keeps its result.
 */
class ImgEnhanceActivity : BaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.activity_img_enhance
    }

    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<LinearLayout>(R.id.ll_enhance_top))
        StatusBarUtil.darkMode(this)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initD() {
        Glide.with(this).load(intent.getStringExtra("firstImage"))
            .into(findViewById<ImageView>(R.id.iv_before))
        val savePath = intent.getStringExtra("savePath") ?: return
        Glide.with(this).load(savePath).into(findViewById<ImageView>(R.id.iv_after))
        ResultCameraActivity.keepResult(savePath)
    }
}
