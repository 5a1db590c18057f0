/*
 * Shows a grid of photo thumbnails bundled as app assets and lets the user open one, set it as
 * wallpaper, or share it from a long-press context menu. onCreate sizes the grid columns from the
 * display and gives the column width to GalleryAdapter, whose ThumbnailHolder items send taps to
 * onIndexItemClick and build the context menu. The wallpaper item first checks storage permission,
 * keeping the position in pendingPosition so onRequestPermissionsResult can resume. setWallpaper
 * then either copies the asset to the public Pictures folder and offers it to other apps through a
 * MediaStore Uri, or streams it straight to WallpaperManager. The wallpaperPending flag links that
 * direct path to WallpaperReceiver, which shows a success message when the system reports the
 * change.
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
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The activity is its own item click listener, so each thumbnail tap arrives in onIndexItemClick
 * with the adapter position.
 */
public class Gallery98537 extends MivorioActivity implements OnIndexItemClickListener {

    GalleryAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Request code for requestPermissions; it is set to 2 before asking, so that case 2 in
     * onRequestPermissionsResult resumes the wallpaper action.
     */
    int permissionAction;
    /**
     * Position whose wallpaper action waits on the permission result; read back in
     * onRequestPermissionsResult.
     */
    private int pendingPosition;

    /**
     * -1 means not looked up yet; onCreate fills it in only in that case.
     */
    int categoryId = -1;
    private int lastPosition = -1;
    /**
     * Computed once when the class loads; it gates the context menu entry and both wallpaper
     * methods.
     */
    private static boolean wallpaperEnabled = !DeviceCompat.isWallpaperUnsupported();
    /**
     * Raised just before a direct WallpaperManager.setStream call and lowered on failure or by
     * WallpaperReceiver, so only wallpapers set that way produce the success message.
     */
    private boolean wallpaperPending = false;
    private static boolean shareEnabled = true;
    /**
     * Registered in onCreate and unregistered in onDestroy; the pair must stay balanced.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Both values are derived from the display size in onCreate; columnWidth becomes the thumbnail
     * size.
     */
    private int columnWidth = 0;
    private int columnCount = 0;

    // 0 = List, 1 = Grid
    private int layoutType = 1;

