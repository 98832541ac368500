package com.drarefen.kizyplay.activities.register.smartkiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiNetworkSpecifier;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.drarefen.kizyplay.AppTestHelper;
import com.drarefen.kizyplay.CloudScreenTestBase;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.activities.MainActivity;
import com.drarefen.kizyplay.activities.register.smartkiz.fragments.BoxBlinkFragment;
import com.drarefen.kizyplay.activities.register.smartkiz.fragments.WifiListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNsdManager;
import org.robolectric.shadows.ShadowScanResult;

import java.net.InetAddress;
import java.util.Arrays;

import fr.drarefen.parser.models.ConnectionInputContent;

@RunWith(RobolectricTestRunner.class)
public class SmartKizActivityTest extends CloudScreenTestBase {
    private static final String BOX = "1605-8346-2791";

    @Test
    public void aBoxThatLostItsWifiIsJoinedAndFoundThenItsFailureIsShown() throws Exception {
        cloud.setGatewayAlive(BOX, false);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Maison-WiFi", "aa:bb:cc:00:00:01", "[WPA2-PSK]", -48, 2412),
                ShadowScanResult.newInstance("", "aa:bb:cc:00:00:02", "[WPA2-PSK]", -60, 2437),
                ShadowScanResult.newInstance("Voisin", "aa:bb:cc:00:00:03", "[WPA2-PSK]", -75, 2462)));

        // the home screen covers the devices of a box that is not connected; a tap offers to reconnect it
        Activity login = AppTestHelper.startLauncher();
        AppTestHelper.typeAndSignIn(login, AppTestHelper.EMAIL, AppTestHelper.PASSWORD);
        final MainActivity main = (MainActivity) AppTestHelper.startNext(login);
        AppTestHelper.waitFor("the disconnected box", () -> main.findViewById(R.id.vg_gateway_inactive).isShown());
        long now = SystemClock.uptimeMillis();
        main.findViewById(R.id.vg_gateway_inactive).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        for (int dialog = 0; dialog < 2; dialog++) {
            AppTestHelper.idle();
            Dialog shown = ShadowDialog.getLatestDialog();
            shown.findViewById(R.id.ok).performClick();
        }
        final SmartKizActivity smartKiz = (SmartKizActivity) AppTestHelper.startNext(main);

        // the box's QR code gives its pin, then the Wi-Fi list shows the named networks
        Intent scan = shadowOf(smartKiz).getNextStartedActivity();
        shadowOf(smartKiz).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("extra_barcode_content", new ConnectionInputContent(BOX, "BOX-" + BOX, "boxpassword", "WPA")));
        AppTestHelper.waitFor("the Wi-Fi list", () -> AppTestHelper.describe(smartKiz).contains("Maison-WiFi"));
        RecyclerView list = smartKiz.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppTestHelper.idle();

        ((EditText) smartKiz.findViewById(R.id.key)).setText("motdepasse");
        smartKiz.findViewById(R.id.nextContainer).performClick();
        AppTestHelper.idle();
        assertTrue(smartKiz.getSupportFragmentManager().findFragmentById(R.id.container) instanceof BoxBlinkFragment);
        smartKiz.findViewById(R.id.finish).performClick();
        AppTestHelper.waitFor("the first step", () -> AppTestHelper.describe(smartKiz).contains(smartKiz.getString(R.string.smartkiz_connexion_connecting_to_wifi)));

        // the phone joins the box's own Wi-Fi, then finds the box under its pin on that network
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        AppTestHelper.waitFor("the request of the box's Wi-Fi", () -> !connectivity.getNetworkCallbacks().isEmpty());
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).setNetworkSpecifier(new WifiNetworkSpecifier.Builder().setSsid("BOX-" + BOX).setWpa2Passphrase("boxpassword").build());
        connectivity.setNetworkCapabilities(ShadowNetwork.newInstance(7), capabilities);
        ShadowNsdManager nsd = shadowOf((NsdManager) app.getSystemService(Context.NSD_SERVICE));
        AppTestHelper.waitFor("the search of the box", () -> nsd.getDiscoveryListeners("_https._tcp.") != null && !nsd.getDiscoveryListeners("_https._tcp.").isEmpty());
        NsdServiceInfo box = new NsdServiceInfo();
        box.setServiceName(BOX);
        box.setServiceType("_https._tcp.");
        nsd.getDiscoveryListeners("_https._tcp.").iterator().next().onServiceFound(box);
        box.setHost(InetAddress.getLoopbackAddress());
        box.setPort(8443);
        nsd.getResolveListeners(box).iterator().next().onServiceResolved(box);
        AppTestHelper.waitFor("the box's step", () -> AppTestHelper.describe(smartKiz).contains(smartKiz.getString(R.string.smartkiz_connexion_connecting_to_box)));

        // no box answers on this network: the failure is shown, and trying again goes back to the list
        AppTestHelper.waitFor("the failure", () -> AppTestHelper.describe(smartKiz).contains(smartKiz.getString(R.string.discovering_box_error)));
        smartKiz.findViewById(R.id.snackbar_action).performClick();
        AppTestHelper.idle();
        assertTrue(smartKiz.getSupportFragmentManager().findFragmentById(R.id.container) instanceof WifiListFragment);
    }
}
