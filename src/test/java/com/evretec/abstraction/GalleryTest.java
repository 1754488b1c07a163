/*
 * Runs the Gallery89101 grid on mdpi screens, where one dp is one pixel. The tests check its title
 * and Up state, the column count and cell width for the screen width, and that each cell shows the
 * thumbnail decoded from its own asset. They also check that a finished load reaches only a view
 * still tagged with its path, and that a second grid reuses the cache. startGallery builds the
 * activity and idles the main looper, so posted layout and bind work has run before any view is
 * read.
 */
package com.evretec.abstraction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class GalleryTest {

    private static final String PHOTOS = "Gallery89101/gallery_0/";

    private static RecyclerView startGallery() {
        Gallery89101 gallery = Robolectric.buildActivity(Gallery89101.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return gallery.findViewById(R.id.recycler);
    }

    private static ImageView thumbnail(RecyclerView recycler, int position) {
        return recycler.getChildAt(position).findViewById(R.id.thumbnail);
    }

    private static Bitmap photo(String name) throws Exception {
        return BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open(PHOTOS + name));
    }

    @Test
    public void opensWithTitleAndOneThumbnailPerPhoto() throws Exception {
        RecyclerView recycler = startGallery();
        Gallery89101 gallery = (Gallery89101) recycler.getContext();
        assertEquals(gallery.getString(R.string.Gallery89101_activity_title), gallery.getActionBar().getTitle());
        // With Up off, the grid's parent list can name no class other than the grid itself, since
        // findParent returns the first name that differs.
        assertEquals(0, gallery.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // 360 px wide: cells of 120 px, 3 columns
        assertEquals(3, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        String[] files = gallery.getResources().getStringArray(R.array.Gallery89101_photo_index_files);
        assertEquals(files.length, recycler.getChildCount());
        // Thumbnails decode on AsyncTask threads, so this polls up to 500 times, 10 ms apart
        // (about 5 s), idling the looper each time so onPostExecute can run; the last cell is the
        // one waited for.
        for (int tries = 0; tries < 500 && thumbnail(recycler, files.length - 1).getDrawable() == null; tries++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < files.length; i++) {
            assertEquals(120, thumbnail(recycler, i).getLayoutParams().width);
            BitmapDrawable drawn = (BitmapDrawable) thumbnail(recycler, i).getDrawable();
            // sameAs compares pixels, so cell i must show the bitmap of file i of the index files
            // array; the file name labels a failure.
            assertTrue(files[i], drawn.getBitmap().sameAs(photo(files[i])));
        }
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-mdpi")
    public void widthThatIsNoWholeNumberOfCellsGetsOneColumnMore() {
        RecyclerView recycler = startGallery();
        // cells of 120 px; 640 / 120 = 5.33, so 6 columns of 106 px
        assertEquals(6, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        // 640 / 6 = 106.67, and the width is truncated to 106.
        assertEquals(106, thumbnail(recycler, 0).getLayoutParams().width);
    }

    @Test
    public void thumbnailGoesOnlyToTheViewStillWaitingForItAndIsCached() throws Exception {
        RecyclerView recycler = startGallery();
        // Tagging the view with another path makes it look like a recycled view now waiting for a
        // different photo.
        ImageView recycled = new ImageView(recycler.getContext());
        recycled.setTag(PHOTOS + "blue_square.png");
        // get() blocks until doInBackground has cached the thumbnail; the idle that follows runs
        // onPostExecute, which must then skip this view.
        new ThumbnailLoadTask(recycled, PHOTOS + "red_circle.png").execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(recycled.getDrawable());

        // a second grid binds the cached thumbnail at once and waits for nothing
        RecyclerView again = startGallery();
        // ThumbnailCache is a static singleton, so what the first grid and the task above stored
        // is still there for this second activity.
        assertFalse(thumbnail(again, 0).getDrawable() == null);
        assertNull(thumbnail(again, 0).getTag());
    }
}
