/*
 * Holds one area's air quality readings as text, taken from the optional airQuality object of a
 * weather answer.
 */
package dorvidor.app.pureweather.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class AirQuality {
    private final String aqi, quality, pm25, pm10, so2, no2;

    /**
     * Every key is required; one missing key throws, and the whole answer is then rejected.
     */
    public AirQuality(JSONObject o) throws JSONException {
        aqi = o.getString("aqi");
        quality = o.getString("quality");
        pm25 = o.getString("pm25");
        pm10 = o.getString("pm10");
        so2 = o.getString("so2");
        no2 = o.getString("no2");
    }

    public String getAqi() { return aqi; }
    public String getQuality() { return quality; }
    public String getPm25() { return pm25; }
    public String getPm10() { return pm10; }
    public String getSo2() { return so2; }
    public String getNo2() { return no2; }
}
