/*
 * Shows the images named in a string-array resource as a grid of square thumbnails and lets the
 * user open one, set it as wallpaper or share it from a long-press context menu. onCreate sizes
 * the grid from the display and passes the cell width to PhotoAdapter. Each view holder reports
 * taps to onItemClick and builds a menu whose item id is the adapter position. Choosing the
 * wallpaper entry checks the storage-write permission and ends in setWallpaper, either at once or
 * later from onRequestPermissionsResult using the saved selectedIndex. setWallpaper either streams
 * the asset straight to WallpaperManager or copies it to the public Pictures folder, registers it
 * with the media store and offers a "set as" chooser, while the shared wallpaperPending flag
 * decides whether a wallpaper-change broadcast shows a success toast.
 */
package com.evretec.abstraction;

import android.Manifest;
import android.app.AlertDialog;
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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

public class Gallery89101 extends AndromoActivity implements PhotoClickListener {

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Shared by all instances; isParentReachable asks it whether the "material" parent can be
     * reached from this screen.
     */
    private static AndromoActivity.ParentChecker navHelper = new AndromoActivity.ParentChecker();

    PhotoAdapter photoAdapter;

    /**
     * Read once when the class loads; it gates the wallpaper menu entry, the context-menu listener
     * in PhotoViewHolder and both wallpaper paths.
     */
    private static boolean canSetWallpaper = !MarketLauncher.isEnabled();
    /**
     * Gates the share menu entry and the group 3 branch in onContextItemSelected; both need it to
     * be true.
     */
    private static boolean canShare = false;
    /**
     * Request code for the storage permission; onRequestPermissionsResult acts only on this code
     * and passes any other code to the superclass.
     */
    private static final int WALLPAPER_SET_REQUEST = 2;
    /**
     * Adapter position saved before a permission request, so the result that arrives later can
     * still set the right image.
     */
    private int selectedIndex;
    /**
     * Raised just before a wallpaper stream is written and cleared on failure or when
     * WallpaperChangeReceiver fires; a change broadcast produces the success toast only while it
     * is true.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Pixel width of each square cell, computed in onCreate and passed to PhotoAdapter.
     */
    private int itemWidth = 0;
    private int columnCount = 0;
    /**
     * 1 selects the grid layout and the spacing decoration in onCreate; 0 or any other value gives
     * a vertical list.
     */
    private int layoutType = 1;

    /**
     * -1 means not yet resolved; onCreate fills it from SourceIdProvider in that case.
     */
    int sourceId = -1;

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public String[] getParentClassNamesArray(){
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return navHelper.isReachable(this, "material");
    }

