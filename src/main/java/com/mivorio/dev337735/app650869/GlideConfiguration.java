/*
 * Sets Glide's decode format to prefer full 32-bit colour for every bitmap it loads.
 */
package com.mivorio.dev337735.app650869;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Glide options: prefer ARGB_8888 decoding.
 */
public class GlideConfiguration implements com.bumptech.glide.module.GlideModule {
	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
		builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
	}

	/**
	 * Nothing is registered, so Glide keeps its default components.
	 */
	@Override
	public void registerComponents(Context context, Glide glide) {
	}
}
