/*
 * Singleton Ticker whose zero is always 0 and whose tick does nothing.
 */
package app.ticker

object NullTicker : Ticker {
    const val ZERO = 0

    override val zero: Int
        get() {
            return ZERO
        }

    override fun tick() {
    }
}
