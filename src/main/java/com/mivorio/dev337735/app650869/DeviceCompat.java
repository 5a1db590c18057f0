/*
 * Reads one framework boolean to tell whether the device can set a wallpaper at all.
 */
package com.mivorio.dev337735.app650869;

import android.content.res.Resources;

/** What the device's platform lacks, read from the framework's own settings. */
public final class DeviceCompat {

	private DeviceCompat() {
	}

	/**
	 * True where the platform runs no wallpaper service (its config_enableWallpaperService is
	 * false, as on TV and watch builds), so a wallpaper can't be set at all.
	 */
	public static boolean isWallpaperUnsupported() {
		Resources system = Resources.getSystem();
		int id = system.getIdentifier("config_enableWallpaperService", "bool", "android");
		// getIdentifier gives 0 when the platform has no such setting, and then wallpapers count
		// as supported.
		return id != 0 && !system.getBoolean(id);
	}
}
