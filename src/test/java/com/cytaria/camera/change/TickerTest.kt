package com.cytaria.camera.change

import app.ticker.NullTicker
import app.ticker.Ticker
import org.junit.Assert.assertEquals
import org.junit.Test

class TickerTest {
    @Test
    fun nullTickerIsZeroAndTickDoesNothing() {
        val ticker: Ticker = NullTicker
        ticker.tick()
        assertEquals(0, ticker.zero)
    }
}
