// Stand-in for the cloud server that the SDK talks to (not the real server): see the class comment.
package cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the home-automation cloud server that the SDK (com.drarefen.epos) reaches at the
 * server URL plus enduser-mobile-web/enduserAPI. The real server commands the homes' boxes and
 * devices; this one is not it. It keeps accounts and their homes in memory, seeded from the data
 * file stubs/cloud/home.json (read from the working directory), and plays the box's part: an
 * applied command changes the device states it names, computed from the command and its
 * parameters, and the change comes back through the polled events. Plain HTTP, loopback only.
 * {@link #startBox} also plays a box's own local service (not the box): the same routes for the
 * box's home under LOCAL_BASE, over HTTPS, for the tokens registered on the box. Under WEATHER it
 * also plays the weather service that the SDK's WeatherManager calls (see weather).
 *
 * Start: {@code java cloud.CloudServer PORT}, or in a test {@code new CloudServer().start(0)} and
 * {@link #getPort()}.
 */
public class CloudServer {
    static final String BASE = "/enduser-mobile-web/enduserAPI";
    static final String LOCAL_BASE = "/enduser-mobile-web/1/enduserAPI";
    static final String SEED = "stubs/cloud/home.json";
    /** The path of the weather service that this server also plays (see weather). */
    static final String WEATHER = "/data/2.5/";
    /** Protocol ids of the device URL schemes, as the SDK's Protocol enum numbers them. */
    private static final String[] PROTOCOLS = {"io", "1", "rts", "2", "zigbee", "3", "enocean", "7", "zwave", "8", "ovp", "14", "internal", "29"};

    private final JSONObject seed;
    private final Map<String, Home> accounts = new HashMap<>();
    private final Map<String, Home> sessions = new HashMap<>();
    private final Map<String, Registration> registrations = new HashMap<>();
    private final Map<String, String> mails = new HashMap<>();
    /** The tokens registered on a box's local service: the box's home, by token. */
    private final Map<String, Home> tokens = new HashMap<>();
    /** The JSON web tokens issued to accounts: each signs its account in, as a password does. */
    private final Map<String, Home> jwts = new HashMap<>();
    private HttpServer http;
    private HttpsServer box;
    private boolean log;

    // the request being routed (requests are handled one at a time); gatewayId is the box whose
    // local service it reached, null on this server's own
    private String gatewayId;
    private String verb;
    private List<String> seg;
    private final List<String> arg = new ArrayList<>();

    /** A home: its account, setup, scenarios, calendar, triggers, history and running executions. */
    private static class Home {
        final JSONObject data;
        final List<JSONObject> running = new ArrayList<>();
        final Map<String, Integer> ticks = new HashMap<>();
        /** The box in Z-Wave exclusion mode, null when none is. */
        String excluding;

        Home(JSONObject data) {
            this.data = data;
        }

        JSONObject account() throws JSONException {
            return data.getJSONObject("account");
        }

        JSONObject setup() throws JSONException {
            return data.getJSONObject("setup");
        }

        /** One of the home's lists, empty until something is put in it. */
        JSONArray list(String name) throws JSONException {
            if (!data.has(name)) {
                data.put(name, new JSONArray());
            }
            return data.getJSONArray(name);
        }
    }

    /** An events listener registered by a session: the events not fetched yet. */
    private static class Registration {
        final Home home;
        JSONArray events = new JSONArray();

        Registration(Home home) {
            this.home = home;
        }
    }

    /** A refused request, answered with the error body the SDK's parsers read. */
    private static class Failure extends RuntimeException {
        final int status;
        final String code;

        Failure(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    public CloudServer() throws IOException, JSONException {
        seed = new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
        JSONObject data = new JSONObject(seed.toString());
        // the seed dates its sensor readings in minutes before now
        JSONObject history = new JSONObject();
        JSONObject byDevice = data.getJSONObject("stateHistory");
        for (Iterator<String> urls = byDevice.keys(); urls.hasNext(); ) {
            String url = urls.next();
            JSONObject states = byDevice.getJSONObject(url), out = new JSONObject();
            for (Iterator<String> names = states.keys(); names.hasNext(); ) {
                String name = names.next();
                JSONArray points = states.getJSONArray(name), values = new JSONArray();
                for (int i = 0; i < points.length(); i++) {
                    values.put(new JSONObject().put("when", now() - points.getJSONArray(i).getLong(0) * 60000L).put("value", points.getJSONArray(i).get(1)));
                }
                out.put(name, values);
            }
            history.put(url, out);
        }
        data.put("stateHistory", history).put("history", new JSONArray());
        Home home = new Home(data);
        accounts.put(key(home.account().getString("userId")), home);
    }

    /** Listens on 127.0.0.1 at the given port (0 picks a free one). */
    public synchronized CloudServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", exchange -> handle(exchange, null));
        http.createContext(WEATHER, this::weather);
        http.start();
        return this;
    }

    public synchronized int getPort() {
        return http.getAddress().getPort();
    }

    public synchronized int getBoxPort() {
        return box.getAddress().getPort();
    }

    /**
     * Plays the local service of the box gatewayId, as the phone reaches it on the box's network:
     * HTTPS with the given server context on 127.0.0.1:port. A token posted to register/{token}
     * signs in the box's home, then requests carry it as X-Auth-Token.
     */
    public synchronized CloudServer startBox(String gatewayId, int port, SSLContext ssl) throws IOException {
        box = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        box.setHttpsConfigurator(new HttpsConfigurator(ssl));
        box.createContext("/", exchange -> handle(exchange, gatewayId));
        box.start();
        return this;
    }

    /** Not synchronized: stopping waits for the request being handled, which takes the lock. */
    public void stop() {
        http.stop(0);
        if (box != null) {
            box.stop(0);
        }
    }

    /** The last mail this server sent to the user (a password reset), or null. */
    public synchronized String getMail(String userId) {
        return mails.get(key(userId));
    }

    /** The box loses (false) or regains (true) its connection to this server, as its homes see. */
    public synchronized void setGatewayAlive(String gatewayId, boolean alive) throws JSONException {
        for (Home h : accounts.values()) {
            JSONObject gateway = gateway(h, gatewayId);
            if (gateway != null) {
                gateway.put("alive", alive);
                event(h, alive ? "GatewayAliveEvent" : "GatewayDownEvent", "gatewayId", gatewayId);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        CloudServer server = new CloudServer();
        server.log = true;
        server.start(Integer.parseInt(args[0]));
        System.out.println("Cloud server stand-in at http://127.0.0.1:" + server.getPort() + BASE);
    }

    // ---- HTTP ------------------------------------------------------------------------------

    private void handle(HttpExchange exchange, String gateway) throws IOException {
        int status = 200;
        Object body;
        String raw = exchange.getRequestURI().getRawPath(), base = gateway == null ? BASE : LOCAL_BASE;
        try {
            synchronized (this) {
                gatewayId = gateway;
                verb = exchange.getRequestMethod();
                seg = new ArrayList<>();
                if (!raw.startsWith(base + "/")) {
                    throw new Failure(404, "UNSPECIFIED_ERROR", "Unknown resource");
                }
                for (String part : raw.substring(base.length()).split("/")) {
                    if (!part.isEmpty()) {
                        seg.add(URLDecoder.decode(part, "UTF-8"));
                    }
                }
                body = route(exchange, read(exchange.getRequestBody()));
            }
        } catch (Failure f) {
            status = f.status;
            body = error(f.code, f.getMessage());
        } catch (Exception e) {
            status = 400;
            body = error("UNSPECIFIED_ERROR", String.valueOf(e.getMessage()));
        }
        if (log) {
            System.out.println(exchange.getRequestMethod() + " " + raw + " -> " + status);
        }
        respond(exchange, status, body);
    }

    /** Sends the JSON body with the status. */
    private static void respond(HttpExchange exchange, int status, Object body) throws IOException {
        // non-ASCII characters only occur inside JSON strings, so escaping them keeps the JSON
        // valid and the bytes independent of the reader's default charset
        StringBuilder text = new StringBuilder();
        for (char c : String.valueOf(body).toCharArray()) {
            text.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        byte[] bytes = text.toString().getBytes(StandardCharsets.US_ASCII);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String error(String code, String message) {
        try {
            return new JSONObject().put("errorCode", code).put("error", message).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The weather service that the SDK's WeatherManager calls (not the cloud's API): the current
     * weather ("weather") and the daily forecast ("forecast/daily"), in metric units, for the
     * cities of the seed's weather list, asked by name or postal code (q, zip: "name,country")
     * or by coordinates (lat, lon, within 0.1 degree). The forecast's first day is today.
     */
    private void weather(HttpExchange exchange) throws IOException {
        int status = 200;
        Object body = null;
        Map<String, String> query = new HashMap<>();
        // Every query key is read, lower-cased, but only q, zip, lat and lon are ever used, so an
        // API key and a units or language option change nothing here and the answer always carries
        // the seed's own values; the public weather service at this path refuses a request without
        // a valid key and reports temperatures in kelvin unless metric or imperial units are
        // asked.
        for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
            query.put(pair.replaceAll("=.*", "").toLowerCase(Locale.ROOT), pair.replaceAll("^[^=]*=?", ""));
        }
        String[] asked = String.valueOf(query.containsKey("q") ? query.get("q") : query.get("zip")).split(",");
        try {
            JSONArray cities = seed.getJSONArray("weather");
            for (int i = 0; i < cities.length() && body == null; i++) {
                JSONObject city = cities.getJSONObject(i);
                boolean named = (city.getString("city").equalsIgnoreCase(asked[0]) || city.getString("postalCode").equals(asked[0]))
                        && (asked.length < 2 || city.getString("country").equalsIgnoreCase(asked[1]));
                // Coordinates find a city only when both lie within 0.1 degree of a seed city, and
                // otherwise the answer is the 404 below; the public service answers any
                // coordinates with the nearest place it knows.
                boolean near = query.containsKey("lat") && Math.abs(Double.parseDouble(query.get("lat")) - city.getDouble("latitude")) < 0.1
                        && Math.abs(Double.parseDouble(query.get("lon")) - city.getDouble("longitude")) < 0.1;
                if ((named || near) && exchange.getRequestURI().getPath().equals(WEATHER + "weather")) {
                    body = new JSONObject(city.getJSONObject("current").toString()).put("name", city.getString("city")).put("dt", now() / 1000);
                } else if ((named || near) && exchange.getRequestURI().getPath().equals(WEATHER + "forecast/daily")) {
                    JSONArray days = city.getJSONArray("daily"), list = new JSONArray();
                    for (int d = 0; d < days.length(); d++) {
                        list.put(new JSONObject(days.getJSONObject(d).toString()).put("dt", now() / 1000 + d * 86400L));
                    }
                    body = new JSONObject().put("city", new JSONObject().put("name", city.getString("city"))).put("cnt", list.length()).put("list", list);
                }
            }
            if (body == null) {
                status = 404;
                body = new JSONObject().put("cod", "404").put("message", "city not found");
            }
        } catch (JSONException | NumberFormatException e) {
            status = 400;
            body = "{\"cod\":\"400\",\"message\":\"" + e.getClass().getSimpleName() + "\"}";
        }
        respond(exchange, status, body);
    }

    /** True when the request has this method and path; "*" segments are collected in arg. */
    private boolean on(String method, String pattern) {
        String[] parts = pattern.split("/");
        if (!verb.equals(method) || parts.length != seg.size()) {
            return false;
        }
        arg.clear();
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].equals("*")) {
                arg.add(seg.get(i));
            } else if (!parts[i].equals(seg.get(i))) {
                return false;
            }
        }
        return true;
    }

    // ---- routes ----------------------------------------------------------------------------

    private Object route(HttpExchange exchange, String body) throws JSONException {
        if (gatewayId != null) {
            return routeBox(exchange, body);
        }
        if (on("POST", "login")) {
            return login(exchange, body);
        } else if (on("GET", "logout") || on("POST", "logout")) {
            sessions.remove(cookie(exchange));
            return new JSONObject();
        } else if (on("POST", "enduser/mainAccount")) {
            return createAccount(new JSONObject(body));
        } else if (on("POST", "enduser/password/reset")) {
            return resetPassword(new JSONObject(body));
        } else if (on("POST", "enduser/password/check")) {
            return checkPassword(new JSONObject(body));
        }
        return routeHome(sessions.get(cookie(exchange)), body);
    }

    /** A box's local service: its token registration, then its home's routes for its tokens. */
    private Object routeBox(HttpExchange exchange, String body) throws JSONException {
        if (on("POST", "register/*")) {
            for (Home h : accounts.values()) {
                if (gateway(h, gatewayId) != null) {
                    tokens.put(arg.get(0), h);
                }
            }
            return new JSONObject();
        }
        return routeHome(tokens.get(exchange.getRequestHeaders().getFirst("X-Auth-Token")), body);
    }

    /** The routes of a signed-in home (h null when not signed in). */
    private Object routeHome(Home h, String body) throws JSONException {
        if (h == null) {
            throw new Failure(401, "RESOURCE_ACCESS_DENIED", "Not authenticated");
        }
        JSONObject setup = h.setup();
        if (on("GET", "enduser/mainAccount")) {
            return new JSONObject().put("endUser", h.account().getJSONObject("endUser"));
        } else if (on("PUT", "enduser/account")) {
            merge(h.account().getJSONObject("endUser"), new JSONObject(body), "userId");
            event(h, "MainAccountUpdatedEvent");
            return new JSONObject();
        } else if (on("POST", "enduser/password")) {
            JSONObject change = new JSONObject(body);
            if (!h.account().getString("password").equals(change.optString("oldPassword"))) {
                throw new Failure(400, "INVALID_FIELD_VALUE", "Wrong password");
            }
            h.account().put("password", change.getString("newPassword"));
            return new JSONObject();
        } else if (on("GET", "enduser/preferences")) {
            return h.list("userPreferences");
        } else if (on("POST", "enduser/preferences/*/*") || on("PUT", "enduser/preferences/*/*")) {
            return preference(h, arg.get(0), arg.get(1));
        } else if (on("GET", "enduser/jwt")) {
            String jwt = UUID.randomUUID().toString().replace("-", "");
            jwts.put(jwt, h);
            return new JSONObject().put("jwt", jwt);
        } else if (on("POST", "events/register")) {
            String id = UUID.randomUUID().toString();
            registrations.put(id, new Registration(h));
            return new JSONObject().put("id", id);
        } else if (on("POST", "events/*/fetch")) {
            Registration registration = registrations.get(arg.get(0));
            if (registration == null || registration.home != h) {
                throw new Failure(400, "UNSPECIFIED_ERROR", "No registered event listener");
            }
            advance(h);
            JSONArray events = registration.events;
            registration.events = new JSONArray();
            return events;
        } else if (on("GET", "setup")) {
            return setup;
        } else if (on("GET", "setup/gateways")) {
            return setup.getJSONArray("gateways");
        } else if (on("GET", "setup/gateways/*/version")) {
            return new JSONObject().put("result", h.data.getString("gatewayVersion"));
        } else if (on("GET", "apiVersion")) {
            return new JSONObject().put("protocolVersion", setup.getJSONArray("gateways").getJSONObject(0).getJSONObject("connectivity").getString("protocolVersion"));
        } else if (on("GET", "setup/gateways/*/availableProtocols")) {
            return h.list("availableProtocols");
        } else if (on("GET", "setup/gateways/*/activeProtocols")) {
            return activeProtocols(h);
        } else if (on("GET", "setup/gateways/*/partnerOffers")) {
            return partnerOffers(h, arg.get(0));
        } else if (on("POST", "setup/gateways/*/partnerOffers/*/activate") || on("POST", "setup/gateways/*/partnerOffers/*/deactivate")) {
            JSONArray offers = partnerOffers(h, arg.get(0));
            boolean activate = seg.get(5).equals("activate");
            if (activate == (indexOf(offers, arg.get(1)) >= 0)) {
                throw new Failure(400, "INVALID_FIELD_VALUE", "Partner offer " + arg.get(1) + (activate ? " is already active" : " is not active"));
            }
            if (activate) {
                offers.put(arg.get(1));
            } else {
                offers.remove(indexOf(offers, arg.get(1)));
            }
            return new JSONObject();
        } else if (on("GET", "setup/location")) {
            return setup.getJSONObject("location");
        } else if (on("PUT", "setup/location")) {
            merge(setup.getJSONObject("location"), new JSONObject(body), "creationTime");
            setup.getJSONObject("location").put("lastUpdateTime", now());
            event(h, "LocationUpdatedEvent");
            return new JSONObject();
        } else if (on("GET", "setup/dawnTime") || on("GET", "setup/duskTime")) {
            return twilight(setup.getJSONObject("location"), seg.get(1).equals("dawnTime"));
        } else if (on("GET", "setup/options")) {
            return new JSONObject().put("options", h.list("options"));
        } else if (on("GET", "setup/quotas/smsCredit")) {
            return new JSONObject().put("id", "smsCredit").put("descriptorId", "smsCredit").put("value", 0).put("currentValue", 0).put("setupOID", setup.getString("oid"));
        } else if (on("GET", "setup/interactiveNotifications") || on("GET", "setup/interactiveNotifications/history")) {
            return h.list("interactiveNotifications");
        } else if (on("GET", "setup/places")) {
            return setup.getJSONObject("rootPlace");
        } else if (on("POST", "setup/places/*/subPlaces")) {
            JSONObject parent = place(setup.getJSONObject("rootPlace"), arg.get(0)), request = new JSONObject(body);
            if (parent == null) {
                throw new Failure(400, "INVALID_FIELD_VALUE", "Unknown place " + arg.get(0));
            }
            JSONObject place = new JSONObject().put("oid", UUID.randomUUID().toString()).put("label", request.getString("label")).put("type", request.getInt("type"))
                    .put("metadata", request.optString("metadata")).put("creationTime", now()).put("lastUpdateTime", now()).put("subPlaces", new JSONArray());
            parent.getJSONArray("subPlaces").put(place);
            event(h, "PlaceCreatedEvent", "placeOID", place.getString("oid"));
            return new JSONObject().put("placeOID", place.getString("oid"));
        } else if (on("GET", "setup/zones")) {
            return setup.getJSONArray("zones");
        } else if (on("POST", "setup/zones") || on("PUT", "setup/zones/*")) {
            JSONArray zones = setup.getJSONArray("zones");
            JSONObject request = new JSONObject(body), zone = verb.equals("POST") ? new JSONObject().put("oid", UUID.randomUUID().toString()).put("creationTime", now())
                    : zones.getJSONObject(find(zones, false, arg.get(0)));
            zone.put("label", request.optString("label")).put("type", request.optInt("type")).put("externalOID", request.optString("externalOID"))
                    .put("metadata", request.optString("metadata")).put("items", zoneItems(request.optJSONArray("items"))).put("lastUpdateTime", now());
            if (verb.equals("POST")) {
                zones.put(zone);
            }
            event(h, verb.equals("POST") ? "ZoneCreatedEvent" : "ZoneUpdatedEvent", "zoneOID", zone.getString("oid"));
            return new JSONObject().put("oid", zone.getString("oid"));
        } else if (on("PUT", "setup/zones/*/*/*")) {
            JSONArray zones = setup.getJSONArray("zones");
            zones.getJSONObject(find(zones, false, arg.get(0))).put("type", Integer.parseInt(arg.get(1))).put("label", arg.get(2)).put("lastUpdateTime", now());
            event(h, "ZoneUpdatedEvent", "zoneOID", arg.get(0));
            return new JSONObject();
        } else if (on("POST", "setup/zones/*/items") || on("POST", "setup/zones/*/items/_delete")) {
            JSONArray zones = setup.getJSONArray("zones"), sent = zoneItems(new JSONArray(body));
            JSONArray items = zones.getJSONObject(find(zones, false, arg.get(0))).getJSONArray("items");
            for (int i = 0; i < sent.length(); i++) {
                if (seg.size() == 4) {
                    items.put(sent.getJSONObject(i));
                } else {
                    items.remove(find(items, false, sent.getJSONObject(i).getString("oid")));
                }
            }
            event(h, "ZoneUpdatedEvent", "zoneOID", arg.get(0));
            return new JSONObject();
        } else if (on("DELETE", "setup/zones/*")) {
            JSONArray zones = setup.getJSONArray("zones");
            zones.remove(find(zones, false, arg.get(0)));
            event(h, "ZoneDeletedEvent", "zoneOID", arg.get(0));
            return new JSONObject();
        } else if (on("PUT", "setup/reseller/delegation/*") || on("PUT", "setup/reseller/delegation/*/*")) {
            // Always, Never, for/{days} or until/{time}: the last two delegate until a date
            String type = arg.size() == 1 ? arg.get(0).toUpperCase(Locale.ROOT) : arg.get(0).equals("for") || arg.get(0).equals("until") ? "DATE" : "";
            if (!type.matches("ALWAYS|NEVER|DATE")) {
                throw new Failure(400, "INVALID_FIELD_VALUE", "Unknown delegation " + String.join("/", arg));
            }
            setup.put("resellerDelegationType", type).remove("resellerDelegationEndDate");
            if (type.equals("DATE")) {
                setup.put("resellerDelegationEndDate", arg.get(0).equals("for") ? now() + Long.parseLong(arg.get(1)) * 86400000L : Long.parseLong(arg.get(1)));
            }
            event(h, "ResellerDelegationEvent");
            return new JSONObject();
        } else if (on("POST", "setup/subscribe/notification/android/*") || on("POST", "setup/subscribe/notification/android/fcm/*")) {
            JSONObject request = new JSONObject(body), subscription = new JSONObject().put("oid", UUID.randomUUID().toString()).put("applicationId", arg.get(0))
                    .put("fcm", seg.size() == 6).put("device", request.getJSONObject("device")).put("registrationId", request.optString("registrationId")).put("creationTime", now());
            h.list("pushSubscriptions").put(subscription);
            event(h, "PushSubscriptionCreatedEvent", "oid", subscription.getString("oid"));
            return new JSONObject().put("oid", subscription.getString("oid"));
        } else if (on("GET", "setup/subscribe/notification/devices/*")) {
            JSONArray subscriptions = h.list("pushSubscriptions"), subscribed = new JSONArray();
            for (int i = 0; i < subscriptions.length(); i++) {
                JSONObject subscription = subscriptions.getJSONObject(i);
                if (subscription.getString("applicationId").equals(arg.get(0))) {
                    subscribed.put(new JSONObject().put("oid", subscription.getString("oid")).put("devices", new JSONObject()
                            .put(subscription.getBoolean("fcm") ? "androidFcmDevices" : "androidDevices", new JSONArray().put(subscription.getJSONObject("device")))));
                }
            }
            return subscribed;
        } else if (on("DELETE", "setup/subscribe/notification/*")) {
            JSONArray subscriptions = h.list("pushSubscriptions");
            subscriptions.remove(find(subscriptions, false, arg.get(0)));
            return new JSONObject();
        } else if (on("PUT", "setup/devices/states/refresh")) {
            // the states kept here are the devices' own, so a refresh changes none
            return new JSONObject();
        } else if (on("GET", "setup/devices/*")) {
            return device(h, arg.get(0));
        } else if (on("PUT", "setup/devices/*/metadata")) {
            device(h, arg.get(0)).put("metadata", new JSONObject(body).optString("metadata"));
            event(h, "DeviceUpdatedEvent", "deviceURL", arg.get(0));
            return new JSONObject();
        } else if (on("PUT", "setup/devices/*/*")) {
            device(h, arg.get(0)).put("label", arg.get(1));
            event(h, "DeviceUpdatedEvent", "deviceURL", arg.get(0));
            return new JSONObject();
        } else if (on("DELETE", "setup/devices/*") || on("POST", "setup/devices/*/_delete")) {
            JSONArray devices = setup.getJSONArray("devices");
            devices.remove(index(devices, device(h, arg.get(0))));
            event(h, "DeviceRemovedEvent", "deviceURL", arg.get(0));
            return new JSONObject();
        } else if (on("GET", "setup/devices/*/alternativeControllables")) {
            return alternativeControllables(device(h, arg.get(0)));
        } else if (on("PUT", "setup/devices/*/alternativeControllables/*")) {
            JSONObject device = device(h, arg.get(0));
            if (indexOf(alternativeControllables(device), arg.get(1)) < 0) {
                throw new Failure(400, "INVALID_FIELD_VALUE", arg.get(1) + " is no alternative controllable of " + arg.get(0));
            }
            device.put("controllableName", arg.get(1));
            event(h, "DeviceUpdatedEvent", "deviceURL", arg.get(0));
            return new JSONObject();
        } else if (on("GET", "setup/devices/*/pictures/*/*/*/*")) {
            // the camera's pictures taken between two times, newest first, from an offset
            JSONArray all = cameraPictures(h, arg.get(0)), pictures = new JSONArray();
            for (int i = 0, skipped = 0; i < all.length() && pictures.length() < Integer.parseInt(arg.get(4)); i++) {
                long when = all.getJSONObject(i).getLong("timestamp");
                if (when >= Long.parseLong(arg.get(1)) && when <= Long.parseLong(arg.get(2)) && skipped++ >= Integer.parseInt(arg.get(3))) {
                    pictures.put(all.getJSONObject(i));
                }
            }
            return new JSONObject().put("cameraId", arg.get(0)).put("gatewayId", arg.get(0).split("/")[2]).put("sessionId", UUID.randomUUID().toString()).put("pictures", pictures);
        } else if (on("DELETE", "setup/devices/*/pictures/*")) {
            JSONArray pictures = cameraPictures(h, arg.get(0));
            for (int i = 0; i < pictures.length(); i++) {
                if (pictures.getJSONObject(i).getString("pictureId").equals(arg.get(1))) {
                    pictures.remove(i);
                    return new JSONObject();
                }
            }
            throw new Failure(400, "INVALID_FIELD_VALUE", "Unknown picture " + arg.get(1));
        } else if (on("PUT", "setup/devices/*/states/*/*/*")) {
            JSONObject device = device(h, arg.get(0));
            Map<String, Object> change = new LinkedHashMap<>();
            change.put(arg.get(1), arg.get(3));
            change(h, device, change);
            return new JSONObject();
        } else if (on("GET", "setup/devices/*/states/*/history/*/*")) {
            return stateHistory(h, device(h, arg.get(0)).getString("deviceURL"), arg.get(1), Long.parseLong(arg.get(2)), Long.parseLong(arg.get(3)));
        } else if (on("GET", "setup/devices/*/states/*/history/daily/*/*") || on("GET", "setup/devices/*/states/*/history/monthly/*/*")) {
            return periodHistory(h, device(h, arg.get(0)).getString("deviceURL"), arg.get(1), seg.get(6).equals("monthly"), Long.parseLong(arg.get(2)), Long.parseLong(arg.get(3)));
        } else if (seg.get(0).equals("actionGroups")) {
            return collection(h, "actionGroups", "ActionGroup", "actionGroupOID", false, body);
        } else if (seg.size() >= 3 && seg.get(0).equals("setup") && seg.get(1).equals("calendar") && seg.get(2).equals("days")) {
            seg = seg.subList(2, seg.size());
            return collection(h, "calendarDays", "CalendarDay", "calendarDayOID", false, body);
        } else if (seg.size() >= 3 && seg.get(0).equals("setup") && seg.get(1).equals("calendar") && seg.get(2).equals("rules")) {
            seg = seg.subList(2, seg.size());
            return collection(h, "calendarRules", "CalendarRule", "calendarRuleOID", true, body);
        } else if (on("PUT", "triggers/test/discrete/*")) {
            return pressButton(h, arg.get(0), new JSONObject(body).getString("targetValue"));
        } else if (on("PUT", "triggers/ifThenSetupTrigger/*/activation/*")) {
            // "2" switches the rule off (mode 2), any other value on (mode 1)
            JSONArray triggers = h.list("triggers");
            unwrap(triggers.getJSONObject(find(triggers, true, arg.get(0)))).put("mode", arg.get(1).equals("2") ? 2 : 1);
            event(h, "SetupTriggerUpdatedEvent", "setupTriggerOID", arg.get(0));
            return new JSONObject();
        } else if (on("GET", "config/*/rts/channel")) {
            return new JSONObject().put("rtsChannelId", rtsChannel(h, arg.get(0)));
        } else if (on("POST", "config/*/devices/*/*/*/*")) {
            // channel, protocol (RTS: 2), device type and label, as the SDK's RT configurators send them
            return createRTSDevice(h, arg.get(0), arg.get(1), arg.get(2), arg.get(3), arg.get(4));
        } else if (on("GET", "config/*/rts/transferKey/*/*")) {
            // the box sends the channel's key to the motor in programming mode: a configuration order
            return configurationOrder(h);
        } else if (seg.get(0).equals("triggers")) {
            // deleted as triggers/{gatewayId}/{oid}
            if (verb.equals("DELETE") && seg.size() == 3) {
                seg = seg.subList(1, seg.size());
            }
            return collection(h, "triggers", "SetupTrigger", "setupTriggerOID", true, body);
        } else if (on("GET", "conditionGroups/*/evaluate")) {
            JSONArray groups = h.list("conditionGroups");
            return evaluate(h, groups.getJSONObject(find(groups, false, arg.get(0))));
        } else if (seg.get(0).equals("conditionGroups")) {
            return collection(h, "conditionGroups", "ConditionGroup", "conditionGroupOID", false, body);
        } else if (on("GET", "exec/schedule")) {
            return h.list("scheduled");
        } else if (on("POST", "exec/schedule/*/*")) {
            // the scenario is launched at that time (see launchDue)
            JSONArray groups = h.list("actionGroups");
            JSONObject group = groups.getJSONObject(find(groups, false, arg.get(0)));
            JSONObject scheduled = new JSONObject().put("triggerId", UUID.randomUUID().toString()).put("actionGroupOID", arg.get(0)).put("label", group.optString("label"))
                    .put("executionType", "Delayed execution").put("executionSubType", "ACTION_GROUP").put("utcTime", Long.parseLong(arg.get(1)));
            h.list("scheduled").put(scheduled);
            event(h, "DelayedTriggerSetEvent", "actionGroupOID", arg.get(0), "triggerId", scheduled.getString("triggerId"));
            return new JSONObject().put("triggerId", scheduled.getString("triggerId"));
        } else if (on("DELETE", "exec/delayedTriggerSchedule/*")) {
            // named by its trigger id, or by its scenario's oid
            JSONArray scheduled = h.list("scheduled");
            int cancelled = 0;
            for (int i = scheduled.length() - 1; i >= 0; i--) {
                JSONObject delayed = scheduled.getJSONObject(i);
                if (delayed.getString("triggerId").equals(arg.get(0)) || delayed.getString("actionGroupOID").equals(arg.get(0))) {
                    scheduled.remove(i);
                    cancelled++;
                    event(h, "DelayedTriggerCancelledEvent", "actionGroupOID", delayed.getString("actionGroupOID"), "triggerId", delayed.getString("triggerId"));
                }
            }
            if (cancelled == 0) {
                throw new Failure(400, "INVALID_FIELD_VALUE", "No delayed trigger " + arg.get(0));
            }
            return new JSONObject();
        } else if (on("GET", "history")) {
            return h.list("history");
        } else if (on("GET", "exec/current")) {
            return new JSONArray(h.running);
        } else if (on("GET", "exec/current/*")) {
            for (JSONObject execution : h.running) {
                if (execution.getString("id").equals(arg.get(0))) {
                    return execution;
                }
            }
            throw new Failure(404, "UNSPECIFIED_ERROR", "No current execution " + arg.get(0));
        } else if (on("DELETE", "exec/current/setup") || on("DELETE", "exec/current/setup/*")) {
            for (JSONObject execution : new ArrayList<>(h.running)) {
                String group = execution.getJSONObject("actionGroup").optString("oid");
                if (arg.isEmpty() || arg.get(0).equals(execution.getString("id")) || arg.get(0).equals(group)) {
                    finish(h, execution, "CMDCANCELLED");
                }
            }
            return new JSONObject();
        } else if (on("POST", "exec/apply") || on("POST", "exec/apply/highPriority") || on("POST", "exec/apply/internal")) {
            return execute(h, new JSONObject(body), "MANUAL_CONTROL");
        } else if (on("POST", "exec/*")) {
            JSONArray groups = h.list("actionGroups");
            return execute(h, new JSONObject(groups.getJSONObject(find(groups, false, arg.get(0))).toString()), "ACTION_GROUP");
        } else if (on("GET", "config/*/local/tokens/generate")) {
            return new JSONObject().put("token", UUID.randomUUID().toString().replace("-", ""));
        } else if (on("POST", "config/*/local/tokens")) {
            // the box's local service takes the token from now on
            JSONObject request = new JSONObject(body);
            ownGateway(h, arg.get(0));
            JSONObject token = new JSONObject().put("uuid", UUID.randomUUID().toString()).put("label", request.getString("label")).put("token", request.getString("token"))
                    .put("gatewayId", arg.get(0)).put("gatewayCreationTime", now());
            h.list("localTokens").put(token);
            tokens.put(token.getString("token"), h);
            String requestId = UUID.randomUUID().toString();
            event(h, "TokenCreatedEvent", "requestId", requestId, "tokenUUID", token.getString("uuid"));
            return new JSONObject().put("requestId", requestId);
        } else if (on("DELETE", "config/*/local/tokens/*")) {
            JSONArray local = h.list("localTokens");
            for (int i = 0; i < local.length(); i++) {
                JSONObject token = local.getJSONObject(i);
                if (token.getString("gatewayId").equals(arg.get(0)) && token.getString("uuid").equals(arg.get(1))) {
                    local.remove(i);
                    tokens.remove(token.getString("token"));
                    event(h, "TokenRemovedEvent", "tokenUUID", arg.get(1));
                    return new JSONObject();
                }
            }
            throw new Failure(400, "INVALID_FIELD_VALUE", "Unknown token " + arg.get(1));
        } else if (verb.equals("POST") && seg.size() > 2 && seg.get(0).equals("config")) {
            JSONObject execution = configurationOrder(h);
            pair(h, seg.get(1), seg.subList(2, seg.size()));
            if (seg.get(2).equals("zwave") && seg.contains("exclusion")) {
                h.excluding = seg.contains("stop") ? null : seg.get(1);
            }
            return execution;
        }
        throw new Failure(404, "UNSPECIFIED_ERROR", "Unknown resource " + verb + " " + String.join("/", seg));
    }

    // ---- accounts --------------------------------------------------------------------------

    private Object login(HttpExchange exchange, String body) throws JSONException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        Home h = form.containsKey("jwt") ? jwts.get(form.get("jwt")) : accounts.get(key(String.valueOf(form.get("userId"))));
        if (h == null || !form.containsKey("jwt") && !h.account().getString("password").equals(form.get("userPassword"))) {
            throw new Failure(401, "AUTHENTICATION_ERROR", "Bad credentials");
        }
        String session = UUID.randomUUID().toString();
        sessions.put(session, h);
        exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/; HttpOnly");
        return new JSONObject().put("success", true).put("roles", new JSONArray().put(new JSONObject().put("name", "ENDUSER"))).put("version", h.data.getString("gatewayVersion"));
    }

    private static String cookie(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Cookie");
        if (header != null) {
            for (String part : header.split(";")) {
                if (part.trim().startsWith("JSESSIONID=")) {
                    return part.trim().substring("JSESSIONID=".length());
                }
            }
        }
        return "";
    }

    /** A new account gets a home of its own around the box it registered, with no devices yet. */
    private Object createAccount(JSONObject request) throws JSONException {
        JSONObject endUser = request.getJSONObject("endUser");
        String userId = endUser.optString("userId", endUser.optString("email"));
        if (userId.isEmpty() || accounts.containsKey(key(userId))) {
            throw new Failure(400, "INVALID_FIELD_VALUE", "This account already exists");
        }
        JSONObject model = seed.getJSONObject("setup");
        JSONObject gateway = new JSONObject(model.getJSONArray("gateways").getJSONObject(0).toString()).put("gatewayId", request.getString("gatewayId"));
        JSONObject root = new JSONObject().put("oid", UUID.randomUUID().toString()).put("label", model.getJSONObject("rootPlace").getString("label"))
                .put("type", model.getJSONObject("rootPlace").getInt("type")).put("creationTime", now()).put("subPlaces", new JSONArray());
        gateway.put("placeOID", root.getString("oid"));
        JSONObject setup = new JSONObject().put("creationTime", now()).put("lastUpdateTime", now()).put("id", "SETUP-" + gateway.getString("gatewayId"))
                .put("oid", UUID.randomUUID().toString()).put("resellerDelegationType", "NEVER").put("metadata", "")
                .put("gateways", new JSONArray().put(gateway)).put("location", request.optJSONObject("location") == null ? new JSONObject() : request.getJSONObject("location"))
                .put("rootPlace", root).put("zones", new JSONArray()).put("features", new JSONArray()).put("devices", new JSONArray());
        endUser.put("oid", UUID.randomUUID().toString()).put("userId", userId);
        JSONObject data = new JSONObject().put("account", new JSONObject().put("userId", userId).put("password", request.getString("password")).put("endUser", endUser))
                .put("setup", setup).put("gatewayVersion", seed.getString("gatewayVersion")).put("availableProtocols", seed.getJSONArray("availableProtocols"))
                .put("stateHistory", new JSONObject()).put("history", new JSONArray());
        for (String name : new String[]{"actionGroups", "calendarDays", "calendarRules", "triggers", "interactiveNotifications", "userPreferences", "options"}) {
            data.put(name, new JSONArray());
        }
        accounts.put(key(userId), new Home(data));
        return new JSONObject();
    }

    /** Gives the account a new password and mails it to the user (kept for getMail and printed). */
    private Object resetPassword(JSONObject request) throws JSONException {
        String userId = request.optString("userId");
        Home h = accounts.get(key(userId));
        if (h == null) {
            throw new Failure(400, "INVALID_FIELD_VALUE", "Unknown user " + userId);
        }
        String password = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        h.account().put("password", password);
        String mail = "Your new password: " + password;
        mails.put(key(userId), mail);
        System.out.println("mail to " + userId + ": " + mail);
        return new JSONObject();
    }

    /** Scores a password: every weakness found makes the score negative. */
    private static Object checkPassword(JSONObject request) throws JSONException {
        String password = request.optString("userPassword"), user = request.optString("userId");
        JSONArray weaknesses = new JSONArray();
        if (password.length() < 8) {
            weaknesses.put(new JSONObject().put("key", "TOO_SHORT").put("label", "at least 8 characters"));
        }
        if (!password.matches(".*[0-9].*")) {
            weaknesses.put(new JSONObject().put("key", "NO_DIGIT").put("label", "at least one digit"));
        }
        if (!password.matches(".*[a-zA-Z].*")) {
            weaknesses.put(new JSONObject().put("key", "NO_LETTER").put("label", "at least one letter"));
        }
        String name = user.contains("@") ? user.substring(0, user.indexOf('@')) : user;
        if (!name.isEmpty() && password.toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT))) {
            weaknesses.put(new JSONObject().put("key", "CONTAINS_USER_ID").put("label", "must not contain the user id"));
        }
        int score = weaknesses.length() > 0 ? -weaknesses.length() : Math.min(100, password.length() * 8);
        return new JSONObject().put("score", score).put("qualityClass", weaknesses.length() > 0 ? "VeryWeak" : "Medium").put("weaknesses", weaknesses);
    }

    /** Creates (POST) or changes (PUT) the end user's preference name, and announces it. */
    private Object preference(Home h, String name, String value) throws JSONException {
        JSONArray preferences = h.list("userPreferences");
        JSONObject preference = null;
        for (int i = 0; i < preferences.length(); i++) {
            if (preferences.getJSONObject(i).getString("name").equals(name)) {
                preference = preferences.getJSONObject(i);
            }
        }
        if (verb.equals("POST") == (preference != null)) {
            throw new Failure(400, "INVALID_FIELD_VALUE", (preference != null ? "Existing" : "Unknown") + " preference " + name);
        }
        if (preference == null) {
            preference = new JSONObject().put("oid", UUID.randomUUID().toString()).put("name", name);
            preferences.put(preference);
        }
        preference.put("value", value);
        event(h, verb.equals("POST") ? "EndUserPreferenceCreatedEvent" : "EndUserPreferenceUpdatedEvent", "preferenceOID", preference.getString("oid"),
                "preferenceName", name, "preferenceValue", value);
        return new JSONObject().put("preferenceOID", preference.getString("oid"));
    }

    // ---- setup -----------------------------------------------------------------------------

    private static JSONObject device(Home h, String url) throws JSONException {
        JSONObject device = findDevice(h, url);
        if (device == null) {
            throw new Failure(400, "INVALID_FIELD_VALUE", "Unknown device " + url);
        }
        return device;
    }

    /** The device of the setup with this URL, null when there is none. */
    private static JSONObject findDevice(Home h, String url) throws JSONException {
        JSONArray devices = h.setup().getJSONArray("devices");
        for (int i = 0; i < devices.length(); i++) {
            if (devices.getJSONObject(i).getString("deviceURL").equals(url)) {
                return devices.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject gateway(Home h, String id) throws JSONException {
        JSONArray gateways = h.setup().getJSONArray("gateways");
        for (int i = 0; i < gateways.length(); i++) {
            if (gateways.getJSONObject(i).getString("gatewayId").equals(id)) {
                return gateways.getJSONObject(i);
            }
        }
        return null;
    }

    /** The home's box with this id; refused when the home has none. */
    private static JSONObject ownGateway(Home h, String id) throws JSONException {
        JSONObject gateway = gateway(h, id);
        if (gateway == null) {
            throw new Failure(400, "INVALID_FIELD_VALUE", "Unknown gateway " + id);
        }
        return gateway;
    }

    /**
     * A configuration order (config/{gatewayId}/…: pairing or discovery mode, exclusion, a key
     * sent...) runs on the box as an execution without device actions.
     */
    private JSONObject configurationOrder(Home h) throws JSONException {
        ownGateway(h, seg.get(1));
        return start(h, new JSONObject().put("label", String.join(" ", seg.subList(2, seg.size()))).put("actions", new JSONArray()), "CONFIGURATION");
    }

    /** The names of the partner offers active on the box. */
    private static JSONArray partnerOffers(Home h, String gatewayId) throws JSONException {
        JSONObject gateway = ownGateway(h, gatewayId);
        if (!gateway.has("partnerOffers")) {
            gateway.put("partnerOffers", new JSONArray());
        }
        return gateway.getJSONArray("partnerOffers");
    }

    /** The place oid in the tree of from (from included), or null. */
    private static JSONObject place(JSONObject from, String oid) throws JSONException {
        JSONArray children = from.getJSONArray("subPlaces");
        JSONObject found = from.getString("oid").equals(oid) ? from : null;
        for (int i = 0; i < children.length() && found == null; i++) {
            found = place(children.getJSONObject(i), oid);
        }
        return found;
    }

    /** The items sent for a zone, each with its oid, a place's item naming it as placeOID. */
    private static JSONArray zoneItems(JSONArray sent) throws JSONException {
        JSONArray items = new JSONArray();
        for (int i = 0; sent != null && i < sent.length(); i++) {
            JSONObject item = sent.getJSONObject(i);
            String type = item.getString("itemType");
            items.put(new JSONObject().put("oid", item.optString("oid", UUID.randomUUID().toString())).put("itemType", type)
                    .put(type.equalsIgnoreCase("place") ? "placeOID" : "deviceURL", item.optString("placeOID", item.optString("deviceURL"))));
        }
        return items;
    }

    /** The other controllables of the device's family in the seed (kinds a device may be steered as). */
    private JSONArray alternativeControllables(JSONObject device) throws JSONException {
        JSONArray families = seed.getJSONArray("alternativeControllables"), others = new JSONArray();
        String own = device.getString("controllableName");
        for (int f = 0; f < families.length(); f++) {
            JSONArray family = families.getJSONArray(f);
            for (int i = 0; i < family.length() && indexOf(family, own) >= 0; i++) {
                if (!family.getString(i).equals(own)) {
                    others.put(family.getString(i));
                }
            }
        }
        return others;
    }

    /** The pictures that a camera of the home took, newest first. */
    private static JSONArray cameraPictures(Home h, String camera) throws JSONException {
        JSONObject byCamera = h.data.optJSONObject("cameraPictures");
        if (byCamera == null || !byCamera.has(camera)) {
            throw new Failure(400, "INVALID_FIELD_VALUE", "Unknown camera " + camera);
        }
        return byCamera.getJSONArray(camera);
    }

    /**
     * Checks each condition of the group on the devices of the controllables it names (all, when
     * it names none) that have its state: a device whose state fails it invalidates the group, one
     * of those named that lacks the state fails.
     */
    private static JSONObject evaluate(Home h, JSONObject group) throws JSONException {
        JSONArray conditions = group.getJSONArray("conditions"), devices = h.setup().getJSONArray("devices"), failed = new JSONArray(), invalidating = new JSONArray();
        for (int c = 0; c < conditions.length(); c++) {
            JSONObject condition = conditions.getJSONObject(c).getJSONObject("controllable");
            JSONArray names = condition.optJSONArray("controllableNames");
            for (int d = 0; d < devices.length(); d++) {
                JSONObject device = devices.getJSONObject(d);
                Object value = value(device, condition.getString("stateName"));
                if (names != null && indexOf(names, device.getString("controllableName")) < 0) {
                    continue;
                }
                if (value == null && names != null) {
                    failed.put(device.getString("deviceURL"));
                } else if (value != null && !holds(value, condition.getString("operator"), condition.getString("value"))) {
                    invalidating.put(device.getString("deviceURL"));
                }
            }
        }
        return new JSONObject().put("evaluationStatus", failed.length() + invalidating.length() == 0 ? "VALID" : "INVALID")
                .put("failedDevices", failed).put("invalidatingDevices", invalidating);
    }

    /** Whether a state's value compares to the wanted one as the operator (the SDK's names) asks. */
    private static boolean holds(Object value, String operator, String wanted) {
        int order = value instanceof Number ? Double.compare(((Number) value).doubleValue(), Double.parseDouble(wanted)) : value.toString().compareTo(wanted);
        switch (operator.toUpperCase(Locale.ROOT)) {
            case "EQUALS":
                return order == 0;
            case "NOT_EQUALS":
                return order != 0;
            case "LOWER_THAN":
                return order < 0;
            case "GREATER_THAN":
                return order > 0;
            case "LOWER_THAN_OR_EQUAL":
                return order <= 0;
            case "GREATER_THAN_OR_EQUAL":
                return order >= 0;
            default:
                throw new Failure(400, "INVALID_FIELD_VALUE", "Unknown operator " + operator);
        }
    }

    /** The protocols of the devices paired to the box. */
    private static JSONArray activeProtocols(Home h) throws JSONException {
        JSONArray devices = h.setup().getJSONArray("devices"), ids = new JSONArray();
        List<Integer> found = new ArrayList<>();
        for (int i = 0; i < devices.length(); i++) {
            String scheme = devices.getJSONObject(i).getString("deviceURL").split(":")[0];
            for (int p = 0; p < PROTOCOLS.length; p += 2) {
                if (PROTOCOLS[p].equals(scheme) && !found.contains(Integer.parseInt(PROTOCOLS[p + 1]))) {
                    found.add(Integer.parseInt(PROTOCOLS[p + 1]));
                    ids.put(Integer.parseInt(PROTOCOLS[p + 1]));
                }
            }
        }
        return ids;
    }

    /** Today's sunrise (dawn) or sunset (dusk) at the home's location, with its offsets. */
    private static JSONObject twilight(JSONObject location, boolean dawn) throws JSONException {
        TimeZone zone = TimeZone.getTimeZone(location.optString("timezone", "UTC"));
        Calendar day = Calendar.getInstance(zone);
        double lat = Math.toRadians(location.optDouble("latitude", 0)), lon = location.optDouble("longitude", 0);
        double g = 2 * Math.PI / 365 * (day.get(Calendar.DAY_OF_YEAR) - 1);
        double equation = 229.18 * (0.000075 + 0.001868 * Math.cos(g) - 0.032077 * Math.sin(g) - 0.014615 * Math.cos(2 * g) - 0.040849 * Math.sin(2 * g));
        double declination = 0.006918 - 0.399912 * Math.cos(g) + 0.070257 * Math.sin(g) - 0.006758 * Math.cos(2 * g)
                + 0.000907 * Math.sin(2 * g) - 0.002697 * Math.cos(3 * g) + 0.00148 * Math.sin(3 * g);
        double cos = Math.cos(Math.toRadians(90.833)) / (Math.cos(lat) * Math.cos(declination)) - Math.tan(lat) * Math.tan(declination);
        double hourAngle = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cos))));
        double minutes = 720 - 4 * (lon + (dawn ? hourAngle : -hourAngle)) - equation;
        if (location.optBoolean("twilightOffsetEnabled")) {
            minutes += location.optDouble(dawn ? "dawnOffset" : "duskOffset", 0);
        }
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        day.setTimeInMillis(utc.getTimeInMillis() + Math.round(minutes * 60000));
        return new JSONObject().put("hours", day.get(Calendar.HOUR_OF_DAY)).put("minutes", day.get(Calendar.MINUTE)).put("utc", day.getTimeInMillis());
    }

    private static JSONObject stateHistory(Home h, String url, String state, long from, long to) throws JSONException {
        JSONObject byState = h.data.getJSONObject("stateHistory").optJSONObject(url);
        JSONArray all = byState == null ? null : byState.optJSONArray(state), values = new JSONArray();
        for (int i = 0; all != null && i < all.length(); i++) {
            long when = all.getJSONObject(i).getLong("when");
            if (when >= from && when <= to) {
                values.put(all.getJSONObject(i));
            }
        }
        return new JSONObject().put("deviceStateHistory", new JSONObject().put("deviceURL", url).put("stateName", state)
                .put("deviceUnit", "").put("historizationMethod", 0).put("historyValues", values));
    }

    /**
     * The daily or monthly values of a state from its readings between from and to: the mean of the
     * numeric readings of each day or month that has some, dated at its start in this machine's
     * time zone.
     */
    private static JSONObject periodHistory(Home h, String url, String state, boolean monthly, long from, long to) throws JSONException {
        JSONObject answer = stateHistory(h, url, state, from, to);
        JSONArray readings = answer.getJSONObject("deviceStateHistory").getJSONArray("historyValues"), values = new JSONArray();
        Map<Long, double[]> sums = new LinkedHashMap<>();
        for (int i = 0; i < readings.length(); i++) {
            double value = readings.getJSONObject(i).optDouble("value");
            if (Double.isNaN(value)) {
                continue;
            }
            Calendar start = Calendar.getInstance();
            start.setTimeInMillis(readings.getJSONObject(i).getLong("when"));
            if (monthly) {
                start.set(Calendar.DAY_OF_MONTH, 1);
            }
            start.set(Calendar.HOUR_OF_DAY, 0);
            start.set(Calendar.MINUTE, 0);
            start.set(Calendar.SECOND, 0);
            start.set(Calendar.MILLISECOND, 0);
            double[] sum = sums.get(start.getTimeInMillis());
            if (sum == null) {
                sums.put(start.getTimeInMillis(), sum = new double[2]);
            }
            sum[0] += value;
            sum[1]++;
        }
        for (Map.Entry<Long, double[]> sum : sums.entrySet()) {
            values.put(new JSONObject().put("when", sum.getKey()).put("value", sum.getValue()[0] / sum.getValue()[1]));
        }
        answer.getJSONObject("deviceStateHistory").put("historyValues", values);
        return answer;
    }

    /**
     * An inclusion, discovery or learning order takes in the devices of its protocol that wait in
     * pairing mode near the box (the seed's "nearby" list), as the box finds them.
     */
    private void pair(Home h, String gatewayId, List<String> order) throws JSONException {
        if (!(order.contains("inclusion") || order.contains("discover") || order.contains("learn")) || order.contains("stop")) {
            return;
        }
        JSONArray nearby = h.data.optJSONArray("nearby");
        for (int i = nearby == null ? -1 : nearby.length() - 1; i >= 0; i--) {
            JSONObject device = nearby.getJSONObject(i);
            if (device.getString("deviceURL").startsWith(order.get(0) + "://" + gatewayId + "/")) {
                nearby.remove(i);
                h.setup().getJSONArray("devices").put(device.put("creationTime", now()).put("lastUpdateTime", now()));
                event(h, "DeviceCreatedEvent", "deviceURL", device.getString("deviceURL"));
            }
        }
    }

    /**
     * Once its exclusion order has run, a box in Z-Wave exclusion mode excludes the first node of
     * the seed's "leaving" list on it, as when that node's button is pressed: each device of the
     * node is disabled and removed from the setup, and the mode ends.
     */
    private void exclude(Home h) throws JSONException {
        for (JSONObject execution : h.running) {
            if (execution.getString("subType").equals("CONFIGURATION")) {
                return;
            }
        }
        JSONArray leaving = h.data.optJSONArray("leaving"), devices = h.setup().getJSONArray("devices");
        for (int i = 0; h.excluding != null && leaving != null && i < leaving.length(); i++) {
            String node = leaving.getString(i);
            if (node.startsWith("zwave://" + h.excluding + "/")) {
                leaving.remove(i);
                h.excluding = null;
                for (int d = devices.length() - 1; d >= 0; d--) {
                    String url = devices.getJSONObject(d).getString("deviceURL");
                    if (url.equals(node) || url.startsWith(node + "#")) {
                        devices.remove(d);
                        event(h, "DeviceDisabledEvent", "deviceURL", url);
                        event(h, "DeviceRemovedEvent", "deviceURL", url);
                    }
                }
            }
        }
    }

    /** The lowest RTS channel of the box that none of its devices uses. */
    private static int rtsChannel(Home h, String gatewayId) throws JSONException {
        ownGateway(h, gatewayId);
        int channel = 1;
        while (findDevice(h, "rts://" + gatewayId + "/" + channel) != null) {
            channel++;
        }
        return channel;
    }

    /**
     * Creates on the box an RTS device of a type that the seed's "rtsModels" describes, on a free
     * channel, under the label given; the remote's programming (its transfer key) then pairs it.
     */
    private JSONObject createRTSDevice(Home h, String gatewayId, String channel, String protocol, String type, String label) throws JSONException {
        JSONObject gateway = gateway(h, gatewayId), model = seed.getJSONObject("rtsModels").optJSONObject(type);
        String url = "rts://" + gatewayId + "/" + channel;
        if (gateway == null || !protocol.equals("2") || model == null || findDevice(h, url) != null) {
            throw new Failure(400, "INVALID_FIELD_VALUE", "Cannot create RTS device " + type + " on " + url);
        }
        JSONObject definition = model.getJSONObject("definition");
        JSONObject device = new JSONObject().put("creationTime", now()).put("lastUpdateTime", now()).put("label", label).put("deviceURL", url)
                .put("shortcut", false).put("controllableName", model.getString("controllableName")).put("widget", definition.getString("widgetName"))
                .put("uiClass", definition.getString("uiClass")).put("type", 1).put("placeOID", gateway.getString("placeOID")).put("available", true)
                .put("enabled", true).put("synced", true).put("metadata", "").put("definition", new JSONObject(definition.toString()))
                .put("states", new JSONArray()).put("attributes", new JSONArray());
        h.setup().getJSONArray("devices").put(device);
        event(h, "DeviceCreatedEvent", "deviceURL", url);
        return new JSONObject().put("deviceURL", url);
    }

    // ---- action groups, calendar days and rules, triggers ------------------------------------

    /**
     * Items are kept as the SDK sends them; rules and triggers come wrapped in an object whose
     * single key names their kind. Changes are announced as kind + Created/Updated/DeletedEvent
     * carrying the item's oid under oidKey, which the create and update answers carry too.
     */
    private Object collection(Home h, String name, String kind, String oidKey, boolean wrapped, String body) throws JSONException {
        JSONArray items = h.list(name);
        if (on("GET", seg.get(0))) {
            return items;
        } else if (on("GET", seg.get(0) + "/*")) {
            return items.getJSONObject(find(items, wrapped, arg.get(0)));
        } else if (on("DELETE", seg.get(0) + "/*")) {
            items.remove(find(items, wrapped, arg.get(0)));
            event(h, kind + "DeletedEvent", oidKey, arg.get(0));
            return new JSONObject().put(oidKey, arg.get(0));
        } else if (on("POST", seg.get(0)) || on("PUT", seg.get(0))) {
            JSONObject item = new JSONObject(body), value = wrapped ? unwrap(item) : item;
            String oid = value.optString("oid");
            if (verb.equals("POST")) {
                if (oid.isEmpty()) {
                    value.put("oid", oid = UUID.randomUUID().toString());
                }
                value.put("creationTime", now());
                items.put(item);
            } else {
                int index = find(items, wrapped, oid);
                JSONObject old = items.getJSONObject(index);
                value.put("creationTime", (wrapped ? unwrap(old) : old).optLong("creationTime"));
                items.put(index, item);
            }
            value.put("lastUpdateTime", now());
            if (name.equals("actionGroups") && !value.has("actions")) {
                value.put("actions", new JSONArray());
            }
            event(h, kind + (verb.equals("POST") ? "CreatedEvent" : "UpdatedEvent"), oidKey, oid);
            return new JSONObject().put(oidKey, oid);
        }
        throw new Failure(404, "UNSPECIFIED_ERROR", "Unknown resource " + verb + " " + String.join("/", seg));
    }

    /**
     * A remote's button pressed: runs what the remote's trigger holds for that button, each
     * scenario or device command as an execution.
     */
    private JSONObject pressButton(Home h, String oid, String button) throws JSONException {
        JSONArray triggers = h.list("triggers"), groups = h.list("actionGroups");
        JSONArray buttons = unwrap(triggers.getJSONObject(find(triggers, true, oid))).optJSONArray("effectsList");
        for (int i = 0; buttons != null && i < buttons.length(); i++) {
            JSONArray effects = buttons.getJSONObject(i).getJSONArray("effects");
            for (int e = 0; buttons.getJSONObject(i).getString("key").equals(button) && e < effects.length(); e++) {
                JSONObject effect = effects.getJSONObject(e).optJSONObject("actionGroupEffect");
                JSONObject group = effect == null ? null : effect.optJSONObject("localActionGroup");
                if (effect != null && group == null) {
                    group = new JSONObject(groups.getJSONObject(find(groups, false, effect.getString("actionGroupOID"))).toString());
                }
                if (group != null) {
                    execute(h, group, "ACTION_GROUP");
                }
            }
        }
        return new JSONObject();
    }

    private static JSONObject unwrap(JSONObject item) throws JSONException {
        return item.getJSONObject(item.keys().next());
    }

    private static int find(JSONArray items, boolean wrapped, String oid) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = wrapped ? unwrap(items.getJSONObject(i)) : items.getJSONObject(i);
            if (item.optString("oid").equals(oid)) {
                return i;
            }
        }
        throw new Failure(400, "INVALID_FIELD_VALUE", "Unknown oid " + oid);
    }

    // ---- executions ------------------------------------------------------------------------

    /** Checks that every action names a known device and commands it defines, then starts. */
    private JSONObject execute(Home h, JSONObject group, String subType) throws JSONException {
        JSONArray actions = group.optJSONArray("actions");
        if (actions == null || actions.length() == 0) {
            throw new Failure(400, "INVALID_FIELD_VALUE", "No action to execute");
        }
        for (int i = 0; i < actions.length(); i++) {
            JSONObject action = actions.getJSONObject(i);
            JSONArray defined = device(h, action.getString("deviceURL")).getJSONObject("definition").getJSONArray("commands");
            JSONArray commands = action.getJSONArray("commands");
            for (int c = 0; c < commands.length(); c++) {
                String command = commands.getJSONObject(c).getString("name");
                boolean known = false;
                for (int d = 0; d < defined.length(); d++) {
                    known |= defined.getJSONObject(d).getString("commandName").equals(command);
                }
                if (!known) {
                    throw new Failure(400, "INVALID_FIELD_VALUE", "Command " + command + " is not defined for " + action.getString("deviceURL"));
                }
            }
        }
        return start(h, group, subType);
    }

    /** The execution runs until the second event fetch after it started, then ends. */
    private JSONObject start(Home h, JSONObject group, String subType) throws JSONException {
        String id = UUID.randomUUID().toString();
        h.running.add(new JSONObject().put("id", id).put("startTime", now()).put("state", "IN_PROGRESS").put("type", "Immediate execution")
                .put("subType", subType).put("owner", h.account().getString("userId")).put("label", group.optString("label")).put("actionGroup", group));
        h.ticks.put(id, 0);
        event(h, "ExecutionRegisteredEvent", "execId", id, "label", group.optString("label"));
        event(h, "ExecutionStateChangedEvent", "execId", id, "oldState", "INITIALIZED", "newState", "IN_PROGRESS", "timeToNextState", 0);
        return new JSONObject().put("execId", id);
    }

    private void advance(Home h) throws JSONException {
        exclude(h);
        for (JSONObject execution : new ArrayList<>(h.running)) {
            String id = execution.getString("id");
            h.ticks.put(id, h.ticks.get(id) + 1);
            if (h.ticks.get(id) >= 2) {
                finish(h, execution, null);
            }
        }
        launchDue(h);
    }

    /** Launches the scheduled scenarios whose time has come (a deleted scenario launches nothing). */
    private void launchDue(Home h) throws JSONException {
        JSONArray scheduled = h.list("scheduled"), groups = h.list("actionGroups");
        for (int i = scheduled.length() - 1; i >= 0; i--) {
            JSONObject due = scheduled.getJSONObject(i);
            if (due.getLong("utcTime") <= now()) {
                scheduled.remove(i);
                event(h, "GroupTriggeredEvent", "actionGroupOID", due.getString("actionGroupOID"), "triggerId", due.getString("triggerId"));
                for (int g = 0; g < groups.length(); g++) {
                    if (groups.getJSONObject(g).optString("oid").equals(due.getString("actionGroupOID"))) {
                        start(h, new JSONObject(groups.getJSONObject(g).toString()), "ACTION_GROUP");
                    }
                }
            }
        }
    }

    /** Ends an execution: applies its commands (unless it fails), reports it and files it. */
    private void finish(Home h, JSONObject execution, String failure) throws JSONException {
        JSONObject group = execution.getJSONObject("actionGroup");
        JSONArray actions = group.getJSONArray("actions"), done = new JSONArray(), failed = new JSONArray();
        for (int i = 0; i < actions.length(); i++) {
            String url = actions.getJSONObject(i).getString("deviceURL");
            JSONArray commands = actions.getJSONObject(i).getJSONArray("commands");
            JSONObject device = null;
            JSONArray devices = h.setup().getJSONArray("devices");
            for (int d = 0; d < devices.length(); d++) {
                if (devices.getJSONObject(d).getString("deviceURL").equals(url)) {
                    device = devices.getJSONObject(d);
                }
            }
            Map<String, Object> change = new LinkedHashMap<>();
            for (int c = 0; c < commands.length(); c++) {
                JSONObject command = commands.getJSONObject(c);
                JSONArray parameters = command.optJSONArray("parameters") == null ? new JSONArray() : command.getJSONArray("parameters");
                String failureType = failure != null ? failure : device == null ? "UNKNOWN_DEVICE" : "NO_FAILURE";
                if (failure == null && device != null) {
                    change.putAll(effect(device, command.getString("name"), parameters));
                }
                JSONObject entry = new JSONObject().put("deviceURL", url).put("command", command.getString("name")).put("parameters", parameters)
                        .put("rank", c).put("failureType", failureType).put("state", failureType.equals("NO_FAILURE") ? "COMPLETED" : "FAILED");
                done.put(entry);
                if (!failureType.equals("NO_FAILURE")) {
                    failed.put(entry);
                }
            }
            if (device != null) {
                change(h, device, change);
            }
            // the box's Wi-Fi back in infrastructure mode joins the home's network, and through it
            // this server
            if ("infrastructure".equals(change.get("internal:WifiModeState"))) {
                setGatewayAlive(url.split("/")[2], true);
            }
        }
        String state = failed.length() == 0 ? "COMPLETED" : "FAILED";
        if (failed.length() == 0) {
            event(h, "ExecutionStateChangedEvent", "execId", execution.getString("id"), "oldState", "IN_PROGRESS", "newState", state, "timeToNextState", -1);
        } else {
            event(h, "ExecutionStateChangedEvent", "execId", execution.getString("id"), "oldState", "IN_PROGRESS", "newState", state, "timeToNextState", -1,
                    "failureType", failed.getJSONObject(0).getString("failureType"), "failedCommands", failed);
        }
        JSONArray history = h.list("history");
        JSONObject entry = new JSONObject().put("execution", new JSONObject().put("id", execution.getString("id")).put("eventTime", now()).put("state", state)
                .put("executionType", "Immediate execution").put("executionSubType", execution.getString("subType")).put("label", group.optString("label"))
                .put("source", "mobile").put("actionGroupOID", group.optString("oid", null)).put("commands", done));
        for (int i = history.length(); i > 0; i--) {
            history.put(i, history.get(i - 1));
        }
        history.put(0, entry);
        h.running.remove(execution);
        h.ticks.remove(execution.getString("id"));
    }

    /**
     * The states a command sets, computed from its name and parameters, as the box would report
     * them; only states the device has are kept.
     */
    private static Map<String, Object> effect(JSONObject device, String command, JSONArray p) throws JSONException {
        Map<String, Object> s = new LinkedHashMap<>();
        switch (command) {
            case "open": case "up":
                closure(s, 0);
                break;
            case "close": case "down":
                closure(s, 100);
                break;
            case "setClosure": case "setClosureOrPedestrianPosition":
                closure(s, p.getInt(0));
                break;
            case "setClosureAndOrientation":
                closure(s, p.getInt(0));
                s.put("core:SlateOrientationState", p.getInt(1));
                break;
            case "setOrientation":
                s.put("core:SlateOrientationState", p.getInt(0));
                break;
            case "my":
                Object position = value(device, "core:Memorized1PositionState"), orientation = value(device, "core:Memorized1OrientationState");
                if (position != null) {
                    closure(s, ((Number) position).intValue());
                }
                if (orientation != null) {
                    s.put("core:SlateOrientationState", orientation);
                }
                break;
            case "setMemorized1Position":
                s.put("core:Memorized1PositionState", p.getInt(0));
                break;
            case "setPedestrianPosition":
                s.put("core:OpenClosedPedestrianState", "pedestrian");
                break;
            case "on": case "onWithTimer":
                s.put("core:OnOffState", "on");
                s.put("core:LightIntensityState", 100);
                break;
            case "off": case "cancelHeatingLevel":
                s.put("core:OnOffState", "off");
                s.put("core:LightIntensityState", 0);
                s.put("io:TargetHeatingLevelState", "off");
                break;
            case "setIntensity": case "setIntensityWithTimer":
                s.put("core:LightIntensityState", p.getInt(0));
                s.put("core:OnOffState", p.getInt(0) > 0 ? "on" : "off");
                break;
            case "setHeatingLevel":
                s.put("io:TargetHeatingLevelState", p.getString(0));
                break;
            case "setTargetTemperature":
                s.put("core:TargetTemperatureState", p.getDouble(0));
                break;
            case "setThermostatMode":
                s.put("zwave:ThermostatModeState", p.getString(0));
                break;
            case "setTargetInfraConfig":
                s.put("internal:CurrentInfraConfigState", p.getString(0));
                break;
            case "setWifiMode":
                s.put("internal:WifiModeState", p.getString(0));
                break;
            case "setQubinoRollerShutterOperatingMode":
                s.put("zwave:QubinoRollerShutterOperatingModeState", p.getString(0));
                break;
            default:
                break;
        }
        Map<String, Object> kept = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : s.entrySet()) {
            if (value(device, entry.getKey()) != null) {
                kept.put(entry.getKey(), entry.getValue());
            }
        }
        return kept;
    }

    private static void closure(Map<String, Object> s, int closure) {
        s.put("core:ClosureState", closure);
        s.put("core:OpenClosedState", closure == 100 ? "closed" : "open");
        s.put("core:OpenClosedPedestrianState", closure == 100 ? "closed" : "open");
    }

    private static Object value(JSONObject device, String name) throws JSONException {
        JSONArray states = device.getJSONArray("states");
        for (int i = 0; i < states.length(); i++) {
            if (states.getJSONObject(i).getString("name").equals(name)) {
                return states.getJSONObject(i).get("value");
            }
        }
        return null;
    }

    /** Sets the device's states (typed as each state is), keeps them in its history, reports them. */
    private void change(Home h, JSONObject device, Map<String, Object> change) throws JSONException {
        JSONArray states = device.getJSONArray("states"), changed = new JSONArray();
        String url = device.getString("deviceURL");
        JSONObject history = h.data.getJSONObject("stateHistory");
        if (!history.has(url)) {
            history.put(url, new JSONObject());
        }
        for (int i = 0; i < states.length(); i++) {
            JSONObject state = states.getJSONObject(i);
            Object value = change.get(state.getString("name"));
            if (value == null) {
                continue;
            }
            int type = state.optInt("type", 3);
            value = type == 1 ? (Object) (int) Double.parseDouble(value.toString()) : type == 2 ? (Object) Double.parseDouble(value.toString()) : value.toString();
            state.put("value", value);
            changed.put(state);
            JSONObject byState = history.getJSONObject(url);
            if (!byState.has(state.getString("name"))) {
                byState.put(state.getString("name"), new JSONArray());
            }
            byState.getJSONArray(state.getString("name")).put(new JSONObject().put("when", now()).put("value", value));
        }
        if (changed.length() > 0) {
            event(h, "DeviceStateChangedEvent", "deviceURL", url, "deviceStates", changed);
        }
    }

    // ---- events ----------------------------------------------------------------------------

    private void event(Home h, String name, Object... fields) throws JSONException {
        JSONObject event = new JSONObject().put("name", name).put("timestamp", now()).put("setupOID", h.setup().getString("oid"));
        for (int i = 0; i < fields.length; i += 2) {
            event.put((String) fields[i], fields[i + 1]);
        }
        for (Registration registration : registrations.values()) {
            if (registration.home == h) {
                registration.events.put(event);
            }
        }
    }

    // ---- helpers ---------------------------------------------------------------------------

    private static void merge(JSONObject into, JSONObject from, String keep) throws JSONException {
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String name = keys.next();
            if (!name.equals(keep)) {
                into.put(name, from.get(name));
            }
        }
    }

    private static int index(JSONArray array, Object item) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.get(i) == item) {
                return i;
            }
        }
        return -1;
    }

    private static int indexOf(JSONArray array, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equals(value)) {
                return i;
            }
        }
        return -1;
    }

    private static String key(String userId) {
        return userId.trim().toLowerCase(Locale.ROOT);
    }

    private static long now() {
        return System.currentTimeMillis();
    }
}
