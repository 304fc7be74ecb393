/*
 * Runs the listener as soon as both storage permissions are held. Otherwise it asks for the
 * missing ones and keeps the listener until the activity passes the result to
 * onRequestPermissionsResult.
 */
package dorvidor.app.pureweather.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/** Asks for the external-storage permissions; the answer comes back through BaseActivity. */
public class PermissionUtils {

	public interface OnPermissionGrantedListener {
		void onGranted();
	}

	private static final int REQUEST_CODE = 61;
	private static final String[] PERMISSIONS = {
			Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
	private static OnPermissionGrantedListener pending;

	public static void requestPermissions(Activity activity, OnPermissionGrantedListener listener) {
		List<String> missing = new ArrayList<>();
		// Before Android M, permissions are granted at install, so the list stays empty and the
		// listener runs at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			for (String p : PERMISSIONS)
				if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED)
					missing.add(p);
		}
		if (missing.isEmpty()) {
			listener.onGranted();
			return;
		}
		// Only one listener waits at a time; a second request made before the answer arrives
		// replaces it.
		pending = listener;
		activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
	}

	public static void onRequestPermissionsResult(Activity activity, int requestCode,
												  String[] permissions, int[] grantResults) {
		if (requestCode != REQUEST_CODE || pending == null)
			return;
		OnPermissionGrantedListener listener = pending;
		// The field is cleared before the results are checked, so a listener runs at most once and
		// any denial drops it.
		pending = null;
		for (int r : grantResults)
			if (r != PackageManager.PERMISSION_GRANTED)
				return;
		// An empty result, as for a cancelled request, grants nothing.
		if (grantResults.length > 0)
			listener.onGranted();
	}
}
