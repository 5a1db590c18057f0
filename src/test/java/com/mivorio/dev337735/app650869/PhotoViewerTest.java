/*
 * Robolectric tests that open Gallery98537_Content the way a tap on the index does and check its
 * pages. They cover the opening position, title and caption, the photo loaded through Glide, the
 * captions toggle across pages and recreation, and sharing and set as wallpaper from the menu and
 * from the photo's context menu. The helpers come from GalleryIndexTest, and the viewer's pager
 * and pagerAdapter.fragments are read directly to reach each page's view.
 */
package com.mivorio.dev337735.app650869;

import static com.mivorio.dev337735.app650869.GalleryIndexTest.WRITE;
import static com.mivorio.dev337735.app650869.GalleryIndexTest.app;
import static com.mivorio.dev337735.app650869.GalleryIndexTest.asset;
import static com.mivorio.dev337735.app650869.GalleryIndexTest.contextItem;
import static com.mivorio.dev337735.app650869.GalleryIndexTest.read;
import static com.mivorio.dev337735.app650869.GalleryIndexTest.startLauncher;
import static com.mivorio.dev337735.app650869.GalleryIndexTest.waitForDrawable;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

	@Before
	public void registerMediaStore() {
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreStandIn());
	}

	/** The viewer as a tap on the index's cell at position starts it. */
	static ActivityController<Gallery98537_Content> openFromIndex(int position) {
		Gallery98537 index = startLauncher();
		GalleryIndexTest.grid(index).getChildAt(position).performClick();
		Intent open = shadowOf(index).getNextStartedActivity();
		// The viewer is built from the intent the index actually started, so its extras are those
		// of a real tap.
		ActivityController<Gallery98537_Content> viewer = Robolectric.buildActivity(Gallery98537_Content.class, open).setup();
		idle();
		return viewer;
	}

	static void idle() {
		// Runs delayed work due within one second of looper time, which caption fades need in
		// order to reach their end actions.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static View page(Gallery98537_Content viewer, int position) {
		// The view of the fragment the adapter keeps for that position.
		return viewer.pagerAdapter.fragments.get(position).get().getView();
	}

	static int captionVisibility(Gallery98537_Content viewer, int position) {
		return page(viewer, position).findViewById(R.id.caption_panel).getVisibility();
	}

	@Test
	public void opensOnTheTappedPhotoWithTitleCaptionAndGlidePhoto() throws Exception {
		Gallery98537_Content viewer = openFromIndex(1).get();
		assertEquals(1, viewer.pager.getCurrentItem());
		View page = page(viewer, 1);
		assertEquals("Green", ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
		assertEquals("A plain green placeholder photo.", ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
		// Captions start out shown.
		assertEquals(View.VISIBLE, captionVisibility(viewer, 1));
		ImageView photo = page.findViewById(R.id.photo);
		// Glide loads off the main thread, hence the wait.
		waitForDrawable(photo);
		Drawable loaded = photo.getDrawable();
		assertTrue(loaded instanceof GlideBitmapDrawable);
		// GlideConfiguration, registered in the manifest, asks for ARGB_8888 over Glide's RGB_565.
		assertEquals(Bitmap.Config.ARGB_8888, ((GlideBitmapDrawable) loaded).getBitmap().getConfig());
		assertEquals(View.GONE, viewer.findViewById(R.id.contentAdLayout).getVisibility());
	}

	@Test
	public void captionsItemHidesAndShowsCaptionsAcrossPagesAndRecreation() {
		ActivityController<Gallery98537_Content> controller = openFromIndex(1);
		Gallery98537_Content viewer = controller.get();
		shadowOf(viewer).clickMenuItem(R.id.captions);
		View current = page(viewer, 1).findViewById(R.id.caption_panel);
		// Right after the toggle the current panel is still visible because it is fading.
		assertEquals(View.VISIBLE, current.getVisibility());
		idle();
		// After idling, the fade's end action has set it to GONE.
		assertEquals(View.GONE, current.getVisibility());
		// The neighbouring pages that are already built hide their captions too.
		assertEquals(View.GONE, captionVisibility(viewer, 0));
		assertEquals(View.GONE, captionVisibility(viewer, 2));

		viewer.pager.setCurrentItem(2);
		idle();
		// A page reached afterwards keeps the hidden choice.
		assertEquals(View.GONE, captionVisibility(viewer, 2));

		viewer = controller.recreate().get();
		idle();
		// Recreation keeps the hidden choice.
		assertEquals(View.GONE, captionVisibility(viewer, viewer.pager.getCurrentItem()));

		shadowOf(viewer).clickMenuItem(R.id.captions);
		idle();
		// Toggling again shows the captions on the current page.
		assertEquals(View.VISIBLE, captionVisibility(viewer, viewer.pager.getCurrentItem()));
	}

	@Test
	public void shareFromMenuAndContextMenuHandsOnACopyThroughTheFileProvider() throws Exception {
		Gallery98537_Content viewer = openFromIndex(2).get();
		shadowOf(viewer).clickMenuItem(R.id.share);
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The receiving app is granted read access to the shared URI.
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The viewer shares through a different authority from the FileAssetProvider URI that the
		// index uses.
		assertEquals("com.mivorio.dev337735.app650869.provider", uri.getAuthority());
		// The shared copy holds exactly the bytes of photo_2.
		assertArrayEquals(asset("photo_2.jpg"), read(app().getContentResolver().openInputStream(uri)));

		View photo = page(viewer, 2).findViewById(R.id.photo);
		// Group 3 on the page's photo is the share item in the context menu, and it leads to the
		// same chooser.
		assertTrue(viewer.onContextItemSelected(contextItem(viewer, photo, 3)));
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(viewer).getNextStartedActivity().getAction());
	}

	@Test
	public void setAsWallpaperAsksThroughTheRationaleThenOffersSetAs() {
		shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
		Gallery98537_Content viewer = openFromIndex(0).get();
		shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling delivers the rationale's positive click, which makes the request under code 2.
		idle();
		assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
		shadowOf(viewer).clearNextStartedActivities();

		shadowOf(app()).grantPermissions(WRITE);
		// The grant resumes the wallpaper action that was waiting for it.
		viewer.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
		Intent attach = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertNotNull(attach.getData());

		View photo = page(viewer, 0).findViewById(R.id.photo);
		// With the permission now held, the photo's wallpaper item goes straight to a chooser.
		viewer.onContextItemSelected(contextItem(viewer, photo, 1));
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(viewer).getNextStartedActivity().getAction());
	}
}
