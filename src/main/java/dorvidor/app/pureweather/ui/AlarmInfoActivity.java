/*
 * Opened through start, which passes the area code; the page reads the alarm stored with that
 * area's weather answer and shows no menu.
 */
package dorvidor.app.pureweather.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import dorvidor.app.pureweather.R;
import dorvidor.app.pureweather.data.WeatherRepository;

/**
 * Shows the alarm (title and text) of the area given by the "area_code" extra.
 */
public class AlarmInfoActivity extends BaseActivity {

    public static void start(Activity activity, String areaCode) {
        activity.startActivity(new Intent(activity, AlarmInfoActivity.class).putExtra("area_code", areaCode));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_alarm_info;
    }

    @Override
    public int getMenuId() {
        // 0 tells BaseActivity to inflate no menu.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.activity_alarm_info_title);
        String code = getIntent().getStringExtra("area_code");
        WeatherRepository repository = WeatherRepository.getInstance(this);
        ((TextView) findViewById(R.id.tv_alarm_title)).setText(repository.getAlarmTitle(code));
        ((TextView) findViewById(R.id.tv_alarm_content)).setText(repository.getAlarmContent(code));
    }
}
