package com.drarefen.kizyplay.adapters

import android.net.wifi.ScanResult
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.drarefen.kizyplay.R

class WifiAdapter(
    private val listener: OnItemClickListener
) : RecyclerView.Adapter<WifiAdapter.ViewHolder>() {
    private val list = mutableListOf<ScanResult>()

    interface OnItemClickListener {
        fun onItemClick(ssid: String)
    }

    /**
     * Creates a view holder from the LayoutInflater and the parent
     *
     * @param parent ViewGroup
     * @param viewType Int
     * @return ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_wifi, parent, false)
        return ViewHolder(view)
    }

    /**
     * Returns the size of the list
     *
     * @return Int
     */
    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Bind the view of the holder with the scan result
     *
     * @param holder ViewHolder
     * @param position Int
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(list[position])
        holder.itemView.setOnClickListener {
            listener.onItemClick(list[position].SSID)
        }
    }

    /**
     * Add items to the list and notifies the changes
     *
     * @param list List<ScanResult>
     */
    fun addItems(list: List<ScanResult>) {
        // Replaces the whole list instead of appending, so each call shows only the latest scan
        // results.
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * ViewHolder to retrieve the views and applies data to them
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Looked up on first bind and then reused each time this holder is bound again.
         */
        private val name by lazy { itemView.findViewById<AppCompatTextView>(R.id.name) }
        private val icon by lazy { itemView.findViewById<AppCompatImageView>(R.id.icon) }

        fun bind(scanResult: ScanResult) {
            name.text = scanResult.SSID
            val level = scanResult.level
            // Signal strength in dBm picks the wifi icon
            val signalLevel = when {
                level > -50 -> R.drawable.ic_wifi_1
                level in -50 downTo -60 -> R.drawable.ic_wifi_2
                level in -60 downTo -70 -> R.drawable.ic_wifi_3
                level < -70 -> R.drawable.ic_wifi_4
                else -> R.drawable.ic_wifi_1
            }

            icon.setImageResource(signalLevel)
        }
    }
}
