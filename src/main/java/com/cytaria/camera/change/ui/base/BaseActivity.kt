/*
 * Base for the app's activities. onCreate applies the theme, sets the layout from setLayoutId,
 * asks for portrait, registers the activity with ActivityUtil and sets up the status bar, then
 * calls initActivity, which runs initV before initD. onDestroy passes the activity back to
 * ActivityUtil.finishActivity. It also holds at most one DiaFragment loading dialog, created the
 * first time it is shown and dropped when it is dismissed.
 */
package com.cytaria.camera.change.ui.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cytaria.camera.change.R
import com.cytaria.camera.change.ui.home.DiaFragment
import com.cytaria.camera.change.util.ActivityUtil
import com.gyf.immersionbar.ImmersionBar

/**
 *  BaseActivity基类
 *
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * 获取AppTheme
     */
    fun getAppTheme() = R.style.AppTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be set before super.onCreate and setContentView so that the views are
        // inflated with it.
        setTheme(getAppTheme())
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        try {
        // Any exception from the orientation request is swallowed, so creation carries on.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)

        } catch (e: Exception) {

        }

        ActivityUtil.getInstance().addActivity(this)
        initImmersionBar()
        initActivity(savedInstanceState)
    }
    open fun initImmersionBar() {

        //设置共同沉浸式样式
        ImmersionBar.with(this)
            .statusBarDarkFont(true)

            .statusBarColor(R.color.white)
            .init()
    }

    /**
     * 用于初始化Activity的View操作
     *
     * @param savedInstanceState
     */
    open fun initActivity(savedInstanceState: Bundle?) {
        initV(savedInstanceState)
        initD()
    }

    abstract fun initV(savedInstanceState: Bundle?)

    override fun onDestroy() {
        super.onDestroy()
        ActivityUtil.getInstance().finishActivity(this)
    }

    /**
     * 用于初始化Activity的Data数据以及function方法调用
     */
    abstract fun initD()

    /**
     * 用于初始化Activity的Layout布局id
     */
    abstract fun setLayoutId(): Int
    var diaFragment: DiaFragment? = null
    /**
     * 显示Loading
     *
     * @param msgResId    提示信息
     */
    fun showProgressDialog(msgResId: Int) {
        // Reuses the dialog that is already held; otherwise creates one first.
        if (null != diaFragment) {
            diaFragment?.show(supportFragmentManager, msgResId, false)
        } else {
            diaFragment = DiaFragment.newInstance()
            diaFragment?.show(supportFragmentManager, msgResId, false)
        }
    }


    fun dismissProgressDialog() {
        if (null != diaFragment) {
            diaFragment?.dismiss()
            // Cleared so that the next showProgressDialog creates a new instance.
            diaFragment = null
        }
    }
}
