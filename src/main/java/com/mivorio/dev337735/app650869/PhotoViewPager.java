/*
 * A plain ViewPager with the code constructor and the attribute constructor that layout inflation
 * calls, plus one public field.
 */
package com.mivorio.dev337735.app650869;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The viewer's pager, inflated from photo_main. */
public class PhotoViewPager extends ViewPager {

	/** Cleared by Gallery98537_Content whenever a page is selected. */
	public Object d;

	public PhotoViewPager(Context context) {
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
