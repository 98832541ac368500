/*
 * Fetches current weather and a daily forecast over HTTP from a weather service and reports the
 * results to registered IWeather listeners. Each public request builds a query URL from the API
 * key and one of these: coordinates, a city, a zip code, or the stored user location's postal
 * code. It then runs the URL in a RequestTask, which reads the body in the background and parses
 * it in onPostExecute on the main thread. A current-weather result stores the temperature,
 * notifies listeners and then starts a forecast request, whose condition codes in certain ranges
 * become an alert. An empty body or a body that is not JSON produces didNotFindWeather.
 */
package com.drarefen.epos.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.models.Country;
import com.drarefen.epos.models.UserLocation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the Weather class, which will update the Weather and a weather forecast
 */
public class WeatherManager {
    /*-----------------------------------------------------------*/
    /* Constantes
    /*-----------------------------------------------------------*/
    public static final String WEATHER_API_URL = "https://api.openweathermap.org/data/2.5/weather?APPID={appid}&units=metric";
    /**
     * Enumeration of type of weather
     */
    public enum WeatherType {
        /**
         * parseWeather returns unknown when the condition id is missing (read as 0) or falls in no
         * mapped range, e.g. 450 or 1200.
         */
        unknown,
        thunderStorm,
        drizzle,
        rain,
        snow,
        mist,
        sun,
        cloud,
        extreme,
        wind,
        fewCloud
    }

    /**
     * Enumeration of type of request -> current weather or forecast
     */
    public enum RequestType {
        WEATHER,
        FORECAST
    }

    /**
     * This is the interface to get the temperature, an icon and alert
     */
    public interface IWeather {
        /**
         * Called only when a current-weather response has both a weather array and a main object;
         * the temperature is in Celsius because every URL asks for metric units.
         */
        void didGetTemperature(double temperature, WeatherType type);

        void didGetIcon(Bitmap icon, String iconURL);

        /**
         * Receives the description and the locale-formatted date of the first forecast entry whose
         * condition id falls in an alert range.
         */
        void didGetAlertMessage(String description, String date);

        /**
         * Sent when the response body is empty or is not valid JSON. An empty body follows an HTTP
         * error status or an I/O failure.
         */
        void didNotFindWeather();
    }

    /*-----------------------------------------------------------*/
    /* Singleton
    /*-----------------------------------------------------------*/
    @Nullable
    private static WeatherManager _instance = null;

    /**
     * Singleton method to get the instance of the class
     *
     * @return the instance
     */
    public static WeatherManager getInstance(Context context, String weather_api) {
        // Only the first call's context and API key are kept; later arguments are ignored until
        // resetInstance clears the instance.
        if (_instance == null) {
            _instance = new WeatherManager(context, weather_api);
        }
        return _instance;
    }

    /**
     * Destroy singleton instance
     */
    public static void resetInstance() {
        // The next getInstance builds a new manager with new arguments; listeners registered on
        // the old instance do not carry over.
        _instance = null;
    }

    /*-----------------------------------------------------------*/
    /* class data
    /*-----------------------------------------------------------*/
    /**
     * String URL
     */
    @NonNull
    private String weatherURL = "https://api.openweathermap.org/data/2.5/{method}?appid={appid}&units=metric";
    /**
     * The address of the weather service in these URLs.
     */
    private static final String WEATHER_SERVER = "https://api.openweathermap.org";
    /**
     * Where the weather calls go, the service's address by default; a setting, so that a closed
     * network can point it at itself.
     */
    @NonNull
    private String weatherServer = WEATHER_SERVER;
    /**
     * Last measure of the temperature
     */
    private double temperature;
    /**
     * icon of the weather currently
     */
    private int icon;
    /**
     * Asynch Task which is processed
     */
    @Nullable
    private RequestTask asynchTask = null;
    /**
     * description of the alert
     */
    @Nullable
    private String alertDescription;
    /**
     * Date of the alert
     */
    private String alertDate;
    /**
     * List of listener to get events
     */
    @NonNull
    private List<IWeather> listeners = new ArrayList<>();
    /**
     * API Key to get weather
     */
    private String weather_api = "";
    /**
     * Used only to format the alert date with the device's date format.
     */
    @Nullable
    private Context context = null;

