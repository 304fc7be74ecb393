/*
 * Drives the settings screen through Robolectric and checks that each row's click changes the
 * stored preference, its label, the visibility of dependent rows, and the services, alarms,
 * broadcasts, dialogs and activities it starts. The helpers build the activity, click a row by id
 * and run the main looper so posted work finishes before the assertions. Other helpers read a
 * row's description from its second child or its switch state. Each test first seeds preferences
 * through AppSettings or PrefUtils, then calls open(), because the activity reads stored values
 * only while it is being set up.
 */
package dorvidor.app.pureweather.ui;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import dorvidor.app.pureweather.R;
import dorvidor.app.pureweather.data.settings.AppSettings;
import dorvidor.app.pureweather.service.*;
import dorvidor.app.pureweather.util.PrefUtils;
import dorvidor.app.pureweather.widget.OptionPickerDialog;
import dorvidor.app.pureweather.widget.SwitchableItemView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * JUnit creates a new instance for each test, so these fields are bound to the application
     * Robolectric builds for that test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppSettings s = AppSettings.getInstance(app);
    private SettingsActivity act;

    /**
     * setup() runs create, start, resume and visible, so rows are filled from preferences before
     * any test inspects them.
     */
    private void open() {
        act = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private View row(int id) {
        return act.findViewById(id);
    }

    private void click(int id) {
        row(id).performClick();
        // Click handlers may post work, which in paused looper mode runs only when the main looper
        // is idled. Without this, the assertions would see the state from before the click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // AlertDialog posts its button callbacks
    }

    /**
     * Assumes every row checked this way is a ViewGroup whose child at index 1 is the TextView
     * holding the description.
     */
    private String desc(int id) {
        return ((TextView) ((ViewGroup) row(id)).getChildAt(1)).getText().toString();
    }

    private boolean on(int id) {
        return ((SwitchableItemView) row(id)).isChecked();
    }

    /**
     * Opens the picker dialog shown as the fragment tagged "D" and chooses list position pos.
     * executePendingTransactions attaches the fragment so findFragmentByTag can see it.
     * performItemClick passes pos as both position and id.
     */
    private void pick(int id, int pos) {
        click(id);
        act.getFragmentManager().executePendingTransactions();
        ListView lv = ((AlertDialog) ((OptionPickerDialog) act.getFragmentManager().findFragmentByTag("D")).getDialog()).getListView();
        lv.performItemClick(null, pos, pos);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensWithStoredValuesAndHidesSubRows() {
        // Stored values that differ from the defaults, so each label and switch below shows it was
        // read from storage. With interval 2 the label is "2小时". With line type 1 and status-bar
        // value 1 the labels are "折线图" and "应用图标".
        s.putBoolean("auto_update_weather", true);
        s.putInt("auto_update_weather_interval", 2);
        s.putBoolean("weather_remind", true);
        s.putBoolean("morning_remind", true);
        s.putInt("status_bar_display", 1);
        PrefUtils.putInt(app, "line_type", 1);
        open();
        assertEquals(View.GONE, row(R.id.item_notificationTextColor).getVisibility());
        assertEquals(View.GONE, row(R.id.item_statusBarDisplay).getVisibility());
        assertEquals("应用图标", desc(R.id.item_statusBarDisplay));
        assertTrue(on(R.id.item_autoUpdate));
        assertEquals("2小时", desc(R.id.item_autoUpdateInterval));
        assertEquals(View.VISIBLE, row(R.id.item_morningRemindTime).getVisibility());
        assertEquals("每天 07:00", desc(R.id.item_morningRemindTime));
        assertEquals(View.GONE, row(R.id.item_eveningRemindTime).getVisibility());
        assertEquals("折线图", desc(R.id.item_lineType));
        assertTrue(on(R.id.item_autoCheckUpdate));
        assertFalse(on(R.id.item_night_refresh_mode));
    }

    @Test
    public void masterSwitchesRunServicesAndRows() {
        // The sub-row for the weather reminder is the morning time row, which only becomes visible
        // here because morning_remind is stored as true.
        s.putBoolean("morning_remind", true);
        open();
        // Each row holds a master switch id, its preference key, the service it controls, and a
        // dependent row that must follow the switch.
        Object[][] t = {{R.id.item_notification, "notification_service", NotificationService.class, R.id.item_notification_style},
                {R.id.item_autoUpdate, "auto_update_weather", AutoUpdateService.class, R.id.item_autoUpdateMode},
                {R.id.item_weatherRemind, "weather_remind", RemindService.class, R.id.item_morningRemindTime}};
        for (Object[] r : t) {
            int id = (Integer) r[0], sub = (Integer) r[3];
            String cls = ((Class<?>) r[2]).getName();
            click(id);
            // getNextStartedService and getNextStoppedService remove entries from Robolectric's
            // queues, so each pass of the loop checks only the intent its own click produced.
            assertEquals(cls, shadowOf(app).getNextStartedService().getComponent().getClassName());
            assertEquals(View.VISIBLE, row(sub).getVisibility());
            assertTrue(on(id) && s.getBoolean((String) r[1]));
            click(id);
            assertEquals(cls, shadowOf(app).getNextStoppedService().getComponent().getClassName());
            assertEquals(View.GONE, row(sub).getVisibility());
            assertFalse(on(id) || s.getBoolean((String) r[1]));
        }
        // After the loop the weather reminder has been switched off again, so the evening row
        // stays hidden.
        assertEquals(View.GONE, row(R.id.item_eveningRemind).getVisibility());
    }

    @Test
    public void plainSwitchesFlipAndSave() {
        // With the weather reminder on, the evening reminder row is shown and clickable.
        s.putBoolean("weather_remind", true);
        open();
        click(R.id.item_night_refresh_mode);
        assertTrue(on(R.id.item_night_refresh_mode) && s.getBoolean("night_refresh_mode"));
        click(R.id.item_autoCheckUpdate);
        // The default true matches the switch starting checked, so one click must store false.
        assertFalse(PrefUtils.getBoolean(app, "auto_check_update", true));
        click(R.id.item_eveningRemind);
        assertTrue(s.getBoolean("evening_remind"));
        assertEquals(View.VISIBLE, row(R.id.item_eveningRemindTime).getVisibility());
        // Turning on the evening reminder must also schedule an alarm through AlarmManager.
        assertNotNull(shadowOf(app.getSystemService(android.app.AlarmManager.class)).getNextScheduledAlarm());
    }

    @Test
    public void pickersSaveAndRelabel() {
        open();
        pick(R.id.item_lineType, 1);
        assertEquals(1, PrefUtils.getInt(app, "line_type", 0));
        assertEquals("折线图", desc(R.id.item_lineType));
        // Position 3 is expected to store 3 and show "5小时", so the label is not simply the index.
        pick(R.id.item_autoUpdateInterval, 3);
        assertEquals(3, s.getInt("auto_update_weather_interval"));
        assertEquals("5小时", desc(R.id.item_autoUpdateInterval));
        // Changing the interval must also send the background-update broadcast with the
        // interval-changed extra. The last broadcast sent is taken as the one from this pick.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent b = sent.get(sent.size() - 1);
        assertEquals("com.example.pureweather.action_background_update", b.getAction());
        assertTrue(b.getBooleanExtra("com.example.pureweather.extra_interval_changed", false));
        pick(R.id.item_statusBarDisplay, 1);
        assertEquals(1, s.getInt("status_bar_display"));
        assertEquals("应用图标", desc(R.id.item_statusBarDisplay));
        // After a choice the picker fragment must be gone, so it is not left attached.
        assertNull(act.getFragmentManager().findFragmentByTag("D"));
    }

    @Test
    public void colourDialogOkKeepsAlphaAndDefaultResets() {
        // The text colour starts with alpha 0x80. Moving the second child's SeekBar to 120 is
        // expected to change only the RGB part, to 0x00FF00, giving 0x8000FF00.
        s.putInt("notification_text_color", 0x80FF0000);
        s.putInt("widget_bg_color", 0xFF000000);
        open();
        click(R.id.item_notificationTextColor);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) ((ViewGroup) shadowOf(d).getView()).getChildAt(1)).setProgress(120);
        press(d, BUTTON_POSITIVE);
        assertEquals(0x8000FF00, s.getInt("notification_text_color"));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        click(R.id.item_widgetBGColor);
        // The neutral button resets the widget background to 0x00FFFFFF whatever was stored
        // before.
        press(ShadowAlertDialog.getLatestAlertDialog(), BUTTON_NEUTRAL);
        assertEquals(0x00FFFFFF, s.getInt("widget_bg_color"));
    }

    @Test
    public void timePickerSavesPaddedTime() {
        // The stored time is unpadded "7:5". Pressing OK unchanged must save it back as "07:05"
        // and update the label and toast with that form.
        s.putString("morning_remind_time", "7:5");
        open();
        click(R.id.item_morningRemindTime);
        act.getFragmentManager().executePendingTransactions();
        android.app.DialogFragment tpd = (android.app.DialogFragment) act.getFragmentManager().findFragmentByTag("Timepickerdialog");
        tpd.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        assertEquals("07:05", s.getString("morning_remind_time"));
        assertEquals("每天 07:05", desc(R.id.item_morningRemindTime));
        assertEquals("早间提醒时间已设为 07:05", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeBackgroundClearPickAndCrop() throws Exception {
        // Both storage permissions are granted first, so the background dialog path runs without a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open();
        click(R.id.item_customHomeBG);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The first clear runs with no file present and must only show a toast. Then the file is
        // created at the path the activity uses, so the second clear can delete it.
        assertEquals("清除背景", d.getButton(BUTTON_NEGATIVE).getText().toString());
        press(d, BUTTON_NEGATIVE);
        assertEquals("没有自定义的首页背景", ShadowToast.getTextOfLatestToast());
        File bg = new File(Environment.getExternalStorageDirectory(), ".pureweather/homebg.png");
        bg.getParentFile().mkdirs();
        assertTrue(bg.createNewFile());
        click(R.id.item_customHomeBG);
        press(ShadowAlertDialog.getLatestAlertDialog(), BUTTON_NEGATIVE);
        assertFalse(bg.exists());
        assertEquals("已清除首页背景", ShadowToast.getTextOfLatestToast());
        click(R.id.item_customHomeBG);
        press(ShadowAlertDialog.getLatestAlertDialog(), BUTTON_POSITIVE);
        ShadowActivity sa = shadowOf(act);
        // The positive button starts an image pick with request code 27. A result of -1
        // (RESULT_OK) carrying a media URI must then start a crop with request code 8, fed with
        // that URI and writing to the same homebg.png path.
        ShadowActivity.IntentForResult pickI = sa.getNextStartedActivityForResult();
        assertEquals(27, pickI.requestCode);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pickI.intent.getData());
        Uri img = Uri.parse("content://media/external/images/media/5");
        sa.receiveResult(pickI.intent, -1, new Intent().setData(img));
        ShadowActivity.IntentForResult crop = sa.getNextStartedActivityForResult();
        assertEquals(8, crop.requestCode);
        assertEquals(img, crop.intent.getData());
        assertEquals(Uri.fromFile(bg), crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }

    @Test
    public void permissionRowTipsOnceGranted() {
        open();
        click(R.id.item_grantedPermission);
        ShadowActivity.PermissionsRequest req = shadowOf(act).getLastRequestedPermission();
        // No toast may appear at request time. The grant toast appears only after both results
        // come back as 0, which is PERMISSION_GRANTED.
        assertNull(ShadowToast.getTextOfLatestToast());
        act.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[]{0, 0});
        assertEquals("权限已全部授予", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void opensTheTwoScreens() {
        open();
        click(R.id.item_liveWallpaper);
        // getNextStartedActivity removes entries in start order, so each assertion matches the row
        // just clicked.
        assertEquals(LiveWallpaperSettingsActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        click(R.id.item_widgetClickEvent);
        assertEquals(WidgetClickEventActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertEquals("动态壁纸", Robolectric.buildActivity(LiveWallpaperSettingsActivity.class).setup().get().getActionBar().getTitle());
    }
}
