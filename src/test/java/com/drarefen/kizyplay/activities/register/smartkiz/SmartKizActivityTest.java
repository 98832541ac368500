package com.drarefen.kizyplay.activities.register.smartkiz;

import static org.junit.Assert.assertEquals;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import com.drarefen.kizyplay.AppTestHelper;
import com.drarefen.kizyplay.CloudScreenTestBase;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.activities.MainActivity;
import com.drarefen.kizyplay.activities.register.smartkiz.fragments.BoxBlinkFragment;
import com.drarefen.kizyplay.activities.register.smartkiz.fragments.WifiListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNsdManager;
import org.robolectric.shadows.ShadowScanResult;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import fr.drarefen.parser.models.ConnectionInputContent;

@RunWith(RobolectricTestRunner.class)
public class SmartKizActivityTest extends CloudScreenTestBase {
    private static final String BOX = "1605-8346-2791";
    private static final String WIFI = "internal://" + BOX + "/wifi/0";
    /** What the phone trusts once on the box's network (null: the platform's trust), and before. */
    private SSLSocketFactory boxTrust, platformSockets;

    @Before
    public void pauseFrames() {
        // frames come as the clock moves on, so that the step icons loop (see waitFor)
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void trustThePlatformAgain() {
        if (platformSockets != null) {
            HttpsURLConnection.setDefaultSSLSocketFactory(platformSockets);
        }
    }

    @Test
    public void aBoxThatLostItsWifiGetsTheNewHomeWifiThenTheUserSignsInAgain() throws Exception {
        cloud.startBox(BOX, 0, boxCertificate());
        SmartKizActivity smartKiz = reachTheBox(cloud.getBoxPort());

        // the box's local service pairs the phone, then the box's Wi-Fi device gets the home Wi-Fi
        waitFor("the configuration step", () -> AppTestHelper.describe(smartKiz).contains(smartKiz.getString(R.string.smartkiz_connexion_finish_connexion)));
        assertEquals("Maison-Fibre", AppTestHelper.cloudState(cloud, WIFI, "internal:CurrentInfraConfigState"));
        // the box has the order to go back to infrastructure mode before the phone leaves its Wi-Fi
        waitFor("the order at the box", () -> !"[]".equals(AppTestHelper.cloudGet(cloud, "exec/current")));

        // the phone goes back to the home Wi-Fi; the finish step signs in again, and the box, back
        // in infrastructure mode on the home Wi-Fi, is connected again
        joinWifi("Maison-Fibre", "motdepasse");
        waitFor("the finish step", () -> AppTestHelper.describe(smartKiz).contains(smartKiz.getString(R.string.smartkiz_setup_completed)));
        smartKiz.findViewById(R.id.finish).performClick();
        final MainActivity main = (MainActivity) AppTestHelper.startNext(smartKiz);
        waitFor("the box back on the home screen", () -> !main.findViewById(R.id.vg_gateway_inactive).isShown() && AppTestHelper.describe(main).contains("Volet salon"));
        assertEquals("infrastructure", AppTestHelper.cloudState(cloud, WIFI, "internal:WifiModeState"));
    }

    @Test
    public void aBoxThatDoesNotAnswerShowsTheFailure() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        SmartKizActivity smartKiz = reachTheBox(closedPort);

        // no box answers on this network: the failure is shown, and trying again goes back to the list
        waitFor("the failure", () -> AppTestHelper.describe(smartKiz).contains(smartKiz.getString(R.string.discovering_box_error)));
        smartKiz.findViewById(R.id.snackbar_action).performClick();
        waitFor("the Wi-Fi list again", () -> smartKiz.getSupportFragmentManager().findFragmentById(R.id.container) instanceof WifiListFragment);
    }

    @Test
    public void aBoxOnlineGetsTheNewHomeWifiThroughTheCloud() {
        // the setup without reconnection: the box, online, gets the Wi-Fi through the cloud
        offerTheWifiNetworks();
        MainActivity main = AppTestHelper.signIn();
        SmartKizActivity smartKiz = (SmartKizActivity) AppTestHelper.start(new Intent(main, SmartKizActivity.class));
        chooseTheHomeWifi(smartKiz);
        waitFor("the finish step", () -> AppTestHelper.describe(smartKiz).contains(smartKiz.getString(R.string.smartkiz_setup_completed)));
        assertEquals("Maison-Fibre", AppTestHelper.cloudState(cloud, WIFI, "internal:CurrentInfraConfigState"));
    }

