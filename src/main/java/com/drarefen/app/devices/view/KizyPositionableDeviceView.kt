/*
 * A vertical slider that sets a positionable device's position and shows a percentage label, a
 * state icon and a stop button aligned with the thumb. Slider progress is inverted: position
 * equals 100 minus progress, so a thumb at the top means fully open. Releasing the thumb passes
 * the position to startCommands, and sendCommands turns that into executeCommand, which runs
 * setCurrentPosition through ExecutionManager and snaps the slider back to the device's reported
 * position on completion. Each programmatic progress change detaches the listener first, then
 * posts updatePercentage, because layout math needs measured heights.
 */
package com.drarefen.app.devices.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.drarefen.app.R
import com.drarefen.app.devices.PositionableInstallerDevice
import com.drarefen.arcseekbar.EPVerticalSeekBar
import com.drarefen.epos.device.Device
import com.drarefen.epos.device.DeviceCommandUtils
import com.drarefen.epos.enums.EPExecutionState
import com.drarefen.epos.listeners.ExecutionManagerListener
import com.drarefen.epos.manager.ExecutionManager
import com.drarefen.epos.models.Action
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.FailedCommand

open class KizyPositionableDeviceView<D : PositionableInstallerDevice> : KizyDeviceView<D> {
    private lateinit var mTvPercentage: TextView
    private lateinit var mSelectorContainer: ViewGroup
    private lateinit var mSeekBar: EPVerticalSeekBar
    private lateinit var mBtnStop: Button
    private lateinit var mThumbIcon: ImageView

