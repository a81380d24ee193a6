/*
 * Sets up process-wide state at start: a static context, the SoulPermission library and a Koin
 * graph. The graph holds one DataSource shared by the four repositories, and each view model
 * receives its repository through get(), which Koin resolves by the parameter's type. Screens that
 * resolve their view model from Koin, such as FeedbackActivity, work only after startKoin has run.
 */
package com.cytaria.camera.change.global

import android.app.Application
import android.content.Context
import app.repository.AiRepository
import app.repository.FeedbackRepository
import app.repository.MaRepository
import app.repository.SplashRepository
import app.repository.datasource.DataSource
import com.cytaria.camera.change.model.FeedbackViewModel
import com.cytaria.camera.change.model.HsAiViewModel
import com.cytaria.camera.change.model.MainViewModel
import com.cytaria.camera.change.model.SplashViewModel
import com.cytaria.camera.change.util.ChannelUtil
import com.cytaria.camera.change.util.MmkvUtil
import com.qw.soul.permission.SoulPermission
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module

class QBMyApplication : Application() {

    companion object {
        /**
         * lateinit, so reading it before onCreate assigns it throws
         * UninitializedPropertyAccessException.
         */
        lateinit var context: Context
    }

    private val appModule = module {
        // single gives one instance per process, reused by every get() that asks for this type.
        single { DataSource() }
        single { AiRepository(get()) }
        single { FeedbackRepository(get()) }
        single { MaRepository(get()) }
        single { SplashRepository(get()) }
        // viewModel entries are created per owner and kept in that owner's ViewModelStore.
        viewModel { HsAiViewModel(get()) }
        viewModel { FeedbackViewModel(get()) }
        viewModel { MainViewModel(get()) }
        viewModel { SplashViewModel(get()) }
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned first so that code run by the later initialisation can already use it.
        context = this
        SoulPermission.init(this)
        startKoin {
            androidContext(this@QBMyApplication)
            modules(appModule)
        }
    }

    /**
     * Runs once the user has agreed to the agreements: records the install channel that the
     * request headers send ("dst_chl").
     */
    fun initSdk() {
        // Not called from onCreate, so the channel is stored only once initSdk is invoked.
        MmkvUtil.set("dst_chl", ChannelUtil.getChannel(this))
    }
}
