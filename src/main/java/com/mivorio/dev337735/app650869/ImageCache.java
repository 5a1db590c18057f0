/*
 * Keeps one process-wide LRU of decoded thumbnails keyed by asset path. getBitmap answers a hit at
 * once and hands a miss to the caller's ThumbnailLoader, which later fills the cache.
 */
package com.mivorio.dev337735.app650869;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * Thumbnails in memory by asset path, up to an eighth of the heap. A miss starts the caller's
 * loader, which puts the bitmap here when it is decoded.
 */
public final class ImageCache {

	private static ImageCache instance;

	final LruCache<String, BitmapDrawable> bitmaps;

	private ImageCache() {
		// The budget is counted in kilobytes: a 256 MB heap gives 262144 / 8 = 32768 KB.
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		bitmaps = new LruCache<String, BitmapDrawable>(maxKb) {
			@Override
			protected int sizeOf(String key, BitmapDrawable value) {
				// Sizes must use the budget's unit. A 1000×1000 ARGB_8888 bitmap is 4000000 bytes,
				// counted as 3906 KB.
				return value.getBitmap().getByteCount() / 1024;
			}
		};
	}

	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	/** The cached bitmap, or null after starting the loader for a miss. */
	public BitmapDrawable getBitmap(String path, ThumbnailLoader loader) {
		BitmapDrawable cached = bitmaps.get(path);
		if (cached == null) {
			// An AsyncTask can run only once, so each lookup needs a fresh loader. On a hit the
			// loader is never started.
			loader.execute(this);
		}
		return cached;
	}
}
