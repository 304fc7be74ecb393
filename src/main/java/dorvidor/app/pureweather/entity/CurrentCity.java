/*
 * Holds one hour's forecast as text; all three keys are required, so a single entry lacking any of
 * them makes the whole weather answer invalid.
 */
package dorvidor.app.pureweather.entity;

import org.json.JSONException;
import org.json.JSONObject;

/** One hour of the hourly forecast. */
public class CurrentCity {
    private final String hour, weather, temperature;

    public CurrentCity(JSONObject o) throws JSONException {
        hour = o.getString("hour");
        weather = o.getString("weather");
        temperature = o.getString("temperature");
    }

    public String getHour() { return hour; }
    public String getWeather() { return weather; }
    public String getTemperature() { return temperature; }
}
