package com.cytaria.camera.change.ui.camera

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.cytaria.camera.change.R
import com.cytaria.camera.change.ui.base.BaseActivity
import com.cytaria.camera.change.util.SharedPreUtils
import com.cytaria.camera.change.util.StatusBarUtil

/**
 * Shows the picture saved at the "savePath" extra (types 1 to 4) and keeps it in "My photos".
 */
class ResultCameraActivity : BaseActivity() {

    companion object {
        /**
         * Adds [path] to the "templates" list that MeFragment shows, unless it is already there,
         * so showing the same result again keeps one entry.
         */
        fun keepResult(path: String) {
            val list = SharedPreUtils.getInstance().getDataList("templates")
            if (!list.contains(path)) {
                list.add(path)
                SharedPreUtils.getInstance().setDataList("templates", list)
            }
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_result_camera
    }

    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<LinearLayout>(R.id.ll_result_top))
        StatusBarUtil.darkMode(this)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initD() {
        val savePath = intent.getStringExtra("savePath") ?: return
        Glide.with(this).load(savePath).into(findViewById<ImageView>(R.id.iv_result))
        keepResult(savePath)
    }
}
