// Small stand-in for the maker's account dialogs, written for this project: shared code-built views
// (no resources) for DeleteUserDialog and UnRegistAccountDialog.
package com.common.ui.dialog.account

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

private fun Context.dp(v: Int): Int = (v * resources.displayMetrics.density + 0.5f).toInt()

private fun rounded(context: Context, color: Int) = GradientDrawable().apply {
    setColor(color)
    cornerRadius = context.dp(8).toFloat()
}

/** Title, message and a row of [cancel] / [confirm] buttons, set as the dialog's content. */
internal fun Dialog.setAccountContent(title: String, message: String, cancel: String, confirm: String,
                                      onCancel: () -> Unit, onConfirm: () -> Unit) {
    requestWindowFeature(Window.FEATURE_NO_TITLE)
    val ctx = context
    val root = LinearLayout(ctx).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(ctx.dp(24), ctx.dp(20), ctx.dp(24), ctx.dp(16))
        minimumWidth = ctx.dp(280)
        background = rounded(ctx, Color.WHITE)
    }
    root.addView(TextView(ctx).apply {
        text = title
        textSize = 18f
        setTypeface(typeface, Typeface.BOLD)
        setTextColor(Color.parseColor("#222222"))
        gravity = Gravity.CENTER
    })
    root.addView(TextView(ctx).apply {
        text = message
        textSize = 15f
        setTextColor(Color.parseColor("#555555"))
        setLineSpacing(0f, 1.2f)
        setPadding(0, ctx.dp(14), 0, ctx.dp(18))
    })
    val row = LinearLayout(ctx).apply { orientation = LinearLayout.HORIZONTAL }
    fun button(label: String, bg: String, action: () -> Unit) = Button(ctx).apply {
        text = label
        isAllCaps = false
        stateListAnimator = null
        setTextColor(Color.parseColor("#222222"))
        background = rounded(ctx, Color.parseColor(bg))
        setOnClickListener { action() }
    }
    row.addView(button(cancel, "#EEEEEE", onCancel),
        LinearLayout.LayoutParams(0, ctx.dp(44), 1f).apply { marginEnd = ctx.dp(6) })
    row.addView(button(confirm, "#FFD966", onConfirm),
        LinearLayout.LayoutParams(0, ctx.dp(44), 1f).apply { marginStart = ctx.dp(6) })
    root.addView(row)
    setContentView(root)
    window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
}