    @SuppressWarnings("SameParameterValue")
    private Uri saveAsset(int position, boolean isWallpaper) {
        String assetPath = getPhotoPath(position);
        if (assetPath == "") {
            return null;
        }
        Uri assetUri = Uri.parse(assetPath);
        if (assetUri == null) {
            return null;
        }
        String fileName = assetUri.getLastPathSegment();
        // The extension keeps its dot: a segment of sunset.png gives .png.
        String extension = fileName.substring(fileName.lastIndexOf("."));
        if (isWallpaper) {
            if (fileName != null && !"".equals(fileName)) {
                extension = fileName.substring(fileName.lastIndexOf("."));
                fileName = "wallpaper";
            } else {
                extension = ".jpg";
                fileName = "wallpaper";
            }
        } else {
            if (fileName == null || "".equals(fileName)) {
                extension = ".jpg";
                fileName = "image";
            }
        }
        File appDir;
        // API 8 and newer use the platform's public Pictures directory; older builds build the
        // same path by hand under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            appDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES),
                    File.separator + "Sample Album");
        } else {
            appDir = new File(Environment.getExternalStorageDirectory() +
                    File.separator + "Pictures" + File.separator + "Sample Album");
        }
        // Creates the album folder and any missing parents on the first save.
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        String appDirPath = appDir.getAbsolutePath();
        if (appDirPath != null) {
            appDirPath = uniqueFilePath(appDirPath, fileName, extension);
        }
        Uri imageUri = null;
        File destinationFile = null;
        if (appDirPath != null) {
            imageUri = Uri.parse(appDirPath);
            if (imageUri != null) {
                destinationFile = new File(imageUri.getPath());
            }
        }
        if (destinationFile != null) {
            try {
                // openFd needs the asset to be stored uncompressed in the package; otherwise it
                // throws an IOException and the catch below runs.
                copyAsset(getResources().getAssets().openFd(assetPath), destinationFile);
                // Tells the media scanner about the new file so it gets a MediaStore row and shows
                // up in gallery apps.
                Intent notifIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        imageUri);
                sendBroadcast(notifIntent);
            } catch (IOException e) {
                e.printStackTrace();
                // A partial copy is removed, so findOrInsertMediaUri finds no file to offer.
                destinationFile.delete();
            }
        }
        return imageUri;
    }

    /**
     * Looks up the MediaStore row whose DATA column equals the file's absolute path and returns
     * its content Uri; an id of 42 gives the images content Uri with /42 appended. If no row
     * exists yet, for example because the scan broadcast has not been handled, it inserts one for
     * the file when the file exists. It returns null only when the file is neither indexed nor
     * present. The cursor is closed in finally on every return path.
     */
    private static Uri findOrInsertMediaUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID},
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[]{filePath}, null);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        String.valueOf(id));
            } else if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static String uniqueFilePath(String directory, String imageName, String extension) {
        String fileName = imageName + extension;
        File file = new File(directory, fileName);
        int counter = 0;
        while (file.exists()) {
            // The pre-increment makes the first retry use 1, so the unnumbered name is always
            // tried first.
            fileName = imageName + ++counter + extension;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Streams the asset into the destination in 8 KB chunks and closes the source and then the
     * destination in finally. An IOException from reading, writing or closing is printed and
     * rethrown, so saveAsset can delete the partial copy.
     */
    private static void copyAsset(AssetFileDescriptor assetFile, File destinationFile) throws IOException {
        OutputStream destinationStream = null;
        InputStream sourceStream = null;
        try {
            byte[] buffer = new byte[8192];
            int n = 0;
            sourceStream = new BufferedInputStream(assetFile.createInputStream());
            destinationStream = new BufferedOutputStream(new FileOutputStream(destinationFile));
            // read returns -1 at the end of the asset; each pass writes only the n bytes read, so
            // a short last chunk is copied exactly.
            while (-1 != (n = sourceStream.read(buffer))) {
                destinationStream.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (sourceStream != null) {
                    sourceStream.close();
                }
                if (destinationStream != null) {
                    destinationStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Binds one square thumbnail per entry of the photo index string array, so the item count is
     * that array's length. The activity passes these positions to getPhotoPath, which reads a
     * separate photo array at the same index.
     */
    public static final class GalleryAdapter
            extends RecyclerView.Adapter {

        /**
         * Shared cache instance obtained once per adapter and used by every binding.
         */
        private ImageCache imageCache = null;
        private final LayoutInflater inflater;
        /**
         * Width and height in pixels of each thumbnail; the activity passes its computed column
         * width.
         */
        private int thumbnailSize;
        private OnIndexItemClickListener clickListener;
        String[] fileNames;
        int fileArrayId = R.array.Gallery98537_photo_index_files;
        Resources resources;

        public GalleryAdapter(Context context, int thumbSize, OnIndexItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            fileNames = resources.getStringArray(fileArrayId);
            thumbnailSize = thumbSize;
            clickListener = listener;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the item view itself.
            View entryView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(entryView, thumbnailSize, clickListener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            if (thumbnailHolder == null || thumbnailHolder.thumbnail == null) {
                return;
            }
            // Thumbnails are read from the same asset folder as the full-size photos, named by the
            // index array entry.
            String thumbPath = "Gallery98537/gallery_0/" + fileNames[position];
            ThumbnailLoader imageLoaderTask =
                    new ThumbnailLoader(thumbnailHolder.thumbnail, thumbPath);
            // The tag records the path of this view's current binding while its image may still be
            // loading; it is cleared when the cache already has the bitmap.
            thumbnailHolder.thumbnail.setTag(thumbPath);
            // A null result leaves the image to imageLoaderTask, which is handed to the cache with
            // the path.
            BitmapDrawable loadedImage = imageCache.getBitmap(thumbPath, imageLoaderTask);
            if (loadedImage != null) {
                thumbnailHolder.thumbnail.setImageDrawable(loadedImage);
                thumbnailHolder.thumbnail.setTag(null);
            }
        }

        @Override
        public final int getItemCount() {
            return fileNames.length;
        }

        /**
         * Sizes the thumbnail to a square, forwards taps to the listener and builds the long-press
         * menu for its position.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener,
                View.OnClickListener {

            ImageView thumbnail = null;
            private OnIndexItemClickListener clickListener;

            public ThumbnailHolder(View itemView, int thumbnailSize, OnIndexItemClickListener listener) {
                super(itemView);
                clickListener = listener;
                itemView.setOnClickListener(this);
                // The long-press menu is registered only when at least one of the two actions is
                // enabled.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // The current adapter position is passed on as is, including -1 when the
                    // holder has no position.
                    int position = getAdapterPosition();
                    clickListener.onIndexItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                // The menu item id carries the adapter position and the group id the action, 1 for
                // wallpaper and 3 for share, which onContextItemSelected decodes.
                int position = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }

        }
    }

    /**
     * Inner class so it can read and clear the activity's wallpaperPending flag; a wallpaper
     * change made elsewhere while the flag is down shows nothing.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    private static MivorioActivity.AdHelper adHelper = new MivorioActivity.AdHelper();

    /**
     * Maps a position to the asset path of its full-size photo, so an entry sunset.jpg gives
     * Gallery98537/gallery_0/sunset.jpg. An empty entry gives an empty string, which callers treat
     * as no photo. The array is reread from resources on every call.
     */
    private String getPhotoPath(int position) {
        String[] fileNames = getResources().getStringArray(R.array.Gallery98537_photo_files);
        if (!"".equals(fileNames[position])) {
            return "Gallery98537/gallery_0/" + fileNames[position];
        } else {
            return "";
        }
    }

    /**
     * On Gingerbread and newer, or when WallpaperCompat reports support for Set As, the photo goes
     * to chooseWallpaperApp. Otherwise the asset is streamed straight into WallpaperManager.
     * wallpaperPending is raised before setStream so the following wallpaper-changed broadcast
     * shows the success message, and it is lowered again on an IO error.
     */
    @SuppressWarnings("deprecation")
    private void setWallpaper(int position) {
        if (!wallpaperEnabled) {
            return;
        }
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (WallpaperCompat.supportsSetAs())) {
            chooseWallpaperApp(position);
            return;
        }
        String inputFile = getPhotoPath(position);
        if (inputFile != "") {
            try {
                wallpaperPending = true;
                AssetManager assetManager = getResources().getAssets();
                InputStream assetStream = assetManager.open(inputFile);
                try {
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    wallpaperManager.setStream(assetStream);
                } finally {
                    // Closing in finally releases the asset stream whether setStream succeeds or
                    // throws.
                    assetStream.close();
                }
            } catch (IOException e) {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Saves a copy of the photo, resolves a MediaStore content Uri for it and offers it through an
     * ACTION_ATTACH_DATA chooser so the user can pick an app to set it with. The chooser Uri
     * carries read and write grants. If no app can handle it, WallpaperCompat's fallback is tried
     * first, then a direct setStream like the one in setWallpaper.
     */
    private void chooseWallpaperApp(int position) {
        if (!wallpaperEnabled) {
            return;
        }
        String inputFile = getPhotoPath(position);
        if (inputFile == "") {
            return;
        }
        // wallpaperEnabled is true here because of the check above, so the copy is named
        // wallpaper.
        Uri assetUri = saveAsset(position, wallpaperEnabled);
        File sourceFile = new File(assetUri.getPath());
        // A null media Uri ends the method without any message.
        Uri mediaUri = findOrInsertMediaUri(this, sourceFile);
        if (mediaUri != null) {
            Intent chooserIntent = new Intent(Intent.ACTION_ATTACH_DATA);
            chooserIntent.setDataAndType(mediaUri, "image/*");
            chooserIntent.putExtra("mimeType", "image/*");
            chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent wallpaperIntent = Intent.createChooser(chooserIntent, getString(R.string.set_as_chooser_title));
            // NEW_TASK is added to the chooser intent before it is started.
            wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(wallpaperIntent);
            } catch (ActivityNotFoundException e) {
                if (WallpaperCompat.hasWallpaperFallback()) {
                    WallpaperCompat.openWallpaperFallback(this);
                    return;
                }
                // No app can take the image, so set the wallpaper directly
                if (inputFile != "") {
                    try {
                        wallpaperPending = true;
                        AssetManager assetManager = getResources().getAssets();
                        InputStream assetStream = assetManager.open(inputFile);
                        try {
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                            wallpaperManager.setStream(assetStream);
                        } finally {
                            assetStream.close();
                        }
                    } catch (IOException e2) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    } catch (NullPointerException e3) {
                        return;
                    }
                }
            }
        }
    }

    @Override
    final protected boolean isHomeActivity() {
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    final protected String getActivityType() {
        return "Photo Index";
    }

    @Override
    final protected String getActivityTitle() {
        return getString(R.string.Gallery98537_activity_title);
    }

    @Override
    final protected boolean areAdsEnabled() {
        return adHelper.isEnabled(this, "none");
    }

    @Override
    final protected void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void refreshAds() {
        super.refreshAds();
        AdManager.loadBanner(this, findViewById(R.id.contentAdLayout), AdSettings.Position.CONTENT);
    }

    /**
     * Opens the detail screen for the tapped photo, looking its class up by name at run time and
     * passing the position as the index_position extra. CLEAR_TOP removes any activities above an
     * existing instance of that screen in the task. If the class is not found, the tap does
     * nothing.
     */
    @Override
    final public void onIndexItemClick(int position) {
        try {
            final Class<?> entryClass =
                    Class.forName("com.mivorio.dev337735.app650869.Gallery98537_Content");
            Intent entryIntent = new Intent(this, entryClass);
            entryIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            entryIntent.putExtra("index_position", position);
            ActivityStarter.start(this, entryIntent);
        } catch (ClassNotFoundException e) {
            // Intentionally left blank
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles the menu items built in ThumbnailHolder.onCreateContextMenu, where the item id is
     * the adapter position and the group id the action. Group 1 runs the wallpaper path when
     * write-storage permission is held; otherwise it asks for the permission, with an explanation
     * dialog when the system advises one, and leaves the work to onRequestPermissionsResult. Group
     * 3 shares the photo through a content Uri. Groups 1 to 3 return true, and other groups go to
     * the base class.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int indexPos = item.getItemId();
        // -1 is the no-position value a holder reports while it is not bound to an adapter
        // position.
        if (indexPos == -1) {
            // Ignore invalid items
            return super.onContextItemSelected(item);
        }
        boolean performAction = false;
        Intent shareIntent = null;
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    // Wallpaper action was selected; make sure we have storage permission before continuing
                    permissionAction = 2;
                    pendingPosition = indexPos;
                    int permissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                        setWallpaper(indexPos);
                    } else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String explanation = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The cancel button also reaches this listener but requests
                                    // nothing, so the wallpaper action is dropped.
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery98537.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionAction);
                                    }
                                }
                            };
                            new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(explanation)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create()
                                    .show();
                        } else {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionAction);
                        }
                    }
                }
                // Reported as handled even while a permission request is still pending.
                performAction = true;
                break;
            case 2:
                performAction = true;
                break;
            case 3:
                if (shareEnabled) {
                    Intent generalShareIntent = new Intent(Intent.ACTION_SEND);
                    generalShareIntent.setType("image/jpeg");
                    String photoPath = getPhotoPath(indexPos);
                    if (photoPath != "") {
                        // The asset is shared through the app's file asset provider without
                        // copying it to storage, which is why sharing needs no storage permission;
                        // sunset.jpg becomes that provider's content Uri followed by
                        // /Gallery98537/gallery_0/sunset.jpg.
                        String outputFile = "content://" +
                                "com.mivorio.dev337735.app650869.provider.FileAssetProvider" +
                                "/" + photoPath;
                        generalShareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(outputFile));
                        shareIntent = Intent.createChooser(generalShareIntent,
                                getString(R.string.share_using));
                    }
                }
                // With an empty photo path no chooser is built, but the item still counts as
                // handled.
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                performAction = true;
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return performAction;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before the views are set up and unregistered in onDestroy.
        registerReceiver(wallpaperReceiver, intentFilter);
        if (categoryId == -1) {
            categoryId = ActivityCategories.getCategoryId(this);
        }
        setUpToolbar();
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Columns are at most a third of the shorter side, then rounded up in count so they
            // fill the width. A 1920x1080 display gives min(640, 360) = 360, then 1920 / 360 = 5
            // with a remainder, so 6 columns, and the width becomes 1920 / 6 = 320.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;
            // Comparing the integer count with the exact quotient detects a remainder; an exact
            // fit such as 1080 / 360 = 3 keeps the count.
            if (columnCount < (double) display.getWidth() / columnWidth) {
                columnCount += 1;
            }
            // Recomputes the width from the final count so the columns span the display.
            columnWidth = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);

            // Select the appropriate layout manager
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // The column width becomes the thumbnail size in both list and grid layouts.
            adapter = new GalleryAdapter(this, columnWidth, this);
            if (layoutType == 1) {
                // The spacing decoration is only added for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);

        }
        // Loads the content-area banner once the layout exists; refreshAds reloads it later.
        AdManager.loadBanner(this, findViewById(R.id.contentAdLayout), AdSettings.Position.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver is not left registered after the
        // activity is destroyed.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Request code 2 is the wallpaper permission request from onContextItemSelected; it resumes
     * with pendingPosition only when the first result is granted. A denial or an empty result, as
     * from a cancelled request, does nothing, and other codes go to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pendingPosition);
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
}
