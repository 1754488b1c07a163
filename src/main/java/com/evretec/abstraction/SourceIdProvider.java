package com.evretec.abstraction;

import android.content.Context;

public final class SourceIdProvider {

    private SourceIdProvider() {
    }

    /**
     * The index of the photo source a screen shows; its assets lie in gallery_&lt;index&gt;. This
     * build has one source.
     */
    public static int resolveSourceId(final Context context) {
        return 0;
    }
}
