/*
 * Decodes once per instance. The constructor captures the view's assets and resources,
 * doInBackground decodes the asset and caches the result, and onPostExecute applies it on the main
 * thread.
 */
package com.mivorio.dev337735.app650869;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes one thumbnail asset off the main thread into the cache, and sets it on the view only
 * while the view's tag still names this path: a recycled view waits for another photo.
 */
public final class ThumbnailLoader extends AsyncTask<ImageCache, Void, BitmapDrawable> {

	private final ImageView view;
	private final String path;
	private final AssetManager assets;
	private final Resources resources;

	public ThumbnailLoader(ImageView view, String path) {
		this.view = view;
		this.path = path;
		// Taken here on the calling thread, so the background step never touches the view.
		assets = view.getContext().getAssets();
		resources = view.getResources();
	}

	@Override
	protected BitmapDrawable doInBackground(ImageCache... caches) {
		try (InputStream in = assets.open(path)) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			// decodeStream returns null for data it can't decode. Then nothing is cached and the
			// view stays as it is.
			if (bitmap == null) {
				return null;
			}
			BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
			// The result is cached before returning, so a later lookup hits even when this view
			// has moved on to another photo.
			caches[0].bitmaps.put(path, drawable);
			return drawable;
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(BitmapDrawable drawable) {
		// If a view tagged for photo_0 gets a finished photo_2, it ignores it.
		if (drawable != null && path.equals(view.getTag())) {
			view.setImageDrawable(drawable);
		}
	}
}
