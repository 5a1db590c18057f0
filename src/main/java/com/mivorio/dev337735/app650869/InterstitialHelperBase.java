package com.mivorio.dev337735.app650869;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Random;

/**
 * Base ad helper class for interstitials.
 */
public abstract class InterstitialHelperBase {


	protected abstract boolean isLoaded();

	protected abstract boolean isAudioActive();

	protected void onAdClosed() {
	}

	public static class AudioServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && "".equals(intent.getAction())) {
				String action = intent.getStringExtra("");
				AudioPlayer.Status status = AudioPlayer.Status.valueOf(action);
				switch (status) {
					case Paused:
						if (audioPaused) {
							audioPaused = false;
							lastAudioItem = intent.getParcelableExtra("");
						}
						break;
				}
			}
		}
	}

	/* State. */

	static AudioServiceReceiver audioReceiver;

	static android.support.v4.content.LocalBroadcastManager localBroadcastManager;

	static Context appContext;

	static boolean audioPaused;

	static AudioItem lastAudioItem;

	boolean enabled = true;

	private Runnable pendingAction; // holds a generic Runnable action for execution


	/* Event counting. */

	static int randomizeEventCount(Context context) {
		// nextInt(3) returns 0 to 2, so the count is 2, 3 or 4. It is saved before being returned.
		int eventCount;

		// Randomize how many events pass before the next ad
		Random randomEventGenerator = new Random();
		final int minEvents = 2;
		final int randomMax = 3;
		int randomExtra = randomEventGenerator.nextInt(randomMax);
		eventCount = minEvents + randomExtra;

		saveEventCount(context, eventCount);

		return eventCount;
	}

	static void saveEventCount(Context context, int eventCount) {
		// Obtain a shared preferences object, which will store key-value data
		// for our tracking interstitial watches.
		SharedPreferences pref = context.getSharedPreferences("com.mivorio.dev337735.app650869.interstitial",
			Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("interstitialAdEventCount", eventCount);
		// The SharedPreferences in memory already hold the new value, so reads in this process see
		// it before the disk write ends.
		editor.apply(); // don't wait for the result
	}


	/* Generic ad handling. */

	private void runPendingAction() {
		// The action is cleared after it runs, so a second call within one showAd does nothing and
		// each action runs at most once.
		if (pendingAction != null) {
			pendingAction.run();
			pendingAction = null;
		}
	}

	/**
	 * @param activity The activity hosting the ad
	 */
	protected abstract boolean canShowFrom(Activity activity);

	/**
	 * Stores the pending action and runs it right away unless the ad is
	 * meant to delay it.
	 *
	 * @return true if an ad is available
	 */
	public final boolean showAd(Runnable pendingAction) {
		// RUN_FIRST runs the action before checking the ad. If no ad is available, or the mode is
		// RUN_AFTER_REQUEST, it runs now. Otherwise it waits for onAdShown or onAdFailed.
		this.pendingAction = pendingAction;

		// This mode runs the pending action before anything else
		if (getState() == PendingActionMode.RUN_FIRST) {
			runPendingAction();
			AdManager.onInterstitialFinished();
		}

		boolean result = isAdAvailable();

		// Run the pending action now if the ad is unavailable or the mode
		// doesn't wait for the ad
		if (!result || getState() == PendingActionMode.RUN_AFTER_REQUEST) {
			runPendingAction();
			AdManager.onInterstitialFinished();
		}

		return result;
	}

	/**
	 * @return Reports the state of the ad
	 */
	protected abstract int getState();

	/**
	 * @return true if the ad is available, false otherwise
	 */
	protected abstract boolean isAdAvailable();

	/**
	 * Loads the ad.
	 */
	protected abstract void loadAd();

	protected final void onAdShown() {
		if (getState() == PendingActionMode.RUN_ON_SHOWN ||
			getState() == PendingActionMode.RUN_ON_SHOWN_OR_FAILED) {
			runPendingAction();
		}

		AdManager.onInterstitialFinished();
	}

	protected final void onAdFailed() {
		// Under RUN_ON_SHOWN a failure leaves the action stored until the next showAd replaces it.
		if (getState() == PendingActionMode.RUN_ON_SHOWN_OR_FAILED) {
			runPendingAction();
		}

		AdManager.onInterstitialFinished();
	}
}
