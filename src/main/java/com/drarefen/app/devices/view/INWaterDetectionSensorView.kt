/*
 * Shows a water detection sensor's hourly state history for the last three days as a list, or a
 * no-history message when nothing comes back. Child views and the adapter are bound in
 * onFinishInflate, so refresh and the history callback depend on inflation having finished. While
 * attached, the view listens to the shared SensorHistoryValuesManager. A refresh hands the device
 * to the adapter and starts a fetch, and the manager answers through onHistoryValueReceived, which
 * reads the hourly list and switches which views are visible. This view offers and sends no
 * commands.
 */
package com.drarefen.app.devices.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drarefen.app.R
import com.drarefen.app.adapters.ContactSensorAdapter
import com.drarefen.app.devices.INWaterDetectionSensor
import com.drarefen.epos.listeners.SensorHistoryValuesManagerListener
import com.drarefen.epos.manager.SensorHistoryValuesManager
import com.drarefen.epos.models.Action
import com.drarefen.epos.models.Command

import java.util.Calendar

class INWaterDetectionSensorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : KizyDeviceView<INWaterDetectionSensor>(context, attrs, defStyleAttr),
    SensorHistoryValuesManagerListener {
    private lateinit var m_rv_list_values: RecyclerView
    private lateinit var m_view_line_gray: View
    private lateinit var m_adapter: ContactSensorAdapter
    private lateinit var m_tv_no_history: TextView

    /**
     * The lateinit fields must be set here before refresh or a history callback touches them.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        m_rv_list_values = findViewById(R.id.rv_list_values)
        m_view_line_gray = findViewById(R.id.view_line_gray)
        m_tv_no_history = findViewById(R.id.tv_no_history)
        m_adapter = ContactSensorAdapter(context)
        m_rv_list_values.layoutManager = LinearLayoutManager(context)
        m_rv_list_values.adapter = m_adapter
    }

    /**
     * Registration is paired with unregistration on detach, so only attached views receive history
     * callbacks.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SensorHistoryValuesManager.getInstance().registerListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SensorHistoryValuesManager.getInstance().unregisterListener(this)
    }

    override fun getCommands(vararg params: Any): List<Command> {
        return emptyList()
    }

    override fun refresh() {
        m_adapter.setDevice(device)
        updateView()
    }

    override fun setAction(action: Action?) {}

    fun updateView() {
        // request the history of the last three days
        val calendar = Calendar.getInstance()
        val currentTimeMillis = calendar.timeInMillis
        // Moves back three calendar days and rolls over month boundaries, so a fetch at 2 Mar
        // 09:00 requests from 27 Feb 09:00 (non-leap year) to 2 Mar 09:00.
        calendar.add(Calendar.DAY_OF_MONTH, -3)
        val timeStamp = calendar.timeInMillis
        SensorHistoryValuesManager.getInstance()
            .startGetHistoryValues(
                device?.deviceUrl,
                timeStamp,
                currentTimeMillis,
                "core:WaterDetectionState"
            )
    }

    override fun onHistoryValueReceived(deviceUrl: String?, stateName: String) {
        // The deviceUrl and stateName arguments are not checked; this view always reads the water
        // state list for its own device.
        val list = SensorHistoryValuesManager.getInstance()
            .getHourlyListForDevice(device?.deviceUrl, "core:WaterDetectionState")
        if (list != null && list.size > 0) {
            // Reverses the returned list in place before it reaches the adapter.
            list.reverse()
            m_adapter.setData(list)
            m_adapter.notifyDataSetChanged()
            m_rv_list_values.visibility = VISIBLE
            m_view_line_gray.visibility = VISIBLE
            m_tv_no_history.visibility = GONE
        } else {
            m_rv_list_values.visibility = GONE
            m_view_line_gray.visibility = GONE
            m_tv_no_history.visibility = VISIBLE
        }
    }

    override fun onDailyHistoryValueReceived(deviceUrl: String?, stateName: String) {
    }

    override fun onMonthlyHistoryValueReceived(deviceUrl: String?, stateName: String) {
    }

    override fun onRequestError(deviceUrl: String?) {
    }

    override fun sendCommands(vararg params: Any) {

    }
}
