/*
 * Stores one weather answer per area code, with its fetch time, and serves parsed parts of it.
 * saveWeather writes both values and drops any parsed copy. Every getter goes through get, which
 * parses the stored text on first use and caches it, so later reads are a map lookup. Missing or
 * unparsable data maps to the shared all-null NONE, which keeps the has* methods and the getters
 * in step. Validation and loading use the same constructor, so isValid accepts exactly what get
 * can load.
 */
package dorvidor.app.pureweather.data;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import dorvidor.app.pureweather.data.settings.AppSettings;
import dorvidor.app.pureweather.entity.AirQuality;
import dorvidor.app.pureweather.entity.CurrentCity;
import dorvidor.app.pureweather.entity.CurrentWeather;
import dorvidor.app.pureweather.entity.DailyForecast;
import dorvidor.app.pureweather.entity.YesterdayWeather;
import dorvidor.app.pureweather.ui.SettingsActivity;

/**
 * Each area's weather: the server's JSON and its fetch time in SharedPreferences, parsed lazily
 * into memory. Getters give null (has* false) for an area without data.
 */
public class WeatherRepository {
    private static WeatherRepository instance;
    private final Context context;
    private final SharedPreferences prefs;
    /**
     * get never caches it, so hasWeatherData can test for it by identity.
     */
    private static final Weather NONE = new Weather();
    /**
     * Only answers that parsed are kept; a failed parse is tried again on the next call.
     */
    private final HashMap<String, Weather> cache = new HashMap<>();

    private WeatherRepository(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("weather_data", Context.MODE_PRIVATE);
    }

    public static synchronized WeatherRepository getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A different application context builds a fresh instance with an empty cache; the stored
        // text stays in SharedPreferences.
        if (instance == null || instance.context != app) {
            instance = new WeatherRepository(app);
        }
        return instance;
    }

    /** Whether json is a complete answer of the weather server. */
    public static boolean isValid(String json) {
        try {
            new Weather(json);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public synchronized void saveWeather(String code, String json, long fetchedAt) {
        prefs.edit().putString(code, json).putLong("time_" + code, fetchedAt).apply();
        // Without this removal get would keep returning the old parsed answer after a new one was
        // saved.
        cache.remove(code);
    }

    public synchronized void clearCache() {
        cache.clear();
    }

    private synchronized Weather get(String code) {
        Weather w = cache.get(code);
        if (w == null && prefs.contains(code)) {
            try {
                w = new Weather(prefs.getString(code, ""));
                cache.put(code, w);
            } catch (JSONException e) {
                w = null;
            }
        }
        return w == null ? NONE : w;
    }

    public boolean hasWeatherData(String code) {
        return get(code) != NONE;
    }

    public boolean isWeatherOutdated(String code) {
        long interval = SettingsActivity.updateIntervals[AppSettings.getInstance(context).getInt("auto_update_weather_interval")];
        // No stored time reads as 0, so an area never fetched counts as outdated. Times are in
        // milliseconds: an area fetched 7200000 ago with an interval of 3600000 gives true.
        return System.currentTimeMillis() - prefs.getLong("time_" + code, 0) > interval;
    }

    public CurrentWeather getCurrentWeather(String code) { return get(code).now; }
    public AirQuality getAirQuality(String code) { return get(code).airQuality; }
    public boolean hasAirQuality(String code) { return get(code).airQuality != null; }
    public ArrayList<DailyForecast> getDailyForecasts(String code) { return get(code).daily; }
    public ArrayList<CurrentCity> getHourForecasts(String code) { return get(code).hourly; }
    public YesterdayWeather getYesterdayWeather(String code) { return get(code).yesterday; }
    public boolean hasAlarm(String code) { return get(code).alarmTitle != null; }
    public String getAlarmTitle(String code) { return get(code).alarmTitle; }
    public String getAlarmContent(String code) { return get(code).alarmContent; }

    /** Parsed answer; NONE (all null) stands for an area without data. */
    private static class Weather {
        CurrentWeather now;
        AirQuality airQuality;
        YesterdayWeather yesterday;
        ArrayList<DailyForecast> daily;
        ArrayList<CurrentCity> hourly;
        String alarmTitle, alarmContent;

        Weather() {
        }

        /**
         * now, yesterday, daily and hourly are required; airQuality and alarm are optional, but
         * once present every key inside them is required. Any missing key throws, which makes
         * isValid false and makes get fall back to NONE.
         */
        Weather(String json) throws JSONException {
            JSONObject o = new JSONObject(json);
            now = new CurrentWeather(o.getJSONObject("now"));
            JSONObject air = o.optJSONObject("airQuality");
            airQuality = air == null ? null : new AirQuality(air);
            yesterday = new YesterdayWeather(o.getJSONObject("yesterday"));
            JSONArray days = o.getJSONArray("daily");
            daily = new ArrayList<>();
            for (int i = 0; i < days.length(); i++) {
                daily.add(new DailyForecast(days.getJSONObject(i)));
            }
            // For example, an answer with five days is rejected whole, so every stored answer has
            // at least six daily entries, which the forecast lookups rely on.
            if (daily.size() < 6) {
                throw new JSONException("less than six days");
            }
            JSONArray hours = o.getJSONArray("hourly");
            hourly = new ArrayList<>();
            for (int i = 0; i < hours.length(); i++) {
                hourly.add(new CurrentCity(hours.getJSONObject(i)));
            }
            JSONObject alarm = o.optJSONObject("alarm");
            if (alarm != null) {
                alarmTitle = alarm.getString("title");
                alarmContent = alarm.getString("content");
            }
        }
    }
}
