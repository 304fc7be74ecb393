/*
 * Wraps a short Toast: make builds it from the text, and show puts it on screen.
 */
package dorvidor.app.pureweather.util;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * A short message shown over the given view's screen.
 */
public class MessageUtils {

	private final Toast toast;

	private MessageUtils(Context context, String text) {
		// The Toast is built once here, and every call to show displays that same Toast.
		toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
	}

	public static MessageUtils make(Context context, View view, String text) {
		return new MessageUtils(context, text);
	}

	public void show() {
		toast.show();
	}
}
