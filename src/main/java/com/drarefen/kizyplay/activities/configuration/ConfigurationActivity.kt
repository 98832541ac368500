package com.drarefen.kizyplay.activities.configuration

import android.content.Intent
import com.drarefen.epos.listeners.DeviceManagerListener
import com.drarefen.epos.manager.DeviceManager
import com.drarefen.kizyplay.R
import com.drarefen.kizyplay.base.BaseActivity
import com.drarefen.kizyplay.databinding.ActivityConfigurationBinding

class ConfigurationActivity : BaseActivity<ActivityConfigurationBinding, ConfigurationViewModel>(R.layout.activity_configuration), ConfigurationContract {

    companion object {
        const val EXTRA_URLS = "extra_urls"
    }

    override fun createViewModel(): ConfigurationViewModel {
        // A missing extra gives an empty list, so the pager opens with no pages.
        val urls = intent?.getStringArrayListExtra(EXTRA_URLS) ?: mutableListOf()
        return ConfigurationViewModel(this, urls)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view model and its pages' view models registered themselves with the DeviceManager
        // singleton in their init, so they must be removed here or they keep getting events after
        // the screen is gone.
        DeviceManager.getInstance().unregisterListener(viewModel)
        viewModel.adapter.viewModels.filterIsInstance<DeviceManagerListener>().forEach { DeviceManager.getInstance().unregisterListener(it) }
    }

    override fun close(result: Int, urls: Array<String>) {
        val intent = Intent()
        // putStringArrayListExtra only takes an ArrayList, so the array is copied into one.
        intent.putStringArrayListExtra(EXTRA_URLS, urls.toCollection(ArrayList()))
        setResult(result, intent)
        finish()
    }

    override fun showButtonStop() { }

}