    /**
     * From the home screen of a box that lost its Wi-Fi, through its QR code, the Wi-Fi list, the
     * password and the blink step, to the box found on its own Wi-Fi.
     */
    private SmartKizActivity reachTheBox(int boxPort) throws Exception {
        cloud.setGatewayAlive(BOX, false);
        Context app = RuntimeEnvironment.getApplication();
        offerTheWifiNetworks();

        // the home screen covers the devices of a box that is not connected; a tap offers to reconnect it
        Activity login = AppTestHelper.startLauncher();
        AppTestHelper.typeAndSignIn(login, AppTestHelper.EMAIL, AppTestHelper.PASSWORD);
        final MainActivity main = (MainActivity) AppTestHelper.startNext(login);
        waitFor("the disconnected box", () -> main.findViewById(R.id.vg_gateway_inactive).isShown());
        long now = SystemClock.uptimeMillis();
        main.findViewById(R.id.vg_gateway_inactive).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        for (int dialog = 0; dialog < 2; dialog++) {
            AppTestHelper.idle();
            Dialog shown = ShadowDialog.getLatestDialog();
            shown.findViewById(R.id.ok).performClick();
        }
        final SmartKizActivity smartKiz = (SmartKizActivity) AppTestHelper.startNext(main);
        chooseTheHomeWifi(smartKiz);

        // the phone joins the box's own Wi-Fi, then finds the box under its pin on that network
        joinWifi("BOX-" + BOX, "boxpassword");
        // the sign-in put the platform's trust back (InitManager.removeCertficate): the phone trusts
        // the box's certificate from here on
        if (boxTrust != null) {
            platformSockets = HttpsURLConnection.getDefaultSSLSocketFactory();
            HttpsURLConnection.setDefaultSSLSocketFactory(boxTrust);
        }
        ShadowNsdManager nsd = shadowOf((NsdManager) app.getSystemService(Context.NSD_SERVICE));
        waitFor("the search of the box", () -> nsd.getDiscoveryListeners("_https._tcp.") != null && !nsd.getDiscoveryListeners("_https._tcp.").isEmpty());
        NsdServiceInfo box = new NsdServiceInfo();
        box.setServiceName(BOX);
        box.setServiceType("_https._tcp.");
        nsd.getDiscoveryListeners("_https._tcp.").iterator().next().onServiceFound(box);
        box.setHost(InetAddress.getLoopbackAddress());
        box.setPort(boxPort);
        nsd.getResolveListeners(box).iterator().next().onServiceResolved(box);
        waitFor("the box's step", () -> AppTestHelper.describe(smartKiz).contains(smartKiz.getString(R.string.smartkiz_connexion_connecting_to_box)));
        return smartKiz;
    }

    /** The networks in reach of the phone, which may scan for them. */
    private static void offerTheWifiNetworks() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Maison-Fibre", "aa:bb:cc:00:00:01", "[WPA2-PSK]", -48, 2412),
                ShadowScanResult.newInstance("", "aa:bb:cc:00:00:02", "[WPA2-PSK]", -60, 2437),
                ShadowScanResult.newInstance("Voisin", "aa:bb:cc:00:00:03", "[WPA2-PSK]", -75, 2462)));
    }

    /** Through the box's QR code, the Wi-Fi list and the password to the first step of the blink step. */
    private static void chooseTheHomeWifi(SmartKizActivity smartKiz) {
        // the box's QR code gives its pin, then the Wi-Fi list shows the named networks
        Intent scan = shadowOf(smartKiz).getNextStartedActivity();
        shadowOf(smartKiz).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("extra_barcode_content", new ConnectionInputContent(BOX, "BOX-" + BOX, "boxpassword", "WPA")));
        waitFor("the Wi-Fi list", () -> AppTestHelper.describe(smartKiz).contains("Maison-Fibre"));
        RecyclerView list = smartKiz.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor("the password step", () -> smartKiz.findViewById(R.id.key) != null);

        ((EditText) smartKiz.findViewById(R.id.key)).setText("motdepasse");
        smartKiz.findViewById(R.id.nextContainer).performClick();
        waitFor("the blink step", () -> smartKiz.getSupportFragmentManager().findFragmentById(R.id.container) instanceof BoxBlinkFragment);
        smartKiz.findViewById(R.id.finish).performClick();
        waitFor("the first step", () -> AppTestHelper.describe(smartKiz).contains(smartKiz.getString(R.string.smartkiz_connexion_connecting_to_wifi)));
    }

    /**
     * AppTestHelper.waitFor, with the looping step icons kept looping until the app stops them,
     * as on a device, where the blink step waits for the end of the round that it asks for.
     * Robolectric's animators turn an endless loop into one repeat.
     */
    private static void waitFor(String what, BooleanSupplier condition) {
        AppTestHelper.waitFor(what, () -> {
            keepLooping(AppTestHelper.current().getWindow().getDecorView());
            return condition.getAsBoolean();
        });
    }

    private static void keepLooping(View view) {
        if (view instanceof LottieAnimationView && ((LottieAnimationView) view).getRepeatCount() == 1) {
            ((LottieAnimationView) view).setRepeatCount(Integer.MAX_VALUE);
        } else if (view instanceof ViewGroup) {
            for (int child = 0; child < ((ViewGroup) view).getChildCount(); child++) {
                keepLooping(((ViewGroup) view).getChildAt(child));
            }
        }
    }

    /** The system joins the Wi-Fi network that the app asks for. */
    private void joinWifi(String ssid, String password) {
        Context app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        waitFor("the request of " + ssid, () -> !connectivity.getNetworkCallbacks().isEmpty());
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).setNetworkSpecifier(new WifiNetworkSpecifier.Builder().setSsid(ssid).setWpa2Passphrase(password).build());
        connectivity.setNetworkCapabilities(ShadowNetwork.newInstance(ssid.hashCode()), capabilities);
    }

    /**
     * The server context of the box's local service, with a key and certificate for 127.0.0.1 made
     * now by the JDK's keytool; the phone trusts that certificate once on the box's network, until
     * the test ends (see reachTheBox).
     */
    private SSLContext boxCertificate() throws Exception {
        Path store = Files.createTempDirectory("box").resolve("box.p12");
        char[] password = "box-pass".toCharArray();
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
                "-keystore", store.toString(), "-storetype", "PKCS12", "-storepass", new String(password), "-alias", "box",
                "-keyalg", "EC", "-dname", "CN=" + BOX, "-ext", "san=ip:127.0.0.1", "-validity", "1").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            keys.load(in, password);
        }
        Files.delete(store);
        Files.delete(store.getParent());
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext box = SSLContext.getInstance("TLS");
        box.init(keyManagers.getKeyManagers(), null, null);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keys);
        SSLContext phone = SSLContext.getInstance("TLS");
        phone.init(null, trust.getTrustManagers(), null);
        boxTrust = phone.getSocketFactory();
        return box;
    }
}
