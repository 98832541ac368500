/*
 * Lets the user pick a Wi-Fi network by name from a live scan, or choose to enter one by hand, and
 * then moves on to WifiPasswordFragment. initView first makes sure location permission is held,
 * then startScan checks that the GPS provider is on. When it is, startScan builds the adapter,
 * gets the WifiManager and registers mWifiScanReceiver before starting a scan. The receiver
 * filters each batch of scan results into the adapter and toggles the lottie search animation.
 * Screen-level callbacks (permission result, settings return, resume and pause) re-enter this same
 * path, and the lateinit mWifiManager signals whether scanning has already started.
 */
package com.drarefen.kizyplay.activities.register.smartkiz.fragments

import android.Manifest
import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.drarefen.kizyplay.R
import com.drarefen.kizyplay.activities.register.smartkiz.BaseFragment
import com.drarefen.kizyplay.activities.register.smartkiz.SmartKizActivity
import com.drarefen.kizyplay.adapters.WifiAdapter
import com.drarefen.kizyplay.extensions.makeMultilineSnackbar
import fr.drarefen.extensions.views.displayTechnique

class WifiListFragment : BaseFragment(R.layout.fragment_smartkiz_wifi_list), WifiAdapter.OnItemClickListener {

    /**
     * Request codes: REQUEST_PERMISSION is matched in onRequestPermissionsResult, and
     * REQUEST_LOCATION in onActivityResult after the system location settings screen closes.
     */
    private val REQUEST_PERMISSION = 1
    val REQUEST_LOCATION = 2

    private lateinit var adapter: WifiAdapter
    private lateinit var mWifiManager: WifiManager
    private lateinit var lottie: LottieAnimationView

    /**
     * Handles scan-complete broadcasts; it is registered in startScan and onResume, and
     * unregistered in onPause.
     */
    private val mWifiScanReceiver = object : BroadcastReceiver() {
        override fun onReceive(c: Context, intent: Intent) {
            if (intent.action == WifiManager.SCAN_RESULTS_AVAILABLE_ACTION) {
                smartActivity?.run {
                    // Example: results with SSIDs "Home", "" and "Home" (two access points) give
                    // one "Home" entry, because the empty SSID is dropped and distinctBy keeps
                    // only the first "Home". A result whose BSSID equals the uppercased macAddress
                    // is also removed.
                    adapter.addItems(
                        mWifiManager.scanResults
                            .asSequence()
                            .filter {
                                it.SSID.isNotEmpty()
                            }
                            .filter {
                                it.BSSID != macAddress?.uppercase()
                            }
                            .filter {
                                // Only the SSID is lowercased, so ssidListFilter is matched
                                // exactly as given against that lowercased name.
                                it.SSID.lowercase().contains(ssidListFilter)
                            }
                            .distinctBy {
                                it.SSID
                            }
                            .toList()
                    )
                }
            }
            // The animation keeps looping only while the list is still empty and the animation is
            // still showing; a broadcast with results, or any broadcast after it has been hidden,
            // fades it out and sets it to GONE.
            if (adapter.itemCount == 0 && lottie.visibility == View.VISIBLE) {
                lottie.progress = 0F
                lottie.repeatCount = ValueAnimator.INFINITE
                lottie.playAnimation()
                lottie.displayTechnique(
                    Techniques.FadeIn,
                    250L,
                    0L,
                    YoYo.AnimatorCallback {
                        lottie.visibility = View.VISIBLE
                    })
            } else {
                lottie.displayTechnique(
                    Techniques.FadeOut,
                    250L,
                    0L,
                    YoYo.AnimatorCallback {
                        lottie.visibility = View.GONE
                    })
            }

        }
    }

    private lateinit var list: RecyclerView
    private lateinit var other: AppCompatTextView

