/*
 * Turns a colour int into an enabled/disabled list: enabled uses the colour, disabled a copy whose
 * HSV brightness moves to the opposite end.
 */
@file:JvmName("FormColorSchemeKt")

package com.galterix.formlibrary.model.form

import android.content.res.ColorStateList
import android.graphics.Color

fun Int.toColorStateList(): ColorStateList {
    val color: Int = Color.argb(Color.alpha(this), Color.red(this), Color.green(this), Color.blue(this))

    val hsv = FloatArray(3)
    Color.colorToHSV(color, hsv)
    // E.g. a value of 0.2 becomes 1 - 0.8 * 0.4 = 0.68, and a value of 1.0 becomes 0.4.
    if (hsv[2] <= 0.4f) {
        hsv[2] = 1f - (1f - hsv[2]) * 0.4f
    } else {
        hsv[2] *= 0.4f
    }
    val darkColor: Int = Color.HSVToColor(hsv)

    return ColorStateList(arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf(-android.R.attr.state_enabled)), intArrayOf(color, darkColor))
}
