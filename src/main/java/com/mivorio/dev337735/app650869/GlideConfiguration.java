package com.mivorio.dev337735.app650869;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Glide options: prefer ARGB_8888 decoding.
 */
public class GlideConfiguration implements com.bumptech.glide.d.a {
	@Override
	public void a(GlideBuilder builder) {
		// ARGB_8888 takes 4 bytes per pixel, twice RGB_565's 2, trading memory for colour depth.
		builder.g = DecodeFormat.PREFER_ARGB_8888;
	}
}
