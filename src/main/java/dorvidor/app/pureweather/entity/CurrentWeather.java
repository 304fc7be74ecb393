/*
 * Holds an area's current conditions as nine text fields read from the required "now" object. The
 * home screen header and the ongoing notification show its weather type and temperature.
 */
package dorvidor.app.pureweather.entity;

import org.json.JSONException;
import org.json.JSONObject;

/** "now" of the server's answer. */
public class CurrentWeather {
    private final String weatherType, temperature, realFeelTemp, updateTime, humidity,
            windDirection, windSpeed, sunriseTime, sunsetTime;

    /**
     * All nine keys are required. A missing one throws JSONException, and the weather answer is
     * then rejected as a whole rather than stored in part.
     */
    public CurrentWeather(JSONObject o) throws JSONException {
        weatherType = o.getString("weatherType");
        temperature = o.getString("temperature");
        realFeelTemp = o.getString("realFeelTemp");
        updateTime = o.getString("updateTime");
        humidity = o.getString("humidity");
        windDirection = o.getString("windDirection");
        windSpeed = o.getString("windSpeed");
        sunriseTime = o.getString("sunriseTime");
        sunsetTime = o.getString("sunsetTime");
    }

    public String getWeatherType() { return weatherType; }
    public String getTemperature() { return temperature; }
    public String getRealFeelTemp() { return realFeelTemp; }
    public String getUpdateTime() { return updateTime; }
    public String getHumidity() { return humidity; }
    public String getWindDirection() { return windDirection; }
    public String getWindSpeed() { return windSpeed; }
    public String getSunriseTime() { return sunriseTime; }
    public String getSunsetTime() { return sunsetTime; }
}
