/*
 * Lets the user set a tilted device's closure with a vertical interval slider and its slat
 * orientation with an arc slider, and draws a line from the closure thumb's height that shows the
 * slat angle. Both sliders write into progress and progressOrientation. Moving either one cancels
 * any pending send, and releasing either one queues a delayed message whose handler passes both
 * values to startCommands. Values come from the device after inflation, from an Action in
 * setAction, or from refresh. sendCommands runs the position as a device execution, while
 * getCommands only builds the matching command.
 */
package com.drarefen.app.devices.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.drarefen.app.R
import com.drarefen.app.devices.INPositionableOrOrientableRollerShutter
import com.drarefen.app.devices.PositionableTiltedInstallerDevice
import fr.drarefen.extensions.context.dp2px
import com.drarefen.app.views.EPIntervalSeekBar
import com.drarefen.arcseekbar.EPArcSeekBar
import com.drarefen.arcseekbar.EPStepSeekBar
import com.drarefen.epos.device.Device
import com.drarefen.epos.device.DeviceCommandUtils
import com.drarefen.epos.enums.EPExecutionState
import com.drarefen.epos.listeners.ExecutionManagerListener
import com.drarefen.epos.manager.ExecutionManager
import com.drarefen.epos.models.Action
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.FailedCommand
import java.util.Locale

