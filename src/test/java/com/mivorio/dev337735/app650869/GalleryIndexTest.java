/*
 * Robolectric tests that start the launcher screen, Gallery98537, and drive its photo index. They
 * cover grid size and columns, thumbnail loading, taps that open the viewer, and long-press
 * sharing and wallpaper, including the write permission flow. The static helpers build activities,
 * produce a long press's context menu, read assets and exported files, and poll the main looper;
 * PhotoViewerTest reuses them. Before each test, MediaStoreStandIn is registered under the media
 * store authority, so code that resolves MediaStore.AUTHORITY reaches a provider.
 */
package com.mivorio.dev337735.app650869;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest {

	/**
	 * Tests grant or withhold this permission to choose between a direct export and a permission
	 * request.
	 */
	static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	/** The host's media store, as a device keeps it (stubs/MediaStoreStandIn). */
	@Before
	public void registerMediaStore() {
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreStandIn());
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static Gallery98537 startLauncher() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app().getPackageName());
		// Resolving the launcher intent also checks that the manifest makes Gallery98537 the
		// launcher entry.
		ResolveInfo info = app().getPackageManager().queryIntentActivities(launch, 0).get(0);
		assertEquals(Gallery98537.class.getName(), info.activityInfo.name);
		// setup() runs create, start and resume and makes the window visible. The idle then runs
		// any work posted to the main looper before the test looks.
		Gallery98537 activity = Robolectric.buildActivity(Gallery98537.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static RecyclerView grid(Activity activity) {
		return activity.findViewById(R.id.recycler);
	}

	/** The item of the given group in the context menu that a long press on the view builds. */
	static MenuItem contextItem(Activity activity, View view, int group) {
		ContextMenuBuilder menu = new ContextMenuBuilder(activity);
		// Asks whatever registered the view for a context menu to fill this one, just as a long
		// press would.
		view.createContextMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getGroupId() == group) {
				return menu.getItem(i);
			}
		}
		// Returns null when no item has the group. The tests pass group 1 for set as wallpaper and
		// group 3 for share, as their assertions show.
		return null;
	}

	static byte[] read(InputStream in) throws Exception {
		try (InputStream stream = in) {
			// readAllBytes needs Java 9 or later. The try closes the stream even when reading
			// throws.
			return stream.readAllBytes();
		}
	}

	static byte[] asset(String name) throws Exception {
		// Original bytes of a photo from the gallery_0 asset folder, to compare against what was
		// exported or served.
		return read(app().getAssets().open("Gallery98537/gallery_0/" + name));
	}

	static File exported(String name) {
		// The Sample Album folder under the public Pictures folder, where exported wallpapers are
		// expected.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Sample Album/" + name);
	}

	static void waitForDrawable(ImageView view) throws Exception {
		// Polls up to 300 times at 10 ms, about 3 seconds, and idles the main looper each round so
		// results posted from background decoding reach the view. On timeout it returns quietly,
		// and the caller's assertion then fails.
		for (int i = 0; i < 300 && view.getDrawable() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void launcherShowsThePhotoIndex() throws Exception {
		Gallery98537 activity = startLauncher();
		RecyclerView grid = grid(activity);
		// All three photos are listed, and all three cells are laid out at once.
		assertEquals(3, grid.getAdapter().getItemCount());
		assertEquals(3, grid.getChildCount());
		assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());
		assertEquals("Photo Gallery", activity.getSupportActionBar().getTitle().toString());
		ImageView thumbnail = grid.getChildAt(0).findViewById(R.id.thumbnail);
		// The thumbnail arrives asynchronously, hence the wait.
		waitForDrawable(thumbnail);
		assertNotNull(thumbnail.getDrawable());
	}

	@Test
	public void columnsFollowTheDisplay() {
		// The qualifiers are set before each launch, so the new activity reads that configuration.
		RuntimeEnvironment.setQualifiers("w360dp-h640dp-xxhdpi");
		assertEquals(3, ((GridLayoutManager) grid(startLauncher()).getLayoutManager()).getSpanCount());
		RuntimeEnvironment.setQualifiers("w640dp-h360dp-xxhdpi");
		RecyclerView wide = grid(startLauncher());
		assertEquals(6, ((GridLayoutManager) wide.getLayoutManager()).getSpanCount());
		// At xxhdpi (density 3), 640dp is 1920px, and 1920 / 6 = 320px, so the thumbnail's width
		// is one column's share of the screen.
		assertEquals(320, wide.getChildAt(0).findViewById(R.id.thumbnail).getLayoutParams().width);
	}

	@Test
	public void thumbnailLoaderSetsOnlyWhileTheTagNamesItsPath() throws Exception {
		ImageCache cache = ImageCache.getInstance(app());
		String path = "Gallery98537/gallery_0/photo_2.jpg";
		ImageView recycled = new ImageView(app());
		// The view is tagged for a different photo, as a recycled cell rebound to photo_0 would
		// be, while photo_2 is requested.
		recycled.setTag("Gallery98537/gallery_0/photo_0.jpg");
		// A miss returns null and starts the loader.
		assertNull(cache.getBitmap(path, new ThumbnailLoader(recycled, path)));
		BitmapDrawable cached = null;
		// Polls the cache rather than the view, for about 3 seconds.
		for (int i = 0; i < 300 && cached == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			cached = cache.bitmaps.get(path);
		}
		assertNotNull(cached);
		// The bitmap is decoded and cached but not set, because the tag names another path.
		assertNull(recycled.getDrawable());
		// A hit returns the same instance, and the fresh loader passed in is never started.
		assertSame(cached, cache.getBitmap(path, new ThumbnailLoader(new ImageView(app()), path)));
	}

	@Test
	public void tapOpensTheViewerAtThatPosition() {
		Gallery98537 activity = startLauncher();
		grid(activity).getChildAt(1).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gallery98537_Content.class.getName(), started.getComponent().getClassName());
		// Tapping cell 1 must put 1 in the index_position extra. The -1 default would show that
		// the extra is missing.
		assertEquals(1, started.getIntExtra("index_position", -1));
	}

	@Test
	public void longPressShareOffersTheAssetThroughFileAssetProvider() throws Exception {
		Gallery98537 activity = startLauncher();
		// Group 3 on cell 2 is the share item. onContextItemSelected returns true when it handles
		// it.
		assertTrue(activity.onContextItemSelected(contextItem(activity, grid(activity).getChildAt(2), 3)));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser wraps the send intent, whose stream URI is checked below.
		Uri uri = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content://com.mivorio.dev337735.app650869.provider.FileAssetProvider/Gallery98537/gallery_0/photo_2.jpg",
				uri.toString());
		// Reading through the content resolver goes through FileAssetProvider.openAssetFile, which
		// strips the leading slash from the URI's path.
		assertArrayEquals(asset("photo_2.jpg"), read(app().getContentResolver().openInputStream(uri)));
		assertEquals("image/jpeg", app().getContentResolver().getType(uri));
	}

	@Test
	public void longPressWallpaperWithPermissionExportsAndOffersSetAs() throws Exception {
		// The permission is granted up front, so the wallpaper item goes straight to the export.
		shadowOf(app()).grantPermissions(WRITE);
		Gallery98537 activity = startLauncher();
		View cell = grid(activity).getChildAt(1);
		assertTrue(activity.onContextItemSelected(contextItem(activity, cell, 1)));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals("image/*", attach.getType());
		assertNotNull(attach.getData());
		// The exported file holds exactly the bytes of photo_1, the photo in cell 1.
		assertArrayEquals(asset("photo_1.jpg"), read(new java.io.FileInputStream(exported("wallpaper.jpg"))));
		// A second export of the same photo takes the next free numbered name.
		activity.onContextItemSelected(contextItem(activity, cell, 1));
		assertTrue(exported("wallpaper1.jpg").exists());
	}

	@Test
	public void wallpaperWithoutPermissionAsksAndResumesThePressedPhotoOnGrant() throws Exception {
		Gallery98537 activity = startLauncher();
		activity.onContextItemSelected(contextItem(activity, grid(activity).getChildAt(1), 1));
		// Without the permission, the screen asks for it under request code 2.
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
		assertArrayEquals(new String[]{WRITE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		// Cleared so the null check below sees only what the permission result starts.
		shadowOf(activity).clearNextStartedActivities();

		activity.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Calling onRequestPermissionsResult directly grants nothing, so the shadow grant keeps
		// later permission checks in line with the result.
		shadowOf(app()).grantPermissions(WRITE);
		activity.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
		assertNotNull(shadowOf(activity).getNextStartedActivity());
		// The resumed export is of photo_1, the photo long-pressed before the request.
		assertArrayEquals(asset("photo_1.jpg"), read(new java.io.FileInputStream(exported("wallpaper.jpg"))));
	}

	@Test
	public void rationaleDialogAsksOnlyOnItsPositiveButton() {
		// With a rationale due, the screen shows a dialog before it asks.
		shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
		Gallery98537 activity = startLauncher();
		MenuItem wallpaper = contextItem(activity, grid(activity).getChildAt(0), 1);

		activity.onContextItemSelected(wallpaper);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Button clicks reach the dialog's listener through a handler message, so the looper is
		// idled before checking that the negative button asked nothing.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getLastRequestedPermission());

		activity.onContextItemSelected(wallpaper);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button makes the request under code 2.
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
	}

	@Test
	public void itemOfAnUnboundCellIsIgnored() {
		shadowOf(app()).grantPermissions(WRITE);
		Gallery98537 activity = startLauncher();
		RecyclerView grid = grid(activity);
		// A view holder created but never bound has no photo behind it.
		View unbound = grid.getAdapter().createViewHolder(grid, 0).itemView;
		// Its wallpaper item goes unhandled and starts nothing.
		assertFalse(activity.onContextItemSelected(contextItem(activity, unbound, 1)));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void withNoSetAsAppTheWallpaperIsSetDirectlyAndConfirmed() throws Exception {
		shadowOf(app()).grantPermissions(WRITE);
		// checkActivities(true) makes starting an unresolved intent fail, so no set-as app exists
		// and the screen has to set the wallpaper itself.
		shadowOf(app()).checkActivities(true);
		Gallery98537 activity = startLauncher();
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		// A wallpaper change the app didn't make shows no toast.
		assertNull(ShadowToast.getLatestToast());

		activity.onContextItemSelected(contextItem(activity, grid(activity).getChildAt(0), 1));
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		// After the app's own change, the same broadcast brings the confirmation toast.
		assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
	}

	/** Resources whose photo array has a blank second entry, handed out as resources hand out strings. */
	@Implements(Resources.class)
	public static class BlankSecondPhoto extends ShadowResources {
		@RealObject Resources real;

		@Implementation
		protected String[] getStringArray(int id) {
			// The reflector's direct call reaches the real getStringArray, not this shadow, so the
			// call doesn't loop back here.
			String[] names = reflector(RealResources.class, real).getStringArray(id);
			// Only the photo file array changes; every other array passes through unchanged.
			if (id == R.array.Gallery98537_photo_files) {
				names[1] = new String();
			}
			return names;
		}

		@ForType(Resources.class)
		interface RealResources {
			@Direct
			String[] getStringArray(int id);
		}
	}

	/**
	 * The shadow applies only to this test.
	 */
	@Test
	@Config(shadows = BlankSecondPhoto.class)
	public void aBlankPhotoEntryOffersNothingToShareOrSetAs() {
		shadowOf(app()).grantPermissions(WRITE);
		Gallery98537 activity = startLauncher();
		View cell = grid(activity).getChildAt(1);
		activity.onContextItemSelected(contextItem(activity, cell, 3));
		activity.onContextItemSelected(contextItem(activity, cell, 1));
		// Share and wallpaper on the blank cell start nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
		// The viewer, opened at that blank position, offers nothing either.
		Gallery98537_Content viewer = PhotoViewerTest.openFromIndex(1).get();
		shadowOf(viewer).clickMenuItem(R.id.share);
		shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
		assertNull(shadowOf(viewer).getNextStartedActivity());
	}
}
