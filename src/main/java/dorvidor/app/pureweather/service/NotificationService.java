/*
 * Builds and posts the ongoing weather notification for the current area, and lends its builder,
 * manager and forecast lookup to RemindService. post reads the area from AreaStore, its stored
 * data from WeatherRepository and the display choices from AppSettings. It never fetches, so it
 * shows whatever was stored last, or a no-data text. The service itself only posts on start and
 * removes the notification on destroy.
 */
package dorvidor.app.pureweather.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import java.util.Calendar;
import java.util.List;

import dorvidor.app.pureweather.R;
import dorvidor.app.pureweather.data.WeatherRepository;
import dorvidor.app.pureweather.entity.Area;
import dorvidor.app.pureweather.entity.CurrentWeather;
import dorvidor.app.pureweather.entity.DailyForecast;
import dorvidor.app.pureweather.data.settings.AppSettings;
import dorvidor.app.pureweather.ui.HomeActivity;
import dorvidor.app.pureweather.util.AreaStore;
import dorvidor.app.pureweather.util.DateUtils;
import dorvidor.app.pureweather.util.WeatherIconResolver;

public class NotificationService extends Service {

	public static final int ID = 1;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		post(this);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(ID);
	}

	/** Posts the weather notification of the current area from the stored data and settings. */
	public static void post(Context ctx) {
		AppSettings s = AppSettings.getInstance(ctx);
		Area area = AreaStore.getInstance(ctx).getCurrentArea();
		WeatherRepository repo = WeatherRepository.getInstance(ctx);
		String code = area.getCode(), weather = null, title, text;
		// Without data weather stays null, which later selects the app icon.
		if (code.isEmpty() || !repo.hasWeatherData(code)) {
			title = ctx.getString(R.string.app_name);
			text = ctx.getString(R.string.service_no_data);
		} else {
			CurrentWeather w = repo.getCurrentWeather(code);
			// hasWeatherData being true guarantees at least six daily entries, so forecast never
			// sees an empty list here.
			DailyForecast d = forecast(repo.getDailyForecasts(code), 0);
			weather = w.getWeatherType();
			title = ctx.getString(R.string.service_title, area.getName(), weather, w.getTemperature());
			text = ctx.getString(R.string.service_high_low, d.getHighTemp(), d.getLowTemp());
		}
		int icon = s.getInt("status_bar_display") == 0 && weather != null
				? WeatherIconResolver.getIconResId(ctx, weather, true, true) : R.drawable.ic_app;
		Notification.Builder b = builder(ctx, title, text, icon, new Intent(ctx, HomeActivity.class)).setOngoing(true);
		// Style 1 swaps in a custom view whose background and text colour come from settings. When
		// unset, these default to transparent and to the ColorUtils default colour.
		if (s.getInt("notification_style") == 1) {
			int color = s.getInt("notification_text_color");
			RemoteViews v = new RemoteViews(ctx.getPackageName(), R.layout.notification_weather);
			v.setInt(R.id.notification_root, "setBackgroundColor", s.getInt("notification_background_color"));
			v.setImageViewResource(R.id.notification_icon, icon);
			v.setTextViewText(R.id.notification_title, title);
			v.setTextViewText(R.id.notification_text, text);
			v.setTextColor(R.id.notification_title, color);
			v.setTextColor(R.id.notification_text, color);
			b.setContent(v);
		}
		// Posting under the same ID replaces the previous notification instead of adding another.
		manager(ctx).notify(ID, b.build());
	}

	public static Notification.Builder builder(Context ctx, String title, String text, int icon, Intent open) {
		return new Notification.Builder(ctx).setContentTitle(title).setContentText(text).setSmallIcon(icon)
				.setContentIntent(PendingIntent.getActivity(ctx, 0, open, PendingIntent.FLAG_UPDATE_CURRENT));
	}

	public static NotificationManager manager(Context ctx) {
		return (NotificationManager) ctx.getSystemService(NOTIFICATION_SERVICE);
	}

	/** The forecast {@code days} after today's entry (found by week name, else the first). */
	static DailyForecast forecast(List<DailyForecast> list, int days) {
		String today = DateUtils.getWeekName(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
		// For example, with weeks at indexes 0 to 5 and today at index 2, days 0 gives 2 and days
		// 1 gives 3. With today at 5 and days 1, min(6, 5) gives 5, today again. With no name
		// match, counting starts from 0.
		int i = 0;
		while (i < list.size() && !today.equals(list.get(i).getWeek()))
			i++;
		if (i == list.size())
			i = 0;
		return list.get(Math.min(i + days, list.size() - 1));
	}
}
