/*
 * Builds a vertical settings row in code: addTitle pads the row and adds a title read from the
 * layout's android:text. A description line is then added below the title. It stays hidden until
 * the first setDesc call. addTitle is static so that SwitchableItemView builds its title the same
 * way.
 */
package dorvidor.app.pureweather.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A settings row: the title (android:text in the layout) above a description line. */
public class SimpleSelectItemView extends LinearLayout {

	private final TextView desc;

	public SimpleSelectItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		addTitle(this, attrs);
		desc = new TextView(context);
		desc.setVisibility(GONE); // rows without a value stay one line
		addView(desc);
	}

	/** Pads the row and adds its title, read from android:text in the layout. Shared with SwitchableItemView. */
	static TextView addTitle(LinearLayout row, AttributeSet attrs) {
		Context context = row.getContext();
		// This is 16 dp in pixels, truncated to an int. At density 1.5 it gives 24 px of padding
		// left and right and 12 px top and bottom.
		int p = (int) (16 * context.getResources().getDisplayMetrics().density);
		row.setPadding(p, p / 2, p, p / 2);
		TextView title = new TextView(context);
		title.setTextSize(16);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
		title.setText(a.getText(0));
		// The TypedArray holds only android.R.attr.text at index 0, and it must be recycled once
		// that value is read.
		a.recycle();
		row.addView(title);
		return title;
	}

	public void setDesc(String text) {
		desc.setText(text);
		desc.setVisibility(VISIBLE);
	}
}
