/*
 * A dialog with a title, optional text and two buttons; it reports either picking a picture or
 * clearing to one listener. The text setters can be called after construction, and the button
 * setters reach the live buttons.
 */
package dorvidor.app.pureweather.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

/** Pick or clear the home background. Built with placeholder title and buttons so the setters work once shown. */
public class HomeBgDialog {

	public interface OnHomeBgActionListener {
		void onSelectPicture();
		void onClear();
	}

	private final AlertDialog dialog;
	private final TextView content;
	private OnHomeBgActionListener listener;

	public HomeBgDialog(Context context) {
		content = new TextView(context);
		int p = (int) (24 * context.getResources().getDisplayMetrics().density);
		content.setPadding(p, p / 2, p, 0);
		DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				// With no listener set, a tap only closes the dialog.
				if (listener == null)
					return;
				// The positive button asks for a picture; the only other registered button, the
				// negative one, clears.
				if (which == DialogInterface.BUTTON_POSITIVE)
					listener.onSelectPicture();
				else
					listener.onClear();
			}
		};
		dialog = new AlertDialog.Builder(context).setTitle(" ").setView(content)
				.setPositiveButton(" ", click).setNegativeButton(" ", click).create();
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public void setTitleText(int resId) {
		dialog.setTitle(resId);
	}

	public void setPositiveText(int resId) {
		// getButton returns null until the dialog has been shown, so call this after show.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(resId);
	}

	public void setNegativeText(int resId) {
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(resId);
	}

	public void setIconRes(int resId) {
		dialog.setIcon(resId);
	}

	/** null hides the text. */
	public void setContentText(String text) {
		content.setText(text);
		// The view is made GONE rather than only emptied, so no blank padded area remains.
		content.setVisibility(text == null ? View.GONE : View.VISIBLE);
	}

	public void setOnActionListener(OnHomeBgActionListener listener) {
		this.listener = listener;
	}
}
