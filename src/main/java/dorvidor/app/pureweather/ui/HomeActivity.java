/*
 * Main screen: a header with temperature and weather type above a WeatherDetailsFragment page for
 * the current area. The page is created once per fresh start and reports back through
 * onFragmentRestored and onDataShown. onDataShown fills the header and the background from the
 * page's currentWeather. The menu shares through the page or opens settings.
 */
package dorvidor.app.pureweather.ui;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import dorvidor.app.pureweather.R;
import dorvidor.app.pureweather.entity.Area;
import dorvidor.app.pureweather.ui.fragment.WeatherDetailsFragment;
import dorvidor.app.pureweather.util.AreaStore;
import dorvidor.app.pureweather.util.MessageUtils;

/**
 * The launcher: hosts the weather page of the current area.
 */
public class HomeActivity extends BaseActivity {

    /**
     * Set in onCreate on a fresh start, or by onFragmentRestored after recreation; sharing goes
     * through it.
     */
    private WeatherDetailsFragment page;
    private View homeRoot;
    private TextView titleTemp;
    private TextView titleWeather;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public int getMenuId() {
        return R.menu.menu_home;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homeRoot = findViewById(R.id.ll_home);
        titleTemp = findViewById(R.id.tv_title_temp);
        titleWeather = findViewById(R.id.tv_title_weather);
        if (savedInstanceState == null) {
            // After recreation the fragment manager restores the page, which calls onFragmentRestored.
            AreaStore store = AreaStore.getInstance(this);
            String code = getIntent().getStringExtra("area_code");
            // A launch with area_code makes that area current before the page is built, so the
            // page and anything reading AreaStore later use it.
            if (code != null) {
                store.setCurrentArea(new Area(code, getIntent().getStringExtra("area_name")));
            }
            page = WeatherDetailsFragment.newInstance(store.getCurrentArea());
            // The page is added only on a fresh start, so recreation does not stack a second page
            // on the restored one.
            getFragmentManager().beginTransaction().add(R.id.fl_home_page, page).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_share) {
            page.shareWeather();
            return true;
        } else if (id == R.id.menu_settings) {
            SettingsActivity.start(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onFragmentRestored(WeatherDetailsFragment fragment) {
        page = fragment;
    }

    public void onDataShown(WeatherDetailsFragment fragment) {
        // The degree sign is added here; the stored temperature is plain text.
        titleTemp.setText(fragment.currentWeather.getTemperature() + "°");
        updateTitleWeather(fragment.currentWeather.getWeatherType());
        updateBackground(fragment.currentWeather.getWeatherType());
    }

    public void showTip(String text) {
        MessageUtils.make(this, rootView, text).show();
    }

    public View getTitleTempView() {
        return titleTemp;
    }

    public View getTitleWeatherView() {
        return titleWeather;
    }

    public void updateTitleWeather(String weather) {
        titleWeather.setText(weather);
    }

    /**
     * The custom background cropped by the settings screen wins; else a dark colour by kind of weather.
     */
    public void updateBackground(String weatherType) {
        // A file here takes priority over any weather colour and is decoded again on each call.
        File bg = new File(Environment.getExternalStorageDirectory(), ".pureweather/homebg.png");
        if (bg.exists()) {
            homeRoot.setBackground(new BitmapDrawable(getResources(), bg.getAbsolutePath()));
            return;
        }
        int color;
        // The first match in test order wins. For example, a type containing both the first and
        // the fifth tested character gets the first colour, and no match gives the final colour.
        if (weatherType.contains("晴")) {
            color = 0xFF1E5F9E;
        } else if (weatherType.contains("雨")) {
            color = 0xFF34495E;
        } else if (weatherType.contains("雪")) {
            color = 0xFF5D7A8C;
        } else if (weatherType.contains("云") || weatherType.contains("阴")) {
            color = 0xFF4A5A6A;
        } else {
            color = 0xFF263238;
        }
        homeRoot.setBackgroundColor(color);
    }
}
