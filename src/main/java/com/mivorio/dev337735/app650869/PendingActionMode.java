/*
 * Four int codes, 0 through 3, that name when a deferred action runs relative to an interstitial
 * request.
 */
package com.mivorio.dev337735.app650869;

/** When an interstitial runs the action that waits behind it (InterstitialHelperBase.getState). */
public final class PendingActionMode {
	public static final int RUN_FIRST = 0;
	public static final int RUN_AFTER_REQUEST = 1;
	public static final int RUN_ON_SHOWN = 2;
	public static final int RUN_ON_SHOWN_OR_FAILED = 3;

	private PendingActionMode() {
	}
}
