/*
 * Exercises the weather repository on stored sample answers. It reads every part of a full answer,
 * checks that air quality and alarm are absent from a reduced one, and checks freshness against
 * the chosen update interval.
 */
package dorvidor.app.pureweather.data;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dorvidor.app.pureweather.TestServer;
import dorvidor.app.pureweather.data.settings.AppSettings;
import dorvidor.app.pureweather.ui.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class WeatherRepositoryTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final WeatherRepository repo = WeatherRepository.getInstance(ctx);

    @Test
    public void readsStoredAnswer() throws Exception {
        // Requires that nothing is stored for this code before the save. After the save, each
        // getter reads its own part of the same sample, and an unsaved code still reports no data.
        assertFalse(repo.hasWeatherData("101010100"));
        repo.saveWeather("101010100", TestServer.sample("101010100"), System.currentTimeMillis());
        assertTrue(repo.hasWeatherData("101010100"));
        assertEquals("晴", repo.getCurrentWeather("101010100").getWeatherType());
        assertEquals("3级", repo.getCurrentWeather("101010100").getWindSpeed());
        assertEquals("星期一", repo.getDailyForecasts("101010100").get(0).getWeek());
        assertEquals(7, repo.getDailyForecasts("101010100").size());
        assertEquals("11:00", repo.getHourForecasts("101010100").get(0).getHour());
        assertEquals("多云", repo.getYesterdayWeather("101010100").getWeather());
        assertTrue(repo.hasAirQuality("101010100"));
        assertEquals("86", repo.getAirQuality("101010100").getAqi());
        assertTrue(repo.hasAlarm("101010100"));
        assertTrue(repo.getAlarmTitle("101010100").contains("高温黄色预警"));
        assertTrue(repo.getAlarmContent("101010100").contains("35℃"));
        assertFalse(repo.hasWeatherData("101020100"));
    }

    @Test
    public void optionalPartsAbsent() throws Exception {
        repo.saveWeather("101020100", TestServer.sample("101020100"), System.currentTimeMillis());
        // Because clearCache runs between the save and the reads, the values must come from what
        // saveWeather stored, not from anything clearCache drops.
        repo.clearCache();
        assertEquals("小雨", repo.getCurrentWeather("101020100").getWeatherType());
        assertFalse(repo.hasAirQuality("101020100"));
        assertNull(repo.getAirQuality("101020100"));
        assertFalse(repo.hasAlarm("101020100"));
    }

    @Test
    public void outdatedAfterChosenInterval() throws Exception {
        String json = TestServer.sample("101020100");
        AppSettings.getInstance(ctx).putInt("auto_update_weather_interval", 2);
        // Index 2 of updateIntervals is the chosen period. Saving at now - interval + 60000 leaves
        // the record one minute short of it; the later save at now - interval - 60000 puts it one
        // minute past.
        long interval = SettingsActivity.updateIntervals[2], now = System.currentTimeMillis();
        assertTrue(repo.isWeatherOutdated("101020100"));
        repo.saveWeather("101020100", json, now - interval + 60000);
        assertFalse(repo.isWeatherOutdated("101020100"));
        // With index 0, the same record, one minute short of the index-2 period, already counts as
        // outdated. So the check uses the current setting, not the one in force at saving.
        AppSettings.getInstance(ctx).putInt("auto_update_weather_interval", 0);
        assertTrue(repo.isWeatherOutdated("101020100"));
        AppSettings.getInstance(ctx).putInt("auto_update_weather_interval", 2);
        repo.saveWeather("101020100", json, now - interval - 60000);
        assertTrue(repo.isWeatherOutdated("101020100"));
    }
}
