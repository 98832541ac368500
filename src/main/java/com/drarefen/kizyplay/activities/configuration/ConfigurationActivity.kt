package com.drarefen.kizyplay.activities.configuration

import android.content.Intent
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
        // The view model registered itself with the DeviceManager singleton in its init, so it
        // must be removed here or it keeps getting events after the screen is gone.
        DeviceManager.getInstance().unregisterListener(viewModel)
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
