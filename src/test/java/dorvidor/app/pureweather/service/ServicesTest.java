/*
 * Drives the notification, auto-update and reminder services through Robolectric controllers and
 * shadows, and checks the posted notifications and scheduled alarms. setUp makes 101010100 the
 * current area with a fresh sample answer and turns on the notification service and night refresh
 * with update mode 0. Tests that fetch point the app at a TestServer and wait with
 * TestServer.waitFor, since fetches finish off the main thread.
 */
package dorvidor.app.pureweather.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.*;

import java.util.Calendar;

import dorvidor.app.pureweather.R;
import dorvidor.app.pureweather.TestServer;
import dorvidor.app.pureweather.data.WeatherRepository;
import dorvidor.app.pureweather.data.settings.AppSettings;
import dorvidor.app.pureweather.entity.Area;
import dorvidor.app.pureweather.ui.AlarmInfoActivity;
import dorvidor.app.pureweather.util.*;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final AppSettings s = AppSettings.getInstance(ctx);
    /**
     * The shadows let the tests read posted notifications and scheduled alarms, and fire alarms
     * directly.
     */
    private final ShadowNotificationManager nm = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE));
    private final ShadowAlarmManager am = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));

    @Before
    public void setUp() throws Exception {
        AreaStore.getInstance(ctx).setCurrentArea(new Area("101010100", "北京"));
        WeatherRepository.getInstance(ctx).saveWeather("101010100", TestServer.sample("101010100"), System.currentTimeMillis());
        s.putBoolean("notification_service", true);
        s.putBoolean("night_refresh_mode", true);
        s.putInt("auto_update_weather_mode", 0);
    }

    private String title(int id) {
        return nm.getNotification(id).extras.getString(Notification.EXTRA_TITLE);
    }

    /**
     * Makes the given type the active, connected network, so each broadcast sees mobile or wifi as
     * the test needs.
     */
    private void network(int type) {
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void notificationInEachStyleThenRemoved() {
        s.putInt("notification_style", 0);
        s.putInt("status_bar_display", 0);
        // Style 0 with status bar display 0 is expected to put area, weather and temperature in
        // the title, and the WeatherIconResolver icon in the status bar.
        ServiceController<NotificationService> c = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        Notification n = nm.getNotification(NotificationService.ID);
        assertEquals("北京 晴 26°", title(NotificationService.ID));
        assertTrue(n.extras.getString(Notification.EXTRA_TEXT).matches("今天 \\d+° / \\d+°"));
        assertEquals(WeatherIconResolver.getIconResId(ctx, "晴", true, true), n.icon);

        s.putInt("notification_style", 1);
        s.putInt("status_bar_display", 1);
        s.putInt("notification_text_color", 0xFFFF0000);
        // After style, display and text colour change, refresh must repost under the same ID with
        // the app icon and the notification_weather layout. Applying its RemoteViews inflates the
        // title so its text and colour can be checked.
        StatusBarUtils.refresh(ctx);
        n = nm.getNotification(NotificationService.ID);
        assertEquals(R.drawable.ic_app, n.icon);
        assertEquals(R.layout.notification_weather, n.contentView.getLayoutId());
        TextView t = n.contentView.apply(ctx, new FrameLayout(ctx)).findViewById(R.id.notification_title);
        assertEquals("北京 晴 26°", t.getText().toString());
        assertEquals(0xFFFF0000, t.getCurrentTextColor());

        c.destroy();
        assertNull(nm.getNotification(NotificationService.ID));
    }

    @Test
    public void updateAlarmRescheduledAndRun() throws Exception {
        s.putInt("auto_update_weather_interval", 1);
        ServiceController<AutoUpdateService> c = Robolectric.buildService(AutoUpdateService.class).create().startCommand(0, 1);
        // Interval setting 1 gives a repeating alarm of 3,600,000 ms, one hour. After setting 3
        // and the change broadcast there is still exactly one alarm, now 18,000,000 ms, so the old
        // alarm is replaced rather than joined.
        assertEquals(3600000, am.peekNextScheduledAlarm().interval);

        s.putInt("auto_update_weather_interval", 3);
        ctx.sendBroadcast(new Intent(AutoUpdateService.ACTION).putExtra(AutoUpdateService.EXTRA_INTERVAL_CHANGED, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, am.getScheduledAlarms().size());
        assertEquals(18000000, am.peekNextScheduledAlarm().interval);

        TestServer server = TestServer.start(200, TestServer.sample("101020100"));
        TestServer.useServer(ctx, server);
        AreaStore.getInstance(ctx).setCurrentArea(new Area("101020100", "上海"));
        // Firing the alarm, with the current area switched to 101020100 and that sample being
        // served, must fetch and post a notification whose title starts with the new area name.
        am.fireAlarm(am.peekNextScheduledAlarm());
        TestServer.waitFor(() -> nm.getNotification(NotificationService.ID) != null);
        assertTrue(title(NotificationService.ID).startsWith("上海"));
        server.stop();

        c.destroy();
        // Destroying the service must cancel the repeating alarm.
        assertTrue(am.getScheduledAlarms().isEmpty());
    }

    @Test
    public void wifiAndNightRules() throws Exception {
        TestServer server = TestServer.start(200, TestServer.sample("101010100"));
        TestServer.useServer(ctx, server);
        s.putInt("auto_update_weather_mode", 1);
        // In update mode 1, a broadcast on mobile data must send no request, and the next
        // broadcast, on wifi, exactly one.
        network(ConnectivityManager.TYPE_MOBILE);
        Robolectric.buildService(AutoUpdateService.class).create();
        ctx.sendBroadcast(new Intent(AutoUpdateService.ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        network(ConnectivityManager.TYPE_WIFI);
        ctx.sendBroadcast(new Intent(AutoUpdateService.ACTION));
        TestServer.waitFor(() -> server.requests() > 0);
        // The extra 300 ms of real waiting gives a late second request time to arrive before the
        // count must be exactly 1.
        Thread.sleep(300);
        assertEquals(1, server.requests());
        server.stop();

        // mayUpdate is called directly. With the first argument false and the second true, hours
        // 23 and 5 are refused. Hour 6 with only false is allowed, and all three true allow hour
        // 2.
        assertFalse(AutoUpdateService.mayUpdate(false, true, false, 23));
        assertFalse(AutoUpdateService.mayUpdate(false, true, false, 5));
        assertTrue(AutoUpdateService.mayUpdate(false, false, false, 6));
        assertTrue(AutoUpdateService.mayUpdate(true, true, true, 2));
    }

    @Test
    public void remindersAtSetTimesAndPosted() {
        s.putBoolean("morning_remind", true);
        s.putBoolean("evening_remind", false);
        s.putString("morning_remind_time", "07:30");
        s.putString("evening_remind_time", "21:00");
        // With only the morning reminder on at 07:30, one alarm is set at 7:30 within the next 24
        // hours: today if that time is still ahead, otherwise tomorrow.
        ServiceController<RemindService> c = Robolectric.buildService(RemindService.class).create().startCommand(0, 1);
        assertEquals(1, am.getScheduledAlarms().size());
        long at = am.peekNextScheduledAlarm().triggerAtTime;
        Calendar t = Calendar.getInstance();
        t.setTimeInMillis(at);
        assertEquals(7, t.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, t.get(Calendar.MINUTE));
        assertTrue(at > System.currentTimeMillis() && at <= System.currentTimeMillis() + 86400000);

        s.putBoolean("evening_remind", true);
        s.putBoolean("weather_remind", true);
        // Enabling the evening reminder and refreshing must give two alarms. The saved intent of
        // the alarm at hour 21 is then delivered to the running service, which posts under
        // RemindService.ID.
        CacheManager.refreshRemind(ctx);
        assertEquals(2, am.getScheduledAlarms().size());
        for (ShadowAlarmManager.ScheduledAlarm a : am.getScheduledAlarms()) {
            t.setTimeInMillis(a.triggerAtTime);
            if (t.get(Calendar.HOUR_OF_DAY) == 21)
                c.withIntent(shadowOf(a.operation).getSavedIntent()).startCommand(0, 2);
        }
        assertEquals("北京 明天天气", title(RemindService.ID));
        c.destroy();
        assertTrue(am.getScheduledAlarms().isEmpty());
    }

    @Test
    public void alarmNotificationFollowsSwitch() {
        // notifyAlarm posts nothing while alarm_notification is off. Once it is on, it posts the
        // stored alarm title, and the tap intent opens AlarmInfoActivity for the same area code.
        s.putBoolean("alarm_notification", false);
        CacheManager.notifyAlarm(ctx, "101010100");
        assertNull(nm.getNotification(CacheManager.ALARM_ID));
        s.putBoolean("alarm_notification", true);
        CacheManager.notifyAlarm(ctx, "101010100");
        Notification n = nm.getNotification(CacheManager.ALARM_ID);
        assertEquals("北京市气象台发布高温黄色预警", n.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(AlarmInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("101010100", open.getStringExtra("area_code"));
    }
}
