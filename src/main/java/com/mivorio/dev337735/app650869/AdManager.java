/*
 * Hides whatever banner container a screen passes, and does nothing when an interstitial ends.
 */
package com.mivorio.dev337735.app650869;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for an ad service, which this build has none of: no banner is ever loaded, so the
 * banner container stays hidden, and an interstitial's end has nothing to resume.
 */
public final class AdManager {

	private AdManager() {
	}

	public static void loadBanner(Activity activity, LinearLayout container, AdSettings.Position position) {
		// A null container is skipped, so a screen without a banner slot can still make the call.
		if (container != null) {
			container.setVisibility(View.GONE);
		}
	}

	public static void onInterstitialFinished() {
	}
}
