/*
 * Shows one image full screen: Glide loads the address from the "url" intent extra into the
 * picture view, and the back icon closes the screen.
 */
package com.cytaria.camera.change.ui.mine

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.cytaria.camera.change.R
import com.cytaria.camera.change.ui.base.BaseActivity
import com.cytaria.camera.change.util.StatusBarUtil

class ShowPicActivity : BaseActivity() {

    var url=""


    override fun setLayoutId(): Int {
       return R.layout.activity_show_pic
    }

    override fun initD() {
        findViewById<ImageView>(R.id.iv_back_pic_activity).setOnClickListener {
            finish()
        }
    }

    override fun initV(bundle: Bundle?) {

        StatusBarUtil.setPaddingSmart(this,findViewById<RelativeLayout>(R.id.rl))
        StatusBarUtil.darkMode(this)

        url = intent.getStringExtra("url").toString()
        // Glide ties the request to this activity, so loading stops when the activity is
        // destroyed.
        Glide.with(this).load(url).into(findViewById<ImageView>(R.id.iv_pic))
    }

}
