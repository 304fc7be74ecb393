/*
 * Holds yesterday's weather and its high and low as text, from the required "yesterday" object; a
 * missing key rejects the whole answer.
 */
package dorvidor.app.pureweather.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class YesterdayWeather {
    private final String weather, highTemp, lowTemp;

    public YesterdayWeather(JSONObject o) throws JSONException {
        weather = o.getString("weather");
        highTemp = o.getString("highTemp");
        lowTemp = o.getString("lowTemp");
    }

    public String getWeather() { return weather; }
    public String getHighTemp() { return highTemp; }
    public String getLowTemp() { return lowTemp; }
}
