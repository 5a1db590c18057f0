/*
 * Declares the one banner position, CONTENT, that banner loads accept.
 */
package com.mivorio.dev337735.app650869;

/** Stand-in for an ad service's settings: only the banner position that the screens name. */
public final class AdSettings {

	public enum Position {
		CONTENT
	}
}
