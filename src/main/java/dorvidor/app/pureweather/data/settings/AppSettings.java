/*
 * Reads and writes the app's settings by key in one private SharedPreferences file, with a per-key
 * default chosen in code when nothing is stored; one instance per application context is shared
 * through getInstance.
 */
package dorvidor.app.pureweather.data.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import dorvidor.app.pureweather.util.ColorUtils;

/**
 * The app's settings, kept in SharedPreferences. Keys without a stored value give false, 0 or "",
 * except the remind times and the colours, which give the defaults the settings screen offers.
 */
public class AppSettings {

	private static AppSettings instance;

	private final Context context;
	private final SharedPreferences prefs;
	/**
	 * Taken once from ColorUtils when the instance is built, so it does not change for the
	 * instance's lifetime.
	 */
	private final int defaultTextColor;

	private AppSettings(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		defaultTextColor = new ColorUtils(context).getDefaultColor();
	}

	public static synchronized AppSettings getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new AppSettings(context.getApplicationContext());
		}
		return instance;
	}

	public boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}

	public int getInt(String key) {
		int def = 0;
		if (key.equals("notification_text_color")) {
			def = defaultTextColor;
		} else if (key.equals("desk_widget_text_color")) {
			def = Color.WHITE;
		} else if (key.equals("notification_background_color") || key.equals("widget_bg_color")) {
			// Alpha 0 makes this a fully transparent white, so an unset background lets what lies
			// under it show through.
			def = 0x00FFFFFF;
		}
		return prefs.getInt(key, def);
	}

	public String getString(String key) {
		String def = "";
		if (key.equals("morning_remind_time")) {
			def = "07:00";
		} else if (key.equals("evening_remind_time")) {
			def = "21:00";
		}
		return prefs.getString(key, def);
	}

	public void putBoolean(String key, boolean value) {
		// apply updates the in-memory value at once and writes to disk in the background, so a get
		// right after sees the new value.
		prefs.edit().putBoolean(key, value).apply();
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}
}