    /**
     * Copies the asset at selectedIndex to a new file under Pictures/Abstract Wallpaper on
     * external storage, asks the media scanner to index it, and returns the file's Uri, or null
     * when the array entry gives no asset path or the copy fails.
     */
    private Uri exportWallpaperToStorage(final int selectedIndex, final boolean useWallpaperName) {
        String[] photoFiles = this.getResources().getStringArray(R.array.Gallery89101_photo_files);
        String assetPath = "";

        if (photoFiles[selectedIndex] != "") {
            // Assets live under Gallery89101/gallery_0/, so an entry sky.png maps to the asset
            // Gallery89101/gallery_0/sky.png.
            assetPath = "Gallery89101/gallery_0/" + photoFiles[selectedIndex];
        }

        if (assetPath != "") {
            Uri photoUri = Uri.parse(assetPath);

            if (photoUri != null) {
                String photoDisplayPath;
                // The last path segment, e.g. sky.png, serves as the display name, and the text
                // from its last dot, e.g. .png, as the suffix.
                String photoDisplayName = photoUri.getLastPathSegment();
                String photoSuffix = photoDisplayName.substring(photoDisplayName.lastIndexOf("."));

                // True saves as "wallpaper" plus the asset's suffix, so sky.png becomes
                // wallpaper.png; false keeps sky.png.
                if (useWallpaperName) {
                    if (photoDisplayName != null && !"".equals(photoDisplayName)) {
                        photoSuffix = photoDisplayName.substring(photoDisplayName.lastIndexOf("."));
                        photoDisplayName = "wallpaper";
                    } else {
                        photoDisplayName = "wallpaper";
                        photoSuffix = ".jpg";
                    }
                } else {
                    if (photoDisplayName != null && !"".equals(photoDisplayName)) {
                        // keep the asset's own name and suffix
                    } else {
                        photoDisplayName = "image";
                        photoSuffix = ".jpg";
                    }
                }

                File dirStorage;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    // On API 8 and later the standard public Pictures directory is used; older
                    // versions build an equivalent path from the storage root.
                    dirStorage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Abstract Wallpaper");
                } else {
                    dirStorage = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Abstract Wallpaper");
                }
                if (!dirStorage.exists()) {
                    // If the folder cannot be created, opening the output file below throws an
                    // IOException and the method returns null.
                    dirStorage.mkdirs();
                }
                photoDisplayPath = dirStorage.getAbsolutePath();

                if (photoDisplayPath != null) {
                    // Picks a name that does not exist yet, so earlier exports are never
                    // overwritten.
                    photoDisplayPath = buildUniqueFilePath(photoDisplayPath, photoDisplayName, photoSuffix);
                }

                Uri newPhotoUri = null;
                File photoFile = null;

                if (photoDisplayPath != null) {
                    newPhotoUri = Uri.parse(photoDisplayPath);
                    if (newPhotoUri != null) {
                        photoFile = new File(newPhotoUri.getPath());
                    }
                }

                // If the copy fails, any partial file is deleted and null is returned.
                if (photoFile != null) {
                    try {
                        copyAssetToFile(getResources().getAssets().openFd(assetPath), photoFile);
                        // The scan broadcast lets the media store pick up the new file;
                        // getMediaStoreUri inserts a row itself when no row is found.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newPhotoUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        photoFile.delete();
                        return null;
                    }
                }

                return newPhotoUri;
            }
        }
        return null;
    }

    /**
     * Returns a content Uri for photoFile from the external images table: the row whose DATA
     * column equals the absolute path if one exists, otherwise a newly inserted row when the file
     * is on disk, otherwise null.
     */
    private static Uri getMediaStoreUri(final Context ctx, final File photoFile) {
        final String filePath = photoFile.getAbsolutePath();
        final Cursor mediaDataCursor = ctx.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[] {filePath}, null);

        if (mediaDataCursor != null && mediaDataCursor.moveToFirst()) {
            // Builds the content Uri by appending the row's _ID; for example, id 42 gives the
            // images table Uri followed by /42.
            final int imageId = mediaDataCursor.getInt(mediaDataCursor.getColumnIndex(MediaStore.MediaColumns._ID));
            mediaDataCursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));

        } else {
            if (mediaDataCursor != null) {
                mediaDataCursor.close();
            }
            // Image not in image media store yet.
            if (photoFile.exists()) {
                // Add image to media store.
                final ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return ctx.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        return null;
    }

    private static String buildUniqueFilePath(final String directory, final String fileName, final String fileSuffix) {
        String displayName = fileName + fileSuffix;
        File outputFile = new File(directory, displayName);
        int uniqueCounter = 0;
        while (outputFile.exists()) {
            ++uniqueCounter;
            displayName = fileName + uniqueCounter + fileSuffix;
            outputFile = new File(directory, displayName);
        }

        return "file://" + directory + File.separator + displayName;
    }

    private static void copyAssetToFile(final AssetFileDescriptor assetFile, final File output) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            // Streams the asset into output in 8192-byte chunks; read returns -1 at the end of the
            // asset, which ends the loop.
            final byte[] buf = new byte[8192];
            in = new BufferedInputStream(assetFile.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(output));

            int count;
            while ((count = in.read(buf)) != -1) {
                out.write(buf, 0, count);
            }

        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown so that exportWallpaperToStorage's catch sees the failure.
            throw e;
        } finally {
            // Both streams are closed in finally, so the file handle is released after success and
            // after failure.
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
     * Maps a position in Gallery89101_photo_files to its asset path, or returns the empty string
     * when the entry gives none; callers check for that empty result before using the path.
     */
    private String getPhotoAssetPath(final int selectedIndex) {
        String[] photoFiles = this.getResources().getStringArray(R.array.Gallery89101_photo_files);
        if (photoFiles[selectedIndex] != "") {
            return "Gallery89101/gallery_0/" + photoFiles[selectedIndex];
        }
        return "";
    }

    /**
     * Does nothing unless canSetWallpaper is true. Below API 9, when PermissionHelper reports no
     * grant, the asset is streamed directly into WallpaperManager; in every other case
     * launchSetAsIntent's export-and-chooser path runs.
     */
    private void setWallpaper(final int selectedIndex) {
        if (canSetWallpaper) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !PermissionHelper.isGranted()) {
                final String assetPath = getPhotoAssetPath(selectedIndex);
                if (assetPath != "") {
                    // Raised before setStream so that the WALLPAPER_CHANGED broadcast this causes
                    // finds it true and shows the success toast.
                    wallpaperPending = true;
                    // try-with-resources closes the asset stream after setStream, both on success
                    // and on IOException.
                    try (final InputStream wallpaperInput = getResources().getAssets().open(assetPath)) {
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        wallpaperManager.setStream(wallpaperInput);

                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // Cleared on failure so that a later, unrelated wallpaper change shows no
                        // success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                launchSetAsIntent(selectedIndex);
            }
        }
    }

    /**
     * Exports the asset, turns the file into a media-store Uri and offers an ACTION_ATTACH_DATA
     * chooser so another app can set the image; when no export or Uri results, a failure toast is
     * shown.
     */
    private void launchSetAsIntent(final int selectedIndex) {
        if (canSetWallpaper) {
            final String assetPath = getPhotoAssetPath(selectedIndex);
            if (assetPath != "") {
                // canSetWallpaper is true here, so the copy is named wallpaper plus the suffix,
                // with a number added when that name already exists.
                final Uri newPhotoUri = exportWallpaperToStorage(selectedIndex, canSetWallpaper);
                Uri photoUri = newPhotoUri != null ? getMediaStoreUri(this, new File(newPhotoUri.getPath())) : null;
                if (photoUri != null) {
                    final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(photoUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The app chosen from the chooser gets read and write access to the content
                    // Uri.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    final Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();

                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {

                        // When no app handles the chooser, either the permission rationale is
                        // shown or the asset is set directly, in the same way setWallpaper does on
                        // old versions.
                        if (PermissionHelper.isRationaleRequired()) {
                            PermissionHelper.showRationale(this);
                        } else {
                            try {
                                if (assetPath != "") {
                                    wallpaperPending = true;
                                    try (final InputStream wallpaperInput = getResources().getAssets().open(assetPath)) {
                                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                        wallpaperManager.setStream(wallpaperInput);

                                        getActivityTitleForAnalytics();
                                    } catch (IOException ioe) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                                // ignore
                            }
                        }
                    }
                } else {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Listens for ACTION_WALLPAPER_CHANGED and shows the success toast only for changes this
     * activity started, as marked by wallpaperPending; it then clears the flag, so one change
     * gives one toast.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context ctx, final Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(ctx, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public final void onItemClick(final int position) {
        try {
            // The detail class is loaded by name; if it cannot be found, the tap does nothing.
            final Class<?> detailActivity = Class.forName("com.evretec.abstraction.Gallery89101_Content");
            final Intent detailIntent = new Intent(this, detailActivity);
            // CLEAR_TOP closes any activities above an existing instance of the detail screen in
            // the task; the tapped position goes along as "index_position".
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            detailIntent.putExtra("index_position", position);
            ActivityLauncher.launch(this, detailIntent);
        } catch (ClassNotFoundException e) {
            // ignore
        }
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // Menu items carry the adapter position as their id and the action as their group: 1 for
        // wallpaper, 3 for share.
        final int selectedIndex = item.getItemId();
        // RecyclerView.NO_POSITION is returned when the item had no position as the menu was
        // built. Such items go to the superclass.
        if (selectedIndex != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1: // Set wallpaper
                    if (canSetWallpaper) {
                        // The request code and the position are stored first, because the dialog
                        // button and the permission result arrive later and read them.
                        permissionRequestCode = WALLPAPER_SET_REQUEST;
                        this.selectedIndex = selectedIndex;
                        // Without WRITE_EXTERNAL_STORAGE the export cannot be written, so the
                        // permission is requested first; when it is already granted, the wallpaper
                        // is set at once.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // When the system asks for a rationale, the dialog explains the need
                            // first, and only its OK button leads to the permission request.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                final String message = getString(R.string.file_save_permission_request);
                                final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery89101.this,
                                                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                        }
                                    }
                                };

                                new AlertDialog.Builder(this).setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener)
                                        .create().show();

                            } else {
                                ActivityCompat.requestPermissions(this,
                                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        WALLPAPER_SET_REQUEST);
                            }
                        } else {
                            setWallpaper(this.selectedIndex);
                        }
                    }
                    return true;
                // Group 2 is consumed with no action.
                case 2:
                    return true;
                case 3: // Share
                    if (canShare) {
                        Intent shareIntent = null;
                        if (canShare) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");

                            final String assetPath = getPhotoAssetPath(selectedIndex);
                            if (assetPath != "") {
                                // The asset is shared through a content Uri of the app's
                                // FileAssetProvider, built from its asset path, wrapped in a
                                // chooser.
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.evretec.abstraction.provider.FileAssetProvider/" + assetPath));
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
                default:
                    // Groups other than 1, 2 and 3 go to the superclass.
                    return super.onContextItemSelected(item);
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register broadcast receiver for wallpaper change notification.
        IntentFilter wallpaperIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here so the receiver can hear wallpaper changes started by either wallpaper
        // path.
        registerReceiver(wallpaperReceiver, wallpaperIntentFilter);

        if (sourceId == -1) {
            sourceId = SourceIdProvider.resolveSourceId(this);
        }

        setToolbarTitle(R.string.Gallery89101_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Cell size is a third of the shorter side; on a 1080x1920 display cellSize is 360,
            // which gives 3 columns of 360 px.
            int cellSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / cellSize;

            // Rounds the column count up when the width is not an exact multiple: on 1920x1080,
            // 1920/360 is 5 in integer math but 5.33 as a double, so 6 columns of 320 px result.
            if (columnCount < ((double)display.getWidth()) / cellSize) {
                ++columnCount;
            }

            itemWidth = display.getWidth() / columnCount;
            // Cell sizes do not depend on the content, so RecyclerView can skip re-measuring
            // itself when items change.
            recyclerView.setHasFixedSize(true);

            // 0: list, 1: grid
            switch (this.layoutType) {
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

            photoAdapter = new PhotoAdapter(this, itemWidth, this);
            if (this.layoutType == 1) {
                // Spacing between cells is added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(photoAdapter);
        }

        final LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        // Ads are loaded into contentAdLayout here and again in onDelayedAdLoad.
        AdLoader.loadInto(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        final LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadInto(this, adLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; without it, the receiver would stay registered
        // after the activity is gone.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery89101_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Request code used by the rationale dialog's permission request; it is set to
     * WALLPAPER_SET_REQUEST before that dialog is shown.
     */
    int permissionRequestCode;

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String permissions[], final int[] grantResults) {
        switch (requestCode) {
            case WALLPAPER_SET_REQUEST:
                // Only a grant of the first requested permission sets the wallpaper, using the
                // position saved in selectedIndex; a denial or an empty result does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(selectedIndex);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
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


    /**
     * Supplies one thumbnail cell per entry of Gallery89101_photo_index_files; a cell's position
     * is also used as the index into Gallery89101_photo_files when setting or sharing, so both
     * arrays are read at the same positions.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        String[] photoFiles;
        Resources resources;
        int photoFilesResId = R.array.Gallery89101_photo_index_files;

        private final LayoutInflater inflater;
        private ThumbnailCache thumbnailCache = null;
        private PhotoClickListener listener;
        private int itemSize;

        public PhotoAdapter(final Context ctx, final int itemSize, final PhotoClickListener listener) {
            this.inflater = LayoutInflater.from(ctx);
            // The cache comes from getInstance, and bindings ask it for thumbnails by asset path.
            this.thumbnailCache = ThumbnailCache.getInstance(ctx);
            this.resources = ctx.getResources();
            this.photoFiles = resources.getStringArray(photoFilesResId);
            this.itemSize = itemSize;
            this.listener = listener;

        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final PhotoViewHolder binder = (PhotoViewHolder) holder;
            if (binder != null && binder.thumbnail != null) {
                String path = "Gallery89101/gallery_0/" + photoFiles[position];
                final ThumbnailLoadTask thumbTask = new ThumbnailLoadTask(binder.thumbnail, path);
                // The path is stored as the view's tag before the cache is asked; when a cached
                // thumbnail comes back at once, it is shown and the tag is cleared, otherwise the
                // tag stays and the load task has been handed to the cache.
                binder.thumbnail.setTag(path);
                BitmapDrawable thumbnail = thumbnailCache.getThumbnail(path, thumbTask);
                if (thumbnail != null) {
                    binder.thumbnail.setImageDrawable(thumbnail);
                    binder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, itemSize, listener);
        }


        /**
         * Square cell that forwards taps to the listener and builds the per-item context menu.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener listener;

            public PhotoViewHolder(View view, int itemSize, PhotoClickListener listener) {
                super(view);

                this.listener = listener;

                view.setOnClickListener(this);
                // The context menu is attached only when at least one action is enabled; with
                // neither flag set, a long press opens no menu.
                if (canSetWallpaper || canShare) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces the thumbnail to itemSize by itemSize, which makes every cell square
                    // at the width computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
                }
            }

            @Override
            public final void onClick(final View view) {
                if (listener != null) {
                    // This can be RecyclerView.NO_POSITION (-1) when the holder is not bound; the
                    // value goes to onItemClick unchanged.
                    final int clickedItem = getAdapterPosition();
                    listener.onItemClick(clickedItem);
                }
            }

            /**
             * The holder's position becomes each menu item's id, and onContextItemSelected reads
             * it back as the image index; NO_POSITION items are passed to the superclass there.
             */
            @Override
            public final void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
                // Offer the wallpaper and share actions for this item
                final int clickedItem = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, clickedItem, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, clickedItem, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
