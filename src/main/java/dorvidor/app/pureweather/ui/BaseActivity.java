/*
 * Base for the app's activities: each subclass names its layout and menu, and this class applies
 * them in onCreate and onCreateOptionsMenu.
 */
package dorvidor.app.pureweather.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import butterknife.ButterKnife;

import dorvidor.app.pureweather.util.PermissionUtils;

/**
 * Sets the content view from getLayoutId(), binds ButterKnife and inflates getMenuId() when it is not 0.
 */
public abstract class BaseActivity extends Activity {

	protected View rootView;

	public abstract int getLayoutId();

	public abstract int getMenuId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before binding, and before subclasses call findViewById after
		// super.onCreate, since both need the views to exist.
		setContentView(getLayoutId());
		rootView = findViewById(android.R.id.content);
		ButterKnife.bind(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (getMenuId() != 0) {
			getMenuInflater().inflate(getMenuId(), menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Permission results from every subclass go to PermissionUtils.
		PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}
}
