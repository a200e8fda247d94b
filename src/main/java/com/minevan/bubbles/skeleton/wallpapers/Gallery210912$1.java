package com.minevan.bubbles.skeleton.wallpapers;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

/**
 * Positive-button handler for the storage rationale dialog. Any other button leaves the permission
 * unrequested and the wallpaper unset.
 */
final class Gallery210912$1 implements DialogInterface.OnClickListener {
    final Gallery210912 activity;

    Gallery210912$1(Gallery210912 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int button) {
        if (button == DialogInterface.BUTTON_POSITIVE)
            ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, activity.permissionRequestCode);
    }
}
