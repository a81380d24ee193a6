package com.cytaria.camera.change

import android.os.Looper
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertTrue
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import stubserver.StubServer

/** The stub server, started once for each Robolectric sandbox. */
object TestServer {
    val server: StubServer by lazy { StubServer.start(0) }
}

/** Base of the app's tests: each runs on a fresh Application (which starts Koin). */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
abstract class AppTest {
    val server: StubServer = TestServer.server

    /** Both hosts of the app point at this sandbox's server. */
    @Before
    fun pointAppAtServer() {
        System.setProperty("camera.newUrl", server.url())
        System.setProperty("camera.bdApi", server.url())
    }

    @After
    fun stopApp() {
        stopKoin()
    }

    /** Runs the main looper until [done] holds (network answers arrive on other threads). */
    fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("timed out", done())
    }
}
