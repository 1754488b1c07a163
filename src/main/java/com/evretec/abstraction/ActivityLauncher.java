/*
 * Starts an intent from the given activity; a private constructor keeps the class uninstantiable.
 */
package com.evretec.abstraction;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    public static void launch(final Activity activity, final Intent intent) {
        activity.startActivity(intent);
    }
}
