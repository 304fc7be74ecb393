/*
 * Reports the display size in pixels from the current resources' metrics, so width and height swap
 * when the orientation changes.
 */
package dorvidor.app.pureweather.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

	/** {width, height} in pixels. */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[]{dm.widthPixels, dm.heightPixels};
	}
}