    /*-----------------------------------------------------------*/
    /* Constructor
    /*-----------------------------------------------------------*/

    /**
     * Hidden constructor
     */
    private WeatherManager(Context context, String weather_api) {
        this.context = context;
        this.weather_api = weather_api;
    }

    /*-----------------------------------------------------------*/
    /* Accessors
    /*-----------------------------------------------------------*/

    /**
     * Return the temperature which was set
     *
     * @return The temperature in Celsius
     */
    public double getTemperature() {
        return temperature;
    }

    /**
     * Icon Id
     *
     * @return Icon ID
     */
    public int getIcon() {
        return icon;
    }

    /**
     * Clean the icon
     */
    public void clearIcon() {
        icon = 0;
    }

    /**
     * Icon URL
     *
     * @param icon The icon code
     * @return the URL
     */
    @NonNull
    public String getIconURL(@Nullable String icon) {
        // Passing null uses the stored icon number, which RequestTask derives by dropping every
        // 'd' and 'n' from the icon code: '10d' becomes 10, giving an image path ending in 10.png.
        return "https://openweathermap.org/img/w/" + (icon == null ? String.valueOf(this.icon) : icon) + ".png";
    }

    /**
     * Alert description
     *
     * @return The description
     */
    @Nullable
    public String getAlertDescription() {
        return alertDescription;
    }

    /**
     * date of the alert
     *
     * @return date of the alert
     */
    public String getAlertDate() {
        return alertDate;
    }

    /*-----------------------------------------------------------*/
    /* Public Methods
    /*-----------------------------------------------------------*/

