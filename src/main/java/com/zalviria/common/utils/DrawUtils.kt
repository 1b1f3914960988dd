package com.zalviria.common.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

/** dp to px as a float. */
fun Context.dpf2pxf(dpValue: Float): Float = dpValue * resources.displayMetrics.density

/** An anti-aliased fill paint of the given colour. */
fun createPaint(color: Int): Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    this.color = color
    style = Paint.Style.FILL
}

/** True when every bit of flag is set. */
fun Int.containsFlag(flag: Int): Boolean = this and flag == flag

/** Back to the state createPaint(color = Color.WHITE) gives, ready for the next frame. */
fun Paint.utilReset() {
    reset()
    isAntiAlias = true
    color = Color.WHITE
    style = Paint.Style.FILL
}

/** A translucent green wash over the whole canvas while debugging a layout; nothing otherwise. */
fun Canvas.helpGreenCurtain(debug: Boolean) {
    if (debug) {
        drawColor(Color.argb(64, 0, 255, 0))
    }
}
