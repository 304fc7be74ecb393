/*
 * Prepares an AlertDialog builder with a title and message. Callers add buttons through
 * getBuilder, and each showDialog creates and shows a new dialog.
 */
package dorvidor.app.pureweather.widget;

import android.app.AlertDialog;
import android.content.Context;

public class PermissionDialog {

	private final AlertDialog.Builder builder;

	public PermissionDialog(Context context, int titleRes, int contentRes) {
		builder = new AlertDialog.Builder(context).setTitle(titleRes).setMessage(contentRes);
	}

	public AlertDialog.Builder getBuilder() {
		return builder;
	}

	public void showDialog() {
		builder.create().show();
	}
}
