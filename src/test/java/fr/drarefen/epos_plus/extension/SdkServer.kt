package fr.drarefen.epos_plus.extension

import android.content.Context
import android.os.Looper
import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.manager.InitParserManager
import com.drarefen.epos.requests.EPRequest
import com.drarefen.epos.requests.EPRequestManager
import com.sun.net.httpserver.HttpServer
import io.reactivex.observers.BaseTestConsumer
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The server for the extension tests: HTTP on the loopback address. It answers each request
 * ("METHOD path", the path after the API's base) through [answer] and keeps what it was asked.
 */
class SdkServer : Closeable {
    @Volatile
    var answer: (String) -> Pair<Int, String> = { 200 to "{}" }
    val requests: MutableList<String> = CopyOnWriteArrayList()
    private val started = HashMap<Int, String>()
    private val handled = mutableListOf<String>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    init {
        server.createContext("/") { exchange ->
            val request = exchange.requestMethod + " " + exchange.requestURI.path.substringAfter("enduserAPI/")
            requests += request
            val (status, body) = answer(request)
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    val url: String get() = "http://127.0.0.1:" + server.address.port

    /** Points the SDK at this server, its managers fresh as after a login. */
    fun start(context: Context) {
        EPOSAgent.initialize(context)
        EPOSAgent.ClearManagers()
        EPOSAgent.InitializeManagers()
        EPOSAgent.getEPOSRequestManagerFactory().requestManager.setWebServiceUrl(url)
        EPRequestManager.getInstance().registerListener(object : EPRequestManager.EPRequestManagerListener {
            override fun onRequestStarted(request_id: Int, url: String?) { started[request_id] = url.orEmpty() }
            override fun onRequestComplete(request_id: Int, data: ByteArray?, url: String?, headers: Map<String, String>?) { handled += started[request_id].orEmpty() }
            override fun onRequestError(request_id: Int, error: EPRequest.Error?, code: Int, message: String?, data: ByteArray?, headers: Map<String, String>?) { handled += started[request_id].orEmpty() }
        })
    }

    /**
     * Runs the main looper until the SDK has had [count] answers to requests whose URL holds
     * [path] (it also sends requests of its own, such as a history refresh after an execution).
     */
    fun awaitAnswers(count: Int, path: String = "") {
        val end = System.currentTimeMillis() + 10000
        while (handled.count { it.contains(path) } < count) {
            check(System.currentTimeMillis() < end) { "no answer" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    override fun close() = server.stop(0)
}

/** Volley hands its answers over on the main looper: runs it until the stream has ended. */
fun <C : BaseTestConsumer<*, C>> C.awaitOnMain(): C {
    val end = System.currentTimeMillis() + 10000
    while (!isTerminated) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    return this
}

/** Hands events to the SDK as its poller does with a fetched batch. */
fun deliverEvents(json: String) {
    InitParserManager.getInstance().processPollRequest(json.toByteArray(), HashMap())
    shadowOf(Looper.getMainLooper()).idle()
}

/** Loads a setup into the managers as the login's setup step does. */
fun loadSetup(json: String) {
    InitParserManager.getInstance().parseSetup(ByteArrayInputStream(json.toByteArray()), HashMap())
}

/** One gateway with a roller shutter, as the setup tests use. */
const val SETUP = "{\"oid\":\"setup-1\",\"gateways\":[{\"gatewayId\":\"1234-5678-9012\",\"alive\":true}]," +
        "\"devices\":[{\"deviceURL\":\"io://1234-5678-9012/1\",\"label\":\"Shutter\"," +
        "\"widget\":\"PositionableRollerShutterUno\",\"uiClass\":\"RollerShutter\"}]}"
const val SHUTTER = "io://1234-5678-9012/1"
