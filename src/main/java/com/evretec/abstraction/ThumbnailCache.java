package com.evretec.abstraction;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/** The app's one cache of decoded thumbnails, by asset path, within an eighth of the heap. */
public final class ThumbnailCache {

    private static ThumbnailCache instance;
    private final LruCache<String, BitmapDrawable> thumbnails =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(final String path, final BitmapDrawable thumbnail) {
                    return thumbnail.getBitmap().getByteCount();
                }
            };

    private ThumbnailCache() {
    }

    public static synchronized ThumbnailCache getInstance(final Context context) {
        if (instance == null) {
            instance = new ThumbnailCache();
        }
        return instance;
    }

    /** The cached thumbnail of the path, or null after starting the task that loads it. */
    public BitmapDrawable getThumbnail(final String path, final ThumbnailLoadTask task) {
        final BitmapDrawable thumbnail = thumbnails.get(path);
        if (thumbnail == null) {
            task.execute();
        }
        return thumbnail;
    }

    void put(final String path, final BitmapDrawable thumbnail) {
        thumbnails.put(path, thumbnail);
    }
}
