/*
 * Final step of the SmartKiz setup flow: it shows the result of one of four outcomes and decides
 * what the Next button does. newInstance stores the outcome name and the SSID in the fragment
 * arguments. initView reads them back and picks the animation, title and button label. onClickNext
 * then does one of four things: opens personal-info registration, logs in again through
 * InitManager with stored credentials, closes the activity, or steps back for a retry. During a
 * re-login the fragment is registered as an InitListener; each init callback and each early exit
 * unregisters it, and the outcome leads to MainActivity or LoginActivity.
 */
package com.drarefen.kizyplay.activities.register.smartkiz.fragments

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.airbnb.lottie.LottieAnimationView
import com.daimajia.androidanimations.library.Techniques
import com.google.android.material.snackbar.Snackbar
import com.drarefen.app.managers.LocalDataManager
import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.listeners.InitListener
import com.drarefen.epos.manager.InitManager
import com.drarefen.epos.requests.EPRequestManager
import com.drarefen.kizyplay.KizyPlay
import com.drarefen.kizyplay.R
import com.drarefen.kizyplay.activities.LoginActivity
import com.drarefen.kizyplay.activities.MainActivity
import com.drarefen.kizyplay.activities.register.RegisterPersonnalInfoActivity
import com.drarefen.kizyplay.activities.register.smartkiz.BaseFragment
import com.drarefen.kizyplay.activities.register.smartkiz.SmartKizActivity
import com.drarefen.kizyplay.devices.EndUserDeviceFactory
import fr.drarefen.extensions.views.displayTechnique

class FinishFragment: BaseFragment(R.layout.fragment_smartkiz_finish), InitListener {

    /**
     * Outcomes travel through the arguments as their name and come back via valueOf, so each
     * constant name must match what newInstance stored.
     */
    enum class Type {
        SUCCESS,
        NO_INTERNET,
        ERROR,
        REBOOT
    }

    companion object {

        const val EXTRA_SUCCESS_TYPE = "extra_success_type"

        /**
         * The SSID is shown in the title for every outcome except REBOOT.
         */
        fun newInstance(type: Type, ssid: String): FinishFragment {
            val fragmentSuccess = FinishFragment()
            fragmentSuccess.arguments = Bundle().apply {
                putString(EXTRA_SUCCESS_TYPE, type.name)
                putString(SmartKizActivity.EXTRA_SSID_TYPE, ssid)
            }
            return fragmentSuccess
        }

    }

    override val showToolbar = false

    override val showNext = true
    override val nextStringId: Int = -1
    override val toolbarStringId: Int = -1

    override val textColor: Int = R.color.base_green
    override val backgroundColor: Int = R.color.white

    /**
     * Both are filled only from arguments in initView; a fragment built without arguments leaves
     * them unset, and the when below then throws.
     */
    private lateinit var type: Type
    private lateinit var ssid : String

    private lateinit var lottie : LottieAnimationView
    private lateinit var fail : ImageView
    private lateinit var title: AppCompatTextView
    override fun initView(view: View) {
        lottie  = view.findViewById(R.id.lottie)
        fail = view.findViewById(R.id.fail)
        title = view.findViewById(R.id.title)


        arguments?.let {
            type = Type.valueOf(it.getString(EXTRA_SUCCESS_TYPE))
            ssid = it.getString(SmartKizActivity.EXTRA_SSID_TYPE)
        }
        // SUCCESS and NO_INTERNET differ only in the title string. ERROR shows the static fail
        // image shaken for 1000 ms instead of the animation. REBOOT swaps in the power animation
        // before playing it.
        when (type) {
            Type.SUCCESS -> {
                lottie.visibility = View.VISIBLE
                lottie.playAnimation()
                title.text = getString(R.string.success_internet, ssid)
                getSmartActivity()?.setNextText(R.string.finish)
            }
            Type.NO_INTERNET -> {
                lottie.visibility = View.VISIBLE
                lottie.playAnimation()
                title.text = getString(R.string.success_no_internet, ssid)
                getSmartActivity()?.setNextText(R.string.finish)
            }
            Type.ERROR -> {
                fail.visibility = View.VISIBLE
                fail.displayTechnique(Techniques.Shake, 1000L)
                title.text = getString(R.string.success_fail, ssid)
                getSmartActivity()?.setNextText(R.string.retry)
            }
            Type.REBOOT -> {
                lottie.visibility = View.VISIBLE
                lottie.setAnimation(R.raw.power)
                lottie.playAnimation()
                title.text = getString(R.string.box_reboot)
                getSmartActivity()?.setNextText(R.string.retry)
            }
        }
    }

