/*
 * fetch does the network work and returns null on success or a message to show. updateWeather runs
 * it off the main thread and posts the result back to the main looper. There, success first calls
 * CacheManager.notifyAlarm and then the listener, if one was given. The answer is saved only after
 * validation, so a bad answer never replaces stored weather.
 */
package dorvidor.app.pureweather.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import dorvidor.app.pureweather.R;
import dorvidor.app.pureweather.data.WeatherRepository;
import dorvidor.app.pureweather.data.settings.AppSettings;
import dorvidor.app.pureweather.util.CacheManager;
import dorvidor.app.pureweather.util.PrefUtils;

/** Fetches an area's weather from the weather server on a background thread and stores it. */
public class WeatherUpdater {

    public interface UpdateListener {
        void onSuccess();

        void onFailed(String errorMessage);
    }

    public static void updateWeather(Context context, final String areaCode, final UpdateListener listener) {
        final Context ctx = context.getApplicationContext();
        new Thread() {
            @Override
            public void run() {
                final String error = fetch(ctx, areaCode);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            // This runs even with no listener, so every successful fetch passes
                            // through notifyAlarm.
                            CacheManager.notifyAlarm(ctx, areaCode);
                        }
                        if (listener == null) {
                            return;
                        }
                        if (error == null) {
                            listener.onSuccess();
                        } else {
                            listener.onFailed(error);
                        }
                    }
                });
            }
        }.start();
    }

    /** @return null when the answer was stored, else the error message */
    private static String fetch(Context ctx, String code) {
        String url = PrefUtils.getString(ctx, "weather_server_url", ctx.getString(R.string.weather_server_url));
        int source = AppSettings.getInstance(ctx).getInt("REAL_TIME_WEATHER_SOURCE");
        int status;
        String body;
        try {
            // The base URL is joined directly with "weather?code=", so it must end with its own
            // separator.
            HttpURLConnection conn = (HttpURLConnection) new URL(url + "weather?code="
                    + URLEncoder.encode(code, "UTF-8") + "&source=" + source).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            try {
                status = conn.getResponseCode();
                // Answers other than 200 are read from the error stream, which may be null; the
                // loop then reads nothing and the body is empty.
                InputStream in = status == 200 ? conn.getInputStream() : conn.getErrorStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; in != null && (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                body = out.toString("UTF-8").trim();
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            // String.valueOf turns a null exception message into the text "null".
            return ctx.getString(R.string.weather_error_connection, String.valueOf(e.getMessage()));
        }
        if (status != 200) {
            // The server's own body text becomes the message. For example, status 503 with an
            // empty body gives the server error string with 503.
            return body.isEmpty() ? ctx.getString(R.string.weather_error_server, status) : body;
        }
        if (!WeatherRepository.isValid(body)) {
            return ctx.getString(R.string.weather_error_data);
        }
        // The answer is stored with the time of saving, which isWeatherOutdated later compares
        // against.
        WeatherRepository.getInstance(ctx).saveWeather(code, body, System.currentTimeMillis());
        return null;
    }
}
