package com.cytaria.camera.change.ui.base

import android.os.Bundle
import com.cytaria.camera.change.model.base.BaseViewModel

/**
 * BaseActivity with a view model: mViewModel comes from initVM() and startObserve() runs before
 * the initV / initD hooks.
 */
abstract class BaseVMActivity<VM : BaseViewModel> : BaseActivity() {
    var mViewModel: VM? = null

    abstract fun initVM(): VM?

    abstract fun startObserve()

    override fun initActivity(savedInstanceState: Bundle?) {
        mViewModel = initVM()
        startObserve()
        super.initActivity(savedInstanceState)
    }
}
