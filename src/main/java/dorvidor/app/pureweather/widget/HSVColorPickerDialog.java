/*
 * Edits a colour in HSV: three seek bars write into one shared hsv array, and the preview shows
 * that array as an opaque colour. OK rebuilds the colour with the starting colour's alpha. The
 * neutral button hands back defaultColor unchanged, and cancel calls nothing.
 */
package dorvidor.app.pureweather.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/** Hue (0-360), saturation and value (0-100) bars around a colour, keeping its alpha; OK or "默认" calls back. */
public class HSVColorPickerDialog implements SeekBar.OnSeekBarChangeListener {

	public interface OnColorSelectedListener {
		void onColorSelected(Integer argb);
	}

	private final AlertDialog dialog;
	/**
	 * Hue in degrees, saturation and value in 0..1; each bar's tag is its index into this array.
	 */
	private final float[] hsv = new float[3];
	private final View preview;

	public HSVColorPickerDialog(Context context, final int color, final int defaultColor,
								final OnColorSelectedListener listener) {
		Color.colorToHSV(color, hsv);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		int p = (int) (16 * context.getResources().getDisplayMetrics().density);
		root.setPadding(p, p, p, 0);
		preview = new View(context);
		root.addView(preview, LinearLayout.LayoutParams.MATCH_PARENT, 3 * p);
		for (int i = 0; i < 3; i++) {
			SeekBar bar = new SeekBar(context);
			bar.setMax(i == 0 ? 360 : 100);
			// Progress is set before the listener is attached, so these first values raise no
			// callback and hsv keeps its unrounded values until a bar moves. For example, opaque
			// red gives hue 0, saturation 100 and value 100.
			bar.setProgress(Math.round(i == 0 ? hsv[0] : hsv[i] * 100));
			bar.setTag(i);
			bar.setOnSeekBarChangeListener(this);
			root.addView(bar);
		}
		updatePreview();
		dialog = new AlertDialog.Builder(context)
				.setView(root)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onColorSelected(Color.HSVToColor(Color.alpha(color), hsv));
					}
				})
				.setNeutralButton("默认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onColorSelected(defaultColor);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}

	public void show() {
		dialog.show();
	}

	private void updatePreview() {
		preview.setBackgroundColor(Color.HSVToColor(hsv));
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		int i = (Integer) bar.getTag();
		// Hue progress is used directly as degrees, while saturation and value progress is divided
		// by 100, so 46 becomes 0.46.
		hsv[i] = i == 0 ? progress : progress / 100f;
		updatePreview();
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
	}
}
