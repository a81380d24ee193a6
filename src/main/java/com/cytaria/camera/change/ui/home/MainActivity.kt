/*
 * Builds the home screen in initV from a MeFragment that every button relies on, so the fragment
 * is found or added before any listener is set.
 */
package com.cytaria.camera.change.ui.home

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.cytaria.camera.change.R
import com.cytaria.camera.change.ui.base.BaseActivity
import com.cytaria.camera.change.ui.mine.MeFragment
import com.cytaria.camera.change.ui.mine.SettingActivity

/**
 * The home: shows MeFragment, opens the settings, and starts the five picture types (1 cartoon,
 * 2 anime, 3 colourize, 4 dehaze, 5 contrast enhance) through MeFragment's permission flow.
 */
class MainActivity : BaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initV(savedInstanceState: Bundle?) {
        // After recreation the FragmentManager restores the fragment, so looking it up first
        // avoids stacking a second one.
        val meFragment = supportFragmentManager.findFragmentById(R.id.fl_container) as? MeFragment
            ?: MeFragment().also {
                // commit() is asynchronous; the reference is used only later, inside the click
                // listeners.
                supportFragmentManager.beginTransaction().add(R.id.fl_container, it).commit()
            }
        findViewById<ImageView>(R.id.iv_setting).setOnClickListener {
            startActivity(Intent(this, SettingActivity::class.java))
        }
        // The list order sets the type: index i passes i + 1, so tv_type3 at index 2 passes 3.
        listOf(R.id.tv_type1, R.id.tv_type2, R.id.tv_type3, R.id.tv_type4, R.id.tv_type5)
            .forEachIndexed { i, id ->
                findViewById<TextView>(id).setOnClickListener {
                    meFragment.checkAndRequestPermission(i + 1)
                }
            }
    }

    override fun initD() {
    }
}
