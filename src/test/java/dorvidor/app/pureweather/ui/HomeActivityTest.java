/*
 * Checks HomeActivity and its WeatherDetailsFragment page under Robolectric. Answers are stored
 * with a chosen age, the activity is built for an area code, and the paused main looper is
 * advanced by hand so posted and delayed work runs. Network tests serve fixed answers through
 * TestServer. json rewrites a sample's week names so that day-relative labels do not depend on the
 * day the tests run.
 */
package dorvidor.app.pureweather.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import dorvidor.app.pureweather.R;
import dorvidor.app.pureweather.TestServer;
import dorvidor.app.pureweather.data.WeatherRepository;
import dorvidor.app.pureweather.data.settings.AppSettings;
import dorvidor.app.pureweather.ui.fragment.WeatherDetailsFragment;
import dorvidor.app.pureweather.util.DateUtils;
import dorvidor.app.pureweather.util.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * DAY is the JSON text just before a week name, so the replacements touch only week values.
     */
    static final String BJ = "101010100", SH = "101020100", DAY = "\"week\":\"";
    final android.app.Application app = RuntimeEnvironment.getApplication();
    ActivityController<HomeActivity> ctl;
    HomeActivity a;
    TestServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    /** The sample of code with week names moved so that today is daily[today]. */
    static String json(String code, int today) throws Exception {
        String s = TestServer.sample(code);
        int dow = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // First every week name becomes a numbered placeholder, so one rename cannot be caught by
        // a later one. Entry i is expected to carry getWeekName((i + 1) % 7 + 1): 2 for i = 0, up
        // to 1 for i = 6.
        for (int i = 0; i < 7; i++) s = s.replace(DAY + DateUtils.getWeekName((i + 1) % 7 + 1), DAY + "#" + i);
        // Placeholder i then gets the day i - today days away; the double modulo keeps negatives
        // in range. With DAY_OF_WEEK 1 and today 2, i = 0 gives ((0 - 2) % 7 + 7) % 7 + 1 = 6, and
        // i = 2 gives 1, today's value.
        for (int i = 0; i < 7; i++) s = s.replace(DAY + "#" + i, DAY + DateUtils.getWeekName(((dow - 1 + i - today) % 7 + 7) % 7 + 1));
        return s;
    }

    void save(String code, String json, long age) {
        // age is subtracted from now, so 0 saves a fresh record and 86400000 saves one a day old.
        WeatherRepository.getInstance(app).saveWeather(code, json, System.currentTimeMillis() - age);
    }

    void serve(int status, String body) throws Exception {
        server = TestServer.start(status, body);
        TestServer.useServer(app, server);
    }

    HomeActivity start(String code) {
        ctl = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)
                .putExtra("area_code", code).putExtra("area_name", "北京"));
        a = ctl.setup().get();
        idle(100);
        return a;
    }

    void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    void until(Callable<Boolean> c) throws Exception {
        // Each poll also advances the looper clock by 100 ms, so delayed posts fire while the test
        // waits for background results.
        TestServer.waitFor(() -> { idle(100); return c.call(); });
    }

    int color() {
        return ((ColorDrawable) v(R.id.ll_home).getBackground()).getColor();
    }

    /** Whether the fan keeps turning after a frame, i.e. its wind level is above 0. */
    boolean turns(int id) {
        View fan = v(id);
        // Clears the flag and draws one frame into a throwaway bitmap. It then advances 50 ms so
        // the redraw that onDraw schedules for a positive level, 16 ms later, has fired.
        shadowOf(fan).clearWasInvalidated();
        fan.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        idle(50);
        return shadowOf(fan).wasInvalidated();
    }

    View v(int id) {
        return a.findViewById(id);
    }

    String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    void click(int id) {
        v(id).performClick();
        idle(10);
    }

    @Test
    public void showsStoredWeather() throws Exception {
        save(BJ, json(BJ, 0), 0);
        start(BJ);
        assertEquals("晴", text(R.id.tv_real_type));
        assertEquals("26", text(R.id.tv_RTTemp));
        assertEquals("10:30 发布", text(R.id.tv_updateTime));
        assertEquals("体感温度 28°", text(R.id.tv_realFeel));
        assertEquals("北京市气象台发布高温黄色预警", text(R.id.tv_alarm));
        assertEquals(View.VISIBLE, v(R.id.tv_alarm).getVisibility());
        assertEquals(View.INVISIBLE, v(R.id.tv_aqi).getVisibility());
        assertEquals("今天", text(R.id.tv_week1));
        assertEquals("06-11", text(R.id.tv_date2));
        assertEquals("雷阵雨", text(R.id.tv_weather3));
        assertEquals("70%", text(R.id.tv_precipitationProbability3));
        assertEquals("昨天：多云 31° ~ 19°", text(R.id.tv_yestoday));
        assertEquals("西北风", text(R.id.tv_windDire));
        assertEquals("35%", text(R.id.tv_humidity));
        assertEquals(35, ((ProgressBar) v(R.id.pb_humidity)).getProgress());
        assertEquals("62 μg/m³", text(R.id.tv_pm25));
        assertEquals("良", text(R.id.tv_aqiQuality));
        assertEquals(View.GONE, v(R.id.ll_livingIndex).getVisibility());
        assertEquals("26°", text(R.id.tv_title_temp));
        assertEquals("晴", text(R.id.tv_title_weather));
        assertEquals(0xFF1E5F9E, color());
    }

    @Test
    public void refreshFetchesStoresAndRebinds() throws Exception {
        serve(200, TestServer.sample(SH));
        save(SH, json(BJ, 0), 0);
        start(SH);
        // The SH record holds the BJ sample, so a change from 26 to 22 shows the refresh fetched
        // the SH answer. The background colour is expected to change with it.
        int bg = color();
        assertEquals("26", text(R.id.tv_RTTemp));
        page().triggerRefresh();
        until(() -> "22".equals(text(R.id.tv_RTTemp)));
        assertEquals("code=" + SH + "&source=0", server.lastQuery());
        assertEquals("小雨", text(R.id.tv_title_weather));
        assertNotEquals(bg, color());
        server.stop();
        serve(404, "没有该地区的天气数据");
        page().triggerRefresh();
        until(() -> "没有该地区的天气数据".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void noCityTipWithoutRequest() throws Exception {
        serve(200, TestServer.sample(SH));
        // An empty code must give the no-city toast without any request, checked after 600 ms of
        // looper time.
        start("");
        page().triggerRefresh();
        idle(600);
        assertEquals("还没有选择城市", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests());
    }

    @Test
    public void resumeRefreshesOnlyOutdatedData() throws Exception {
        serve(200, TestServer.sample(SH));
        save(SH, json(SH, 0), 0);
        start(SH);
        idle(1000);
        assertEquals(0, server.requests());
        // The day-old record is outdated. Clearing the animation first means that a non-null
        // animation after resume shows the resume started one.
        save(SH, json(BJ, 0), 86400000);
        v(R.id.swipe_home).clearAnimation();
        // An empty homebg.png in .pureweather on external storage is expected to make resume use a
        // bitmap background.
        new File(Environment.getExternalStorageDirectory(), ".pureweather").mkdirs();
        new File(Environment.getExternalStorageDirectory(), ".pureweather/homebg.png").createNewFile();
        ctl.pause().resume();
        assertTrue(v(R.id.ll_home).getBackground() instanceof BitmapDrawable);
        assertNotNull(v(R.id.swipe_home).getAnimation());
        // Right after resume the stale record is still shown, until the single request replaces
        // it.
        assertEquals("26", text(R.id.tv_RTTemp));
        until(() -> "22".equals(text(R.id.tv_RTTemp)));
        assertEquals(1, server.requests());
    }

    @Test
    public void scrollShowsAndHidesTitle() throws Exception {
        save(BJ, json(BJ, 0), 0);
        start(BJ);
        idle(500);
        android.widget.ScrollView sv = (android.widget.ScrollView) v(R.id.sv_homeSlideArea);
        // Scrolling ten pixels past the large temperature is expected to show the title-bar
        // temperature. Scrolling to the end shows the sun view, and scrolling back to 0 hides
        // both.
        sv.scrollTo(0, v(R.id.tv_RTTemp).getBottom() + 10);
        idle(10);
        assertEquals(View.VISIBLE, v(R.id.tv_title_temp).getVisibility());
        sv.scrollTo(0, 100000);
        assertEquals(View.VISIBLE, v(R.id.view_sun).getVisibility());
        sv.scrollTo(0, 0);
        idle(10);
        assertEquals(View.GONE, v(R.id.tv_title_temp).getVisibility());
        assertEquals(View.GONE, v(R.id.tv_title_weather).getVisibility());
        assertEquals(View.INVISIBLE, v(R.id.view_sun).getVisibility());
    }

    @Test
    public void alarmTapOpensAlarmInfo() throws Exception {
        save(BJ, json(BJ, 0), 0);
        start(BJ);
        click(R.id.tv_alarm);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AlarmInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(BJ, next.getStringExtra("area_code"));
        AlarmInfoActivity info = Robolectric.buildActivity(AlarmInfoActivity.class, next).setup().get();
        assertEquals("北京市气象台发布高温黄色预警", ((TextView) info.findViewById(R.id.tv_alarm_title)).getText().toString());
        assertTrue(((TextView) info.findViewById(R.id.tv_alarm_content)).getText().toString().startsWith("预计今天下午"));
    }

    @Test
    public void longPressFlipsDevMode() throws Exception {
        start(BJ);
        AppSettings s = AppSettings.getInstance(app);
        // Reading the old state lets the test pass whatever dev_mode value is stored. Two long
        // presses must restore it.
        boolean old = s.getBoolean("dev_mode");
        v(R.id.tv_data_source).performLongClick();
        assertEquals(!old, s.getBoolean("dev_mode"));
        assertEquals(old ? "调试模式已关闭" : "调试模式已开启", ShadowToast.getTextOfLatestToast());
        v(R.id.tv_data_source).performLongClick();
        assertEquals(old, s.getBoolean("dev_mode"));
    }

    @Test
    public void forecastTapSwitchesWeekAndDate() throws Exception {
        save(BJ, json(BJ, 0), 0);
        start(BJ);
        assertEquals(View.GONE, v(R.id.ll_date).getVisibility());
        click(R.id.ll_forecast);
        assertEquals(View.GONE, v(R.id.ll_week).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.ll_date).getVisibility());
        click(R.id.ll_forecast);
        assertEquals(View.VISIBLE, v(R.id.ll_week).getVisibility());
        assertEquals(View.GONE, v(R.id.ll_date).getVisibility());
    }

    @Test
    public void shareAndItsTips() throws Exception {
        // With today at daily[1], the share text's today row carries daily[1]'s weather and
        // today's week name.
        save(BJ, json(BJ, 1), 0);
        start(BJ);
        shadowOf(a).clickMenuItem(R.id.menu_share);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String t = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(t, t.startsWith("北京天气：\n\n晴   26°C   良\n今天   " + DateUtils.getWeekName(Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) + "   多云   33° ~ 22°C\n明天"));
        // With today moved to daily[5], the share is refused as expired. With no area code it is
        // refused for lack of data.
        save(BJ, json(BJ, 5), 0);
        start(BJ);
        shadowOf(a).clickMenuItem(R.id.menu_share);
        assertEquals("天气数据已过期，请刷新后再分享", ShadowToast.getTextOfLatestToast());
        start("");
        shadowOf(a).clickMenuItem(R.id.menu_share);
        assertEquals("暂无天气数据，无法分享", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recreatedPageReportsItself() throws Exception {
        save(BJ, json(BJ, 0), 0);
        start(BJ);
        a = ctl.recreate().get();
        idle(100);
        shadowOf(a).clickMenuItem(R.id.menu_share);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void chartTodayAndAqiBlock() throws Exception {
        PrefUtils.putInt(app, "line_type", 1);
        // line_type 1 selects the broken line. With today at daily[2], column 3 reads as today and
        // column 4 as the next day; % 7 + 1 wraps 7 to 1.
        save(SH, json(SH, 2), 0);
        start(SH);
        assertEquals(View.VISIBLE, v(R.id.weather_broken_line).getVisibility());
        assertEquals(View.INVISIBLE, v(R.id.weather_curve_line).getVisibility());
        assertEquals("今天", text(R.id.tv_week3));
        assertEquals(DateUtils.getWeekName(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7 + 1), text(R.id.tv_week4));
        assertEquals(View.INVISIBLE, v(R.id.tv_alarm).getVisibility());
        assertEquals(View.INVISIBLE, v(R.id.tv_aqi).getVisibility());
        assertEquals(View.GONE, v(R.id.ll_aqi).getVisibility());
        assertTrue(turns(R.id.view_wind_big) && turns(R.id.view_wind_small));
        PrefUtils.putInt(app, "line_type", 0);
        // The regex drops the alarm object, which has no nested braces, and the wind value just
        // before the sun key becomes 12级. The AQI tag and block are then expected to show, and
        // both fans to stay still.
        save(BJ, json(BJ, 0).replaceAll("\"alarm\":\\{[^}]*\\},", "").replace("3级\",\"sun", "12级\",\"sun"), 0);
        start(BJ);
        assertEquals(View.VISIBLE, v(R.id.weather_curve_line).getVisibility());
        assertEquals(View.INVISIBLE, v(R.id.weather_broken_line).getVisibility());
        assertEquals("良 86", text(R.id.tv_aqi));
        assertEquals(View.VISIBLE, v(R.id.tv_aqi).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.ll_aqi).getVisibility());
        assertFalse(turns(R.id.view_wind_big) || turns(R.id.view_wind_small));
    }

    WeatherDetailsFragment page() {
        // The page is looked up in fl_home_page through the framework FragmentManager.
        return (WeatherDetailsFragment) a.getFragmentManager().findFragmentById(R.id.fl_home_page);
    }
}
