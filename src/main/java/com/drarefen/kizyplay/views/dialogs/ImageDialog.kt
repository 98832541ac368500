/*
 * Shows a modal dialog with a circular image, a description and one or two buttons, assembled by
 * the nested Builder. build() inflates the layout picked by Type, sets it as content, fills the
 * views and wires the buttons to the dialog itself, whose onClick passes the press and the dialog
 * on to the caller's OnClickListener. Clicks never dismiss the dialog here; the listener decides
 * what happens.
 */
package com.drarefen.kizyplay.views.dialogs

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.drarefen.app.views.DefaultCircleView
import com.drarefen.kizyplay.R

class ImageDialog(context: Context) : Dialog(context), View.OnClickListener {

    /**
     * These lazy lookups only work after setContentView, which build() calls before touching any
     * of them.
     */
    private val image: DefaultCircleView by lazy { findViewById(R.id.image) }
    private val description: TextView by lazy { findViewById(R.id.description) }
    private val cancel: Button by lazy { findViewById(R.id.cancel) }
    private val ok: Button by lazy { findViewById(R.id.ok) }

    private var listener: OnClickListener? = null

    override fun onClick(v: View?) {
        // Dispatches by view id; a null view or any other id is ignored.
        when(v?.id) {
            R.id.cancel -> {
                listener?.onClickCancel(this)
            }
            R.id.ok -> {
                listener?.onClickOk(this)
            }
        }
    }

    enum class Type {
        SINGLE, DOUBLE
    }

    interface OnClickListener {
        /**
         * Empty by default, so SINGLE dialogs, whose cancel button is never wired, need only
         * onClickOk.
         */
        fun onClickCancel(dialog: ImageDialog) {}
        fun onClickOk(dialog: ImageDialog)
    }

    class Builder(private val context: Context) {
        /**
         * Resource ids stay -1 until set, and build() hands each straight to its view, so set
         * every one the chosen layout uses.
         */
        private var resIdCancel = -1
        private var resIdOk = -1
        private var resIdDescription = -1
        private var resIdImage = -1
        private var listener: OnClickListener? = null
        private var type = Type.DOUBLE

        fun setListener(listener: OnClickListener): Builder {
            this.listener = listener
            return this
        }
        fun setCancelText(@StringRes resId: Int): Builder {
            this.resIdCancel = resId
            return this
        }
        fun setOkText(@StringRes resId: Int): Builder {
            this.resIdOk = resId
            return this
        }
        fun setDescription(@StringRes resId: Int): Builder {
            this.resIdDescription = resId
            return this
        }
        fun setImage(@DrawableRes resId: Int): Builder {
            this.resIdImage = resId
            return this
        }
        fun setType(type: Type): Builder {
            this.type = type
            return this
        }

        /**
         * The root is null because the dialog window becomes the parent through setContentView.
         */
        @SuppressLint("InflateParams")
        fun build(): ImageDialog {
            val dialog = ImageDialog(context)
            val view = when (type) {
                Type.SINGLE -> {
                    LayoutInflater.from(context).inflate(R.layout.dialog_image_single, null, false)
                }
                Type.DOUBLE -> {
                    LayoutInflater.from(context).inflate(R.layout.dialog_image, null, false)
                }
            }
            dialog.setContentView(view)
            // Only the two-button layout gets cancel text and a click handler; for SINGLE the
            // cancel lookup is never touched.
            if (type == Type.DOUBLE) {
                with(dialog.cancel) {
                    setText(resIdCancel)
                    setOnClickListener(dialog)
                }
            }
            with(dialog.ok) {
                setText(resIdOk)
                setOnClickListener(dialog)
            }
            dialog.description.setText(resIdDescription)
            dialog.image.setImageResource(resIdImage)
            dialog.listener = this.listener
            return dialog
        }
    }
}
