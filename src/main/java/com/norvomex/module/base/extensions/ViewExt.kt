/*
 * Small extensions for tinting image views with one flat color, reading the system status bar
 * height, and showing short toasts from a Context or a Fragment by text or string resource.
 */
package com.norvomex.module.base.extensions

import android.content.Context
import android.content.res.ColorStateList
import android.support.annotation.ColorInt
import android.support.annotation.ColorRes
import android.support.annotation.StringRes
import android.support.v4.app.Fragment
import android.widget.ImageView
import android.widget.Toast

/**
 * The resolved color is wrapped in a single-color state list, so every view state gets the same
 * tint.
 */
fun ImageView.setImageTint(context: Context, @ColorRes colorRes: Int) =
        setImageTintList(ColorStateList.valueOf(context.resources.getColor(colorRes)))

fun ImageView.setImageTint(@ColorInt color: Int) =
        setImageTintList(ColorStateList.valueOf(color))

fun Context.getStatusBarHeight(): Int
{
    var result = 0
    // The platform's status_bar_height dimension is found by name; an id of 0 means it does not
    // exist, so the result stays 0.
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")

    if (resourceId > 0)
    {
        result = resources.getDimensionPixelSize(resourceId)
    }

    return result
}

/**
 * 显示简单的吐司
 * @receiver Context
 * @param text String
 */
fun Context.showToast(text: String)
{
    Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
}

/**
 * 显示简单的吐司
 */
fun Context.showToast(@StringRes stringRes: Int)
{
    val text = resources.getString(stringRes)
    Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
}

/**
 * 显示简单的吐司
 * @receiver Fragment
 * @param text String
 */
fun Fragment.showToast(text: String) =
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()

fun Fragment.showToast(@StringRes stringRes: Int)
{
    // The `!!` throws if the fragment is not attached to an activity when this is called.
    val text = activity!!.resources.getString(stringRes)
    Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
}
