/*
 * Reads app colour resources through a context it keeps.
 */
package dorvidor.app.pureweather.util;

import android.content.Context;

import dorvidor.app.pureweather.R;

public class ColorUtils {

	private final Context context;

	public ColorUtils(Context context) {
		this.context = context;
	}

	/** The default notification text colour (AppSettings' default for notification_text_color). */
	@SuppressWarnings("deprecation")
	public int getDefaultColor() {
		// Uses the theme-less Resources.getColor, which is why the deprecation warning is
		// suppressed.
		return context.getResources().getColor(R.color.notification_text_default);
	}
}
