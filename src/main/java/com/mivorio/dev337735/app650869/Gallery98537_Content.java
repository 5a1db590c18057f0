/*
 * Shows the gallery's bundled asset photos in a swiping pager and lets the user toggle captions,
 * share the current photo, or set it as wallpaper from the options or context menu. Each page is a
 * fragment built from three parallel string arrays that are read by the same index. The adapter
 * keeps weak references to live fragments, so a caption toggle can reach them without creating new
 * ones. The wallpaper action first checks storage permission, then either exports the photo and
 * offers a 'set as' chooser, or streams the asset straight to the WallpaperManager.
 * wallpaperPending is set before a direct set and is cleared by the wallpaper-changed receiver,
 * which shows the success toast.
 */
package com.mivorio.dev337735.app650869;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery98537_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Static, so it is shared by every instance of this activity; checkInterstitial passes it this
	 * activity and the key "none".
	 */
	private static MivorioActivity.InterstitialCheck helper = new MivorioActivity.InterstitialCheck();

	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;

	int pendingIndex = -1;

	/**
	 * Set to 2 by ensureStoragePermission and used as the request code in the rationale dialog
	 * path; it must stay equal to the case 2 handled in onRequestPermissionsResult.
	 */
	private int storagePermissionRequest;
	/**
	 * When true, onCreate opens the pager at the "index_position" extra of the starting intent.
	 */
	private boolean restorePosition = true;

	/**
	 * Fixed when the instance is built; it gates the wallpaper menu items and both setWallpaper
	 * and setAsImage.
	 */
	private boolean wallpaperEnabled = !DeviceCompat.isWallpaperUnsupported();
	private boolean shareEnabled = true;
	private boolean captionsAvailable = true;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	private boolean wallpaperPending = false; // indicates whether wallpaper change request is pending
	/**
	 * Only an initial value; onCreate overwrites it from saved state or captionsAvailable.
	 */
	private boolean captionsShown = captionsAvailable; // control whether image captions are initially shown

	/**
	 * Built in onCreate and passed to every fragment that getItem creates, so it is null only
	 * before onCreate.
	 */
	private ViewerConfig viewerConfig = null;


	/**
	 * Exports the selected photo. Photo copies made for wallpaper are
	 * prefixed with 'wallpaper'.
	 *
	 * @param position  The index position of the photo
	 * @param wallpaper True if we want to export specifically for wallpaper
	 * @return Uri to exported photo (if available), null otherwise
	 */
	private Uri exportPhoto(int position, boolean wallpaper) {
		Uri uri = null;
		File f = null;

		// An empty result means the index is out of range or its array entry is blank, and then
		// nothing is exported and null is returned.
		String photo = getPhotoPath(position);
		if (photo != "") {
			Uri photoUri = Uri.parse(photo);
			if (photoUri != null) {
				String lastSeg = photoUri.getLastPathSegment();
				// The extension keeps its dot, so "sunset.png" gives ".png"; the last segment is
				// expected to contain a dot.
				String extension = lastSeg.substring(lastSeg.lastIndexOf("."));
				String prefix;

				// Wallpaper exports are named with a 'wallpaper' prefix
				if (wallpaper) {
					// A wallpaper export of "sunset.png" is named "wallpaper.png", or
					// "wallpaper1.png" and so on once uniqueFileName finds earlier copies.
					prefix = "wallpaper";
					if (lastSeg == null || "".equals(lastSeg)) {
						extension = ".jpg";
					} else {
						extension = lastSeg.substring(lastSeg.lastIndexOf("."));
					}
				} else {
					prefix = lastSeg;
					if (lastSeg == null || "".equals(lastSeg)) {
						prefix = "image";
						extension = ".jpg";
					}
				}

				File folder;
				// FROYO and later ask for the public Pictures directory; older versions build the
				// same path by hand, and both end in the same subfolder.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
					folder = new File(
						Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
						File.separator + "Cute Laurra Girl");
				} else {
					folder = new File(
						Environment.getExternalStorageDirectory() + File.separator + "Pictures"
							+ File.separator + "Cute Laurra Girl");
				}

				// Creates the folder and any missing parents before a unique name is chosen inside
				// it.
				if (!folder.exists()) {
					folder.mkdirs();
				}

				String path = folder.getAbsolutePath();
				if (path != null) {
					String name = uniqueFileName(path, prefix, extension);
					if (name != null) {
						uri = Uri.parse(name);
						if (uri != null) {
							f = new File(uri.getPath());
						}
					}
				}

				if (f != null) {
					try {
						// openFd throws an IOException for an asset stored compressed, which ends
						// in the catch below.
						copyAsset(getResources().getAssets().openFd(photo), f);

						// Make the gallery aware of the new file
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
						sendBroadcast(mediaScanIntent);
					} catch (IOException e) {
						e.printStackTrace();
						// A partial copy is removed, so findMediaUri finds no file to offer.
						f.delete();
					}
				}
			}
		}

		// After a failed copy the URI still points at the deleted file; findMediaUri then returns
		// null for it unless the media store already holds a row for that path.
		return uri;
	}

	/**
	 * Given a file, locate its URI representation in the media gallery.
	 *
	 * @param context  The context
	 * @param imageFile  File to check
	 * @return Uri or null if the file cannot be found in the media gallery
	 */
	private static Uri findMediaUri(Context context, File imageFile) {
		// The media store is searched by the DATA column, which must equal the absolute path
		// exactly.
		String filePath = imageFile.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(
			MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
			new String[] { MediaStore.Images.Media._ID },
			MediaStore.Images.Media.DATA + "=? ",
			new String[] { filePath }, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				// An existing row gives a content URI from its _ID; an id of 42 appends "42" to
				// the external images URI.
				int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
				return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
			} else if (imageFile.exists()) {
				// With no row yet but the file on disk, a new row holding only its path is
				// inserted and the URI of that row is returned.
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);
				return context.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} else {
				return null;
			}
		} finally {
			// Runs on every branch, including the early returns, so the cursor is always closed.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private static String uniqueFileName(String dir, String fileName, String extension) {
		String name = fileName + extension;
		File file = new File(dir, name);

		int i = 0;
		while (file.exists()) {
			name  = fileName + (++i) + extension;
			file = new File(dir, name);
		}

		return "file://" + dir + File.separator + name;
	}

	private void setFragmentCaptions(int index, boolean show, boolean animate) {
		// Out-of-range indexes are ignored, which lets onPageScrolled pass position + 1 on the
		// last page.
		if (index >= 0 && index < pagerAdapter.getCount()) {
			// instantiateItem returns the fragment already held for the index or builds one
			// through getItem, and it also refreshes the adapter's weak-reference map.
			PhotoViewerFragment f = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);
			if (f != null) {
				f.showCaptions(show, animate);
			}
		}
	}

	/**
	 * Copies an asset file to a specified destination.
	 *
	 * @param inputFD  Input asset descriptor
	 * @param target   File to be created
	 * @throws IOException
	 */
	private static void copyAsset(AssetFileDescriptor inputFD, File target) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			// Copies in 8 KB chunks until read returns -1; exportPhoto catches the rethrown
			// IOException and deletes the target.
			byte[] buffer = new byte[8192];

			in = new BufferedInputStream(inputFD.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(target));

			int bytesRead;
			while ((bytesRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, bytesRead);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * The same listener handles both buttons, so the caller must check the button id;
	 * ensureStoragePermission acts only on BUTTON_POSITIVE.
	 */
	private void showDialog(String message, DialogInterface.OnClickListener positiveActionListener) {
		new android.support.v7.app.AlertDialog.Builder(this)
			.setMessage(message)
			.setPositiveButton(android.R.string.ok, positiveActionListener)
			.setNegativeButton(android.R.string.cancel, positiveActionListener)
			.create()
			.show();
	}

	private Intent createShareIntent(int index) {
		if (shareEnabled) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");

			final String photo = getPhotoPath(index);
			if (photo != "") {
				// The asset is copied into the app's private files directory under a millisecond
				// timestamp name, such as "<millis>.jpg", so each share writes a new file.
				final String extension = photo.substring(photo.lastIndexOf("."));
				final String fileName = System.currentTimeMillis() + extension;
				final File f = new File(getFilesDir(), fileName);

				InputStream is = null;
				FileOutputStream fos = null;
				try {
					is = getAssets().open(photo);
					int size;
					byte[] buffer = new byte[1024];

					fos = new FileOutputStream(f);
					while ((size = is.read(buffer, 0, 1024)) > 0) {
						fos.write(buffer, 0, size);
					}

					fos.close();
					is.close();

					// The authority is the package name plus ".provider" and must match the
					// FileProvider that the package declares.
					Uri uri = FileProvider.getUriForFile(
							this.getApplicationContext(),
							this.getPackageName() + ".provider", f);
					// The read grant lets the receiving app open the content URI without storage
					// permission.
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
					return shareIntent;
				} catch (Exception e) {
					// Any failure, from a missing asset to a provider error, yields null, which
					// createShareChooser passes on.
					return null;
				} finally {
					try {
						if (is != null) {
							is.close();
						}
						if (fos != null) {
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return null;
	}

	/**
	 * Returns an Intent chooser for sharing an image.
	 *
	 * @param index  Index of the image within the pager
	 * @return       Intent for sharing
	 */
	private Intent createShareChooser(int index) {
		// Returns null when sharing is off or the share intent could not be built; both callers
		// check for null before startActivity.
		Intent shareChooser = null;

		if (shareEnabled) {
			Intent shareIntent = createShareIntent(index);
			if (shareIntent != null)
			{
				shareChooser = Intent.createChooser(shareIntent,
					getString(R.string.share_using));
			}
		}

		return shareChooser;
	}

	private String getPhotoPath(int index) {
		String photo;

		Resources resources = getResources();
		String[] photoFileNames = resources
			.getStringArray(R.array.Gallery98537_photo_files);
		// An entry "a.jpg" at a valid index maps to "Gallery98537/gallery_0/a.jpg"; otherwise the
		// empty string marks that there is no photo.
		if (index >= 0 && index < photoFileNames.length &&
			!"".equals(photoFileNames[index])) {
			photo = "Gallery98537/gallery_0/" + photoFileNames[index];
		} else {
			photo = "";
		}

		return photo;
	}

	private void setWallpaper(int index) {
		if (wallpaperEnabled) {
			// GINGERBREAD and later, or devices that WallpaperCompat reports as supporting 'set
			// as', use the chooser path; older devices get the asset streamed straight to the
			// WallpaperManager.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperCompat.supportsSetAs()) {
				setAsImage(index);
			} else {
				String photo = getPhotoPath(index);
				if (photo != "") {
					try {
						// Set before setStream, so the wallpaper-changed broadcast that follows
						// shows the success toast.
						wallpaperPending = true;

						Resources resources = getResources();
						InputStream is = resources.getAssets().open(photo);
						try {
							WallpaperManager wm = WallpaperManager.getInstance(this);
							wm.setStream(is);
						} finally {
							is.close();
						}
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
							.show();
					}
				}
			}
		}
	}

	private void setAsImage(int index) {
		if (wallpaperEnabled) {
			String photo = getPhotoPath(index);
			if (photo != "") {
				// Export the photo to the Pictures folder
				Uri uri = exportPhoto(index, wallpaperEnabled);

				// Attempt to use the preferred 'set as' functionality
				File file = new File(uri.getPath());
				Uri contentUri = findMediaUri(this, file);
				// If the media store has no entry, nothing further happens and no message is
				// shown.
				if (contentUri != null) {
					Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					attachIntent.setDataAndType(contentUri, "image/*");
					// The "mimeType" extra repeats the type already set on the intent.
					attachIntent.putExtra("mimeType", "image/*");
					attachIntent.addFlags(
						Intent.FLAG_GRANT_READ_URI_PERMISSION
							| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooser = Intent.createChooser(attachIntent,
						getString(R.string.set_as_chooser_title));
					// The chooser is started as a new task.
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					try {
						startActivity(chooser);
					} catch (ActivityNotFoundException e) {
						// With no activity able to handle 'set as', WallpaperCompat's fallback is
						// preferred before setting the wallpaper directly.
						if (WallpaperCompat.hasWallpaperFallback()) {
							WallpaperCompat.openWallpaperFallback(this);
						} else {
							// No 'set as' activity found, so set the
							// wallpaper directly.
							try {
								if (photo != "") {
									try {
										wallpaperPending = true;

										Resources resources = getResources();
										InputStream is = resources.getAssets().open(photo);
										try {
											WallpaperManager wm = WallpaperManager.getInstance(this);
											wm.setStream(is);
										} finally {
											is.close();
										}
									} catch (IOException e1) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
											.show();
									}
								}
							} catch(NullPointerException ine) {
								// do nothing
							}
						}
					}
				}
			}
		}
	}

	private void ensureStoragePermission() {
		storagePermissionRequest = 2;
		// With the permission already granted, the wallpaper is set at once; otherwise the result
		// arrives later in onRequestPermissionsResult.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
			!= PackageManager.PERMISSION_GRANTED) {
			// If we need to prompt the user about requesting storage
			// access, do so first.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				// Inform user about need for storage access
				showDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							ActivityCompat.requestPermissions(Gallery98537_Content.this,
								new String[]{
									Manifest.permission.WRITE_EXTERNAL_STORAGE
								},
								storagePermissionRequest);
						}
					}
				});
			} else {
				// This literal 2 must stay equal to storagePermissionRequest and the case in
				// onRequestPermissionsResult.
				ActivityCompat.requestPermissions(this,
					new String[]{
						Manifest.permission.WRITE_EXTERNAL_STORAGE
					},
					2);
			}
		} else {
			// We have storage permissions, so we can set the wallpaper
			// directly
			setWallpaper(pager.getCurrentItem());
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected boolean isDetailView() {
		return true;
	}

	@Override
	public String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean checkInterstitial() {
		return helper.check(this, "none");
	}

	@Override
	protected String getContentType() {
		return "Photo";
	}

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.photo_main);
	}

	@Override
	protected int getThemeStyle() {
		// Only the two unpinned detail styles are swapped for their pinned versions; any other
		// style passes through unchanged.
		int result = super.getThemeStyle();

		// Use the pinned variants of the unpinned styles
		if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			result = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (result == R.style.DetailOverrides_UnpinnedNoImage) {
			result = R.style.DetailOverrides_PinnedNoImage;
		}

		return result;
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.Gallery98537_activity_title);
	}

	@Override
	public void refreshAds() {
		super.refreshAds();
		// The banner goes into contentAdLayout, the same container that onCreate fills.
		AdManager.loadBanner(this,
			findViewById(R.id.contentAdLayout), AdSettings.Position.CONTENT);
	}

	@Override
	public void onPageSelected(int position) {
		pager.d = null;

		// When paging between images, be sure to show the correct captions for
		// the page, according to the 'captionsShown' variable
		setFragmentCaptions(position, captionsShown, false);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Ensure nearby pages are showing the right captions
		setFragmentCaptions(position, captionsShown, false);
		// During a drag the pager reports the page on the left, so the page to its right, which is
		// coming into view, is updated too.
		setFragmentCaptions(position + 1, captionsShown, false);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       String permissions[], int[] grantResults) {
		// The wallpaper is set for the page showing when the result arrives, which may differ from
		// the page at request time.
		switch (requestCode) {
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setWallpaper(pager.getCurrentItem());
				}
			} break;
			default: {
				super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean stop = true;
		int index = pager.getCurrentItem();

		// Only handle the request when we have a valid index
		if (index != -1) {
			// Group ids match onCreateContextMenu: 1 is wallpaper and 3 is share; group 2 is never
			// added there and is handled as a no-op.
			switch (item.getGroupId()) {
				case 1:// wallpaper
					if (wallpaperEnabled) {
						ensureStoragePermission();
					}
					break;
				case 2:// special action
					break;
				case 3:// share
					if (shareEnabled) {
						Intent shareChooser = createShareChooser(index);
						if (shareChooser != null) {
							startActivity(shareChooser);
						}
					}
					break;
				default: {
					stop = super.onContextItemSelected(item);
					break;
				}
			}
		} else {
			stop = super.onContextItemSelected(item);
		}

		return stop;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null) {
			if (!captionsAvailable) {
				// Items are removed after inflating, so a disabled feature never appears even
				// though the menu resource declares it.
				menu.removeItem(R.id.captions);
			}

			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		if (shareEnabled) {
			// Share is added in code rather than in the menu resource and is always shown in the
			// action bar.
			MenuItem menuItem = menu.add(
				Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (menuItem != null) {
				menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				menuItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean stop = true;

		int id = item.getItemId();
		switch (id) {
			case R.id.set_as_wallpaper:
				// No wallpaperEnabled check is needed here because the item is removed when
				// wallpaper is disabled, and setWallpaper checks again.
				ensureStoragePermission();
				break;
			case R.id.share:
				Intent shareChooser = createShareChooser(pager.getCurrentItem());
				if (shareChooser != null) {
					startActivity(shareChooser);
				}
				break;
			case R.id.captions:
				// Flip the flag used to indicate whether or not we're
				// viewing descriptions (captions)
				captionsShown = !captionsShown;

				// Make sure captions are properly displayed on the current
				// fragment (the fragment manager doesn't support a global
				// state)
				int currentIndex = pager.getCurrentItem();
				setFragmentCaptions(currentIndex, captionsShown, true);

				// Loop through instantiated fragments and also apply caption
				// display switch. This is to help with pre-emptive fragment
				// instantiation. We don't want to instantiate different
				// fragments here though, so we do this just on the fragments
				// which exist.
				for (int i = 0; i < pagerAdapter.getCount(); i++) {
					Fragment fragment = null;
					// Only fragments still alive are touched; a missing or cleared reference gives
					// null and the page is skipped.
					WeakReference<Fragment> ref = pagerAdapter.fragments.get(i);
					if (ref != null) {
						fragment = ref.get();
					}
					PhotoViewerFragment photoView = (PhotoViewerFragment) fragment;
					if (i != currentIndex && photoView != null) {
						photoView.showCaptions(captionsShown,
							false);
					}
				}
				break;
			default: {
				stop = super.onOptionsItemSelected(item);
				break;
			}
		}

		return stop;
	}

	/**
	 * Keeps a weak reference for each position, so caption toggling reaches live fragments without
	 * keeping destroyed ones in memory.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// The count is read from resources on each call and must match the length used by
			// getItem.
			return getResources().getStringArray(R.array.Gallery98537_photo_files).length;
		}

		/**
		 * The title and caption arrays must be at least as long as the file array, or indexing
		 * throws; captionsShown is taken as it stands when the fragment is built.
		 */
		@Override public Fragment getItem(int position) {
			Resources r = getResources();
			if (r != null) {
				String[] photoFileNames = r.getStringArray(R.array.Gallery98537_photo_files);
				String[] photoTitles = r.getStringArray(R.array.Gallery98537_photo_titles);
				String[] photoDescriptions = r.getStringArray(R.array.Gallery98537_photo_captions);
				
				if (photoFileNames != null && photoTitles != null && photoDescriptions != null) {
					return PhotoViewerFragment.newInstance(
						"Gallery98537/gallery_0/" + photoFileNames[position],
						photoTitles[position],
						photoDescriptions[position], captionsShown, viewerConfig);
				}
			}

			return null;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// Clears the reference for a page the adapter has destroyed, so the caption loop skips
			// it.
			WeakReference<Fragment> ref = fragments.get(position);
			if (ref != null) {
				ref.clear();
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object object = super.instantiateItem(container, position);
			if (object != null) {
				PhotoViewerFragment f = (PhotoViewerFragment) object;
				// Any earlier reference for this position is cleared and then replaced by the
				// fragment returned now.
				WeakReference<Fragment> ref = fragments.get(position);
				if (ref != null) {
					ref.clear();
				}
				fragments.put(position, new WeakReference<Fragment>(f));
			}
			return object;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUpToolbar();

		// After recreation the saved "CaptionState" wins, defaulting to true; on a fresh start
		// captionsAvailable is used.
		captionsShown = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsAvailable;

		viewerConfig = ViewerConfig.from(this);

		// Set up the wallpaper receiver for appropriate onReceive
		// notification.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(wallpaperReceiver, filter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

		pager = findViewById(R.id.pager);

		// Turns 16dp into pixels for the current density; at a density of 2.0 the margin is 32px.
		int pageMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				16, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMarginPx);

		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

		// Select the page based on any options set via intent
		int restoreIndex = -1;
		int defaultIndex = -1;
		if (restorePosition) {
			Bundle extras = getIntent().getExtras();
			// A missing extra leaves -1, so the pager stays on its first page.
			restoreIndex = extras != null ? extras.getInt("index_position", defaultIndex) : defaultIndex;
		}

		if (restoreIndex != -1) {
			pager.setCurrentItem(restoreIndex, false); // Don't show transition animation for restored index
		}

		AdManager.loadBanner(this,
			findViewById(R.id.contentAdLayout), AdSettings.Position.CONTENT);
	}

	/**
	 * Runs after onCreate and reads the same "CaptionState" key, so the value saved with the state
	 * is the one that holds.
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		}

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		if (savedInstanceState != null) {
			// This key is read back by both onCreate and onRestoreInstanceState.
			savedInstanceState.putBoolean("CaptionState", captionsShown);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
									ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(R.string.photo_context_menu_title);

		if (wallpaperEnabled) {
			// Items are told apart only by group id, 1 for wallpaper and 3 for share, since every
			// item id is 0.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}

		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}
	
	/**
	 * Broadcast receiver for wallpaper change notification.
	 */
	final class WallpaperReceiver extends BroadcastReceiver {
		@Override
	    public void onReceive(Context context, Intent intent) {
			// Any wallpaper change triggers this receiver, but the toast appears only while a
			// direct set from this activity is pending, and clearing the flag limits it to one
			// toast per request.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}
