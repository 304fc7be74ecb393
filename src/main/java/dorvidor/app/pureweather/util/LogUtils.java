/*
 * Writes info and debug messages to the Android log under one fixed tag.
 */
package dorvidor.app.pureweather.util;

import android.util.Log;

public class LogUtils {

	private static final String TAG = "PureWeather";

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}
}
