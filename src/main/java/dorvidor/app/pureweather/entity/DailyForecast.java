/*
 * Holds one day of the forecast as text. All seven keys are required per entry, and an answer
 * needs at least six entries to be accepted.
 */
package dorvidor.app.pureweather.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyForecast {
    private final String week, date, weather, highTemp, lowTemp, windSpeed, precipitationProbability;

    public DailyForecast(JSONObject o) throws JSONException {
        // week is the value NotificationService.forecast compares with today's name from
        // DateUtils.getWeekName to find today's entry.
        week = o.getString("week");
        date = o.getString("date");
        weather = o.getString("weather");
        highTemp = o.getString("highTemp");
        lowTemp = o.getString("lowTemp");
        windSpeed = o.getString("windSpeed");
        precipitationProbability = o.getString("precipitationProbability");
    }

    public String getWeek() { return week; }
    public String getDate() { return date; }
    public String getWeather() { return weather; }
    public String getHighTemp() { return highTemp; }
    public String getLowTemp() { return lowTemp; }
    public String getWindSpeed() { return windSpeed; }
    public String getPrecipitationProbability() { return precipitationProbability; }
}
