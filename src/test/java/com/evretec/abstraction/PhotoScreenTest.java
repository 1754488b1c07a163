/*
 * Walks from the grid to the photo screen and back. A click on the second cell must start
 * Gallery89101_Content with index_position 1. The screen built from that intent must show the
 * blue_square asset, while position 0 shows a different bitmap. The home item must then start the
 * grid and finish the photo screen. open builds a screen through setup from a given intent, so its
 * onCreate reads that intent's extra.
 */
package com.evretec.abstraction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoScreenTest {

    private static Gallery89101_Content open(Intent intent) {
        return Robolectric.buildActivity(Gallery89101_Content.class, intent).setup().get();
    }

    private static Bitmap shownPhoto(Gallery89101_Content screen) {
        return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.photo)).getDrawable()).getBitmap();
    }

    @Test
    public void tapOpensThatPhotoAndUpReturnsToTheGrid() throws Exception {
        Gallery89101 gallery = Robolectric.buildActivity(Gallery89101.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        recycler.getChildAt(1).performClick();

        Intent tap = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery89101_Content.class.getName(), tap.getComponent().getClassName());
        // -1 as the default makes a missing extra fail, rather than pass as position 0.
        assertEquals(1, tap.getIntExtra("index_position", -1));
        Bitmap expected = BitmapFactory.decodeStream(gallery.getAssets().open("Gallery89101/gallery_0/blue_square.png"));
        Gallery89101_Content screen = open(tap);
        assertTrue(shownPhoto(screen).sameAs(expected));
        // new Intent(tap) keeps the component, and putExtra replaces only the position, so the two
        // screens differ in index alone.
        assertFalse(shownPhoto(open(new Intent(tap).putExtra("index_position", 0))).sameAs(expected));

        assertEquals(gallery.getString(R.string.Gallery89101_activity_title), screen.getActionBar().getTitle());
        // Up is on only because findParent finds a class other than this screen in its parent
        // list.
        assertNotEquals(0, screen.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // clickMenuItem returns what onOptionsItemSelected returned, which is true only after the
        // parent class loaded and its intent was started.
        assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
        Intent up = shadowOf(screen).getNextStartedActivity();
        assertEquals(Gallery89101.class.getName(), up.getComponent().getClassName());
        // finish() after the start means Up returns to the grid instead of leaving the photo
        // screen on the back stack.
        assertTrue(screen.isFinishing());
    }
}
