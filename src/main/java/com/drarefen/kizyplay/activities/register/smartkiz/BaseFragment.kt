/*
 * Base for the SmartKiz registration fragments. It inflates the given layout into root and calls
 * initView once the view exists. Subclasses declare the colours, strings and visibility settings
 * for their host's toolbar and next button.
 */
package com.drarefen.kizyplay.activities.register.smartkiz

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

abstract class BaseFragment(@LayoutRes private val resId: Int) : Fragment() {

    protected lateinit var root: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(resId, container, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    open fun initView(view: View) { }

    val smartActivity: SmartKizActivity?
        @JvmName("smartActivity") get() = getSmartActivity()

    fun getSmartActivity(): SmartKizActivity? {
        // The nullable cast gives null when the fragment is detached, but throws if the host is
        // another activity type.
        return activity as SmartKizActivity?
    }

    abstract val backgroundColor: Int
    abstract val textColor: Int
    abstract val toolbarStringId: Int
    abstract val nextStringId: Int
    abstract val showToolbar: Boolean
    abstract val showNext: Boolean

    open fun onClickNext(smartKizActivity: SmartKizActivity) { }

}
