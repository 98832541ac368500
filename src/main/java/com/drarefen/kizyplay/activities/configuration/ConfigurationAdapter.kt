/*
 * Supplies the ViewPager's pages from the list of Configurations, which the owner fills before the
 * pager asks for items. Each page inflates its configuration's own layout with data binding, gets
 * a fresh view model from that configuration wired to the shared navigation, and records it in
 * viewModels. The page's root view is added to the container and returned as the key that
 * isViewFromObject matches.
 */
package com.drarefen.kizyplay.activities.configuration

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.BaseObservable
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.viewpager.widget.PagerAdapter
import com.drarefen.app.devices.Configuration

class ConfigurationAdapter(private val navigation: Configuration.ConfigurationNavigation) : PagerAdapter() {

    val list: MutableList<Configuration> = mutableListOf()

    /**
     * Every page view model made, so the screen can unregister them from the DeviceManager when
     * it is destroyed.
     */
    val viewModels: MutableList<BaseObservable> = mutableListOf()

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val configuration = list[position]
        val binding = DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(container.context), configuration.viewId, container, false)
        // Binding variable id of the page's view model
        binding.setVariable(1, configuration.createViewModel(navigation).also { viewModels.add(it) })
        container.addView(binding.root)
        return binding.root
    }

    /**
     * Only the view is removed, and its view model stays in viewModels, so a page made again adds
     * another entry.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return list.size
    }
}
