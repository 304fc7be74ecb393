/*
 * Builds a horizontal settings row from the shared title and a switch. The switch takes neither
 * touch nor focus, so clicks reach the row, and only setChecked changes what it shows.
 */
package dorvidor.app.pureweather.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Switch;

/** A settings row: the title (android:text in the layout) and a switch that only shows the state; the row takes the click. */
public class SwitchableItemView extends LinearLayout {

	private final Switch mSwitch;

	public SwitchableItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		// Width 0 with weight 1 gives the title all the space the switch leaves, which keeps the
		// switch at the right end.
		SimpleSelectItemView.addTitle(this, attrs).setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mSwitch = new Switch(context);
		mSwitch.setClickable(false);
		mSwitch.setFocusable(false);
		addView(mSwitch);
	}

	public void setChecked(boolean checked) {
		mSwitch.setChecked(checked);
	}

	public boolean isChecked() {
		return mSwitch.isChecked();
	}
}
