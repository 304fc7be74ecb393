/*
 * Refreshes the current area's weather in the background on a repeating alarm. The alarm fires a
 * broadcast with ACTION, caught by a receiver registered for the service's lifetime. That
 * broadcast either sets the alarm again with a new interval or runs update. update checks the
 * network and hour rules in mayUpdate, fetches through WeatherUpdater, and on success refreshes
 * the cache, the notification and the widgets.
 */
package dorvidor.app.pureweather.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import java.util.Calendar;

import dorvidor.app.pureweather.data.settings.AppSettings;
import dorvidor.app.pureweather.ui.SettingsActivity;
import dorvidor.app.pureweather.util.AreaStore;
import dorvidor.app.pureweather.util.CacheManager;
import dorvidor.app.pureweather.util.LogUtils;

public class AutoUpdateService extends Service {

	public static final String ACTION = "com.example.pureweather.action_background_update";
	public static final String EXTRA_INTERVAL_CHANGED = "com.example.pureweather.extra_interval_changed";

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// With this extra set, the alarm is set again with the current interval setting
			// instead of fetching.
			if (intent.getBooleanExtra(EXTRA_INTERVAL_CHANGED, false))
				schedule();
			else
				update();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(receiver, new IntentFilter(ACTION));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every start sets the alarm again, so the first run comes a full interval after the
		// latest start.
		schedule();
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		alarms().cancel(alarm());
		unregisterReceiver(receiver);
	}

	private AlarmManager alarms() {
		return (AlarmManager) getSystemService(ALARM_SERVICE);
	}

	private PendingIntent alarm() {
		// setPackage limits delivery to this app. Request code 0 and the same action make every
		// call return an equal PendingIntent, so cancel matches the one set earlier.
		return PendingIntent.getBroadcast(this, 0, new Intent(ACTION).setPackage(getPackageName()),
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private void schedule() {
		long interval = SettingsActivity.updateIntervals[AppSettings.getInstance(this).getInt("auto_update_weather_interval")];
		PendingIntent pi = alarm();
		alarms().cancel(pi);
		alarms().setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, interval, pi);
	}

	/** Wi-Fi-only mode needs Wi-Fi; without night refresh nothing runs from 23:00 to 06:00. */
	static boolean mayUpdate(boolean wifiOnly, boolean onWifi, boolean nightRefresh, int hour) {
		// For example, Wi-Fi-only mode on mobile data gives false at any hour; with night refresh
		// off, hour 23 gives false and hour 6 gives true.
		return (!wifiOnly || onWifi) && (nightRefresh || (hour >= 6 && hour < 23));
	}

	private void update() {
		AppSettings s = AppSettings.getInstance(this);
		NetworkInfo net = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		boolean wifi = net != null && net.getType() == ConnectivityManager.TYPE_WIFI;
		String code = AreaStore.getInstance(this).getCurrentArea().getCode();
		// Mode 1 of auto_update_weather_mode is Wi-Fi only; an empty area code stops the update
		// before any network use.
		if (code.isEmpty() || !mayUpdate(s.getInt("auto_update_weather_mode") == 1, wifi,
				s.getBoolean("night_refresh_mode"), Calendar.getInstance().get(Calendar.HOUR_OF_DAY)))
			return;
		final Context ctx = getApplicationContext();
		WeatherUpdater.updateWeather(ctx, code, new WeatherUpdater.UpdateListener() {
			@Override
			public void onSuccess() {
				CacheManager.refreshCache(ctx);
				CacheManager.refreshNotification(ctx);
				CacheManager.refreshWidgets(ctx);
			}

			@Override
			public void onFailed(String errorMessage) {
				LogUtils.info(errorMessage);
			}
		});
	}
}
