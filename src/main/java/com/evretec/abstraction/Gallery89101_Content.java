/*
 * Shows one photo full screen: the grid position carried by the launching intent picks a file name
 * from the photo files array, and that asset, under the gallery_0 folder, is decoded into the
 * photo view. The base class's onCreate runs the hooks here first, so the toolbar stays on and the
 * Up arrow shows whenever the parent class list names a screen other than this one.
 */
package com.evretec.abstraction;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class Gallery89101_Content extends AndromoActivity {

    private static AndromoActivity.ParentChecker navHelper = new AndromoActivity.ParentChecker();

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content_main);
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return navHelper.isReachable(this, "material");
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery89101_activity_title);

        // The position tapped in the grid, under the name that Gallery89101.onItemClick gives it.
        final int position = getIntent().getIntExtra("index_position", 0);
        final String[] photoFiles = this.getResources().getStringArray(R.array.Gallery89101_photo_files);
        final ImageView photo = findViewById(R.id.photo);
        // With no extra the position is 0, the first file; a position outside the array throws
        // ArrayIndexOutOfBoundsException before any asset is opened.
        try (InputStream in = getResources().getAssets().open("Gallery89101/gallery_0/" + photoFiles[position])) {
            photo.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            // A missing or unreadable asset is only logged, so the screen still opens with an
            // empty photo view.
            e.printStackTrace();
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery89101_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Content";
    }
}
