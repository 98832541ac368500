package com.drarefen.kizyplay.base

import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.drarefen.kizyplay.R

/**
 * Default error helpers show a short Snackbar with error-coloured text on the activity's binding
 * root. The resource overloads resolve the string and pass it to the String version. Each one does
 * nothing unless the implementer is a BaseActivity whose onCreate has already assigned binding.
 */
interface BaseContract {

    fun showError(@StringRes resId: Int) {
        if (this is BaseActivity<*, *>) {
            showError(getString(resId))
        }
    }

    fun showError(@StringRes resId: Int, vararg params : Any) {
        if (this is BaseActivity<*, *>) {
            showError(getString(resId, *params))
        }
    }

    fun showError(error: String) {
        if (this is BaseActivity<*, *>) {
            Snackbar.make(binding.root, error, Snackbar.LENGTH_SHORT)?.apply {
                val textView: TextView = this.view.findViewById(R.id.snackbar_text)
                textView.setTextColor(ContextCompat.getColor(this.view.context, R.color.error))
                show()
            }
        }
    }
}