    /**
     * Screen settings read by BaseFragment: no Next button, so nextStringId is -1, and the toolbar
     * shows a go-back label.
     */
    override val showNext: Boolean
        get() = false
    override val backgroundColor: Int
        get() = R.color.base_green
    override val textColor: Int
        get() = R.color.white
    override val showToolbar: Boolean
        get() = true
    override val nextStringId: Int
        get() = -1
    override val toolbarStringId: Int
        get() = R.string.go_back

    override fun initView(view: View) {
        super.initView(view)
        lottie = view.findViewById(R.id.wifiSearch)
        other = view.findViewById(R.id.other)
        activity?.run {
            // Both location permissions are checked, but only fine location is requested;
            // onRequestPermissionsResult resumes the flow.
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                this@WifiListFragment.requestPermissions(
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    REQUEST_PERMISSION
                )
            } else {
                startScan()
            }
        }

        // Skips the scan list so the SSID can be entered manually on the password screen.
        other.setOnClickListener {
            smartActivity?.run {
                setNextFragment(WifiPasswordFragment.newInstance(false))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // mWifiManager is assigned only in startScan, so the receiver is registered or
        // unregistered only after a scan has begun; this keeps unregisterReceiver from running on
        // a receiver that was never registered.
        if (::mWifiManager.isInitialized) {
            activity?.registerReceiver(mWifiScanReceiver, IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
        }
    }

    override fun onPause() {
        super.onPause()
        if (::mWifiManager.isInitialized) {
            activity?.unregisterReceiver(mWifiScanReceiver)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_PERMISSION) {
            // A denial ends the flow here and nothing else is shown. An empty grantResults array
            // also passes all and starts the scan.
            if (grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                startScan()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning from the location settings screen rechecks the GPS provider; if it is still
        // off, the snackbar action reopens settings, which repeats until it is on.
        if (requestCode == REQUEST_LOCATION) {
            if (statusCheck()) {
                startScan()
            } else {
                activity?.run {
                    makeMultilineSnackbar(
                        root,
                        R.string.need_location,
                        android.R.string.ok
                    ) {
                        this@WifiListFragment.startActivityForResult(
                            Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                            REQUEST_LOCATION
                        )
                    }?.show()
                }
            }
        }
    }

    private fun startScan() {
        activity?.run {
            if (statusCheck()) {
                // The adapter and list are created only here, so the receiver must not be
                // registered before this point, because it reads adapter.
                adapter = WifiAdapter(this@WifiListFragment)
                list = root.findViewById(R.id.list)
                list.adapter = adapter
                mWifiManager =
                    applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                activity?.registerReceiver(mWifiScanReceiver, IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
                // Results arrive later and asynchronously through mWifiScanReceiver, not from this
                // call.
                mWifiManager.startScan()
            } else {
                buildAlertMessageNoGps()
            }
        }
    }

    /**
     * True only when the GPS location provider is enabled; returns false when the fragment has no
     * activity.
     */
    private fun statusCheck(): Boolean {
        activity?.run {
            val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager

            return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        }
        return false
    }

    private fun buildAlertMessageNoGps() {
        activity?.run {
            // The dialog cannot be dismissed without choosing a button. Yes opens location
            // settings; No shows a snackbar that offers the same settings screen.
            AlertDialog.Builder(this)
                .setMessage(R.string.need_location_description)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes) { dialog, id ->
                    this@WifiListFragment.startActivityForResult(
                        Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                        REQUEST_LOCATION
                    )
                }
                .setNegativeButton(android.R.string.no) { dialog, id ->
                    activity?.run {
                        makeMultilineSnackbar(
                            root,
                            R.string.need_location,
                            android.R.string.ok
                        ) {
                            this@WifiListFragment.startActivityForResult(
                                Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                                REQUEST_LOCATION
                            )
                        }?.show()
                    }
                    dialog.cancel()
                }
                .create()
                .show()
        }
    }

    override fun onItemClick(ssid: String) {
        // Unlike the click listener on other, this casts directly, so the host must be a
        // SmartKizActivity.
        activity?.let {
            (it as SmartKizActivity).setNextFragment(WifiPasswordFragment.newInstance(ssid))
        }
    }
}
