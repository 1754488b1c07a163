/*
 * Drives the grid's long-press menu and its set-as-wallpaper path through each permission state.
 * With storage granted, the chosen photo is copied into a folder under the public Pictures
 * directory and announced to the media scanner. It is then offered through an ACTION_ATTACH_DATA
 * chooser; when no activity can take that intent, the wallpaper is set directly and a toast
 * confirms the first change. Without the permission, the gallery asks with request code 2, after a
 * rationale dialog when Android says one is due, and a refusal ends the flow with nothing started
 * or broadcast.
 */
package com.evretec.abstraction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private Gallery89101 gallery;
    private ShadowApplication app;

    @Before
    public void startGallery() {
        gallery = Robolectric.buildActivity(Gallery89101.class).setup().get();
        // The application shadow grants and denies permissions, records broadcasts and, through
        // checkActivities, decides whether started intents must resolve.
        app = shadowOf(gallery.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog longPress(int position) {
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        // performLongClick returns true only when the long click was handled, so this also checks
        // that each cell takes long clicks.
        assertTrue(recycler.getChildAt(position).performLongClick());
        // The context menu appears as an AlertDialog, and the latest dialog shown is the one just
        // opened.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private void chooseSetAsWallpaper(int position) {
        // Item 0 is the menu's single entry; idling runs any work the choice posts to the main
        // looper.
        shadowOf(longPress(position)).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void longPressOffersSetAsWallpaper() {
        AlertDialog menu = longPress(2);
        assertEquals(gallery.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle());
        assertEquals(1, menu.getListView().getAdapter().getCount());
        MenuItem item = (MenuItem) menu.getListView().getAdapter().getItem(0);
        assertEquals(gallery.getString(R.string.photo_context_menu_wallpaper), item.getTitle());
        // Group 1 and id 2 are fixed here, so any change to the menu item's ids must be matched in
        // this test.
        assertEquals(1, item.getGroupId());
        assertEquals(2, item.getItemId());
    }

    @Test
    public void grantedCopiesPhotoAndOpensSetAsChooser() throws Exception {
        app.grantPermissions(STORAGE);
        chooseSetAsWallpaper(1);
        // Choosing twice makes two copies: the first takes wallpaper.png, and the second, finding
        // that name used, takes wallpaper1.png.
        chooseSetAsWallpaper(1);

        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Abstract Wallpaper");
        File wallpaper = new File(dir, "wallpaper.png");
        try (InputStream asset = gallery.getAssets().open("Gallery89101/gallery_0/blue_square.png")) {
            // Both sides are raw bytes, so the copy must match the asset file exactly, not just
            // decode to the same pixels.
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(wallpaper.toPath()));
        }
        assertTrue(new File(dir, "wallpaper1.png").exists());
        // Broadcast 0 comes from the first choice and names the first copy, wallpaper.png.
        Intent scan = app.getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(wallpaper.getPath(), scan.getData().getPath());

        // getNextStartedActivity removes and returns the earliest recorded start, the chooser from
        // the first choice.
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // The data is a MediaStore image entry, the content URI followed by a slash and the row,
        // not a file path.
        assertTrue(setAs.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        // Masking ignores unrelated flags; both grants must be set so the receiving app may read
        // and write that entry.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
                setAs.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
    }

    @Test
    public void withNoSetAsAppTheAppSetsTheWallpaperAndSaysSoOnce() throws Exception {
        app.grantPermissions(STORAGE);
        // With checkActivities on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, the case in which the gallery sets the wallpaper itself.
        app.checkActivities(true);
        chooseSetAsWallpaper(0);
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertTrue(wallpaper.sameAs(BitmapFactory.decodeStream(gallery.getAssets().open("Gallery89101/gallery_0/red_circle.png"))));
        // The toast waits for ACTION_WALLPAPER_CHANGED, not for the call that set the bitmap.
        assertEquals(0, ShadowToast.shownToastCount());

        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // The count stays at 1: only the first change after the gallery set the wallpaper is
        // announced.
        assertEquals(1, ShadowToast.shownToastCount());

        // where a rationale is due, the app gives it instead
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        chooseSetAsWallpaper(1);
        assertEquals(gallery.getString(R.string.file_save_permission_request),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        app.checkActivities(false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK on the rationale leads to a request for the storage permission.
        assertEquals(STORAGE, shadowOf(gallery).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void withoutPermissionItIsAskedForAfterAnyRationaleAndRefusalEndsIt() {
        app.denyPermissions(STORAGE);
        chooseSetAsWallpaper(0);
        PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        // The gallery asks with code 2, and the results delivered below pass the same code back.
        assertEquals(2, request.requestCode);
        // Cleared so that the null start after the denial shows the refusal started nothing.
        shadowOf(gallery).clearNextStartedActivities();
        // The shadow records the request but never answers it, so the test delivers the result
        // itself.
        gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertTrue(app.getBroadcastIntents().isEmpty());

        // a rationale first: Cancel asks nothing, OK asks; granted, the chooser opens
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        chooseSetAsWallpaper(0);
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(gallery.getString(R.string.file_save_permission_request), shadowOf(rationale).getMessage());
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame shows Cancel made no new request: the last request recorded is still the
        // first one.
        assertSame(request, shadowOf(gallery).getLastRequestedPermission());
        chooseSetAsWallpaper(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A new request object shows that OK asked again rather than reusing the refused one.
        assertNotSame(request, shadowOf(gallery).getLastRequestedPermission());
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        // The grant is set in the shadow before the result is delivered, as the system would hold
        // it after a real grant.
        app.grantPermissions(STORAGE);
        gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(gallery).getNextStartedActivity().getAction());
    }
}
