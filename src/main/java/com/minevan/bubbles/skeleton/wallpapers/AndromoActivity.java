/*
 * Base for the app's screens. onCreate forces the detail style on detail screens, lets the
 * subclass inflate its content, and shows the action bar's Up arrow as isParentReachable()
 * decides. Pressing Up starts the first parent activity in getParentClassNamesArray() that the app
 * declares and that is not this class, finishing the screens above it. With no such parent, the
 * press goes to AppCompatActivity.
 */
package com.minevan.bubbles.skeleton.wallpapers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: sets the subclass's content view under the window's action bar, and
 * shows Up when a parent screen named in getParentClassNamesArray() can be reached.
 */
public abstract class AndromoActivity extends AppCompatActivity
{
    /**
     * A parent is reachable when the app declares one of the activity's parent classes other than
     * the activity itself.
     */
    public static class ParentChecker
    {
        /**
         * The context must be an AndromoActivity, or the cast throws; the style argument is not
         * read.
         */
        public boolean isReachable(Context context, String style)
        {
            return ((AndromoActivity) context).getParentClassName() != null;
        }
    }

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract void setContentView();

    /**
     * Detail screens get this style forced onto their theme in onCreate; a subclass returns
     * another style resource to change it.
     */
    protected int getDetailOverridesResId()
    {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    // The ad hook; this app shows no ads.
    public void onDelayedAdLoad()
    {
    }

    protected void setToolbarTitle(int titleResId)
    {
        setTitle(titleResId);
    }

    // Returns the first declared parent class that is not this activity, or null
    private String getParentClassName()
    {
        // An empty array, or one holding only this class or undeclared names, gives null. Example:
        // for {"x.A", this class, "x.B"} with x.A absent from the manifest, x.B is returned.
        for (String className : getParentClassNamesArray())
        {
            if (className.equals(getClass().getName()))
                continue;
            try
            {
                // The returned info is unused; all that matters is whether the lookup throws.
                getPackageManager().getActivityInfo(new ComponentName(this, className), 0);
                return className;
            }
            catch (PackageManager.NameNotFoundException e)
            {
                // Not declared by the app; try the next one.
            }
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Applied before super.onCreate and before inflating, so every view is built with the
        // forced style.
        if (isDetailActivity())
            getTheme().applyStyle(getDetailOverridesResId(), true);
        super.onCreate(savedInstanceState);
        setContentView();

        // Null when the window's theme has no action bar; then there is no Up arrow to set.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        String parentClassName;
        if (item.getItemId() == android.R.id.home && (parentClassName = getParentClassName()) != null)
        {
            Intent intent = new Intent().setClassName(this, parentClassName);
            // CLEAR_TOP finishes the activities above the parent if it is already in the task, so
            // Up goes back down the task rather than piling a new parent on this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }
        // Other items, and Up with no parent found, take AppCompatActivity's handling.
        return super.onOptionsItemSelected(item);
    }
}