open class KizyPositionableTiltedDeviceView<D : PositionableTiltedInstallerDevice> : KizyDeviceView<D>,
    EPIntervalSeekBar.OnProgressChangeListener,
    EPArcSeekBar.OnEPArcSeekBarChangedListener {

    private lateinit var mClosureSeekBar: EPIntervalSeekBar
    private lateinit var mOrientationSeekBar: EPStepSeekBar
    private lateinit var mPercent: AppCompatTextView

    private var mCurrentOrientationThumbX: Float = 0.toFloat()
    private var mCurrentOrientationThumbY: Float = 0.toFloat()
    private var mCurrentY: Float = 0.toFloat()

    /**
     * Closure percent shared by both sliders' send path; values outside 0–100 are never pushed to
     * the closure slider.
     */
    var progress: Int = 0
    /**
     * Orientation as a percent of the arc's sweep, written by onProgressChanged and read when the
     * delayed send fires.
     */
    var progressOrientation: Int = 0

    companion object {
        /**
         * What value of the single delayed send message; because every slider move removes it, at
         * most one send is pending.
         */
        val HANDLER_SEND_COMMAND = 46214
        val DELAY_START_COMMAND = 1500L
    }

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {}

    override fun onFinishInflate() {
        super.onFinishInflate()

        mClosureSeekBar = findViewById(R.id.seekBar)
        mPercent = findViewById(R.id.percent)
        mOrientationSeekBar = findViewById(R.id.orientationSeekBar)

        mClosureSeekBar.setOnProgressChangeListener(this)
        mOrientationSeekBar.setOnProgressChangedListener(this)

        // Without this, a view flagged not to draw would never reach onDraw, and the orientation
        // line would not appear.
        setWillNotDraw(false)

        paint.setStrokeWidth(3f)
        paint.setColor(ContextCompat.getColor(getContext(), R.color.half_black))
        // Posted to run on the UI thread after inflation returns. In a commandSet view the device
        // is not read, so values set earlier by setAction are kept.
        post {
            if (viewType != ViewType.commandSet) {
                progress = device?.getCurrentPosition() ?: progress
                progressOrientation = device?.getCurrentSlateOrientationInterface() ?: progressOrientation
            }

            if (progress < 0 || 100 < progress) {
                mClosureSeekBar.setProgress(0)
            } else {
                mClosureSeekBar.setProgress(progress)
            }

            // With progressOrientation 50 and a sweepAngle of 90, the arc is set to 45.
            mOrientationSeekBar.setProgress((progressOrientation / 100f) * mOrientationSeekBar.sweepAngle)
        }
    }

    override fun onProgressChangeListener(percent: Int, y: Float) {
        // The label sits 80dp below the thumb offset y, and the arc is centred 120dp below it, so
        // both follow the closure thumb.
        mCurrentY = context.dp2px(80f) + y

        mPercent.text = String.format(Locale.getDefault(), "%d%%", percent)
        mPercent.y = mCurrentY
        mOrientationSeekBar.y = y - (mOrientationSeekBar.height / 2) + context.dp2px(120f)

        // Drops a send queued by an earlier release, so nothing goes out while the user is still
        // dragging; a new send is queued only on release.
        if (handler.hasMessages(HANDLER_SEND_COMMAND)) {
            handler.removeMessages(HANDLER_SEND_COMMAND)
        }

        setThumbIcon(percent)
    }

    private fun setThumbIcon(progress: Int) {
        val action = Action((device as Device).deviceUrl)

        // The orientation command is added only when the device reports an orientation. The
        // device inverts the progress it is given, so the closure is passed inverted.
        device?.getCurrentSlateOrientationInterface()?.let { orientationProgress ->
            action.addCommand(device?.getIconStateCommand(100 - progress, orientationProgress))
        }

        mClosureSeekBar.setCurrentStateImage(device?.getIconAtState(getContext(), action))
    }

    override fun onStopTracking(percent: Int) {
        progress = percent

        startCommand()
    }


    private val paint = Paint(
            Paint.ANTI_ALIAS_FLAG
    )

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // With arc progress -45 and a max orientation of 90, the angle is 45 - 90 = -45°, so cos
        // gives +0.71 and sin gives -0.71, and the line points up and to the right from the
        // centre.
        val angleDegrees = -mOrientationSeekBar.progress
        val offset = if (device?.getMaxOrientation() == 180) 45 else 90
        val angleRadiant = Math.toRadians((angleDegrees - offset).toDouble())
        // Half the arc height minus half the thumb height, so the line ends at the thumb's centre,
        // not at its outer edge.
        val radius = (mOrientationSeekBar.height / 2 - mOrientationSeekBar.thumb.intrinsicHeight / 2).toFloat()
        mCurrentOrientationThumbX = radius * Math.cos(angleRadiant).toFloat()
        mCurrentOrientationThumbY = radius * Math.sin(angleRadiant).toFloat()

        canvas.drawLine(
                (canvas.width / 2).toFloat(), mCurrentY + context.dp2px(40f),
                mCurrentOrientationThumbX + canvas.width / 2, mCurrentY +
                context.dp2px(40f) + mCurrentOrientationThumbY, paint)
    }

    override fun onProgressChanged(view: EPArcSeekBar, progress: Float) {
        // The arc reports negative angles here: -45 gives 50 and -90 gives 100.
        this.progressOrientation = ((-progress / 90f) * 100f).toInt()

        if (handler.hasMessages(HANDLER_SEND_COMMAND)) {
            handler.removeMessages(HANDLER_SEND_COMMAND)
        }
        // Redraws the line for the new angle.
        invalidate()
    }

    override fun onStopTrackingTouch(seek_bar: EPArcSeekBar) {
        startCommand()
    }

    // The command is only sent once the user has left the controls alone for DELAY_START_COMMAND ms
    private fun startCommand() {
        handler.sendEmptyMessageDelayed(HANDLER_SEND_COMMAND, DELAY_START_COMMAND)
    }

    /**
     * Built without a Looper, so messages run on the thread that created the view, and the closure
     * and orientation read there are the latest values.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == HANDLER_SEND_COMMAND) {
                // Devices limited to 90° expect the orientation the other way round
                var orientation = progressOrientation
                device?.let {
                    // This flip is applied to a copy, so the stored field keeps the slider's
                    // value.
                    if (it.getMaxOrientation() == 90) {
                        orientation = (100 - progressOrientation)
                    }
                }

                // For a device whose max orientation is 90, a stored value of 30 is sent as 70.
                startCommands(progress, orientation)
            }
        }
    }


    override fun setAction(action: Action?) {
        action?.let {
            // Takes the first command's first two parameters as closure and orientation; a plain
            // close or open carries none and stands for the values its device's command gives it.
            val command = action.commands?.get(0)
            // A close gives 100 and an open gives 0. Otherwise the first parameter is parsed, and
            // a non-numeric value makes Integer.parseInt throw a NumberFormatException.
            progress = when (command?.commandName) { "close" -> 100; "open" -> 0; else -> Integer.parseInt(command?.parameters?.let { it[0].value }) }
            // A close gives orientation 100 for INPositionableOrOrientableRollerShutter devices
            // and 0 for others, and an open gives 100. Otherwise the second parameter is parsed.
            progressOrientation = when (command?.commandName) { "close" -> if (device is INPositionableOrOrientableRollerShutter) 100 else 0; "open" -> 100
                else -> Integer.parseInt(command?.parameters?.let { it[1].value }) }

            post {
                // An out-of-range value leaves the closure slider where it was, unlike
                // onFinishInflate, which resets it to 0.
                if (progress >= 0 && 100 >= progress) {
                    mClosureSeekBar.setProgress(progress)
                }
                setThumbIcon(progress)

                mOrientationSeekBar.setProgress((progressOrientation / 100f) * mOrientationSeekBar.sweepAngle)
            }
        }
    }

    override fun refresh() {
        // Skipped while an execution runs, so the sliders do not jump back to the old position;
        // the completion listener in sendCommands redraws them afterwards.
        if ((device as Device).isExecuting()) {
            return
        }

        refreshView()
    }

    private fun refreshView() {
        device?.let { device ->
            val currentPosition = device.getCurrentPosition()

            if (currentPosition >= 0 && 100 >= currentPosition) {
                mClosureSeekBar.setProgress(currentPosition)
            }
            setThumbIcon(currentPosition)

            // An orientation of 50 moves the arc to half of its sweep.
            val orientationProgress = (device.getCurrentSlateOrientationInterface() / 100f)
            mOrientationSeekBar.setProgress(orientationProgress * mOrientationSeekBar.sweepAngle)
        }
    }

    override fun sendCommands(vararg params: Any) {
        // Sends only when the first two params are both Int; with fewer than two params, the array
        // access throws.
        if (params[0] is Int && params[1] is Int) {
            val percent = params[0] as Int
            val orientation = params[1] as Int

            // The listener is tied to the execution returned by setCurrentPosition. Only
            // completion refreshes the view, so after a failure the sliders keep the user's
            // values.
            ExecutionManager.getInstance().registerListener(object : ExecutionManagerListener {
                override fun onExecutionCompleted(executionUUID: String, eposId: String) {
                    refreshView()
                }

                override fun onExecutionFailed(executionUUID: String, eposId: String, failure: String?, failedCommands: List<FailedCommand>?) {}

                override fun onExecutionChangeState(executionUUID: String, eposId: String, state: EPExecutionState) {}

            }, device?.setCurrentPosition(percent, orientation,
                    resources.getString(R.string.device_x_percent_and_x_orientation, percent, orientation)))
        }
    }

    override fun getCommands(vararg params: Any): List<Command> {
        val commands = ArrayList<Command>()
        if (params[0] is Int && params[1] is Int) {
            val percent = params[0] as Int
            val orientation = params[1] as Int

            // The command that the device itself sends for this closure and orientation.
            commands.add(if (device is INPositionableOrOrientableRollerShutter) DeviceCommandUtils.getCommandForClosureOrOrientation(percent, orientation)
                    else DeviceCommandUtils.getCommandForClosureAndSlatesOrientation(percent, orientation))
        }
        // Empty when the first two params are not both Int.
        return commands
    }
}
