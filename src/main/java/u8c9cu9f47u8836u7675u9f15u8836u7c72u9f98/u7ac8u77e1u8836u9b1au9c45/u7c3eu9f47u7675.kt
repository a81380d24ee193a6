package u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98.u7ac8u77e1u8836u9b1au9c45

import androidx.lifecycle.MutableLiveData

/**
 * The live data that MainViewModel posts update results to; 貜鬚鷙 sets its value.
 */
class u7c3eu9f47u7675<T> : MutableLiveData<T & Any>() {
    fun 貜鬚鷙(value: T) {
        this.value = value
    }
}
