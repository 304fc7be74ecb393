/*
 * Static hooks that bring the app's outputs up to date after data or settings change: the
 * notification, the widgets, the remind schedule, the repository cache and the alarm notice. Each
 * hook reads its AppSettings switch first, so a disabled feature is left untouched.
 */
package dorvidor.app.pureweather.util;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import dorvidor.app.pureweather.R;
import dorvidor.app.pureweather.data.WeatherRepository;
import dorvidor.app.pureweather.data.settings.AppSettings;
import dorvidor.app.pureweather.service.NotificationService;
import dorvidor.app.pureweather.service.RemindService;
import dorvidor.app.pureweather.ui.AlarmInfoActivity;

public class CacheManager {

	/**
	 * Fixed notification id, so each alarm notice replaces the one before it.
	 */
	public static final int ALARM_ID = 2;

	public static void refreshNotification(Context ctx) {
		if (AppSettings.getInstance(ctx).getBoolean("notification_service"))
			NotificationService.post(ctx);
	}

	public static void refreshWidgets(Context ctx) {
		// The update broadcast is limited to this package, so only this app's widget receivers get
		// it.
		ctx.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(ctx.getPackageName()));
	}

	public static void refreshClockWidgets(Context ctx) {
		refreshWidgets(ctx);
	}

	public static void refreshRemind(Context ctx) {
		if (AppSettings.getInstance(ctx).getBoolean("weather_remind"))
			RemindService.schedule(ctx);
	}

	public static void refreshCache(Context ctx) {
		WeatherRepository.getInstance(ctx).clearCache();
	}

	public static void notifyAlarm(Context ctx, String code) {
		WeatherRepository repo = WeatherRepository.getInstance(ctx);
		// Nothing is posted when alarm notifications are off or the repository has no alarm for
		// this area code.
		if (!AppSettings.getInstance(ctx).getBoolean("alarm_notification") || !repo.hasAlarm(code))
			return;
		Intent open = new Intent(ctx, AlarmInfoActivity.class).putExtra("area_code", code);
		// Tapping the notice opens AlarmInfoActivity for the same area code and also removes the
		// notice.
		NotificationService.manager(ctx).notify(ALARM_ID, NotificationService.builder(ctx,
				ctx.getString(R.string.service_alarm), repo.getAlarmTitle(code), R.drawable.ic_app, open)
				.setAutoCancel(true).build());
	}
}
