/*
 * Drives BoxConnection's state stream under Robolectric. A builder is given either the QR content
 * or just a PIN, and starts at the Wi-Fi step or the box step. A TestObserver records each state
 * and the final error. Wi-Fi steps are answered by setting network capabilities on the
 * connectivity shadow. Box steps are answered by handing found and resolved services to the NSD
 * shadow's discovery and resolve listeners. Search time limits are driven by a TestScheduler
 * installed as the computation scheduler. tearDown clears the local manager and RxJavaPlugins so
 * that no state or scheduler carries into the next test.
 */
package fr.drarefen.boxconnection

import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.os.Looper
import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.listeners.InitListener
import com.drarefen.epos.manager.InitManager
import com.drarefen.epos.models.LocalGateway
import com.drarefen.epos.requests.EPRequest
import com.drarefen.epos.requests.EPRequestManager
import fr.drarefen.boxconnection.BoxConnection.State.*
import fr.drarefen.boxconnection.manager.LocalManager
import fr.drarefen.parser.models.ConnectionInputContent
import io.reactivex.observers.TestObserver
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.security.KeyStore
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection

/**
 * A box joined from the content of its QR code: its Wi-Fi through Robolectric's connectivity
 * shadow, then the box itself, found under its PIN through the NSD shadow.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BoxConnectionTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * The connectivity shadow records the network callbacks that the connection registers and lets
     * a test set a network's capabilities. The NSD shadow below holds the discovery and resolve
     * listeners the search registers.
     */
    private val connectivity = shadowOf(context.getSystemService(ConnectivityManager::class.java))
    private val nsd = shadowOf(context.getSystemService(NsdManager::class.java))
    /**
     * The tests read boxPin, ssid and password from this object rather than repeating the
     * literals.
     */
    private val content = ConnectionInputContent("1234-5678-9012", "BOX-9012", "box-secret", "WPA2")

    @After
    fun tearDown() {
        // LocalManager.INSTANCE outlives each test, so it is cleared here so that one test's
        // connection does not reach the next.
        LocalManager.INSTANCE.clean()
        // Removes the computation scheduler or error handler that a test installed.
        RxJavaPlugins.reset()
    }

    /** Runs the main looper until [condition] holds: the join and the search run on Rx's threads. */
    private fun waitFor(condition: () -> Boolean) {
        // The limit is wall-clock time, 10 000 ms from now. Once it passes, check throws
        // IllegalStateException with "timed out".
        val end = System.currentTimeMillis() + 10000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Idling delivers whatever was posted to the main looper, and the short sleep gives Rx
            // worker threads time to post more.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** The system brings up a Wi-Fi network: it answers the requests its SSID and passphrase match. */
    private fun bringUpWifi(ssid: String, password: String): Network {
        // The Network is returned so that a test can compare it with the network the process ends
        // up bound to.
        val network = ShadowNetwork.newInstance(7)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).apply {
            addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
            addCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED)
            addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
            // The specifier carries the SSID and WPA2 passphrase. The first test shows that a
            // network with the right passphrase but another SSID is not taken.
            setNetworkSpecifier(WifiNetworkSpecifier.Builder().setSsid(ssid).setWpa2Passphrase(password).build())
        }
        // Registers the network with these capabilities in the shadow. The tests then run the
        // looper so the connection can react to it.
        connectivity.setNetworkCapabilities(network, capabilities)
        return network
    }

    private fun connect(): TestObserver<BoxConnection.State> {
        // test() subscribes at once, which starts the connection. Waiting for a registered
        // callback keeps bringUpWifi from running before the Wi-Fi request exists.
        val states = BoxConnection.Builder(context).fromContent(content).startAt(BoxConnection.Start.WIFI).connect().test()
        waitFor { connectivity.networkCallbacks.isNotEmpty() }
        return states
    }

    /**
     * The default type is the one the search listens for, so only an explicit type argument yields
     * a service of another kind.
     */
    private fun boxService(name: String, type: String = "_https._tcp.") = NsdServiceInfo().apply {
        serviceName = name
        serviceType = type
    }

    private fun awaitDiscovery(): NsdManager.DiscoveryListener {
        // Discovery starts asynchronously after the Wi-Fi step. single() then asserts that exactly
        // one search is running for this type.
        waitFor { nsd.getDiscoveryListeners("_https._tcp.").orEmpty().isNotEmpty() }
        return nsd.getDiscoveryListeners("_https._tcp.").orEmpty().single()
    }

    @Test
    fun joinsTheWifiOfItsContentThenSearchesTheBox() {
        val states = connect()
        // Same passphrase but another SSID: after the looper runs, the stream still holds only its
        // first state.
        bringUpWifi("OTHER-WIFI", content.password)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(CONNECTING_TO_WIFI), states.values())

        val network = bringUpWifi(content.ssid, content.password)
        // The three states are the join, its success and the start of the search.
        waitFor { states.valueCount() == 3 }
        assertEquals(listOf(CONNECTING_TO_WIFI, CONNECTED_TO_WIFI, SEARCHING_BOX), states.values())
        // A successful join binds the whole process to the joined network, so later connections go
        // through it.
        assertEquals(network, context.getSystemService(ConnectivityManager::class.java).boundNetworkForProcess)
    }

    @Test
    fun aStartAtTheBoxSearchesItWithoutJoiningAWifi() {
        // With only a PIN and a start at BOX, discovery begins and no Wi-Fi request is ever
        // registered.
        val states = BoxConnection.Builder(context).pin(content.boxPin).startAt(BoxConnection.Start.BOX).connect().test()
        awaitDiscovery()
        assertEquals(listOf(SEARCHING_BOX), states.values())
        assertTrue(connectivity.networkCallbacks.isEmpty())
    }

    @Test
    fun findsTheBoxOfItsPinAndAsksItForItsToken() {
        // Initializes the SDK before its request manager is taken and given a listener.
        EPOSAgent.initialize(context)
        val requested = mutableListOf<String>()
        // Records each URL the SDK starts requesting, so the test can check which host and port
        // the box request targets.
        EPRequestManager.getInstance().registerListener(object : EPRequestManager.EPRequestManagerListener {
            override fun onRequestStarted(request_id: Int, url: String) { requested += url }
            override fun onRequestComplete(request_id: Int, data: ByteArray?, url: String?, headers: Map<String, String>?) {}
            override fun onRequestError(request_id: Int, error: EPRequest.Error?, code: Int, message: String?, data: ByteArray?, headers: Map<String, String>?) {}
        })
        val states = connect()
        bringUpWifi(content.ssid, content.password)
        val discovery = awaitDiscovery()

        val otherBox = boxService("1111-2222-3333")
        val box = boxService(content.boxPin)
        discovery.onServiceFound(otherBox)
        discovery.onServiceFound(box)
        // Each found service named like a box gets one resolve listener. Resolving another box's
        // service to loopback:8443 leaves the stream searching.
        nsd.getResolveListeners(otherBox).orEmpty().single().onServiceResolved(otherBox.apply { host = InetAddress.getLoopbackAddress(); port = 8443 })
        assertEquals(SEARCHING_BOX, states.values().last())
        // Resolving the service named with the PIN moves the stream on to BOX_FOUND and then
        // CONNECTING_TO_BOX.
        nsd.getResolveListeners(box).orEmpty().single().onServiceResolved(box.apply { host = InetAddress.getLoopbackAddress(); port = 8443 })

        // Nothing answers there as a box: the pairing request fails and ends the connection.
        waitFor { states.isTerminated }
        assertEquals(listOf(CONNECTING_TO_WIFI, CONNECTED_TO_WIFI, SEARCHING_BOX, BOX_FOUND, CONNECTING_TO_BOX), states.values())
        // The request goes to the host and port that the matching service resolved to. The message
        // argument shows the actual URL if the check fails.
        assertTrue(requested.single(), requested.single().startsWith("https://127.0.0.1:8443/enduser-mobile-web/1/enduserAPI/"))
        // The failed request ends the stream with a BoxError carrying SERVER_ERROR.
        assertEquals(BoxConnection.Error.SERVER_ERROR, (states.errors().single() as BoxError).error)
    }

    @Test
    fun aClientCertificateServesTheBoxRequestsOnly() {
        EPOSAgent.initialize(context)
        // An empty PKCS12 store is saved with the password "pw", matching getCertifPwd below.
        val store = ByteArrayOutputStream().also { KeyStore.getInstance("PKCS12").apply { load(null, null) }.store(it, "pw".toCharArray()) }
        // Overriding openRawResource makes every raw resource of this context open that store,
        // whatever id getCertifFile returns.
        val resources = object : Resources(context.assets, context.resources.displayMetrics, context.resources.configuration) {
            override fun openRawResource(id: Int) = store.toByteArray().inputStream()
        }
        val withCertificate = object : ContextWrapper(context) { override fun getResources() = resources }
        // The platform's default HTTPS socket factory is kept so the test can check that the local
        // connection leaves it in place.
        val platform = HttpsURLConnection.getDefaultSSLSocketFactory()
        // The request manager before the local connection, kept to check that a new instance
        // replaces it.
        val cloudRequests = EPRequestManager.getInstance()
        // Ignores every init callback. It is unregistered right after connectLocal so that it does
        // not stay on the shared InitManager.
        val unheard = object : InitListener {
            override fun onInitSuccess() {}
            override fun onInitError(error: InitManager.InitError?) {}
            override fun onReadyToLaunch() {}
            override fun onProgress(initMask: InitManager.AppInitMask) {}
        }
        InitManager.getInstance().connectLocal(withCertificate, LocalGateway(content.boxPin, "127.0.0.1", 8443), "token", object : InitManager.LocalCertifListener {
            override fun getCertifFile() = 1
            override fun getCertifPwd() = "pw"
            override fun getGatewayToken() = "token"
        }, unheard, 0)
        InitManager.getInstance().unregisterListener(unheard)
        // the box's requests get their own stack; other HTTPS connections keep the platform's trust
        assertNotSame(cloudRequests, EPRequestManager.getInstance())
        assertSame(platform, HttpsURLConnection.getDefaultSSLSocketFactory())
    }

    @Test
    fun aWifiThatIsOffOrNotJoinedFailsTheConnection() {
        val unavailable = connect()
        // The only registered callback is told that the network is unavailable, as happens when
        // the join fails.
        connectivity.networkCallbacks.single().onUnavailable()
        waitFor { unavailable.isTerminated }
        assertEquals(BoxConnection.Error.CANNOT_CONNECT_TO_WIFI, (unavailable.errors().single() as BoxError).error)

        // With Wi-Fi disabled and not modifiable, the connection cannot turn it on.
        shadowOf(context.getSystemService(WifiManager::class.java)).apply {
            setWifiState(WifiManager.WIFI_STATE_DISABLED)
            setWifiModifiable(false)
        }
        // A new connection is built because the first stream has already ended.
        val off = BoxConnection.Builder(context).fromContent(content).startAt(BoxConnection.Start.WIFI).connect().test()
        waitFor { off.isTerminated }
        assertEquals(BoxConnection.Error.CANNOT_ENABLE_WIFI, (off.errors().single() as BoxError).error)
    }

    @Test
    fun theSearchKeepsOnlyBoxesAndEndsWhenNoneIsFoundInTenSeconds() {
        val scheduler = TestScheduler()
        // Computation work now runs on this scheduler, so the ten-second search limit passes only
        // when the test advances it.
        RxJavaPlugins.setComputationSchedulerHandler { scheduler }
        val states = connect()
        bringUpWifi(content.ssid, content.password)
        val discovery = awaitDiscovery()

        // One service has a foreign name, and one has the PIN but the plain HTTP type. Neither
        // gets a resolve listener, so both are dropped unresolved.
        val printer = boxService("Printer")
        val plainHttp = boxService(content.boxPin, "_http._tcp.")
        discovery.onServiceFound(printer)
        discovery.onServiceFound(plainHttp)
        assertTrue(nsd.getResolveListeners(printer).orEmpty().isEmpty())
        assertTrue(nsd.getResolveListeners(plainHttp).orEmpty().isEmpty())

        // Ten seconds of scheduler time with no matching box ends the search.
        scheduler.advanceTimeBy(10, TimeUnit.SECONDS)
        waitFor { states.isTerminated }
        val error = states.errors().single() as BoxError
        assertEquals(BoxConnection.Error.NO_BOX_DISCOVERED, error.error)
        // Besides its enum, the error carries the numeric code 1001.
        assertEquals(1001, error.errorCode)
    }

    @Test
    fun theSearchEndsWhenOnlyOtherBoxesAreFoundInTenSeconds() {
        val scheduler = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { scheduler }
        val states = connect()
        bringUpWifi(content.ssid, content.password)
        val discovery = awaitDiscovery()

        val otherBox = boxService("1111-2222-3333")
        discovery.onServiceFound(otherBox)
        // A resolved box under another PIN adds no state, so the stream ends after its three
        // states with NO_BOX_DISCOVERED.
        nsd.getResolveListeners(otherBox).orEmpty().single().onServiceResolved(otherBox.apply { host = InetAddress.getLoopbackAddress(); port = 8443 })

        scheduler.advanceTimeBy(10, TimeUnit.SECONDS)
        waitFor { states.isTerminated }
        assertEquals(listOf(CONNECTING_TO_WIFI, CONNECTED_TO_WIFI, SEARCHING_BOX), states.values())
        assertEquals(BoxConnection.Error.NO_BOX_DISCOVERED, (states.errors().single() as BoxError).error)
    }
}
