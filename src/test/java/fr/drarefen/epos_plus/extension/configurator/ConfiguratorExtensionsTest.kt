/*
 * Drives the configurators' Rx extensions against a loopback SdkServer and poll batches handed in
 * by deliverEvents, and checks how each stream ends. Each test sets what the server answers,
 * subscribes with test(), and waits with awaitAnswers until the SDK has had the start request
 * answered, because events for an execution the SDK has not yet started would not be matched to
 * it. It then delivers device, network or execution events and drains the main looper with
 * awaitOnMain to read the values or the error. setUp must start the server before loading the
 * setup, since start clears the SDK's managers.
 */
package fr.drarefen.epos_plus.extension.configurator

import android.app.Application
import android.os.Looper
import com.drarefen.epos.configurator.EnoceanConfigurator
import com.drarefen.epos.configurator.IOConfigurator
import com.drarefen.epos.configurator.ZWaveConfigurator
import com.drarefen.epos.configurator.ZigbeeConfigurator
import com.drarefen.epos.listeners.ZigbeeConfiguratorNetworkListener
import com.drarefen.epos.manager.DeviceManager
import com.drarefen.epos.manager.GatewayManager
import com.drarefen.epos.models.EPError
import fr.drarefen.epos_plus.extension.SdkServer
import fr.drarefen.epos_plus.extension.awaitOnMain
import fr.drarefen.epos_plus.extension.deliverEvents
import fr.drarefen.epos_plus.extension.getEnOceanTranceiver
import fr.drarefen.epos_plus.extension.loadSetup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The configurators' Rx extensions end as the configurators' callbacks do, driven by the answers
 * of a loopback server and the events the poller hands over.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConfiguratorExtensionsTest {

    /**
     * JUnit builds this class anew for each test, so each test gets its own server bound to a free
     * loopback port and its own record of handled requests; tearDown stops it.
     */
    private val server = SdkServer()
    /**
     * The one gateway id shared by the setup, the device URLs and the events, so that the events
     * reach the configurators' running work.
     */
    private val gateway = "1234-5678-9012"

    @Before
    fun setUp() {
        // Must come first: start clears and reinitializes the managers, which would drop a setup
        // loaded before it.
        server.start(RuntimeEnvironment.getApplication())
        // A gateway plus an EnOcean transceiver at device 0; the EnOcean test looks that
        // transceiver up through getEnOceanTranceiver.
        loadSetup("{\"oid\":\"setup-1\",\"gateways\":[{\"gatewayId\":\"$gateway\",\"alive\":true}],\"devices\":[" +
                "{\"deviceURL\":\"enocean://$gateway/0\",\"label\":\"Transceiver\",\"widget\":\"EnOceanTransceiver\",\"uiClass\":\"Generic\"}]}")
    }

    @After
    fun tearDown() = server.close()

    /** The server starts each execution under [execId] and gives the devices it is asked for. */
    private fun answerWith(execId: String) {
        server.answer = { request ->
            if (request.startsWith("GET setup/devices/")) {
                // Undoes any percent-encoding left in the device URL, whose scheme and slashes sit
                // inside the path.
                val url = java.net.URLDecoder.decode(request.substringAfter("GET setup/devices/"), "UTF-8")
                200 to "{\"deviceURL\":\"$url\",\"label\":\"Found\",\"widget\":\"ContactSensor\",\"uiClass\":\"ContactSensor\"}"
            } else 200 to "{\"execId\":\"$execId\"}"
        }
    }

    /**
     * Builds a one-event poll batch. The failure type defaults to empty, which is what a COMPLETED
     * event carries.
     */
    private fun executionEvent(execId: String, state: String, failure: String = "") =
        "[{\"name\":\"ExecutionStateChangedEvent\",\"execId\":\"$execId\",\"newState\":\"$state\",\"failureType\":\"$failure\"}]"

    @Test
    fun enOceanLearningGivesTheLearntDevicesOrFailsWithItsExecution() {
        val configurator = EnoceanConfigurator()
        val transceiver = DeviceManager.getInstance().getEnOceanTranceiver()!!
        answerWith("exec-1")
        // The 30 is passed as the learning timeout. The stream is not yet ended here; it only ends
        // on the events delivered below.
        val learnt = configurator.startLearnWithTimeOutRx(30, transceiver, "learn").test()
        // With no path filter, any answered request counts; the first one is the learning start.
        server.awaitAnswers(1)
        deliverEvents("[{\"name\":\"DeviceCreatedEvent\",\"deviceURL\":\"enocean://$gateway/4\"}]")
        learnt.awaitOnMain().assertComplete()
        // The single emitted value is the list of devices created during learning, holding exactly
        // device 4.
        assertEquals(listOf("enocean://$gateway/4"), learnt.values().single().map { it.deviceUrl })

        answerWith("exec-2")
        val failed = configurator.startLearnWithTimeOutRx(30, transceiver, "learn").test()
        // Counts every answered URL containing exec/apply in this test, so 2 means the second
        // learning start has been answered; other SDK requests are not counted.
        server.awaitAnswers(2, "exec/apply")
        deliverEvents(executionEvent("exec-2", "FAILED", "GATEWAY_OFFLINE"))
        // A FAILED execution ends the stream with this fixed message rather than the failure type.
        failed.awaitOnMain().assertErrorMessage("EnOcean: failed")
    }

    @Test
    fun ioDiscoveryGivesTheFoundDevicesOrFails() {
        val gatewayModel = GatewayManager.getInstance().getGatewayById(gateway)!!
        answerWith("exec-io")
        val found = IOConfigurator.getInstance().startIODiscoverRx(gatewayModel).test()
        // Waits for the discovery start to be answered before the event can be matched to exec-io.
        server.awaitAnswers(1)
        deliverEvents("[{\"name\":\"DeviceCreatedEvent\",\"deviceURL\":\"io://$gateway/7\"}]")
        // The created event makes the SDK fetch the new device; the test waits for that lookup
        // before ending the execution, so the device is in the result.
        server.awaitAnswers(1, "setup/devices/")
        deliverEvents(executionEvent("exec-io", "COMPLETED"))
        found.awaitOnMain().assertComplete()
        assertEquals(listOf("io://$gateway/7"), found.values().single().map { it.deviceUrl })

        // An HTTP 400 makes the start fail at once; the message carries the IO prefix.
        server.answer = { 400 to "{\"error\":\"Bad request\"}" }
        val refused = IOConfigurator.getInstance().startIODiscoverRx(gatewayModel).test().awaitOnMain()
        assertEquals(true, refused.errors().single().message!!.startsWith("IO: "))
    }

    @Test
    fun ioDiscoveryAnsweredWithAnErrorFails() {
        val gatewayModel = GatewayManager.getInstance().getGatewayById(gateway)!!
        // Status 200 with an error field in the body still fails, and the body's text follows the
        // prefix.
        server.answer = { 200 to "{\"error\":\"Gateway busy\"}" }
        val refused = IOConfigurator.getInstance().startIODiscoverRx(gatewayModel).test().awaitOnMain()
        assertEquals("IO: Gateway busy", refused.errors().single().message)
    }

    @Test
    fun zigbeeNetworkCreationGivesItsDevicesOrTheFailure() {
        // GET lookups get 404 with no body, so only the network-creation POST succeeds. The
        // created device URL is still emitted, as a plain string.
        server.answer = { request -> if (request.startsWith("GET")) 404 to "" else 200 to "{\"execId\":\"exec-z\"}" }
        val created = ZigbeeConfigurator.getInstance().createZigbeeNetworkOnGatewayRx(gateway, false).test()
        server.awaitAnswers(1)
        deliverEvents("[{\"name\":\"DeviceCreatedEvent\",\"deviceURL\":\"zigbee://$gateway/10\"}," +
                "{\"name\":\"ZigbeeCreateNetworkCompletedEvent\",\"gatewayId\":\"$gateway\"}]")
        // The completed event names the gateway, and the stream emits the URLs of devices created
        // before it.
        assertEquals(listOf("zigbee://$gateway/10"), created.awaitOnMain().values().single())

        val failed = ZigbeeConfigurator.getInstance().createZigbeeNetworkOnGatewayRx(gateway, false).test()
        // Cumulative count of answered createNetwork requests: the second one is this new attempt.
        server.awaitAnswers(2, "createNetwork")
        deliverEvents("[{\"name\":\"ZigbeeCreateNetworkFailedEvent\",\"failureType\":\"NETWORK_ERROR\"}]")
        // The failed event's failureType becomes the error message.
        failed.awaitOnMain().assertErrorMessage("NETWORK_ERROR")
    }

    @Test
    fun zigbeeNetworkAskedForWhileOneRunsIsRefusedUntilItEndsOnItsGateway() {
        server.answer = { request -> if (request.startsWith("GET")) 404 to "" else 200 to "{\"execId\":\"exec-b\"}" }
        val heard = mutableListOf<String>()
        val listener = object : ZigbeeConfiguratorNetworkListener {
            // Each callback appends a line, so the assertion below checks both which callbacks
            // fired and their order.
            override fun onZigbeeNetworkCompletedEvent(eventType: ZigbeeConfigurator.ZigbeeNetworkEvent, gatewayId: String?, deviceUrls: List<String>) { heard += "completed on $gatewayId" }
            override fun onZigbeeNetworkFailedEvent(eventType: ZigbeeConfigurator.ZigbeeNetworkEvent, gatewayId: String?, error: EPError?) { heard += "failed on $gatewayId" }
            override fun onZigbeeNetworkConfiguratorError(error: EPError?) { heard += error!!.errorCode }
        }
        // The listener-based call starts a network creation that stays running until its completed
        // event.
        ZigbeeConfigurator.getInstance().createZigbeeNetworkOnGateway(gateway, listener, false)
        server.awaitAnswers(1)
        repeat(2) {
            // Each request made while the first runs is refused with CONFIGURATOR_BUSY through
            // onZigbeeNetworkConfiguratorError; the idle delivers that callback before the next
            // attempt.
            ZigbeeConfigurator.getInstance().createZigbeeNetworkOnGateway(gateway, listener, false)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The execution may end before the network's own completed event: that one still names the gateway.
        deliverEvents(executionEvent("exec-b", "COMPLETED"))
        // This completed event carries no gatewayId, yet the listener hears the gateway the
        // creation was started on.
        deliverEvents("[{\"name\":\"ZigbeeCreateNetworkCompletedEvent\"}]")
        // Two refusals, then a single completion, and no failure callback.
        assertEquals(listOf("CONFIGURATOR_BUSY", "CONFIGURATOR_BUSY", "completed on $gateway"), heard)
    }

    @Test
    fun stoppingZWaveInclusionEndsWithItsExecution() {
        val gatewayModel = GatewayManager.getInstance().getGatewayById(gateway)!!
        // The stop request's answer gives the execution id that the later event must match.
        answerWith("exec-w1")
        val stopped = ZWaveConfigurator.getInstance().stopInclusionModeWithGatewayRx(gatewayModel).test()
        server.awaitAnswers(1)
        deliverEvents(executionEvent("exec-w1", "COMPLETED"))
        stopped.awaitOnMain().assertComplete()

        answerWith("exec-w2")
        val failed = ZWaveConfigurator.getInstance().stopInclusionModeWithGatewayRx(gatewayModel).test()
        // Cumulative count of answered inclusion/stop requests: 2 is the second stop.
        server.awaitAnswers(2, "inclusion/stop")
        deliverEvents(executionEvent("exec-w2", "FAILED", "GATEWAY_BUSY"))
        // As with Zigbee, the failure type becomes the error message.
        failed.awaitOnMain().assertErrorMessage("GATEWAY_BUSY")
    }
}
