/*
 * Runs the final stage of a box Wi-Fi setup as a list of animated step rows that the user starts
 * with the finish button. After the intro animation, a one-second timer adds the first row. Each
 * row's `executeStep` either advances at once or waits on a box connection stream or an execution
 * callback. `currentStep`, the row tags and `isProcessStarted` are shared between the click
 * handler, the row helpers and the `ExecutionManagerListener` and `InitListener` callbacks.
 * Sending the credentials ends in `onExecutionCompleted`, which adds and runs FINISH. After that,
 * the same button closes the activity or logs in again through `InitManager`.
 */
package com.drarefen.kizyplay.activities.register.smartkiz.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.RawRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.snackbar.Snackbar
import com.drarefen.app.managers.LocalDataManager
import com.drarefen.app.views.dialogs.CommonDialog
import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.device.EPOSDevicesStates
import com.drarefen.epos.device.overkiz.Wifi
import com.drarefen.epos.enums.EPExecutionState
import com.drarefen.epos.listeners.ExecutionManagerListener
import com.drarefen.epos.listeners.InitListener
import com.drarefen.epos.manager.DeviceManager
import com.drarefen.epos.manager.ExecutionManager
import com.drarefen.epos.manager.InitManager
import com.drarefen.epos.manager.LocalGatewayManager
import com.drarefen.epos.models.FailedCommand
import com.drarefen.epos.models.Protocol
import com.drarefen.epos.requests.EPRequestManager
import com.drarefen.kizyplay.KizyPlay
import com.drarefen.kizyplay.R
import com.drarefen.kizyplay.activities.LoginActivity
import com.drarefen.kizyplay.activities.MainActivity
import com.drarefen.kizyplay.activities.register.smartkiz.BaseFragment
import com.drarefen.kizyplay.activities.register.smartkiz.SmartKizActivity
import com.drarefen.kizyplay.activities.register.smartkiz.TimerService
import com.drarefen.kizyplay.devices.EndUserDeviceFactory
import com.drarefen.kizyplay.extensions.makeMultilineSnackbar
import com.drarefen.kizyplay.extensions.scaleView
import com.drarefen.kizyplay.extensions.switchText
import com.drarefen.kizyplay.manager.SessionManager
import com.skyfishjy.library.RippleBackground
import fr.drarefen.boxconnection.BoxConnection
import fr.drarefen.boxconnection.BoxConnection.Error.*
import fr.drarefen.boxconnection.BoxError
import fr.drarefen.parser.models.ConnectionInputContent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * Acts as a setup page and also as the listener for the credential execution and for the re-login
 * init. Each listener is registered only while its work is pending and unregistered in every
 * callback that ends it.
 */
class BoxBlinkFragment : BaseFragment(R.layout.fragment_smartkiz_box_blink), ExecutionManagerListener, InitListener {
    companion object {
        /**
         * Stores the box type under its enum name, plus the SSID and password. `initView` reads
         * back only the SSID and password.
         */
        fun newInstance(type: SmartKizActivity.BoxType, ssid: String, password: String) = BoxBlinkFragment().apply {
            val bundle = Bundle()
            bundle.putString("extra_box_type", type.name)
            bundle.putString("extra_ssid_type", ssid)
            bundle.putString("extra_password", password)
            this.arguments = bundle
        }
    }

    /**
     * These overrides give the page a white background with green text and no toolbar or next
     * button. Progress is driven by this page's own finish button instead.
     */
    override val backgroundColor: Int
        get() = R.color.white
    override val textColor: Int
        get() = R.color.base_green
    override val nextStringId: Int
        get() = R.string.next
    override val toolbarStringId: Int
        get() = -1
    override val showNext: Boolean
        get() = false
    override val showToolbar: Boolean
        get() = false

    private lateinit var ssid: String
    private lateinit var password: String

    private var isFirstAttempt: Boolean = true

    private lateinit var title: AppCompatTextView
    private lateinit var finish: AppCompatTextView
    private lateinit var states: LinearLayout
    private lateinit var endCircle: AppCompatImageView
    private lateinit var imageSuccess: LottieAnimationView
    private lateinit var rootLayout: ConstraintLayout
    private lateinit var box: AppCompatImageView
    lateinit var ripple: RippleBackground

