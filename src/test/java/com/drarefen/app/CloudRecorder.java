package com.drarefen.app;

import static org.junit.Assert.fail;

import android.os.Looper;

import com.drarefen.app.devices.InstallerDeviceFactory;
import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.manager.GatewayManager;
import com.drarefen.epos.parsers.JSONSetupParser;
import com.drarefen.kizyplay.AppTestHelper;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: the SDK started as the app starts it (InstallerDeviceFactory), pointed at a local
 * HTTP server that records each request the SDK sends and answers it with an execution id.
 */
public final class CloudRecorder implements Closeable {

    public static final class Request {
        public final String method;
        public final String path;
        public final String body;

        Request(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }
    }

    private final HttpServer mServer;
    private final BlockingQueue<Request> mRequests = new LinkedBlockingQueue<>();
    private final Map<String, String> mAnswers = new ConcurrentHashMap<>();

    public CloudRecorder() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            mRequests.add(new Request(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(),
                    body.toString("UTF-8")));
            String path = exchange.getRequestURI().getRawPath();
            String text = "{\"execId\":\"exec-1\"}";
            for (Map.Entry<String, String> answer : mAnswers.entrySet()) {
                if (path.contains(answer.getKey())) {
                    text = answer.getValue();
                }
            }
            byte[] answer = text.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        mServer.start();
    }

    /**
     * Requests whose path holds pathPart get this body (an execution id otherwise).
     */
    public void answer(String pathPart, String body) {
        mAnswers.put(pathPart, body);
    }

    /**
     * Starts the SDK on this server with the given devices of a setup.
     */
    public List<Device> startSdk(JSONObject... devices) throws Exception {
        startManagers();
        EPOSAgent.getEPOSRequestManagerFactory().getRequestManager()
                .setWebServiceUrl("http://127.0.0.1:" + mServer.getAddress().getPort());
        JSONArray array = new JSONArray();
        for (JSONObject device : devices) {
            array.put(device);
        }
        JSONSetupParser parser = new JSONSetupParser();
        String setup = new JSONObject().put("devices", array).toString();
        if (!parser.parse(new ByteArrayInputStream(setup.getBytes(StandardCharsets.UTF_8)))) {
            fail("setup not parsed");
        }
        DeviceManager.getInstance().addDevicesToManagers(parser.getParsedDevices());
        return parser.getParsedDevices();
    }

    /**
     * Starts the SDK's managers as the app does, with its device factory. They are singletons: what
     * an earlier test left in them goes first. An earlier test may have handed the gateway manager
     * a list of fixed size, which can't be emptied.
     */
    static void startManagers() {
        EPOSAgent.initialize(RuntimeEnvironment.getApplication());
        EPOSAgent.setDeviceFactory(new InstallerDeviceFactory());
        GatewayManager.getInstance().setGateways(new ArrayList<>());
        EPOSAgent.ClearManagers();
        AppTestHelper.forgetSdkState();
        EPOSAgent.InitializeManagers();
    }

    /**
     * The next request whose path holds the given part, waiting for it a few seconds.
     */
    public Request next(String pathEnd) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Request request = mRequests.poll(50, TimeUnit.MILLISECONDS);
            if (request != null && request.path.contains(pathEnd)) {
                return request;
            }
        }
        fail("no request to " + pathEnd);
        return null;
    }

    /**
     * Lets the answers of the requests already sent reach the SDK on the main thread.
     */
    public void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A device as the setup lists it.
     */
    public static JSONObject device(String url, String widget, String uiClass, String[] commands, String... states) throws Exception {
        JSONObject definition = new JSONObject().put("widgetName", widget).put("uiClass", uiClass);
        JSONArray commandArray = new JSONArray();
        for (String command : commands) {
            commandArray.put(new JSONObject().put("commandName", command).put("nparams", 1));
        }
        definition.put("commands", commandArray);
        JSONArray stateArray = new JSONArray();
        for (int i = 0; i + 2 < states.length; i += 3) {
            stateArray.put(new JSONObject().put("name", states[i]).put("type", states[i + 1]).put("value", states[i + 2]));
        }
        return new JSONObject().put("deviceURL", url).put("label", widget).put("controllableName", "io:" + widget)
                .put("definition", definition).put("states", stateArray);
    }

    @Override
    public void close() {
        mServer.stop(0);
    }
}
