/*
 * Two complementary checks split platform levels at API 5, so exactly one of them is true: API 4
 * gets the fallback and no set-as, and API 5 and up get the reverse. The fallback wraps the system
 * wallpaper picker in a chooser.
 */
package com.mivorio.dev337735.app650869;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

/** How a photo becomes the wallpaper on platforms that predate the screens' usual path. */
public final class WallpaperCompat {

	private WallpaperCompat() {
	}

	/**
	 * Set-as apps set the wallpaper through WallpaperManager, which came with Eclair (API 5): from
	 * there on, the set-as chooser can take the photo even before Gingerbread.
	 */
	public static boolean supportsSetAs() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
	}

	/**
	 * Before Eclair there is no WallpaperManager to set the photo directly when no app takes it,
	 * so the system's wallpaper picker is the fallback.
	 */
	public static boolean hasWallpaperFallback() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
	}

	public static void openWallpaperFallback(Activity activity) {
		try {
			activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
					activity.getString(R.string.set_as_chooser_title)));
		} catch (ActivityNotFoundException e) {
			// Shown when no activity can take the chooser, so the user still learns that the
			// wallpaper was not set.
			Toast.makeText(activity, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		}
	}
}
