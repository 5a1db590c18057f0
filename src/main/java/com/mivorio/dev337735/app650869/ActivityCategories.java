/*
 * Looks up where a screen's runtime class sits in that screen's own list of class names.
 */
package com.mivorio.dev337735.app650869;

import java.util.Arrays;

/** A screen's category: the place of its class among the activity classes it lists, or -1. */
public final class ActivityCategories {

	private ActivityCategories() {
	}

	public static int getCategoryId(MivorioActivity activity) {
		// Entries must be fully qualified class names, so a screen that keeps the default empty
		// list always gets -1.
		return Arrays.asList(activity.getActivityClasses()).indexOf(activity.getClass().getName());
	}
}
