package com.evretec.abstraction;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a thumbnail from the assets in the background and caches it; the view takes it only
 * while its tag still holds that path, since a recycled view may wait for another by then.
 */
public class ThumbnailLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

    private final ImageView imageView;
    private final String path;

    public ThumbnailLoadTask(final ImageView imageView, final String path) {
        this.imageView = imageView;
        this.path = path;
    }

    @Override
    protected BitmapDrawable doInBackground(final Void... params) {
        final Resources resources = imageView.getResources();
        try (InputStream in = resources.getAssets().open(path)) {
            final BitmapDrawable thumbnail = new BitmapDrawable(resources, BitmapFactory.decodeStream(in));
            ThumbnailCache.getInstance(imageView.getContext()).put(path, thumbnail);
            return thumbnail;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(final BitmapDrawable thumbnail) {
        if (thumbnail != null && path.equals(imageView.getTag())) {
            imageView.setImageDrawable(thumbnail);
        }
    }
}
