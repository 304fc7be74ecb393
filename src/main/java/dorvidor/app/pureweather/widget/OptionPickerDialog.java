/*
 * Shows a title and options in an AlertDialog inside a DialogFragment; setData and the listener
 * must be set before the fragment creates its dialog.
 */
package dorvidor.app.pureweather.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/** A single-choice list; picking an option calls back and closes. */
public class OptionPickerDialog extends DialogFragment {

	public interface OnOptionPickedListener {
		void onOptionPicked(int position);
	}

	private String title;
	private String[] options;
	private int checked;
	private OnOptionPickedListener listener;

	public void setData(String title, String[] options, int checked) {
		this.title = title;
		this.options = options;
		// checked is the preselected position, and -1 selects nothing.
		this.checked = checked;
	}

	public void setOnOptionPickedListener(OnOptionPickedListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(title)
				.setSingleChoiceItems(options, checked, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null)
							listener.onOptionPicked(which);
						// The dialog closes right after a pick, so there is no confirm button and
						// the listener gets one position per pick.
						dismiss();
					}
				})
				.create();
	}
}
