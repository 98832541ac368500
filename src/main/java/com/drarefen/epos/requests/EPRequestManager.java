package com.drarefen.epos.requests;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Singleton around a Volley queue. It gives each request an int id counting up from 100, keeps the
 * request by id until its success or error callback, and passes events to every registered
 * listener.
 */
public class EPRequestManager {

    public interface EPRequestManagerListener {
        /**
         * Evènement de commencement de requête
         * @param request_id    ID de la requête
         * @param url           Url de la requête
         */
        void onRequestStarted(int request_id, String url);

        /**
         * Evènement de complétion de requête
         * @param request_id    ID de la requête
         * @param data          Réponse (si réponse)
         */
        void onRequestComplete(int request_id, byte[] data, String url, @Nullable Map<String, String> headers);

        /**
         * Evènement d'erreur sur la requête
         * @param request_id    ID de la requête
         * @param error         Cause de l'erreur
         * @param code          Code de l'erreur
         * @param message       Détail du problème
         * @param data          Réponse (si rencontrée)
         */
        void onRequestError(int request_id, EPRequest.Error error, int code, String message, byte[] data, @Nullable Map<String, String> headers);
    }

    private static final String             LOG_TAG = "Request";
    private static final int                DEFAULT_REQUEST_TIMEOUT = 30000;

    @Nullable private static EPRequestManager m_instance;

    private RequestQueue                    m_queue;
    private String                          m_base_url;
    private String                          m_base_path;
    private Map<String, String>             m_base_headers;
    private List<EPRequestManagerListener>  m_listeners;
    private int                             m_next_request_id;
    private Map<Integer, EPRequest>         m_map_request_by_id;
    private String                          m_user_agent_appending;
    @Nullable private String                         m_user_agent;
    @Nullable private CookieManager                  m_cookie_manager;

    private final Object    m_mutex = new Object();