    /**
     * Dragging keeps the label and icon following the thumb; only the release sends a command.
     */
    private val mSeekbarChangePositionListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            updatePercentage()
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            updatePercentage()
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            // For example, progress 30 at release sends position 70.
            startCommands(100 - seekBar.progress, true)
        }
    }

    private val mStopClickListener = OnClickListener {
        Device.stopAllExecutions()
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Every lateinit view is bound here, so none of the methods below may run before inflation
     * finishes.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        mSeekBar = findViewById(R.id.seekbar_rs_position)
        mTvPercentage = findViewById(R.id.tv_percentage)
        mSelectorContainer = findViewById(R.id.ll_selector_container)
        mBtnStop = findViewById(R.id.btn_stop)
        mThumbIcon = findViewById(R.id.inpositionable_roller_shutter_thumb_icon)

        mSeekBar.setOnSeekBarChangeListener(mSeekbarChangePositionListener)
        mBtnStop.setOnClickListener(mStopClickListener)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A commandSet view skips the sync from live device state, because its position comes from
        // setAction instead.
        if (viewType != KizyDeviceView.ViewType.commandSet) {
            updateView()
        }
    }

    /**
     * Each overlay gets a top margin equal to the container's free height times the position
     * fraction, where free height is the container height minus that overlay's own height. For
     * example, with max 100 and progress 25 the fraction is 0.75; a 400 px container and an 80 px
     * label give a 240 px margin.
     */
    fun updatePercentage() {
        mTvPercentage.text = resources.getString(R.string.device_x_percents, 100 - mSeekBar.progress)

        val max = mSeekBar.max.toFloat()
        val progress = (mSeekBar.max - mSeekBar.progress).toFloat()
        val percentage = progress / max

        var tvLayout = RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                80F,
                resources.displayMetrics
            ).toInt()
        )
        tvLayout.setMargins(
            0,
            ((mSelectorContainer.measuredHeight - mTvPercentage.measuredHeight) * percentage).toInt(),
            0,
            0
        )
        tvLayout.addRule(RelativeLayout.END_OF, R.id.seekbar_rs_position)
        mTvPercentage.layoutParams = tvLayout

        var thumbIconLayout = RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                80F,
                resources.displayMetrics
            ).toInt()
        )
        thumbIconLayout.setMargins(
            0,
            ((mSelectorContainer.measuredHeight - mThumbIcon.measuredHeight) * percentage).toInt(),
            0,
            0
        )
        thumbIconLayout.addRule(RelativeLayout.CENTER_HORIZONTAL)
        mThumbIcon.layoutParams = thumbIconLayout

        // The icon comes from a one-command Action for the current progress; the cast throws if
        // device is not a Device.
        var action = Action((device as Device).deviceUrl)
        action.addCommand(
            device?.getIconStateCommand(mSeekBar.progress)
        )
        mThumbIcon.setImageDrawable(
            device?.getIconAtState(context, action)
        )

        var stopLayout = RelativeLayout.LayoutParams(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                80F,
                resources.displayMetrics
            ).toInt(),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                80F,
                resources.displayMetrics
            ).toInt()
        )
        stopLayout.addRule(RelativeLayout.CENTER_HORIZONTAL)
        stopLayout.setMargins(
            0,
            ((mSelectorContainer.measuredHeight - mBtnStop.measuredHeight) * percentage).toInt(),
            0,
            0
        )
        mBtnStop.layoutParams = stopLayout
    }

    private fun updateView() {
        // The sync happens only for a Device that is idle; a null device or an executing one
        // leaves the slider as it is.
        if ((device as? Device)?.isExecuting == false) {
            // Detaching the listener keeps this programmatic change from running updatePercentage
            // before layout, so the posted call does it instead.
            mSeekBar.setOnSeekBarChangeListener(null)
            // The !! throws if the device or its current position is null.
            mSeekBar.progress = 100 - device
                ?.getPositionableDevice()?.getCurrentPosition()!!
            mSeekBar.setOnSeekBarChangeListener(mSeekbarChangePositionListener)

            // The call is posted so that it runs after layout has measured the views.
            post { updatePercentage() }
        }
    }

    override fun setAction(action: Action?) {
        // Only the first command counts: open maps to 0, close to 100, and anything else reads its
        // first parameter, so a value of 40 sets progress 60.
        action?.commands?.get(0)?.let {
            val position: Int = when (it.commandName) {
                "open" -> 0
                "close" -> 100
                else -> it.parameters!![0].value.toInt()
            }

            mSeekBar.setOnSeekBarChangeListener(null)
            mSeekBar.progress = 100 - position
            mSeekBar.setOnSeekBarChangeListener(mSeekbarChangePositionListener)
        }
        post { updatePercentage() }
    }

    override fun refresh() {
        // An idle device resyncs and hides stop; while executing, stop is shown only when the
        // show_stop resource is true.
        if (!(device as Device).isExecuting) {
            updateView()
            mBtnStop.visibility = View.INVISIBLE
        } else {
            if (context.resources.getBoolean(R.bool.show_stop)) {
                mBtnStop.visibility = View.VISIBLE
            }
        }
    }

    override fun sendCommands(vararg params: Any) {
        // params must hold an Int and then a Boolean. With true, the slider's own position is sent
        // and params[0] is ignored; with false, params[0] is sent as given.
        if (params[0] is Int && params[1] is Boolean) {
            if (params[1] as Boolean) {
                startCommand()
            } else {
                executeCommand(params[0] as Int)
            }
        }
    }

    override fun getCommands(vararg params: Any): MutableList<Command> {
        var result = mutableListOf<Command>()

        // A non-Int first parameter yields an empty list.
        if (params[0] is Int) {
            result.add(DeviceCommandUtils.getCommandForClosureOrOpenClose(params[0] as Int))
        }

        return result
    }

    fun startCommand() {
        var percentage = 100 - mSeekBar.progress
        executeCommand(percentage)
    }

    /**
     * setCurrentPosition gets value plus a label formatted from it, and its result is registered
     * with ExecutionManager with a fresh listener each call. Completion resyncs the slider, and
     * state changes and failures are ignored.
     */
    fun executeCommand(value: Int) {
        ExecutionManager.getInstance().registerListener(
            object : ExecutionManagerListener {
                override fun onExecutionCompleted(executionUUID: String, eposId: String) {
                    mSeekBar.setOnSeekBarChangeListener(null)
                    mSeekBar.progress = 100 - device
                            ?.getPositionableDevice()?.getCurrentPosition()!!
                    mSeekBar.setOnSeekBarChangeListener(mSeekbarChangePositionListener)

                    post { updatePercentage() }
                }

                override fun onExecutionChangeState(
                    executionUUID: String,
                    eposId: String,
                    state: EPExecutionState
                ) {
                }

                override fun onExecutionFailed(
                    executionUUID: String,
                    eposId: String,
                    failure: String?,
                    failedCommands: List<FailedCommand>?
                ) {
                }
            },
            device?.setCurrentPosition(
                value,
                resources.getString(R.string.device_x_percents, value)
            )
        )
    }
}
