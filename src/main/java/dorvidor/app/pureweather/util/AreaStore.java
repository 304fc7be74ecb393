/*
 * Keeps one AreaStore per application context and reads or writes the current area's code and name
 * as two strings in the private area_store preferences.
 */
package dorvidor.app.pureweather.util;

import android.content.Context;
import android.content.SharedPreferences;

import dorvidor.app.pureweather.entity.Area;

/** The current area, kept in SharedPreferences; its code is "" while no city is set. */
public class AreaStore {
    private static AreaStore instance;
    private final Context context;
    private final SharedPreferences prefs;

    private AreaStore(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("area_store", Context.MODE_PRIVATE);
    }

    public static synchronized AreaStore getInstance(Context context) {
        Context app = context.getApplicationContext();
        // The instance is replaced whenever a different application context arrives, so the
        // preferences it holds belong to the latest one.
        if (instance == null || instance.context != app) {
            instance = new AreaStore(app);
        }
        return instance;
    }

    public Area getCurrentArea() {
        return new Area(prefs.getString("code", ""), prefs.getString("name", ""));
    }

    public void setCurrentArea(Area area) {
        // apply writes to disk in the background, and a following getCurrentArea already sees the
        // new values; a null area throws here.
        prefs.edit().putString("code", area.getCode()).putString("name", area.getName()).apply();
    }
}
