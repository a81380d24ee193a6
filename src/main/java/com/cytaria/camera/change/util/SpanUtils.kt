package com.cytaria.camera.change.util

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView

/**
 * Builds styled text for a TextView. setForegroundColor and setClickSpan apply to the text passed
 * to the latest append; create puts the result into the TextView.
 */
class SpanUtils private constructor(private val textView: TextView) {
    private val builder = SpannableStringBuilder()
    private var start = 0
    private var hasClickSpan = false

    companion object {
        fun with(textView: TextView): SpanUtils = SpanUtils(textView)
    }

    fun append(text: CharSequence): SpanUtils {
        start = builder.length
        builder.append(text)
        return this
    }

    fun setForegroundColor(color: Int): SpanUtils {
        builder.setSpan(ForegroundColorSpan(color), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun setClickSpan(span: ClickableSpan): SpanUtils {
        builder.setSpan(span, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        hasClickSpan = true
        return this
    }

    /**
     * Click spans only receive taps when the TextView uses LinkMovementMethod, so it is set here.
     */
    fun create(): SpannableStringBuilder {
        if (hasClickSpan) {
            textView.movementMethod = LinkMovementMethod.getInstance()
        }
        textView.text = builder
        return builder
    }
}
