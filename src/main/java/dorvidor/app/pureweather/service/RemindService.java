/*
 * Posts a morning and an evening forecast reminder at times set in AppSettings. schedule sets one
 * one-shot alarm per enabled reminder, each a PendingIntent that restarts this service with its
 * index in EXTRA. onStartCommand posts that reminder and calls schedule again, which sets both
 * alarms for their next time. Index 0 uses the morning keys and today's forecast, index 1 the
 * evening keys and tomorrow's.
 */
package dorvidor.app.pureweather.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.Calendar;

import dorvidor.app.pureweather.R;
import dorvidor.app.pureweather.data.WeatherRepository;
import dorvidor.app.pureweather.data.settings.AppSettings;
import dorvidor.app.pureweather.entity.Area;
import dorvidor.app.pureweather.entity.DailyForecast;
import dorvidor.app.pureweather.ui.HomeActivity;
import dorvidor.app.pureweather.util.AreaStore;

public class RemindService extends Service {

	public static final int ID = 3;
	static final String EXTRA = "remind";
	private static final String[] KEYS = {"morning_remind", "evening_remind"};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart passes a null intent and a plain start has no extra; both only
		// reschedule.
		if (intent != null && intent.hasExtra(EXTRA))
			remind(intent.getIntExtra(EXTRA, 0));
		schedule(this);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		for (int i = 0; i < KEYS.length; i++)
			alarms(this).cancel(pending(this, i));
	}

	/** Sets the morning (0) and evening (1) alarms that are on, cancels those that are off. */
	public static void schedule(Context ctx) {
		AppSettings s = AppSettings.getInstance(ctx);
		for (int i = 0; i < KEYS.length; i++) {
			PendingIntent pi = pending(ctx, i);
			// Cancelling first means a reminder that was switched off loses its alarm.
			alarms(ctx).cancel(pi);
			if (s.getBoolean(KEYS[i]))
				alarms(ctx).set(AlarmManager.RTC_WAKEUP, next(s.getString(KEYS[i] + "_time")), pi);
		}
	}

	private static AlarmManager alarms(Context ctx) {
		return (AlarmManager) ctx.getSystemService(ALARM_SERVICE);
	}

	private static PendingIntent pending(Context ctx, int which) {
		// The request code is the index, so the two reminders get separate PendingIntents instead
		// of one overwriting the other.
		return PendingIntent.getService(ctx, which, new Intent(ctx, RemindService.class).putExtra(EXTRA, which),
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/** The next time of day "HH:mm" after now. */
	static long next(String time) {
		String[] t = time.split(":");
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(t[0]));
		c.set(Calendar.MINUTE, Integer.parseInt(t[1]));
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// For example, at 08:30 the time "07:00" has passed today, so the result is 07:00
		// tomorrow; a time equal to now also moves to tomorrow. The text must be two numbers
		// around a colon, or parseInt throws.
		if (c.getTimeInMillis() <= System.currentTimeMillis())
			c.add(Calendar.DAY_OF_MONTH, 1);
		return c.getTimeInMillis();
	}

	/** Today's forecast in the morning (0), tomorrow's in the evening (1). */
	private void remind(int which) {
		Area area = AreaStore.getInstance(this).getCurrentArea();
		WeatherRepository repo = WeatherRepository.getInstance(this);
		if (area.getCode().isEmpty() || !repo.hasWeatherData(area.getCode()))
			return;
		DailyForecast d = NotificationService.forecast(repo.getDailyForecasts(area.getCode()), which);
		String title = getString(which == 0 ? R.string.service_remind_morning : R.string.service_remind_evening, area.getName());
		String text = getString(R.string.service_forecast, d.getWeather(), d.getHighTemp(), d.getLowTemp());
		// ID 3 keeps reminders apart from the ongoing notification, and auto-cancel removes a
		// reminder when it is tapped.
		NotificationService.manager(this).notify(ID, NotificationService.builder(this, title, text,
				R.drawable.ic_app, new Intent(this, HomeActivity.class)).setAutoCancel(true).build());
	}
}