    /**
     * Outcomes that ended in a connection move forward; ERROR and REBOOT go back a step so the
     * user can retry.
     */
    override fun onClickNext(smartKizActivity: SmartKizActivity) {
        when (type) {
            Type.SUCCESS, Type.NO_INTERNET -> {
                // startPersonnalInfo takes priority over needReconnect; when neither is set the
                // activity simply closes.
                getSmartActivity()?.let { activity ->
                    if (activity.startPersonnalInfo) {
                        startRegister()
                        getSmartActivity()?.finish()
                    } else if (activity.needReconnect) {
                        // Registered before the network and credential checks, so both failure
                        // branches below must unregister it again.
                        InitManager.getInstance().registerListener(this)
                        // The values start as empty strings, so a missing stored value fails the
                        // isNotEmpty check instead of passing null to startLogin.
                        var login: String? = ""
                        var password: String? = ""
                        if (LocalDataManager.getInstance().getCrypte("login") != null) {
                            login =
                                LocalDataManager.getInstance().getCrypte("login")
                        }
                        if (LocalDataManager.getInstance().getCrypte("password") != null) {
                            password =
                                LocalDataManager.getInstance().getCrypte("password")
                        }
                        // Ten flags are combined with bitwise or into one mask that tells
                        // InitManager which data sets to load once login succeeds.
                        val initMask =
                            InitManager.AppInitMask.EndUser.id or InitManager.AppInitMask.Setup.id or InitManager.AppInitMask.ActionGroup.id or
                                    InitManager.AppInitMask.CalendarDay.id or InitManager.AppInitMask.CalendarRule.id or InitManager.AppInitMask.Trigger.id or
                                    InitManager.AppInitMask.History.id or InitManager.AppInitMask.ActiveProtocols.id or InitManager.AppInitMask.DuskTime.id or
                                    InitManager.AppInitMask.DawnTime.id
                        // isWifiEnabled is true for any connected active network, so mobile data
                        // also passes.
                        if (isWifiEnabled()) {
                            if (login?.isNotEmpty() == true && password?.isNotEmpty() == true) {
                                // The agent is set up in a fixed order before login starts:
                                // initialise, drop the stored certificate, set the device factory,
                                // set the mask, then the server URL and API path. The result
                                // arrives later through onInitSuccess or onInitError.
                                EPOSAgent.initialize(activity)
                                InitManager.getInstance().removeCertficate()
                                EPOSAgent.setDeviceFactory(EndUserDeviceFactory())
                                InitManager.getInstance().setInitMask(initMask)
                                EPRequestManager.getInstance()
                                    .setBaseUrl(KizyPlay.getServer())
                                EPRequestManager.getInstance()
                                    .setBasePath("enduser-mobile-web/enduserAPI")
                                InitManager.getInstance().startLogin(
                                    login, password,
                                    KizyPlay.getServer()
                                )
                                // The listener stays registered here because the init callbacks
                                // still have to arrive.
                                return
                            } else {
                                InitManager.getInstance().unregisterListener(this)
                                // Without both credentials, the login screen opens after a 500 ms
                                // delay.
                                Handler().postDelayed({ startLogin() }, 500)
                            }
                        } else {
                            InitManager.getInstance().unregisterListener(this)
                            Snackbar.make(
                                title,
                                R.string.error_please_check_your_internet_connexion,
                                Snackbar.LENGTH_SHORT
                            ).show()
                            return
                        }
                    } else {
                        activity.finish()
                    }
                }
            }
            Type.ERROR, Type.REBOOT -> {
                // Returns to the previous step so the setup can be tried again.
                getSmartActivity()?.popBack(true)
            }
        }
    }

    /**
     * Returns false when the fragment has no activity, for example after it has been detached.
     */
    private fun isWifiEnabled(): Boolean {
        activity?.let {
            val connectivityManager = it.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = connectivityManager.activeNetworkInfo
            return activeNetwork?.isConnected == true
        }
        return false
    }

    override fun onProgress(initMask: InitManager.AppInitMask) {
        // do nothing
    }

    /**
     * Unregistering first ensures that later init events no longer reach a fragment whose activity
     * is finishing.
     */
    override fun onInitSuccess() {
        InitManager.getInstance().unregisterListener(this)
        getSmartActivity()?.let { activity ->
            startActivity(Intent(activity, MainActivity::class.java))
            activity.finish()
        }
    }

    /**
     * The error value is ignored; any init failure sends the user to the manual login screen.
     */
    override fun onInitError(error: InitManager.InitError?) {
        InitManager.getInstance().unregisterListener(this)
        startLogin()
    }

    override fun onReadyToLaunch() {
    }

    /**
     * CLEAR_TOP and NEW_TASK start the login screen as a fresh task entry, and the setup activity
     * is finished so Back cannot return to it.
     */
    private fun startLogin() {
        activity?.let {
            val intent = Intent(it, LoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            it.finish()
        }
    }

    /**
     * The box PIN from the activity content is passed under the extra name "box_pin_number". The
     * setup activity is finished afterwards by onClickNext, not here.
     */
    private fun startRegister() {
        getSmartActivity()?.let {
            val intent =
                Intent(getSmartActivity(), RegisterPersonnalInfoActivity::class.java)
            intent.putExtra("box_pin_number", it.content.boxPin)
            startActivity(intent)
        }
    }
}
