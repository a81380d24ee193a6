/*
 * Gives view models a helper that starts suspend blocks in viewModelScope, so the coroutines it
 * starts are cancelled when the view model is cleared.
 */
package com.cytaria.camera.change.model.base

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class BaseViewModel: ViewModel(), LifecycleObserver {
    /**
     * 在viewModelScope中启动协程
     */
    fun launchUI(block: suspend CoroutineScope.() -> Unit): Job {
        return viewModelScope.launch {
            block()
        }
    }
}
