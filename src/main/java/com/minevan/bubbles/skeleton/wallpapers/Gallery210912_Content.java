/*
 * Shows a gallery's photos full-screen in a swipeable pager, with menu and long-press actions to
 * toggle captions, share a photo or set it as the wallpaper. Photo file names, titles and captions
 * come from three string arrays indexed by page position, and each file name is prefixed with the
 * asset folder "Gallery210912/gallery_0/". PhotoPagerAdapter builds one PhotoViewerFragment per
 * page and keeps weak references to live pages so caption changes can be pushed to them. Setting a
 * wallpaper runs checkStoragePermissionThenSet, then onRequestPermissionsResult if permission must
 * be asked, then applyWallpaper, which either streams the asset into WallpaperManager or exports
 * it and opens a "set as" chooser. The wallpaperChangePending flag is shared with a broadcast
 * receiver that is registered in onCreate and unregistered in onDestroy, so the success toast
 * appears only for changes this activity started.
 */
package com.minevan.bubbles.skeleton.wallpapers;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * This activity allows the user to view a set of photos in full-screen or as a {@link android.support.v4.view.ViewPager}
 * allowing swiping between photos.
 */
public class Gallery210912_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    /**
     * The three arrays are read at the same index in getItem, so the titles and captions arrays
     * need at least as many entries as the files array.
     */
    final private int photos_files_resId = R.array.Gallery210912_photo_files;
    final private int photos_titles_resId = R.array.Gallery210912_photo_titles;
    final private int photos_captions_resId = R.array.Gallery210912_photo_captions;
    /**
     * When true, onCreate opens the page given by the "index_position" extra instead of the first
     * page.
     */
    private boolean scrollToExtraIndex = true;

    /**
     * Evaluated once per instance; when false, the wallpaper menu and context entries are removed
     * and every wallpaper path returns early.
     */
    private boolean wallpaperAllowed = !MarketHelper.isWallpaperRestricted();
    private boolean shareAllowed = true;
    /**
     * With this false, onCreateOptionsMenu removes the captions item and a fresh launch starts
     * with captions hidden.
     */
    private boolean captionsAvailable = false;
    /**
     * Static, so one checker is shared by every instance of this activity; it is used only by
     * isParentReachable.
     */
    private static AndromoActivity.ParentChecker reachability = new AndromoActivity.ParentChecker();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int currentPosition = -1;
    @Override
    public void onPageScrollStateChanged(int i) {
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe both the page at position and the page to its right are partly visible,
        // so both are synced; position + 1 past the last page is ignored by the range check in
        // updatePageCaptions.
        updatePageCaptions(position, captionsShown, false);
        updatePageCaptions(position + 1, captionsShown, false);
    }
    @Override
    public void onPageSelected(int position) {
        pager.activeView = null;
        updatePageCaptions(position, captionsShown, false);
    }
    // Request code used when asking for the storage permission.
    private int permissionRequestCode;
    /**
     * If storage permission is already granted, the current page is applied at once; otherwise
     * permission is requested (after the rationale dialog when Android asks for one), and a grant
     * continues in onRequestPermissionsResult under request code 0x02. A refusal sets nothing.
     */
    private void checkStoragePermissionThenSet() {
        permissionRequestCode = 0x02;

        // Is permission granted?
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            // No, should the rationale for the permission be displayed?
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String rationale = getString(R.string.file_save_permission_request);
                showPermissionRationale(rationale, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int whichButton) {
                        // Any other button closes the rationale without asking, and no
                        // wallpaper is set.
                        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                            // permissionRequestCode was just set to 0x02, so this request reaches
                            // the same case in onRequestPermissionsResult as the direct request
                            // below.
                            ActivityCompat.requestPermissions(
                                    Gallery210912_Content.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }
                    }
                });
            } else {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        0x02);
            }
        }
        else
            applyWallpaper(pager.getCurrentItem());
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Only code 0x02 is handled here; any other code goes to the superclass. An empty result
        // array, as on a cancelled request, ends silently.
        switch (requestCode) {
            case 0x02: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the page showing when the result arrives, which is the page set as
                    // wallpaper even if the user swiped while the dialog was open.
                    applyWallpaper(pager.getCurrentItem());
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode,
                        permissions,
                        grantResults);
        }
    }
    /**
     * Set to true just before WallpaperManager.setStream and cleared on IOException or by
     * WallpaperChangeReceiver once it shows the success toast.
     */
    private boolean wallpaperChangePending = false;
    private static String buildUniqueFileUrl(String directory, String filename, String extension) {
        int uniqueSuffix = 0;
        String currentFilename = filename+extension;
        File file = new File(directory, currentFilename);
        while(file.exists()) {
            uniqueSuffix++;
            currentFilename = filename + uniqueSuffix + extension;
            file = new File(directory, currentFilename);
        } return "file://" + directory + File.separator + currentFilename;
    }
    /**
     * Copies the whole asset in 8 KB chunks until read returns -1. An IOException is printed and
     * rethrown, and both streams are closed in finally whether or not the copy succeeded.
     */
    private static void copyDescriptorToFile(AssetFileDescriptor afd, File newFile) throws IOException {
        InputStream fileInputStream = null;
        BufferedOutputStream fileOutputStream = null;
        int readCount = 0;
        byte[] buffer = null;
        try {
            buffer = new byte[8192];
            fileInputStream = new BufferedInputStream(afd.createInputStream());
            // write the inputStream to a File
            fileOutputStream = new BufferedOutputStream(new FileOutputStream(newFile));
            while ((readCount = fileInputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, readCount);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // close input and output streams
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
    private Uri exportPhoto(int position, boolean wallpaper) {
        String assetUrl = getPhotoAssetPath(position);
        if (assetUrl != "") {
            Uri uri = Uri.parse(assetUrl);
            if (uri != null) {
                String uriFilename = uri.getLastPathSegment();
                String folder = null;
                String extension = uriFilename.substring(uriFilename.lastIndexOf("."));
                if (wallpaper) {
                    if (uriFilename == null || "".equals(uriFilename)) {
                        uriFilename = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = uriFilename.substring(uriFilename.lastIndexOf("."));
                        uriFilename = "wallpaper";
                    }
                } else {
                    if (uriFilename == null || "".equals(uriFilename)) {
                        uriFilename = "image";
                        extension = ".jpg";
                    }
                }
                File directory;
                // From API 8, the public Pictures directory is asked for directly; older versions
                // build the same "Pictures/Skeleton Wallpapers" path under the external storage
                // root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Skeleton Wallpapers");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Skeleton Wallpapers");
                }
                if (!directory.exists()) {
                    // mkdirs also creates any missing parent folders.
                    directory.mkdirs();
                }
                // Build a unique file URL inside the pictures directory.
                folder = directory.getAbsolutePath();
                if (folder != null) {
                    folder = buildUniqueFileUrl(folder, uriFilename, extension);
                }
                File newFile;
                Uri localUri;
                if (folder != null) {
                    localUri = Uri.parse(folder);
                    if (localUri != null) {
                        newFile = new File(localUri.getPath());
                    }
                    else newFile = null;
                }
                else {
                    localUri = null;
                    newFile = null;
                }
                if (newFile != null) {
                    try {
                        // A failed copy is logged and returns null.
                        copyDescriptorToFile(
                                getResources().getAssets().openFd(assetUrl),
                                newFile);
                        // Ask the media scanner to add the new file to the media database.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                } return localUri;
            } return null;
        } return null;
    }
    /**
     * Exports the photo to public storage, looks up or creates its MediaStore row, and offers it
     * to other apps through an ACTION_ATTACH_DATA chooser so one of them sets the wallpaper. A
     * failed export shows the failure toast. A missing MediaStore Uri does nothing.
     */
    private void attachPhotoAsWallpaper(int position) {
        if (wallpaperAllowed) {
            String photoPath = this.getPhotoAssetPath(position);
            if (photoPath != "") {
                // Inside this branch wallpaperAllowed is true, so the copy is named "wallpaper"
                // plus the asset's extension.
                Uri photoUri = exportPhoto(position, wallpaperAllowed);
                if (photoUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                Uri mediaUri = findMediaStoreUri(this, new File(photoUri.getPath()));
                if (mediaUri != null) {
                    Intent mediaStoreIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    mediaStoreIntent.setDataAndType(mediaUri, "image/*");
                    mediaStoreIntent.putExtra("mimeType", "image/*");
                    // The grant flags let the chosen app open the content Uri without storage
                    // permission of its own.
                    mediaStoreIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent selectorIntent = Intent.createChooser(mediaStoreIntent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK starts the chooser's target in its own task rather than on top of
                    // this activity.
                    selectorIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(selectorIntent);
                    } catch (ActivityNotFoundException ex) {
                        // When no app can take the chooser, WallpaperFallback is tried if
                        // available; otherwise the asset is streamed straight into
                        // WallpaperManager, as in applyWallpaper.
                        if (WallpaperFallback.isAvailable()) {
                            WallpaperFallback.launch(this);
                        } else {
                            try {
                                if (photoPath != "") {
                                    try {
                                        wallpaperChangePending = true;
                                        InputStream wallpaperStream = this.getResources().getAssets().open(photoPath);
                                        WallpaperManager wm = WallpaperManager.getInstance(this);
                                        try {
                                            wm.setStream(wallpaperStream);
                                        } finally {
                                            wallpaperStream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e) {
                                        wallpaperChangePending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ex2) {
                                // Ignored; the wallpaper simply is not set.
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Called once storage permission is settled. Below API 9, unless WallpaperFallback prefers the
     * chooser, the asset is set directly; otherwise the chooser path in attachPhotoAsWallpaper is
     * used.
     */
    private void applyWallpaper(int position) {
        if (wallpaperAllowed) {
            String photoPath = null;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.prefersChooser()) {
                // Before Gingerbread, set the wallpaper directly with Android's wallpaper manager.
                photoPath = this.getPhotoAssetPath(position);
                if (photoPath != "") {
                    try {
                        // The flag must be true before setStream so that the
                        // ACTION_WALLPAPER_CHANGED broadcast this triggers finds it set and shows
                        // the success toast.
                        wallpaperChangePending = true;
                        InputStream wallpaperStream = this.getResources().getAssets().open(photoPath);
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        try {
                            wm.setStream(wallpaperStream);
                        } finally {
                            // The stream is closed even if setStream throws; an IOException from
                            // either step resets the flag and shows the failure toast.
                            wallpaperStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperChangePending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
              else
                    attachPhotoAsWallpaper(position);
        }
    }
    /**
     * Matches on the DATA column, which holds the absolute path. An existing row gives
     * EXTERNAL_CONTENT_URI plus its id, e.g. id 42 -> .../images/media/42. An existing file
     * without a row gets a new row. A missing file gives null. The cursor is closed on every
     * return.
     */
    private static Uri findMediaStoreUri(Context context, File fileToFind) {
        String filePath = fileToFind.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.ImageColumns._ID },
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[] { filePath }, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (fileToFind.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }
    /**
     * Returns null when sharing is off or the copy failed, and both callers skip startActivity on
     * null.
     */
    private Intent createShareChooser(int position) {
        if (shareAllowed) {
            Intent intent = createShareIntent(position);
            if (intent != null) {
                return Intent.createChooser(intent, getString(R.string.share_using));
            } else {
                return null;
            }
        } else {
            return null;
        }
    }
    /**
     * Copies the asset into the app's internal files folder under the current time in milliseconds
     * plus the asset's extension (e.g. 12345.jpg), then attaches it as EXTRA_STREAM. Each share
     * writes a new file, and nothing here deletes older copies.
     */
    private Intent createShareIntent(int position) {
        if (shareAllowed) {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("image/*");
            String photoUrl = this.getPhotoAssetPath(position);
            if (photoUrl != "") {
                String extension = photoUrl.substring(photoUrl.lastIndexOf("."));
                final String newName = System.currentTimeMillis() + extension;
                File file = new File(getFilesDir(), newName);
                InputStream is = null;
                FileOutputStream fileOutputStream = null;
                try {
                    //OPEN THE ASSET FILE.
                    is = getAssets().open(photoUrl);
                    int size = 1024;
                    byte[] buffer = new byte[size];
                    //CREATE FILESTREAM TO OUTPUT YOUR FILE INTO
                    fileOutputStream = new FileOutputStream(file);
                    int counter;
                    //OPEN FILESTREAM AND START WRITING DATA TO THE FILE
                    while ((counter = is.read(buffer, 0, size)) > 0)
                        fileOutputStream.write(buffer, 0, counter);
                    //AND FINALLY CLOSE BOTH FILESTREAMS
                    fileOutputStream.close();
                    is.close();
                    // The file lives in private storage, so it is shared as a provider content Uri
                    // with a read grant rather than as a file path.
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    i.putExtra(Intent.EXTRA_STREAM, uri);
                } catch (Exception e) {
                    // A failed copy closes whatever it opened.
                    try { if (fileOutputStream != null) fileOutputStream.close(); } catch (IOException ignored) {}
                    try { if (is != null) is.close(); } catch (IOException ignored) {}
                    return null;
                } return i;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }
    /**
     * The same listener handles both buttons, so the listener itself must tell OK from Cancel by
     * whichButton.
     */
    private void showPermissionRationale(String rationale, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this).setMessage(rationale).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    /**
     * The same instance must be passed to registerReceiver in onCreate and unregisterReceiver in
     * onDestroy.
     */
    private final WallpaperChangeReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // Any wallpaper change broadcast that arrives while the flag is set counts as success;
            // clearing the flag makes the toast show once per attempt.
            if (wallpaperChangePending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperChangePending = false;
            }
        }
    }

    /**
     * Overwritten in onCreate from saved state or captionsAvailable before any page is built.
     */
    private boolean captionsShown = captionsAvailable;
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }
    /**
     * Assigned in onCreate before the adapter is attached, so every fragment built by getItem
     * receives a loaded instance.
     */
    private ImageLoader imageLoader = null;
    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }
    /**
     * instantiateItem returns the fragment already held for that position or creates one.
     * Positions outside 0..count-1 are ignored; with 5 photos, a call for position 5 from the last
     * page does nothing.
     */
    private void updatePageCaptions(int position, boolean toValue, boolean animate) {
        if ((position >= 0) && (position < this.pagerAdapter.getCount())) {
            PhotoViewerFragment photoViewer = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(pager, position);
            if (photoViewer != null)
                photoViewer.setCaptionsVisible(toValue, animate);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsAvailable)
                menu.removeItem(R.id.captions);
            if (!wallpaperAllowed) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareAllowed) {
            // Share is added in code rather than in the menu resource and is always shown as an
            // icon in the toolbar.
            MenuItem shareMenuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareMenuItem != null) {
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }
    /**
     * Returns "" for an out-of-range position, and callers test for "" before using the path.
     * Entry "a.jpg" at position 0 gives "Gallery210912/gallery_0/a.jpg".
     */
    private String getPhotoAssetPath(int position) {
        String photoFilename = "";
        String[] photoFilenames = getResources().getStringArray(R.array.Gallery210912_photo_files);
        if ((position >= 0) && (position < photoFilenames.length) && (photoFilenames[position] != "")) {
            photoFilename = "Gallery210912/gallery_0/" + photoFilenames[position];
        }
        return photoFilename;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = pager.getCurrentItem();
        if (position != -1)
        {
            // Dispatches on the group ids set in onCreateContextMenu: 1 sets the wallpaper, 3
            // shares, and 2 is consumed with no action.
            switch (item.getGroupId())
            {
                case 2:
                    return true;
                case 1:
                if (wallpaperAllowed)
                    checkStoragePermissionThenSet();
                return true;
                case 3:
                    if (shareAllowed) {
                        Intent chooserIntent = createShareChooser(position);
                        if (chooserIntent != null) {
                            startActivity(chooserIntent);
                        }
                    }
                    return true;
                default: return super.onContextItemSelected(item);
            }
        }
        return super.onContextItemSelected(item);
    }
    @Override
    protected boolean isParentReachable() {
        return reachability.isReachable(this, "material");
    }
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }
    @Override
    protected boolean isDetailActivity() {
        return true;
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Defaults to true when the bundle has no "CaptionState" key; onCreate reads the same
            // key.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        // Both entries use item id 0, so onContextItemSelected tells them apart by group id only.
        if (wallpaperAllowed)
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if (shareAllowed)
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery210912_activity_title);

        if (savedInstanceState != null)
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        else
            captionsShown = captionsAvailable;

        imageLoader = ImageLoader.getInstance(this);
        IntentFilter receiverFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, receiverFilter);

        pagerAdapter = new PhotoPagerAdapter( getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // 16 dp of gap between pages, converted to pixels; at a density of 2.0 that is 32 px.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        // This activity receives scroll and selection events, which keep the visible pages'
        // captions in sync.
        pager.setOnPageChangeListener(this);
        // A long press on the photo opens onCreateContextMenu.
        registerForContextMenu(pager);

        if (this.scrollToExtraIndex) {
            Bundle extras = getIntent().getExtras();
            int page = -1;
            if (extras != null)
                page = extras.getInt("index_position", -1);
            // Jumps without animation; a missing extra or -1 stays on the first page.
            if (page != -1)
                pager.setCurrentItem(page, false);
        }

        // Add the ad to the content pane.
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);

        // onDelayedAdLoad repeats this same call into the same layout.
        AdHelper.loadAd(this, adLayout, AdConfig.Placement.CONTENT);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.share:
                Intent chooserIntent = createShareChooser(pager.getCurrentItem());
                if (chooserIntent != null)
                    startActivity(chooserIntent);
                return true;
            case R.id.captions:
                // The current page animates its caption change and live off-screen pages switch
                // without animation; pages built later read captionsShown in getItem.
                captionsShown = !captionsShown;
                int position = pager.getCurrentItem();
                updatePageCaptions(position, captionsShown, true);
                for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                    Fragment fragment = null;
                    // A cleared or collected reference gives null and that position is skipped.
                    WeakReference<Fragment> reference = this.pagerAdapter.fragments.get(i);
                    if (reference != null)
                        fragment = reference.get();
                    final PhotoViewerFragment fragmentToUpdate = (PhotoViewerFragment) fragment;
                    if ((i != position) && (fragmentToUpdate != null))
                    {
                        // Don't animate the transition on other fragments.
                        fragmentToUpdate.setCaptionsVisible(captionsShown, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                checkStoragePermissionThenSet();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Add the ad to the content pane.
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);

        AdHelper.loadAd(this, adLayout, AdConfig.Placement.CONTENT);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; the receiver lives for the whole life of the
        // activity.
        unregisterReceiver(wallpaperReceiver);
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved as "CaptionState" and read back in onCreate and onRestoreInstanceState.
        if (outState != null)
            outState.putBoolean("CaptionState", captionsShown);
    }
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery210912_activity_title);
    }
    @Override
    protected int getDetailOverridesResId() {
        // Turns each unpinned detail style into its pinned counterpart; any other style id passes
        // through unchanged.
        int overrides = super.getDetailOverridesResId();
        if (overrides == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            overrides = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (overrides == R.style.DetailOverrides_UnpinnedNoImage)
            overrides = R.style.DetailOverrides_PinnedNoImage;
        return overrides;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }
    /**
     * A state pager with one page per entry of the files array. The fragments map lets the
     * activity reach live pages for caption updates without keeping them in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();
        @Override
        public final int getCount() {
            // Read from resources on each call, so the count always equals the length of the files
            // array.
            return getResources().getStringArray(photos_files_resId).length;
        }
        @Override
        public final Fragment getItem(int position) {
            Fragment result = null;
            Resources resources = getResources();
            if (resources != null)
            {
                String[] photos = resources.getStringArray(photos_files_resId);
                String[] photoTitles = resources.getStringArray(photos_titles_resId);
                String[] photoCaptions = resources.getStringArray(photos_captions_resId);
                if ((photos != null) && (photoTitles != null) && (photoCaptions != null)) {
                    // The caption visibility passed in is the value at creation time; later
                    // toggles reach this page through the fragments map.
                    result = PhotoViewerFragment.newInstance("Gallery210912/gallery_0/" + photos[position], photoTitles[position], photoCaptions[position], captionsShown, imageLoader);
                }
            }
            return result;
        }
        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the existing fragment for this position or a new one from
            // getItem, so the stored reference always points at the live page.
            Object fragment = super.instantiateItem(container, position);

            // save the appropriate reference depending on position
            if (fragment != null)  {
                PhotoViewerFragment theFragment = (PhotoViewerFragment) fragment;

                // Free any previous reference for this position.
                WeakReference<Fragment> fragmentReference = fragments.get(position);
                // Any earlier reference for this position is cleared before it is replaced.
                if (fragmentReference != null) fragmentReference.clear();

                fragments.put(position, new WeakReference<Fragment>(theFragment));
            }
            return fragment;
        }

        @Override
        public final void destroyItem (ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // Free the reference kept for this position.
            WeakReference<Fragment> reference = fragments.get(position);
            // The map key stays, but its reference now yields null, which onOptionsItemSelected
            // skips.
            if (reference != null) reference.clear();
        }
    }
}
