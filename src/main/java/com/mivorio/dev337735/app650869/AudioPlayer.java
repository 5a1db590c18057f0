/*
 * A holder that is never instantiated, for the single player status, Paused.
 */
package com.mivorio.dev337735.app650869;

/** The player states that InterstitialHelperBase.AudioServiceReceiver reads from a broadcast. */
public final class AudioPlayer {

	public enum Status {
		Paused
	}

	private AudioPlayer() {
	}
}