    /**
     * Register a listener to get forecast
     *
     * @param listener new listener
     */
    public void registerListener(IWeather listener) {
        // The contains check keeps a listener from being registered twice and so from being
        // notified twice per event.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    /**
     * Unregister a listener
     *
     * @param listener listener to unregister
     */
    public void unregisterListener(IWeather listener) {
        if (listeners.contains(listener))
            listeners.remove(listener);
    }

    /**
     * Only the default server prefix is swapped, at connection time inside RequestTask, so it
     * applies to every URL, including ones built before this call; the logged URL still shows the
     * default server.
     */
    public void setWeatherServer(@NonNull String weatherServer) {
        this.weatherServer = weatherServer;
    }

    /**
     * Get the current weather
     */
    public void getCurrentWeather() {
        // Zero coordinates make handleWeather fall back to the stored user location's postal code.
        handleWeather(0.0, 0.0);
    }

    public void getCurrentWeather(double latitude, double longitude) {
        handleWeather(latitude, longitude);
    }

    /**
     * The zip is URL-encoded, so a space becomes '+', while the country code is appended as given;
     * this path needs no stored user location. The URL contains '/weather', so the task treats it
     * as a current-weather request.
     */
    public void startGetWeather(String zip, String countryCode) {

        try {
            zip = java.net.URLEncoder.encode(zip, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String httpRequest = WEATHER_API_URL.replace("{appid}", weather_api) + "&zip=" + zip + "," + countryCode;
        asynchTask = new RequestTask();
        asynchTask.execute(httpRequest);
    }

    /**
     * A null or empty city falls back to the postal code. With a city, a stored user location
     * whose country resolves to a Country is required; otherwise the URL is null and no request or
     * listener call happens.
     */
    public void getCurrentWeatherForCity(String city) {
        String httpRequest = null;
        if (!TextUtils.isEmpty(city)) {
            httpRequest = getWeatherURL("weather", city);
        } else {
            httpRequest = getWeatherURL("weather", 0);
        }

        if (httpRequest != null) {
            asynchTask = new RequestTask();
            asynchTask.execute(httpRequest);
        }
    }

    /**
     * Coordinates are appended as decimal text, e.g. 45.5 and 7.25 give '&lat=45.5&lon=7.25'.
     */
    private String getWeatherURL(@NonNull String method, double latitude, double longitude) {
        String queryURL;
        String language = Locale.getDefault().getLanguage();
        queryURL = weatherURL.replace("{method}", method).replace("{appid}", weather_api).replace("{lang}", language);
        // Returns null when a coordinate is below its valid range.
        if (latitude >= -90 && longitude >= -180) {
            queryURL += "&lat=" + latitude + "&lon=" + longitude;
        } else {
            queryURL = null;
        }
        return queryURL;
    }

    /**
     * Queries by the stored location's postal code plus the ISO code looked up from its country
     * string, e.g. '&q=12345,XX'; returns null when there is no stored location or no method.
     */
    private String getWeatherURL(@Nullable String method, int nbDays) {
        UserLocation userLocation = EPSetupManager.getInstance().getCurrentUserLocation();
        String countryISOCode = null;
        String queryURL = null;
        if (userLocation != null && method != null) {
            countryISOCode = CountryInformationManager.getInstance().getISOCodeFromString(userLocation.getCountry());
            queryURL = weatherURL.replace("{method}", method).replace("{appid}", weather_api);
            try {
                queryURL += "&q=" + URLEncoder.encode(userLocation.getPostalCode(), "UTF-8") + "," + countryISOCode;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return queryURL;

    }

    /**
     * Unlike the postal-code form, this one returns null when the country string resolves to no
     * Country, not only when the location or method is missing.
     */
    private String getWeatherURL(@Nullable String method, String city) {
        UserLocation userLocation = EPSetupManager.getInstance().getCurrentUserLocation();
        String queryURL = null;

        if (userLocation != null && method != null) {
            Country country = CountryInformationManager.getInstance().getCountryFromString(userLocation.getCountry());
            if (country != null) {
                String isoCode = country.getIsoCode();
                queryURL = weatherURL.replace("{method}", method).replace("{appid}", weather_api);
                try {
                    queryURL += "&q=" + URLEncoder.encode(city, "UTF-8") + "," + isoCode;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        return queryURL;
    }

    /**
     * Stop the alert
     */
    public void stopAlert() {
        // asynchTask holds the most recently started task, which after a current-weather result is
        // the chained forecast. AsyncTask does not run onPostExecute for a cancelled task, so no
        // alert is sent.
        if (asynchTask != null) {
            asynchTask.cancel(true);
        }
    }

    /**
     * Handle the weather
     */
    private void handleWeather(double latitude, double longitude) {
        String httpRequest = null;
        // Coordinates are used unless both are zero. Zero values, including the no-argument
        // getCurrentWeather, fall back to the postal code.
        if (latitude != 0 || longitude != 0) {
            // E.g. (45.0, 0.0) takes this branch because latitude is nonzero, giving
            // '&lat=45.0&lon=0.0'.
            httpRequest = getWeatherURL("weather", latitude, longitude);
        } else {
            httpRequest = getWeatherURL("weather", 0);
        }

        // A null URL, from a missing location or out-of-range coordinates, means no task starts
        // and listeners get no callback at all.
        if (httpRequest != null) {
            asynchTask = new RequestTask();
            asynchTask.execute(httpRequest);
        }
    }

    private void handleWeatherAlerts() {
        // This URL has no '/weather' segment, so RequestTask classifies it as FORECAST; the new
        // task replaces asynchTask.
        String httpRequest = getWeatherURL("forecast/daily", 5);
        if (httpRequest != null) {
            asynchTask = new RequestTask();
            asynchTask.execute(httpRequest);
        }
    }

    /*-----------------------------------------------------------*/
    /* private Methods
    /*-----------------------------------------------------------*/

    /**
     * Parse the weather
     *
     * @param object JSON to parse
     */
    private void parseCurrentWeather(JSONObject object) {
        // Listeners are notified only when the body has both a weather array and a main object; a
        // missing temp reads as 0. An empty weather array throws inside the try, which leaves the
        // type unknown while the temperature is still reported.
        JSONObject main = object.optJSONObject("main");
        JSONArray tmp = object.optJSONArray("weather");
        JSONObject weatherObject;
        WeatherType weatherType = WeatherType.unknown;
        if (null != tmp) {
            try {
                weatherObject = tmp.getJSONObject(0);
                if (weatherObject == null) {
                    return;
                }

                weatherType = parseWeather(tmp.getJSONObject(0));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (main == null) {
                return;
            }

            temperature = main.optDouble("temp", 0);
            notifyGetTemperature(temperature, weatherType);
        }
    }

    /**
     * Scans forecast entries in order and stops at the first weather entry whose id is in an alert
     * range. date and description are then those of that entry.
     */
    private void parseForecastWeather(JSONObject object) {
        JSONArray tmp = object.optJSONArray("list");
        boolean isStorm = false;
        long date = 0;
        String description = null;
        if (tmp != null && tmp.length() > 0) {
            for (int i = 0; i < tmp.length() && !isStorm; i++) {
                JSONObject item = tmp.optJSONObject(i);
                if (item == null) {
                    continue;
                }

                JSONArray array = item.optJSONArray("weather");
                // dt is in seconds; it is multiplied by 1000 below because Calendar takes
                // milliseconds.
                date = item.optLong("dt");
                for (int j = 0; j < array.length(); j++) {
                    JSONObject weather = array.optJSONObject(j);
                    if (weather == null) {
                        continue;
                    }

                    int id = weather.optInt("id");
                    description = weather.optString("description");

                    // Condition codes that raise a weather alert
                    if ((id >= 212 && id < 300) || (id >= 312 && id < 400)
                            || (id >= 522 && id < 600) || id == 622
                            || (id >= 700 && id < 800) || (id >= 900 && id < 1000)) {
                        // E.g. id 502 maps to rain in parseWeather but is below 522, so it raises
                        // no alert, while 531 does. The ranges begin partway into parseWeather's
                        // thunderstorm, drizzle and rain bands and cover all of its 700s and 900s.
                        isStorm = true;
                        break;
                    }
                }
            }
        }

        if (isStorm) {
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTimeInMillis(date * 1000);
            // Formatted with the device's date format through the stored context; the value is
            // kept for getAlertDate as well as sent to listeners.
            alertDate = DateFormat.getDateFormat(context).format(calendar.getTime());
            alertDescription = description;
            notifyGetAlertMessage(description, alertDate);
        }
    }

    /**
     * @param weather JSON to parse
     * @return The type of the weather
     */
    @NonNull
    public static WeatherType parseWeather(JSONObject weather) {
        WeatherType weatherType = WeatherType.unknown;
        int id = weather.optInt("id");

        // A missing id reads as 0 through optInt, so the result stays unknown.
        if (id == 0) {
            return weatherType;
        }

        if (id >= 200 && id < 300) {
            weatherType = WeatherType.thunderStorm;
        } else if (id >= 300 && id < 400) {
            weatherType = WeatherType.drizzle;
        } else if (id >= 500 && id < 600) {
            weatherType = WeatherType.rain;
        } else if (id >= 600 && id < 700) {
            weatherType = WeatherType.snow;
        } else if (id >= 700 && id < 800) {
            weatherType = WeatherType.mist;
        } else if (id == 800) {
            // 800 maps to sun, 801 to fewCloud and 802 to 899 to cloud; e.g. 803 maps to cloud.
            weatherType = WeatherType.sun;
        } else if (id == 801) {
            weatherType = WeatherType.fewCloud;
        } else if (id > 801 && id < 900) {
            weatherType = WeatherType.cloud;
        } else if (id >= 900 && id < 950) {
            weatherType = WeatherType.extreme;
        } else if (id >= 950 && id < 1000) {
            weatherType = WeatherType.wind;
        }
        return weatherType;
    }

    /*-----------------------------------------------------------*/
    /* Notifications
    /*-----------------------------------------------------------*/
    private void notifyGetTemperature(double temperature, WeatherType type) {
        // Listeners are called in registration order, on the main thread, since every caller runs
        // from onPostExecute.
        for (IWeather listener : listeners) {
            listener.didGetTemperature(temperature, type);
        }
    }

    private void notifyGetIcon(Bitmap icon, String url) {
        for (IWeather listener : listeners) {
            listener.didGetIcon(icon, url);
        }
    }

    private void notifyGetAlertMessage(String description, String date) {
        for (IWeather listener : listeners) {
            listener.didGetAlertMessage(description, date);
        }
    }

    private void notifyNotFindWeather() {
        for (IWeather listener : listeners) {
            listener.didNotFindWeather();
        }
    }

    /*-----------------------------------------------------------*/
    /* Asynch Task
    /*-----------------------------------------------------------*/

    /**
     * Asynch Task to get the icon and the weather
     */
    class RequestTask extends AsyncTask<String, String, String> {
        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask runs afterwards, so the
         * parse branch matches the kind of URL.
         */
        private RequestType requestType;

        @SuppressLint("DefaultLocale")
        @Override
        @NonNull
        protected String doInBackground(@NonNull String... uri) {
            String resultject;

            // A task cancelled before it starts, or given no URL, returns an empty body.
            if (isCancelled() || uri.length == 0) {
                return "";
            }

            String url = uri[0];

            // Any URL containing '/weather' is current weather, including startGetWeather's; every
            // other URL, such as forecast/daily, is a forecast.
            if (url.contains("/weather")) {
                requestType = RequestType.WEATHER;
            } else {
                requestType = RequestType.FORECAST;
            }

            StringBuilder sb = new StringBuilder();
            HttpURLConnection conn = null;
            try {
                // The API key is masked before logging
                Log.d("Weather URL", url.replaceAll("(?i)appid=[^&]*", "appid=***"));
                // weatherServer replaces the default prefix only here, after the request type was
                // decided from the unchanged URL.
                URL urlRequest = new URL(url.replace(WEATHER_SERVER, weatherServer));
                conn = (HttpURLConnection) urlRequest.openConnection();
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();

                // For status 400 or above, the error body is only logged and sb stays empty, so
                // onPostExecute reports didNotFindWeather.
                if (conn.getResponseCode() >= 400) {
                    StringBuilder sb_error = new StringBuilder();
                    InputStream errorstream = conn.getErrorStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader
                            (errorstream));
                    String read = null;

                    while ((read = reader.readLine()) != null) {
                        sb_error.append(read);
                    }
                    reader.close();
                    Log.e("Error Weather", sb_error.toString());
                } else {
                    InputStream responsestream = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader
                            (responsestream));
                    String read = null;

                    while ((read = reader.readLine()) != null) {
                        sb.append(read);
                    }
                    reader.close();
                }
            } catch (IOException e) {
                // After an I/O failure, sb is empty or partial; either way it fails to parse and
                // leads to didNotFindWeather. The connection is closed in finally in all cases.
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            resultject = sb.toString();

            switch (requestType) {
                case WEATHER:
                    JSONObject json = null;
                    try {
                        // A body that is not JSON is returned unchanged, and onPostExecute then
                        // reports not found.
                        json = new JSONObject(resultject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return resultject;
                    }
                    JSONArray weatherArray = json.optJSONArray("weather");
                    if (weatherArray != null) {
                        JSONObject weather = weatherArray.optJSONObject(0);
                        if (weather != null) {
                            String iconId = weather.optString("icon");
                            if (iconId != null) {
                                // Strips every 'd' and 'n', so '04n' parses to 4; a missing code
                                // reads as "" and, like any other non-numeric code, sets icon to
                                // 0.
                                iconId = iconId.replaceAll("d", "");
                                iconId = iconId.replaceAll("n", "");
                                try {
                                    icon = Integer.parseInt(iconId);
                                } catch (NumberFormatException e) {
                                    icon = 0;
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    return resultject;
                case FORECAST:
                    return resultject;
            }
            return resultject;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Empty bodies come from HTTP error statuses, I/O failures or an empty URL list.
            if (TextUtils.isEmpty(result)) {
                notifyNotFindWeather();
                return;
            }
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
                switch (requestType) {
                    case WEATHER:
                        parseCurrentWeather(jsonObject);
                        // Every current-weather body that parses as JSON starts a forecast, even
                        // one with no weather array, so one request can produce two rounds of
                        // callbacks.
                        handleWeatherAlerts();
                        break;

                    case FORECAST:
                        parseForecastWeather(jsonObject);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                notifyNotFindWeather();
            }
        }
    }
}
