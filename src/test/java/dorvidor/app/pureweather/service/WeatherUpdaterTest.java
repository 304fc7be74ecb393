/*
 * Calls WeatherUpdater.updateWeather against a TestServer and records how the listener is called.
 * ok stays null until either callback runs, so waiting for a non-null value covers both outcomes.
 * The success test checks the query sent and what was stored. The failure test checks each error
 * message and that the stored record is left untouched.
 */
package dorvidor.app.pureweather.service;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dorvidor.app.pureweather.R;
import dorvidor.app.pureweather.TestServer;
import dorvidor.app.pureweather.data.WeatherRepository;
import dorvidor.app.pureweather.data.settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class WeatherUpdaterTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private TestServer server;
    private Boolean ok;
    private String error;

    @After
    public void tearDown() {
        server.stop();
    }

    private void update(int status, String body) throws Exception {
        server = TestServer.start(status, body);
        TestServer.useServer(ctx, server);
        call();
    }

    private void call() throws Exception {
        ok = null;
        error = null;
        WeatherUpdater.updateWeather(ctx, "101010100", new WeatherUpdater.UpdateListener() {
            @Override
            public void onSuccess() {
                // Success is recorded as true only when the callback runs on the main looper, so
                // assertTrue(ok) also checks the thread.
                ok = Looper.myLooper() == Looper.getMainLooper();
            }

            @Override
            public void onFailed(String errorMessage) {
                ok = false;
                error = errorMessage;
            }
        });
        TestServer.waitFor(() -> ok != null);
    }

    @Test
    public void successStoresAnswer() throws Exception {
        AppSettings.getInstance(ctx).putInt("REAL_TIME_WEATHER_SOURCE", 1);
        update(200, TestServer.sample("101010100"));
        assertTrue(ok);
        assertEquals("code=101010100&source=1", server.lastQuery());
        WeatherRepository repo = WeatherRepository.getInstance(ctx);
        assertEquals("晴", repo.getCurrentWeather("101010100").getWeatherType());
        assertFalse(repo.isWeatherOutdated("101010100"));
    }

    @Test
    public void failuresStoreNothing() throws Exception {
        WeatherRepository repo = WeatherRepository.getInstance(ctx);
        // A different sample stored under this code with time 0 is both recognizable and outdated.
        // Any overwrite or timestamp change would show in the final assertions.
        repo.saveWeather("101010100", TestServer.sample("101020100"), 0);
        update(404, "没有该地区的天气数据");
        assertEquals("没有该地区的天气数据", error);
        server.stop();
        update(200, "{\"now\":{}}");
        assertEquals(ctx.getString(R.string.weather_error_data), error);
        server.stop();
        // The server is stopped but its URL is still stored, so this call fails to connect.
        call();
        assertTrue(error, error.startsWith("连接天气服务器失败"));
        repo.clearCache();
        assertEquals("小雨", repo.getCurrentWeather("101010100").getWeatherType());
        assertTrue(repo.isWeatherOutdated("101010100"));
    }
}
