/*
 * Serializable, so it can travel in each page's arguments. from() reads the platform's short
 * animation time for all pages.
 */
package com.mivorio.dev337735.app650869;

import android.content.Context;

import java.io.Serializable;

/** What every page of the viewer shares: how long a caption takes to fade in or out. */
public final class ViewerConfig implements Serializable {

	final long captionFadeMillis;

	private ViewerConfig(long captionFadeMillis) {
		this.captionFadeMillis = captionFadeMillis;
	}

	public static ViewerConfig from(Context context) {
		return new ViewerConfig(context.getResources().getInteger(android.R.integer.config_shortAnimTime));
	}
}
