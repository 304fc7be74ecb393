/*
 * Opens a screen with the shared plain layout and no menu, titled with the widget-click-event
 * settings string; other screens open it through start.
 */
package dorvidor.app.pureweather.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import dorvidor.app.pureweather.R;

public class WidgetClickEventActivity extends BaseActivity {

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, WidgetClickEventActivity.class));
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_plain_screen;
	}

	@Override
	public int getMenuId() {
		// No menu resource: 0 is returned in place of a menu id.
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setTitle(R.string.activity_settings_item_widget_click_event);
	}
}
