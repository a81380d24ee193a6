/*
 * Base for fragments that put off their setup until they are visible. initFView and then initFData
 * run in onResume the first time the fragment resumes while it is not hidden, and isLoaded records
 * that this has happened. onDestroyView resets isLoaded, so a recreated view runs the setup again.
 */
package com.cytaria.camera.change.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 *  BaseFragment 基类
 */
abstract class BaseFragment : Fragment() {

    /**
     * 根据状态判断是否是首次加载
     */
    var isLoaded = false

    /**
     * 用于初始化Fragment的View操作
     */
    abstract fun initFView()

    /**
     * 用于初始化Fragment的Data数据以及function方法调用
     */
    abstract fun initFData()

    /**
     * 用于初始化Fragment容器的layoutId
     */
    abstract fun setLayoutResId(): Int

    /**
     *  加载布局
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?

    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(setLayoutResId(), container, false)
    }
    override fun onDestroyView() {
        super.onDestroyView()
        isLoaded = false
    }

    open fun onFragmentFirstVisible() {
        initFView()
        initFData()
    }

    override fun onResume() {
        super.onResume()
        if (!isLoaded && !isHidden) {
            onFragmentFirstVisible()
            isLoaded = true
        }
    }
}
