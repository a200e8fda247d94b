/*
 * Stores the running Application in a static field during onCreate, so getInstance() returns null
 * until the application has been created.
 */
package com.minevan.bubbles.skeleton.wallpapers;

import android.app.Application;

/**
 * The application named in the manifest; gives code without a context of its own the app's.
 */
public class AndromoApplication extends Application
{
    private static AndromoApplication instance;

    public static AndromoApplication getInstance()
    {
        return instance;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;
    }
}
