package com.evretec.abstraction;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which is not rebuilt here: it is handed the screen's ad area and
 * leaves it empty.
 */
public final class AdLoader {

    private AdLoader() {
    }

    public static void loadInto(final Activity activity, final LinearLayout adLayout) {
    }
}
