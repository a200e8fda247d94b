/*
 * A ViewPager that only adds the package-visible activeView field, read and written by other
 * classes; its constructors cover creation in code and from layout XML.
 */
package com.minevan.bubbles.skeleton.wallpapers;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The viewer's pager. activeView is the page view in use; the activity clears it when another
 * page is selected.
 */
public class PhotoViewPager extends ViewPager
{
    View activeView;

    public PhotoViewPager(Context context)
    {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
