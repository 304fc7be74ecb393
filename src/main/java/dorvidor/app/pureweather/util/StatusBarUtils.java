/*
 * Refreshes the status-bar icon by posting the weather notification again; this does nothing while
 * the notification_service setting is off.
 */
package dorvidor.app.pureweather.util;

import android.content.Context;

public class StatusBarUtils {

	/** The status-bar icon belongs to the weather notification, so it is posted again. */
	public static void refresh(Context ctx) {
		CacheManager.refreshNotification(ctx);
	}
}
