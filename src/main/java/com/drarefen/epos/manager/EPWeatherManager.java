package com.drarefen.epos.manager;

/**
 * Ties the weather of the setup's location (WeatherManager, created by the application with its
 * own API key) to the session: clearing the managers drops the WeatherManager instance, so the
 * next session starts from a fresh one.
 */
public class EPWeatherManager implements EPOSManager {

    private static EPWeatherManager sInstance;

    public static EPWeatherManager getInstance() {
        if (sInstance == null) {
            sInstance = new EPWeatherManager();
        }
        return sInstance;
    }

    @Override
    public void initialize() {
    }

    @Override
    public void clear() {
        WeatherManager.resetInstance();
    }
}
