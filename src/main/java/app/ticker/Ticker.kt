/*
 * Contract for objects that expose an integer zero value and a tick action.
 */
package app.ticker

interface Ticker {
    val zero: Int
    fun tick()
}
