/*
 * Maps a weather description to a drawable id by searching the text for keywords, and returns
 * either a large icon or its status-bar variant. A clear sky switches to a night icon when the
 * caller asks to follow the clock.
 */
package dorvidor.app.pureweather.util;

import android.content.Context;

import java.util.Calendar;

import dorvidor.app.pureweather.R;

public class WeatherIconResolver {

    /**
     * @param followClock the day part follows the clock: sunny at night (before 06:00 or from 18:00) gets the night icon
     * @param statusBar   the small status-bar variant
     */
    public static int getIconResId(Context context, String weather, boolean followClock, boolean statusBar) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Night covers 18:00 through 05:59; with followClock false it is never night, whatever the
        // hour.
        boolean night = followClock && (hour < 6 || hour >= 18);
        // Keywords are checked in order and the first one found wins, so text holding both the
        // snow and the rain keywords gets the snow icon; several conditions share
        // ic_weather_stat_other in the status bar.
        if (weather.contains("雪")) {
            return statusBar ? R.drawable.ic_weather_stat_other : R.drawable.ic_weather_snow;
        } else if (weather.contains("雨")) {
            return statusBar ? R.drawable.ic_weather_stat_rain : R.drawable.ic_weather_rain;
        } else if (weather.contains("雾") || weather.contains("霾")) {
            return statusBar ? R.drawable.ic_weather_stat_other : R.drawable.ic_weather_fog;
        } else if (weather.contains("多云")) {
            return statusBar ? R.drawable.ic_weather_stat_cloudy : R.drawable.ic_weather_cloudy;
        } else if (weather.contains("阴")) {
            return statusBar ? R.drawable.ic_weather_stat_cloudy : R.drawable.ic_weather_overcast;
        } else if (weather.contains("晴")) {
            if (night) {
                return statusBar ? R.drawable.ic_weather_stat_night : R.drawable.ic_weather_sunny_night;
            }
            return statusBar ? R.drawable.ic_weather_stat_sunny : R.drawable.ic_weather_sunny;
        }
        // Text with no known keyword, including an empty string, gets the unknown icon or the
        // other icon; a null weather throws NullPointerException.
        return statusBar ? R.drawable.ic_weather_stat_other : R.drawable.ic_weather_unknown;
    }
}
