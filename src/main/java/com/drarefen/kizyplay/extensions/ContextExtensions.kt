package com.drarefen.kizyplay.extensions

import android.app.Activity
import android.content.Context
import fr.drarefen.extensions.context.hideKeyboard

/**
 * Hides the soft keyboard of the activity, whichever of its views has the focus.
 */
fun Context.hideKeyBoard(activity: Activity) = hideKeyboard(activity.currentFocus ?: activity.window.decorView)