    private var isConnected: Boolean = false
    private var isConnectingToWifi: Boolean = false
    /**
     * This stays false until the start animation ends. The finish button uses it to choose between
     * starting the steps and leaving the flow.
     */
    internal var isProcessStarted: Boolean = false

    /**
     * Copied from the host activity in `initView`. It must be set before SEARCHING_WIFI_BOX or
     * `startService` reads it, or accessing the lateinit property throws.
     */
    private lateinit var content: ConnectionInputContent

    override fun initView(view: View) {
        arguments?.let {
            ssid = it.getString("extra_ssid_type")
            password = it.getString("extra_password")
        }
        ripple = view.findViewById(R.id.ripple)
        states = view.findViewById(R.id.states)
        endCircle = view.findViewById(R.id.end_circle)
        imageSuccess = view.findViewById(R.id.img_success_fail)

        title = view.findViewById(R.id.title)
        finish = view.findViewById(R.id.finish)
        rootLayout = view.findViewById(R.id.root)
        box = view.findViewById(R.id.box)

        // Tapped first, this starts the process. Tapped after it, it starts the timer service when
        // personal info is requested. It then re-logs in only in reconnect mode without personal
        // info; otherwise it ends with RESULT_OK. Reconnect together with personal info therefore
        // starts the service and finishes without re-login.
        finish.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isProcessStarted) {
                    smartActivity?.let {
                        if (it.startPersonnalInfo) {
                            startService()
                        }
                        if (it.needReconnect && !it.startPersonnalInfo) {
                            reconnect()
                        } else {
                            it.setResult(Activity.RESULT_OK)
                            it.finish()
                        }
                    }
                } else {
                    startProcess()
                }
            }

        })

        smartActivity?.let {
            content = it.content
            // In reconnect mode the agent is told the app is in the background and its managers
            // are cleared before any step runs. SENDING_INFO later calls `appIsInForeground`
            // again.
            if (it.needReconnect) {
                EPOSAgent.appIsInBackground()
                EPOSAgent.ClearManagers()
            }
        }
    }

    /**
     * Saves the activity's flags, the Wi-Fi credentials and the box PIN to `SessionManager` before
     * starting `TimerService`. The notification flag is always written as true.
     */
    private fun startService() {
        smartActivity?.let {
            SessionManager.saveBoolean("extra_is_already_connected", it.isAlreadyConnected)
            SessionManager.saveBoolean("extra_need_reconnect", it.needReconnect)
            SessionManager.saveBoolean("extra_personnal_info", it.startPersonnalInfo)
            SessionManager.saveBoolean("extra_is_from_notification", true)
            SessionManager.saveString(SmartKizActivity.EXTRA_PASSWORD, password)
            SessionManager.saveString(SmartKizActivity.EXTRA_SSID_TYPE, ssid)
            SessionManager.saveString("extra_pin_box", content.boxPin)
            it.startService(Intent(it, TimerService::class.java))
        }
    }

    /**
     * Pairing-mode errors get their own message, and IP or Wi-Fi-enable failures get the
     * unable-to-connect text. Every other listed error maps to the discovery error, and anything
     * unlisted falls back to the generic error.
     */
    private fun getError(error: BoxConnection.Error): Int {
        return when (error) {
            NOT_IN_PAIRING_MODE -> R.string.pairing_mode
            NOT_AUTHENTICATED -> R.string.discovering_box_error
            BAD_CREDENTIALS -> R.string.discovering_box_error
            NO_BOX_DISCOVERED -> R.string.discovering_box_error
            CANNOT_CONNECT_TO_BOX -> R.string.discovering_box_error
            CANNOT_GET_IP -> R.string.error_unable_to_connect_to_box
            CANNOT_ENABLE_WIFI -> R.string.error_unable_to_connect_to_box
            COULD_NOT_CONNECT_TO_BOX -> R.string.discovering_box_error
            SERVER_DOWN -> R.string.discovering_box_error
            SERVER_ERROR -> R.string.discovering_box_error
            USER_DISABLED -> R.string.discovering_box_error
            else -> R.string.error
        }
    }

    private fun showWifiDialog() {
        CommonDialog
            .Builder(
                activity as Context,
                CommonDialog.DialogType.DEFAULT,
                getString(R.string.enable_wifi, ssid)
            )
            .setConfirmBtnText(
                getString(android.R.string.ok)
            )
            .setCancelBtnText(
                getString(android.R.string.cancel)
            ).addNegativeDialogListener(
                object : CommonDialog.NegativeDialogListener {
                    override fun onCancel(di: DialogInterface) {
                        activity?.finish()
                    }
                }
            ).addPositiveDialogListener(
                object : CommonDialog.PositiveDialogListener {
                    override fun onConfirm(di: DialogInterface) {
                        startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                        di.dismiss()
                    }
                }
            ).build()
            .show()
    }

    /**
     * Records the last step whose row was requested. It starts as UNKNOWN. `addState` uses it to
     * drop repeats, and the box stream's error handler uses it to pick the row to mark failed.
     */
    private var currentStep: Step = Step.UNKNOWN

    /**
     * Inflates a row tagged with its step so that `completeStep` and `errorStep` can find it
     * later. Because `currentStep` is updated before the context check, a detached fragment still
     * records the step without adding a row.
     */
    private fun addState(step: Step, execute: Boolean = true) {
        // The box stream can report SEARCHING_BOX more than once. The second
        // `addState(CONNECTING_TO_BOX)` returns here, so no duplicate row appears.
        if (currentStep == step) return
        currentStep = step
        context?.let { context ->
            LayoutInflater.from(context).inflate(R.layout.item_smartkiz_box_blink, states, false)?.apply {
                this.tag = step
                this.findViewById<AppCompatTextView>(R.id.title).setText(step.title)
                this.findViewById<LottieAnimationView>(R.id.icon).setAnimation(step.icon)

                if (execute) {
                    // Posting to the row defers `executeStep` until after the `addView` below. Any
                    // completion or error the step triggers can then find the row by its tag.
                    this.post {
                        executeStep(step)
                    }
                }
                states.addView(this)
            }
        }
    }

    private fun executeStep(step: Step) {
        when (step) {
            Step.SEARCHING_WIFI_BOX -> {
                context?.let { _ ->
                    smartActivity?.let { activity ->
                        if (!activity.needReconnect) {
                            // Without reconnect, the Wi-Fi search is marked done at once and
                            // SENDING_INFO runs right after its row is added.
                            completeStep(Step.SEARCHING_WIFI_BOX)
                            addState(Step.SENDING_INFO)
                        } else {
                            EPOSAgent.ClearManagers()
                            // Restarts the box connection from the Wi-Fi stage using the
                            // activity's content. Each emitted state updates the rows.
                            // CONNECTED_TO_BOX completes the connecting row and, once its icon
                            // finishes, adds SENDING_INFO, which runs itself.
                            BoxConnection.Builder(activity)
                                .fromContent(content)
                                .startAt(BoxConnection.Start.WIFI)
                                .connect()
                                .subscribe(Consumer { state: BoxConnection.State? ->
                                    state?.let {
                                        when (it) {
                                            BoxConnection.State.CONNECTED_TO_WIFI -> {
                                                completeStep(Step.SEARCHING_WIFI_BOX)
                                            }
                                            BoxConnection.State.SEARCHING_BOX -> {
                                                addState(Step.CONNECTING_TO_BOX, execute = false)
                                            }
                                            BoxConnection.State.CONNECTED_TO_BOX -> {
                                                completeStep(Step.CONNECTING_TO_BOX, Step.SENDING_INFO)
                                            }
                                            else -> {
                                            }
                                        }
                                    }
                                }, { throwable: Throwable ->
                                    throwable.printStackTrace()
                                    // On failure the most recently added row is marked failed,
                                    // whichever step that is. A `BoxError` chooses the snackbar
                                    // text through `getError`; any other throwable gets the
                                    // generic message.
                                    errorStep(currentStep)
                                    reset(if (throwable is BoxError) getError(throwable.error) else R.string.error)
                                })
                        }
                    }
                }
            }
            Step.SENDING_INFO -> {
                EPOSAgent.appIsInForeground()

                // Requires a Wifi device in the loaded device list. With none, SENDING_INFO is
                // marked failed. The config is only sent to an INTERNAL-protocol device, and the
                // listener waits for that execution; any other protocol also fails the step.
                if (DeviceManager.getInstance().devices != null && DeviceManager.getInstance().devices.any { it is Wifi }) {
                    val wifi: Wifi? = DeviceManager.getInstance().devices.firstOrNull { it is Wifi } as Wifi?
                    if (wifi != null && wifi.isProtocol(Protocol.INTERNAL)) {
                        // Registers this fragment for the execution returned by
                        // `setTargetInfraConfig`, which carries the user's SSID and password.
                        // `onExecutionCompleted` or `onExecutionFailed` then continues the flow.
                        ExecutionManager.getInstance().registerListener(
                            this@BoxBlinkFragment,
                            wifi.setTargetInfraConfig(
                                ssid,
                                password,
                                "set wifi"
                            )
                        )
                    } else {
                        errorStep(Step.SENDING_INFO)
                    }
                } else {
                    errorStep(Step.SENDING_INFO)
                }
            }
            // FINISH's row is added with execute set to false, so this branch runs only through
            // the direct `executeStep` calls in `onExecutionCompleted`.
            Step.FINISH -> {
                endProcess()
            }
            else -> {

            }
        }
    }

    /**
     * Does not swap the icon at once. Setting the repeat count to zero lets the looping animation
     * end after its current cycle, and only then is the complete animation played and `nextStep`
     * added. If no row carries the step's tag, nothing changes and `nextStep` is never added.
     */
    private fun completeStep(step: Step, nextStep: Step = Step.UNKNOWN) {
        if (states.childCount > 0) {
            for (index in 0..states.childCount - 1) {
                if (states.getChildAt(index).tag == step) {
                    states.getChildAt(index).findViewById<LottieAnimationView>(R.id.icon).apply {
                        repeatCount = 0
                        addAnimatorListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator?) {
                                // Listeners are cleared first so that replaying the complete
                                // animation does not re-enter this handler and add `nextStep` a
                                // second time.
                                removeAllAnimatorListeners()
                                setAnimation(R.raw.complete)
                                cancelAnimation()
                                progress = 0f
                                playAnimation()
                                if (nextStep != Step.UNKNOWN) {
                                    addState(nextStep)
                                }
                            }
                        })
                    }
                }
            }
        }
    }

    /**
     * Uses the same wait-for-cycle pattern as `completeStep`, switching to the error animation
     * instead. No further step is added.
     */
    private fun errorStep(step: Step) {
        if (states.childCount > 0) {
            for (index in 0..states.childCount - 1) {
                if (states.getChildAt(index).tag == step) {
                    states.getChildAt(index).findViewById<LottieAnimationView>(R.id.icon).apply {
                        val view = this
                        this.repeatCount = 0
                        this.addAnimatorListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator?) {
                                view.removeAllAnimatorListeners()
                                view.setAnimation(R.raw.error)
                                view.cancelAnimation()
                                view.progress = 0f
                                view.playAnimation()
                            }
                        })
                    }
                }
            }
        }
    }

    /**
     * Clears the connection flags and shows a multiline snackbar whose try-again action pops back
     * through the host activity. The snackbar call may return null, in which case nothing is
     * shown.
     */
    private fun reset(@StringRes resId: Int) {
        isConnected = false
        isFirstAttempt = true
        isConnectingToWifi = false
        activity?.let {
            it.makeMultilineSnackbar(ripple, resId, R.string.try_again) {
                smartActivity?.popBack(true)
            }?.show()
        }
    }

    /**
     * Ripple and box are scaled while the title fades out, the step list fades in and the finish
     * button slides to the root's bottom edge. The steps begin only after all of these end.
     */
    private fun startProcess() {
        AnimatorSet().apply {
            playTogether(
                ripple.scaleView(),
                box.scaleView(false),
                ObjectAnimator.ofFloat(title, View.ALPHA, 1f, 0f),
                ObjectAnimator.ofFloat(states, View.ALPHA, 0f, 1f),
                ObjectAnimator.ofFloat(finish, View.Y, finish.y, rootLayout.height.toFloat())
            )
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    ripple.startRippleAnimation()
                    isProcessStarted = true
                    // The timer emits off the main thread, so `observeOn` moves the first
                    // `addState` back there before it touches views.
                    Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer { addState(Step.SEARCHING_WIFI_BOX) })
                }
            })
            start()
        }
    }

    private fun endProcess() {
        AnimatorSet().apply {
            // Converts 70dp to pixels for the current display. At a density of 3 this gives 210
            // px, so the finish button slides up from the bottom edge to 210 px above it.
            val topMargin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 70f, rootLayout.context?.resources?.displayMetrics
            )
            title.setText(R.string.smartkiz_setup_completed)
            playTogether(
                endCircle.scaleView(),
                imageSuccess.scaleView(),
                ripple.scaleView(false),
                finish.switchText(R.string.finish),
                ObjectAnimator.ofFloat(title, View.ALPHA, 0f, 1f),
                ObjectAnimator.ofFloat(states, View.ALPHA, 1f, 0f),
                ObjectAnimator.ofFloat(finish, View.Y, rootLayout.height.toFloat(), rootLayout.height - topMargin)
            )
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    // The button is made visible when the animation starts, so it is shown for the
                    // whole slide back up.
                    finish.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator?) {
                    imageSuccess.playAnimation()
                }
            })
            start()
        }
    }

    /**
     * Reads the stored encrypted login and password, with each defaulting to an empty string when
     * absent. The init mask is the bitwise OR of the listed `AppInitMask` ids. With a network and
     * both values present, the agent is rebuilt against `KizyPlay.getServer()` and a login is
     * started. Missing credentials send the user to the login screen after 500 ms, and having no
     * network only shows a snackbar.
     */
    private fun reconnect() {
        var login: String = ""
        var password: String = ""
        if (LocalDataManager.getInstance().getCrypte("login") != null)
            login = LocalDataManager.getInstance().getCrypte("login")!!
        if (LocalDataManager.getInstance().getCrypte("password") != null)
            password = LocalDataManager.getInstance().getCrypte("password")!!

        val mask = InitManager.AppInitMask.EndUser.id or
                InitManager.AppInitMask.Setup.id or
                InitManager.AppInitMask.ActionGroup.id or
                InitManager.AppInitMask.CalendarDay.id or
                InitManager.AppInitMask.CalendarRule.id or
                InitManager.AppInitMask.Trigger.id or
                InitManager.AppInitMask.History.id or
                InitManager.AppInitMask.ActiveProtocols.id or
                InitManager.AppInitMask.DuskTime.id or
                InitManager.AppInitMask.DawnTime.id

        if (isWifiEnabled()) {
            if (login.isEmpty() || password.isEmpty()) {
                Handler().postDelayed(Runnable {
                    startLogin()
                }, 500)
            } else {
                // Registered before `startLogin` so that `onInitSuccess` or `onInitError` reaches
                // this fragment.
                InitManager.getInstance().registerListener(this)
                context?.let {
                    EPOSAgent.initialize(it)
                }
                InitManager.getInstance().removeCertficate()
                EPOSAgent.setDeviceFactory(EndUserDeviceFactory())
                InitManager.getInstance().setInitMask(mask)

                EPRequestManager.getInstance().setBaseUrl(KizyPlay.getServer())
                EPRequestManager.getInstance().setBasePath("enduser-mobile-web/enduserAPI")
                InitManager.getInstance().startLogin(login, password, KizyPlay.getServer())
            }
        } else {
            Snackbar.make(
                title,
                R.string.error_please_check_your_internet_connexion, Snackbar.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Clears the task above the login screen and closes the current activity, so back navigation
     * does not return to setup.
     */
    private fun startLogin() {
        activity?.let {
            val mIntent = Intent(it, LoginActivity::class.java)
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(mIntent)
            it.finish()
        }
    }

    /**
     * Despite its name, this reports whether any active network is connected, not Wi-Fi
     * specifically. It returns false when the fragment has no activity.
     */
    private fun isWifiEnabled(): Boolean {
        activity?.let {
            val cm = it.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = cm.activeNetworkInfo
            return activeNetwork != null && activeNetwork.isConnected
        }
        return false
    }

    override fun onProgress(initMask: InitManager.AppInitMask) {

    }

    /**
     * Stops listening, opens the main screen, reports RESULT_OK and closes the setup activity.
     */
    override fun onInitSuccess() {
        InitManager.getInstance().unregisterListener(this)
        smartActivity?.let {
            startActivity(Intent(it, MainActivity::class.java))
            it.setResult(Activity.RESULT_OK)
            it.finish()
        }
    }

    override fun onReadyToLaunch() {

    }

    /**
     * Any init error, null included, unregisters and falls back to the login screen.
     */
    override fun onInitError(error: InitManager.InitError?) {
        InitManager.getInstance().unregisterListener(this)
        startLogin()
    }

    override fun onClickNext(smartKizActivity: SmartKizActivity) {

    }

    /**
     * Each step pairs a row title with a Lottie raw resource. UNKNOWN, with zero ids, marks "no
     * step" for `currentStep` and for `completeStep`'s default `nextStep`.
     */
    enum class Step(@StringRes val title: Int, @RawRes val icon: Int) {
        UNKNOWN(0, 0),
        SEARCHING_WIFI_BOX(R.string.smartkiz_connexion_connecting_to_wifi, R.raw.scan_animation),
        CONNECTING_TO_BOX(R.string.smartkiz_connexion_connecting_to_box, R.raw.connecting_box),
        SENDING_INFO(R.string.smartkiz_connexion_send_config, R.raw.send),
        FINISH(R.string.smartkiz_connexion_finish_connexion, R.raw.finish_load)
    }

    /**
     * Unregisters and resets with the generic error, then shows a second short snackbar. The
     * SENDING_INFO row is not switched to its error icon here.
     */
    override fun onExecutionFailed(executionUUID: String, eposId: String, failure: String?, failedCommands: List<FailedCommand>?) {
        ExecutionManager.getInstance().unregisterListener(this)
        Log.e(WifiPasswordFragment::class.java.simpleName, "FAILED")
        reset(R.string.error)
        Snackbar.make(rootLayout, "Something went wrong", Snackbar.LENGTH_SHORT).show()
    }

    /**
     * Looks the Wifi device up again, orders infrastructure mode, and completes SENDING_INFO with
     * no next step. It then adds the FINISH row without running it. FINISH runs immediately only
     * when neither personal info nor reconnect is requested; otherwise the phone first joins the
     * entered network. If no Wifi device is found, the flow stops here.
     */
    override fun onExecutionCompleted(executionUUID: String, eposId: String) {
        ExecutionManager.getInstance().unregisterListener(this)
        val wifi: Wifi? = DeviceManager.getInstance().devices.firstOrNull { it is Wifi } as Wifi?
        if (wifi != null) {
            // No listener is registered for this execution, so its outcome does not affect the
            // steps.
            wifi.setWifiMode(EPOSDevicesStates.WifiModeState.INFRASTRUCTURE, "set to infrastructure")

            completeStep(Step.SENDING_INFO)
            addState(Step.FINISH, false)

            smartActivity?.let { activity ->
                if (activity.needReconnect) {
                    // In reconnect mode, local gateway data and managers are cleared before the
                    // later login, and the certificate once the phone leaves the box's Wi-Fi: the
                    // infrastructure order above may not have left for the box yet.
                    LocalGatewayManager.getInstance().clear()
                    EPOSAgent.ClearManagers()
                }

                if (!activity.startPersonnalInfo && !activity.needReconnect) {
                    executeStep(Step.FINISH)
                } else {
                    // FINISH runs whether joining the network succeeds or fails. `doOnTerminate`
                    // removes the certificate on both paths in reconnect mode. `observeOn` keeps
                    // the end animation on the main thread.
                    BoxConnection.connectToWifi(activity, ssid, password)
                        .doOnTerminate { if (activity.needReconnect) InitManager.getInstance().removeCertficate() }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Action {
                            executeStep(Step.FINISH)
                        }, {
                            it.printStackTrace()
                            executeStep(Step.FINISH)
                        })
                }
            }
        }
    }

    /**
     * State changes of the execution are only logged; progress is handled by the completed and
     * failed callbacks.
     */
    override fun onExecutionChangeState(executionUUID: String, eposId: String, state: EPExecutionState) {
        Log.e(WifiPasswordFragment::class.java.simpleName, "CHANGE")
    }
}
