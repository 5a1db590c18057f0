/*
 * Starts the given intent from the given activity at once, with nothing shown or awaited first.
 */
package com.mivorio.dev337735.app650869;

import android.app.Activity;
import android.content.Intent;

/** Stand-in for an ad service's interstitial before a screen: with no ad service it starts the activity straight away. */
public final class ActivityStarter {

	private ActivityStarter() {
	}

	public static void start(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}
