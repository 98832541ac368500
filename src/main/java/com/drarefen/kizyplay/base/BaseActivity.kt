/*
 * Base screen for data-bound activities: onCreate sets the layout through data binding, gets the
 * view model from createViewModel, binds it, runs initView and then sets up an optional toolbar.
 * When checkSession is true, it reports foreground and background state to EPOSAgent and listens
 * for session events only while resumed. An expired session opens LoginActivity, and the view
 * model's disposables are cleared on destroy.
 */
package com.drarefen.kizyplay.base

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.MenuRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.listeners.SessionManagerListener
import com.drarefen.epos.manager.SessionManager
import com.drarefen.kizyplay.R
import com.drarefen.kizyplay.activities.KizyActivity
import com.drarefen.kizyplay.activities.LoginActivity
import kotlin.reflect.KClass

/**
 * A menuResId of 0 means no menu is inflated; checkSession set to false skips all session
 * tracking.
 */
abstract class BaseActivity<B : ViewDataBinding, VM : BaseViewModel<*>>(
    @LayoutRes private val resId: Int,
    @MenuRes private val menuResId: Int = 0,
    private val checkSession: Boolean = true
) : KizyActivity(), BaseContract, SessionManagerListener {

    lateinit var binding: B

    protected lateinit var viewModel: VM

    /**
     * Runs once binding and viewModel are both assigned, but before the toolbar is set up.
     */
    open fun initView() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, resId)
        viewModel = createViewModel()
        // Binding variable id of the view model in the layouts
        binding.setVariable(1, viewModel)

        initView()

        // The toolbar is optional: layouts without R.id.toolbar keep the default action bar, and a
        // toolbar that is found gets an empty title.
        val toolbar: Toolbar? = findViewById(R.id.toolbar)
        if (toolbar != null) {
            setSupportActionBar(toolbar)
            if (supportActionBar != null) {
                supportActionBar!!.title = ""
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Registering here and unregistering in onPause keeps the listener attached only while
        // this activity is in the foreground.
        if (checkSession) {
            EPOSAgent.appIsInForeground()
            SessionManager.getInstance().registerLogoutListener(this)
        }
    }

    override fun onPause() {
        super.onPause()
        if (checkSession) {
            EPOSAgent.appIsInBackground()
            SessionManager.getInstance().unregisterLogoutListener(this)
        }
    }

    override fun onDestroy() {
        // The guard avoids reading an unassigned lateinit if onCreate stopped before
        // createViewModel returned.
        if (::viewModel.isInitialized) {
            viewModel.disposable.dispose()
        }
        super.onDestroy()
    }

    abstract fun createViewModel(): VM

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (menuResId != 0) {
            menuInflater.inflate(menuResId, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The view model is asked about every non-null item, and super still runs either way. With
        // BaseViewModel's default of true, tapping Up finishes the activity.
        if (
            item != null
            && viewModel.onItemMenuSelected(item.itemId)
            && item.itemId == android.R.id.home
        ) {
            supportFinishAfterTransition()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // Back is ignored while the view model is loading; otherwise the activity finishes without
        // calling super.
        if (::viewModel.isInitialized && viewModel.isLoading.get()) {
            return
        }
        supportFinishAfterTransition()
    }

    override fun userReloged() {

    }

    override fun userIsLoggedOut(isLoggedOut: Boolean) {

    }

    override fun onConnectionStateChanged(newState: SessionManager.InternetConnectionState) {

    }

    /**
     * Finishing removes this screen from the back stack behind the login screen.
     */
    override fun sessionExpired() {
        start(LoginActivity::class)
        finish()
    }

    override fun onServerStateChanged(newState: SessionManager.ServerConnectionState) {

    }

    fun <T : AppCompatActivity> start(clazz: KClass<T>) {
        startActivity(Intent(this, clazz.java))
    }

    fun <T : AppCompatActivity> startAndFinish(clazz: KClass<T>) {
        start(clazz)
        finish()
    }

    interface OnItemMenuSelected {
        fun onItemMenuSelected(@IdRes id: Int): Boolean
    }
}
