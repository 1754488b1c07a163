package com.evretec.abstraction;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

/**
 * Base of the app's screens: it sets the content and the action bar through the hooks below, and
 * leads Up to the parent screen.
 */
public abstract class AndromoActivity extends Activity {

    protected abstract void setContentView();

    /**
     * The class names of the screens above this one; the first other than this screen is its
     * parent.
     */
    public abstract String[] getParentClassNamesArray();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    public void onDelayedAdLoad() {
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isToolbarEnabled()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView();
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PermissionHelper.setActivity(this);
    }

    protected void setToolbarTitle(final int titleId) {
        setTitle(titleId);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final String parent = item.getItemId() == android.R.id.home ? ParentChecker.findParent(this) : null;
        if (parent != null) {
            try {
                startActivity(new Intent(this, Class.forName(parent)).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                return true;
            } catch (ClassNotFoundException e) {
                // no such screen: Up does nothing
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public static class ParentChecker {

        /**
         * Whether the activity has a parent screen to go Up to. Only the material navigation style
         * is built here, so the style does not change the answer.
         */
        public boolean isReachable(final AndromoActivity activity, final String navigationStyle) {
            return findParent(activity) != null;
        }

        static String findParent(final AndromoActivity activity) {
            for (final String className : activity.getParentClassNamesArray()) {
                if (!className.equals(activity.getClass().getName())) {
                    return className;
                }
            }
            return null;
        }
    }
}
