package com.drarefen.epos.requests;

import androidx.annotation.NonNull;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fluent builder that wraps a single EPRequest. build returns that same instance, so setters
 * called after build or send still change it.
 */
public class EPRequestBuilder {

    /**
     * The builder never applies these itself. Pass one through addHeader as Content-type, and the
     * manager reports it as the body content type.
     */
    public static final String  CONTENT_TYPE_JSON = "application/json";
    public static final String  CONTENT_TYPE_JSON_UTF8 = "application/json; charset=UTF-8";
    public static final String  CONTENT_TYPE_URL_ENCODED_UTF8 = "application/x-www-form-urlencoded; charset=UTF-8";

    private EPRequest m_request;

    private EPRequestBuilder() {
        m_request = new EPRequest();
    }

    /**
     * Permet de créer un objet {@link EPRequestBuilder} afin de construire une requête
     */
    public static EPRequestBuilder create() {
        return new EPRequestBuilder();
    }

    /**
     * Permet de définir la méthode HTTP
     * @param method    Méthode à utiliser pour la requête
     */
    @NonNull
    public EPRequestBuilder setMethod(EPRequest.Method method) {
        m_request.setMethod(method);
        return this;
    }

    /**
     * Permet de définir l'url de la requête
     */
    @NonNull
    public EPRequestBuilder setUrl(String url) {
        m_request.setUrl(url);
        return this;
    }

    /**
     * Joins the elements with "/" and adds nothing at either end. For example, ("devices", "42",
     * "state") gives "devices/42/state". No elements give "", and one element is kept as is.
     * Slashes are not trimmed, so ("a/", "b") gives "a//b".
     */
    @NonNull
    public EPRequestBuilder setUrl(@NonNull String... url_elements) {
        String final_url = "";
        boolean first = true;

        for (String org_url : url_elements) {
            if (!first)
                final_url += "/";

            final_url += org_url;
            first = false;
        }

        setUrl(final_url);
        return this;
    }

    /**
     * Same joining rule as the varargs overload.
     */
    @NonNull
    public EPRequestBuilder setUrl(@NonNull List<String> url_elements) {
        String final_url = "";
        boolean first = true;

        for (String url : url_elements) {
            if (!first)
                final_url += "/";
            first = false;

            final_url += url;
        }

        setUrl(final_url);
        return this;
    }

    /**
     * Permet de définir si on concatène la base pour construire l'url
     */
    @NonNull
    public EPRequestBuilder setUseBaseUrl(boolean use_base) {
        m_request.setUseBaseUrl(use_base);
        return this;
    }

    /**
     * Permet de définir les données utilisées par la requête
     * @param post_data Tableau d'octets
     */
    @NonNull
    public EPRequestBuilder setPostData(byte[] post_data) {
        m_request.setBodyData(post_data);
        return this;
    }

    /**
     * Permet de définir les données utilisées par la requête
     * @param post_data Chaine de caractères
     */
    @NonNull
    public EPRequestBuilder setPostData(String post_data) {
        m_request.setBodyData(post_data);
        return this;
    }

    /**
     * Permet de définir les données utilisées par la requête
     * @param post_data Objet json
     */
    @NonNull
    public EPRequestBuilder setPostData(JSONObject post_data) {
        m_request.setBodyData(post_data);
        return this;
    }

    /**
     * Permet de définir les données utilisées par la requête
     * @param post_data Tableau json
     */
    @NonNull
    public EPRequestBuilder setPostData(JSONArray post_data) {
        m_request.setBodyData(post_data);
        return this;
    }

    /**
     * Permet d'ajouter un header à la requête
     * @param name  Nom du header
     * @param value Valeur du header
     */
    @NonNull
    public EPRequestBuilder addHeader(@NonNull String name, @NonNull String value) {
        m_request.addHeader(name, value);
        return this;
    }

    /**
     * Permet de construire la requête
     * @return La requête en l'état
     */
    public EPRequest build() {
        return m_request;
    }

    /**
     * Permet de construire la requête et de l'envoyer via le {@link EPRequestManager}
     * @return L'id de la requête
     */
    public int send() {
        return EPRequestManager
                .getInstance()
                .addRequest(m_request);
    }
}
