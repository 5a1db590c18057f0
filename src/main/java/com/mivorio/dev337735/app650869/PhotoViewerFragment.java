/*
 * Builds one viewer page from its arguments bundle and keeps the caption choice in that bundle.
 * newInstance packs everything into the arguments, so it survives recreation. onCreateView reads
 * the arguments back and applies the saved visibility without animation. showCaptions records each
 * change in the arguments first and changes views only while they exist, so a page built later
 * still shows the latest choice.
 */
package com.mivorio.dev337735.app650869;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/** One page of the viewer: the photo, loaded through Glide, under its title and caption. */
public class PhotoViewerFragment extends Fragment {

	private static final String ARG_PATH = "path";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";
	private static final String ARG_SHOWN = "shown";
	private static final String ARG_CONFIG = "config";

	/**
	 * Set only between onCreateView and onDestroyView. showCaptions checks it to know whether
	 * there is a view to change.
	 */
	private View captionPanel;

	public static PhotoViewerFragment newInstance(String path, String title, String caption,
			boolean shown, ViewerConfig config) {
		Bundle args = new Bundle();
		args.putString(ARG_PATH, path);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		args.putBoolean(ARG_SHOWN, shown);
		args.putSerializable(ARG_CONFIG, config);
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		View page = inflater.inflate(R.layout.photo_page, container, false);
		ImageView photo = page.findViewById(R.id.photo);
		((TextView) page.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
		((TextView) page.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
		captionPanel = page.findViewById(R.id.caption_panel);
		showCaptions(args.getBoolean(ARG_SHOWN), false);
		// Long-pressing the photo opens the activity's context menu (set as wallpaper, share).
		registerForContextMenu(photo);
		Glide.with(this).load(Uri.parse("file:///android_asset/" + args.getString(ARG_PATH))).into(photo);
		return page;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		captionPanel = null;
	}

	/** Shows or hides the title and caption, fading when animate is true; a page not yet built takes the choice when it is. */
	public void showCaptions(final boolean show, boolean animate) {
		getArguments().putBoolean(ARG_SHOWN, show);
		final View panel = captionPanel;
		if (panel == null) {
			return;
		}
		// Stops any fade still running, so only the change below acts on the panel's alpha.
		panel.animate().cancel();
		if (animate) {
			ViewerConfig config = (ViewerConfig) getArguments().getSerializable(ARG_CONFIG);
			// The panel is made visible first so that a fade in from GONE can be seen. A fade out
			// ends by setting GONE.
			panel.setVisibility(View.VISIBLE);
			panel.animate().alpha(show ? 1f : 0f).setDuration(config.captionFadeMillis).withEndAction(new Runnable() {
				@Override
				public void run() {
					panel.setVisibility(show ? View.VISIBLE : View.GONE);
				}
			});
		} else {
			// Alpha is reset as well, because an earlier fade out leaves it at 0 and changing
			// visibility alone would keep the panel unseen.
			panel.setAlpha(show ? 1f : 0f);
			panel.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}
}