    private EPRequestManager(@NonNull Context context, @Nullable HostnameVerifier hostname_verifier, @Nullable SSLSocketFactory socket_factory) {
        m_cookie_manager = null;

        // Installs this manager as the process-wide default cookie handler, so cookies from
        // HttpURLConnection-based stacks are stored and sent again. Each createInstance replaces
        // it and drops the stored cookies.
        m_cookie_manager = new CookieManager();
        CookieHandler.setDefault(m_cookie_manager);

        if (hostname_verifier != null && socket_factory != null) {
            m_queue = Volley.newRequestQueue(context, new HurlStack() {
                @NonNull
                @Override
                protected HttpURLConnection createConnection(URL url) throws IOException {
                    HttpsURLConnection httpsURLConnection = (HttpsURLConnection)super.createConnection(url);
                    try {
                        httpsURLConnection.setHostnameVerifier(hostname_verifier);
                        httpsURLConnection.setSSLSocketFactory(socket_factory);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return httpsURLConnection;
                }
            });
        } else
            m_queue = Volley.newRequestQueue(context, new CustomHurlStack());

        m_base_url = "";
        m_base_headers = new HashMap<>();
        m_listeners = new ArrayList<>();
        // A new request manager (one a login makes) goes on from the ids of the last one: a manager
        // cleared at logout may still hold the id of its last request and would take the answer
        // of a new request with that id.
        m_next_request_id = m_instance != null ? m_instance.m_next_request_id : 100;
        m_map_request_by_id = new HashMap<>();
        m_user_agent_appending = "";
        // Taken from the http.agent system property, which can be null.
        m_user_agent = System.getProperty("http.agent");
    }

    private EPRequestManager(@NonNull Context context) {
        this(context, null, null);
    }

    /**
     * Permet de créer une l'instance de la classe.
     */
    public static void createInstance(@NonNull Context context, HostnameVerifier hostnameVerifier, SSLSocketFactory socketFactory) {
        if (m_instance != null)
            m_instance.m_queue.stop();
        m_instance = new EPRequestManager(context, hostnameVerifier, socketFactory);
    }

    public static void createInstance(@NonNull Context context) {
        if (m_instance != null)
            m_instance.m_queue.stop();
        m_instance = new EPRequestManager(context);
    }

    /**
     * Permet d'obtenir le pointeur sur l'enregistreur.
     *
     * @return Pointeur sur l'instance de l'enregistreur
     */
    public static EPRequestManager getInstance() {
        return m_instance;
    }

    /**
     * Permet d'enregistrer un écouteur d'évènement
     */
    public void registerListener(EPRequestManagerListener listener) {
        synchronized (m_listeners) {
            if (!m_listeners.contains(listener))
                m_listeners.add(listener);
        }
    }

    /**
     * Permet de supprimer un écouteur d'évènement
     */
    public void unregisterListener(EPRequestManagerListener listener) {
        synchronized (m_listeners) {
            m_listeners.remove(listener);
        }
    }

    /**
     * Permet de déclencher les écouteurs sur le début d'une requête
     * @param request_id    ID de la requête
     * @param url           Url de la requête
     */
    private void notifyStartedListener(int request_id, String url) {
        // Copies the listeners under the lock and then calls them without holding it. A listener
        // may register or unregister from inside its callback without causing a
        // ConcurrentModificationException.
        List<EPRequestManagerListener> listeners_copy = new ArrayList<>();

        synchronized (m_listeners) {
            listeners_copy.addAll(m_listeners);
        }

        for (EPRequestManagerListener listener : listeners_copy) {
            listener.onRequestStarted(request_id, url);
        }
    }

    /**
     * Permet de déclencher les écouteurs sur la complétion d'une requête
     * @param request_id    ID de la requête
     * @param reponse      Réponse du serveur
     */
    private void notifyCompleteListeners(int request_id, @NonNull String reponse, String url, @Nullable Map<String, String> headers) {
        List<EPRequestManagerListener> listeners_copy = new ArrayList<>();

        synchronized (m_listeners) {
            listeners_copy.addAll(m_listeners);
        }

        for (EPRequestManagerListener listener : listeners_copy) {
            // The bytes are re-encoded in the default charset from the String that Volley decoded,
            // so they may differ from the raw response bytes.
            listener.onRequestComplete(request_id, reponse.getBytes(), url, headers);
        }
    }

    /**
     * Permet de déclencher les écouteurs sur l'erreur d'une requête
     * @param request_id    ID de la requête
     * @param error         Type d'erreur
     * @param code          Code de l'erreur
     * @param detail        Détail de l'erreur
     * @param reponse      Réponse du serveur
     * @param headers       Headers de la réponse
     */
    private void notifyFailedListeners(int request_id, EPRequest.Error error, int code, @Nullable String detail, @NonNull String reponse, @Nullable Map<String, String> headers) {
        List<EPRequestManagerListener> listeners_copy = new ArrayList<>();

        synchronized (m_listeners) {
            listeners_copy.addAll(m_listeners);
        }

        Log.d("EPRequestManager", "req = " + request_id + "\n error = " + error + "\n code = " + code + "\n detail = " + detail + "\n con = " + reponse + "\n head = " + headers);

        for (EPRequestManagerListener listener : listeners_copy) {
            // A null detail is passed to listeners as "".
            listener.onRequestError(request_id, error, code, (detail != null) ? detail : "", reponse.getBytes(), headers);
        }
    }

    /**
     * Permet de définir l'url de base
     * @param base_url  Url de base
     */
    public void setBaseUrl(String base_url) {
        m_base_url = base_url;
    }

    /**
     * Permet de définir le chemin de base
     * @param base_path Chemin de base
     */
    public void setBasePath(String base_path) {
        m_base_path = base_path;
    }

    /**
     * Permet de définir un header de base
     * @param name  Nom du header
     * @param value Valeur du header
     */
    public void addBaseHeader(@NonNull String name, @NonNull String value) {
        m_base_headers.put(name, value);
    }

    /**
     * Permet de définir la chaine à ajouter à la fin du user agent
     * @param m_user_agent_appending    Chaine à ajouter
     */
    public void setUserAgentAppending(String m_user_agent_appending) {
        this.m_user_agent_appending = m_user_agent_appending;
    }

    /**
     * Permet de construire l'url finale pour une requête
     * @param request   Requête pour laquelle l'url doit être générée
     */
    private String buildUrl(EPRequest request) {
        String url = "";

        if (request.getUseBaseUrl())
            url += m_base_url + "/" + (m_base_path != null ? m_base_path + "/" : "");

        url += request.getUrl();

        return url;
    }

    /**
     * Permet d'obtenir la liste des headers à utiliser pour une requête
     * @param request Requête pour laquelle les headers doivent être retournés
     */
    @NonNull
    private Map<String, String> buildHeaders(EPRequest request) {
        // Order matters: base headers first, then request headers replace equal keys (compared
        // case-sensitively), then User-Agent is overwritten, so a per-request User-Agent never
        // takes effect.
        Map<String, String> map_headers = new HashMap<>();

        map_headers.putAll(m_base_headers);
        map_headers.putAll(request.getHeaders());

        map_headers.put("User-Agent", m_user_agent + " " + m_user_agent_appending);

        // Le Content-type est fourni séparément par getBodyContentType
        for (String key : map_headers.keySet()) {
            // Only the first matching key is removed. The break is also needed because removing
            // from the map while iterating its key set would otherwise throw a
            // ConcurrentModificationException.
            if (key.equalsIgnoreCase("Content-type")) {
                map_headers.remove(key);
                break;
            }
        }

        return map_headers;
    }

    /**
     * Base headers are searched first, so a base Content-type wins over a per-request one. This is
     * the opposite of buildHeaders. Returns null when neither map has one.
     */
    private String getContentTypeHeader(@NonNull EPRequest request) {
        for (String key : m_base_headers.keySet()) {
            if (key.equalsIgnoreCase("Content-type")) {
                return m_base_headers.get(key);
            }
        }

        for (String key : request.getHeaders().keySet()) {
            if (key.equalsIgnoreCase("Content-type")) {
                return request.getHeaders().get(key);
            }
        }

        return null;
    }

    /**
     * Permet d'ajouter une requête à la file d'attente
     * @param req Requête à ajouter.
     * @return ID de la requête
     */
    public int addRequest(@NonNull final EPRequest req) {
        Integer current_request_id;
        // The id is read, stored and incremented under one lock, so concurrent callers never get
        // the same id.
        synchronized (m_mutex) {
            current_request_id = m_next_request_id;
            m_map_request_by_id.put(current_request_id, req);
            ++m_next_request_id;
        }

        Log.i(LOG_TAG, "(" + current_request_id + ") " + req.getMethod() + " : " + buildUrl(req));

        // The URL is built here, so later calls to setBaseUrl or setBasePath do not affect this
        // request.
        StringRequest json_req = new StringRequest(req.getMethod().getVolleyMethod(), buildUrl(req), new Response.Listener<String>() {
            @Override
            public void onResponse(@NonNull String response) {
                Log.i(LOG_TAG, "(" + String.valueOf(current_request_id) + ") OK : " + response);
                // The headers reported are those built from the request, not the response headers.
                // This reads the map entry, so it must run before the removal below.
                notifyCompleteListeners(current_request_id, response, EPRequestManager.this.buildUrl(m_map_request_by_id.get(current_request_id)), EPRequestManager.this.buildHeaders(m_map_request_by_id.get(current_request_id)));
                m_map_request_by_id.remove(current_request_id);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                EPRequest.Error error_type = EPRequest.Error.unknownError;

                // NoConnectionError is a subclass of NetworkError in Volley, so NetworkError must
                // be tested after it to keep the two apart.
                if (error instanceof ServerError)
                    error_type = EPRequest.Error.serverError;
                else if (error instanceof AuthFailureError)
                    error_type = EPRequest.Error.authFailureError;
                else if (error instanceof ParseError)
                    error_type = EPRequest.Error.parseError;
                else if (error instanceof NoConnectionError)
                    error_type = EPRequest.Error.noConnectionError;
                else if (error instanceof TimeoutError)
                    error_type = EPRequest.Error.timeoutError;
                else if (error instanceof NetworkError)
                    error_type = EPRequest.Error.networkError;

                // With no network response, listeners get code -1, an empty body and null headers.
                if (error.networkResponse != null) {
                    notifyFailedListeners(current_request_id, error_type, error.networkResponse.statusCode, error.getMessage(), new String(error.networkResponse.data), error.networkResponse.headers);
                    Log.i(LOG_TAG, "(" + String.valueOf(current_request_id) + ") " + error.networkResponse.statusCode + " // " + error.getMessage() + " : " + new String(error.networkResponse.data));
                } else {
                    notifyFailedListeners(current_request_id, error_type, -1, error.getMessage(), "", null);
                    Log.i(LOG_TAG, "(" + String.valueOf(current_request_id) + ") -1 " + error.getMessage());
                }

                // Once the entry is removed, cancelRequest can no longer find this id.
                EPRequestManager.this.m_map_request_by_id.remove(current_request_id);
            }
        }) {
            @Nullable
            @Override
            public byte[] getBody() throws AuthFailureError {
                // The body is logged only for post, put and delete when it is non-empty, but it is
                // returned for every method.
                if (req.getMethod() == EPRequest.Method.post || req.getMethod() == EPRequest.Method.put || req.getMethod() == EPRequest.Method.delete) {
                    if (req.getBodyData() != null && req.getBodyData().length > 0)
                        Log.i(LOG_TAG, "(" + String.valueOf(current_request_id) + ") " + new String(req.getBodyData()));
                }
                return req.getBodyData();
            }

            @NonNull
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return buildHeaders(req);
            }

            @Nullable
            @Override
            public String getBodyContentType() {
                // With no Content-type header, StringRequest's default body content type is used.
                String content_type_header = getContentTypeHeader(req);

                if (content_type_header != null)
                    return content_type_header;
                else
                    return super.getBodyContentType();
            }
        };

        json_req.setTag(req.getTag());
        // 30000 ms timeout, zero retries and backoff multiplier 1, so each request makes exactly
        // one attempt.
        json_req.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_REQUEST_TIMEOUT, 0, 1));
        m_queue.add(json_req);

        // Listeners are told about the start only after the request has been queued.
        notifyStartedListener(current_request_id, buildUrl(req));

        return current_request_id;
    }

    /**
     * Permet d'interrompre une requête
     * @param request_id    ID de la requête à stopper
     */
    public void cancelRequest(int request_id) {
        // An unknown or already finished id leaves request_tag null, and nothing is cancelled.
        String request_tag = null;
        for (Integer key : m_map_request_by_id.keySet()) {
            if (key.equals(request_id)) {
                request_tag = m_map_request_by_id.get(key).getTag();
            }
        }

        if (request_tag != null)
            m_queue.cancelAll(request_tag);
    }

    /**
     * Permet de supprimer tous les éléments de cookie persistant
     */
    public void clearCookies() {
        // Clears every cookie in the store shared by all connections that use the default cookie
        // handler.
        m_cookie_manager.getCookieStore().removeAll();
    }
}
