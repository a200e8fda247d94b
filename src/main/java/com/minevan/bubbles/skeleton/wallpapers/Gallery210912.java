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
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lists the photos named in a string-array resource as a grid of asset thumbnails. Tapping a cell
 * opens the detail activity at that position. A long press offers wallpaper and share actions,
 * depending on canSetWallpaper and canShare.
 */
public class Gallery210912 extends AndromoActivity implements PositionListener
{
    /////////////////////////////////////////
    // Inner classes
    /////////////////////////////////////////

    //
    // Main adapter class backing the RecyclerView widget
    //
    public static final class PhotoAdapter extends RecyclerView.Adapter
    {
        /////////////////////////////////////////
        // Class members
        /////////////////////////////////////////

        // Private members
        private ImageLoader imageLoader = null;

        private final LayoutInflater inflater;
        /**
         * Edge length in pixels of each square thumbnail. The activity passes its computed column
         * width, so the cells fill a row exactly.
         */
        private int thumbnailSize;
        private PositionListener clickListener;

        // Resources
        int photoArrayResId = R.array.Gallery210912_photo_index_files;
        Resources resources;
        /**
         * The array length is the item count, and an adapter position is an index into this array.
         */
        String[] photoFiles;


        /////////////////////////////////////////
        // ViewHolder Implementation
        /////////////////////////////////////////

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            /////////////////////////////////////////
            // ViewHolder Methods
            /////////////////////////////////////////

            // ViewHolder members
            private PositionListener clickListener;
            ImageView thumbnail = null;

            /**
             * The context menu listener is attached only if at least one action is enabled, so
             * with both off a long press shows no menu.
             */
            public PhotoViewHolder(View view, int thumbnailSize, PositionListener clickListener)
            {
                super(view);

                // Set click listener on item for detail view
                this.clickListener = clickListener;
                view.setOnClickListener(this);

                // Set up persistent context menu
                if ( canSetWallpaper || canShare )
                    view.setOnCreateContextMenuListener(this);

                // Retrieve the image view from parent view
                thumbnail = view.findViewById(R.id.thumbnail);
                // Set the thumbnail layout parameters
                if (thumbnail != null)
                {
                    // Makes the thumbnail a square of thumbnailSize by thumbnailSize pixels.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            /////////////////////////////////////////
            // View.OnClickListener Override Methods
            /////////////////////////////////////////

            @Override
            public final void onClick(View view)
            {
                if (clickListener != null)
                {
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while an adapter
                    // update is pending; that value is passed on unchanged.
                    final int position = getAdapterPosition();
                    clickListener.onPositionChanged(position);
                }
            }

            /////////////////////////////////////////
            // View.OnCreateContextMenuListener Override Methods
            /////////////////////////////////////////

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
            {
                // The photo index travels as the menu item ID, and the group ID selects the
                // action: 1 for wallpaper, 3 for share. onContextItemSelected reads them back in
                // that form.
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if ( canSetWallpaper )
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                if ( canShare )
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
            }
        }

        /////////////////////////////////////////
        // PhotoAdapter Methods
        /////////////////////////////////////////

        public PhotoAdapter(Context context, int thumbnailSize, PositionListener clickListener)
        {
            // Cache the LayoutInflater to avoid asking for one each time
            inflater = LayoutInflater.from(context);

            // Retrieve the image loading helper
            imageLoader = ImageLoader.getInstance(context);

            // Store the photo files array
            resources = context.getResources();
            // Thumbnails use this array, but getAssetPath reads Gallery210912_photo_files with the
            // same position. The two arrays must keep the same order and length.
            photoFiles = resources.getStringArray(photoArrayResId);

            // Store provided constants
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        /////////////////////////////////////////
        // RecyclerView.Adapter Override Methods
        /////////////////////////////////////////

        // This method returns the number of items present in the list.
        @Override
        public final int getItemCount()
        {
            return photoFiles.length;
        }

        // Called by RecyclerView to display the data at the specified position.
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            // Retrieve the View Holder
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;

            // Update the contents of the View Holder
            if ( photoViewHolder == null  ||  photoViewHolder.thumbnail == null )
                return;


            // Configure the image loader to obtain the thumbnail
            String filePath = "Gallery210912/" + "gallery_0" + "/" + photoFiles[position];
            ThumbnailLoadCallback callbackListener = new ThumbnailLoadCallback(photoViewHolder.thumbnail, filePath);

            // Tag the view with its path to handle view recycling
            photoViewHolder.thumbnail.setTag(filePath);

            // Load the image
            BitmapDrawable cachedDrawable = imageLoader.loadDrawable(filePath, callbackListener);

            // If we got one,
            if ( cachedDrawable != null )
            {
                // Provide the image to the image view
                photoViewHolder.thumbnail.setImageDrawable(cachedDrawable);
                // The tag stays set only while the image is still being loaded. On a cache hit the
                // image is already in place, so the tag is cleared.
                photoViewHolder.thumbnail.setTag(null);
            }
        }

        // Return an instance of PhotoViewHolder
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Inflate the entry view and return it
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(root, thumbnailSize, clickListener);
        }

    } // end class (PhotoAdapter)

    /**
     * Positive-button handler for the storage rationale dialog. Any other button leaves the
     * permission unrequested and the wallpaper unset.
     */
    static final class PermissionRationaleListener implements DialogInterface.OnClickListener
    {
        final Gallery210912 activity;

        PermissionRationaleListener(Gallery210912 activity)
        {
            this.activity = activity;
        }

        @Override
        public final void onClick(DialogInterface dialog, int button)
        {
            if (button == DialogInterface.BUTTON_POSITIVE)
                ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, activity.permissionRequestCode);
        }
    }


    /////////////////////////////////////////
    // Class Members
    /////////////////////////////////////////

    private static AndromoActivity.ParentChecker reachabilityChecker = new AndromoActivity.ParentChecker();

    /**
     * Static so the static holder class can read them. canSetWallpaper is fixed once, when the
     * class loads, from MarketHelper.
     */
    private static boolean canShare = true;
    private static boolean canSetWallpaper = !MarketHelper.isWallpaperRestricted();

    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    PhotoAdapter photoAdapter;

    private int columnWidth = 0;
    private int columnCount = 0;
    /**
     * 1 gives a grid with spacing decoration; 0 or any other value gives a single-column list.
     */
    private int layoutType = 1;

    /**
     * Raised just before a direct WallpaperManager write and lowered on failure or after the
     * success toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
    final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // ACTION_WALLPAPER_CHANGED also arrives for changes made elsewhere. The flag limits
            // the toast to this activity's own direct set.
            if ( wallpaperPending )
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    private int lastIndex = -1;

    // Activity start up state variables, needed for re-start
    int activeTheme = -1;  // style ID of currently-set theme

    /**
     * Also read by PermissionRationaleListener when it requests the permission.
     * onRequestPermissionsResult treats 2 as the wallpaper request.
     */
    int permissionRequestCode;
    /**
     * Remembered across the permission request so that the result callback applies the same photo.
     */
    private int selectedPhotoIndex;


    /////////////////////////////////////////
    // Class Methods
    /////////////////////////////////////////

    private Uri copyAssetToGallery(int index, boolean wallpaper)
    {
        String assetPath = getAssetPath(index);

        if ( assetPath != "" ) {
            Uri inputUri = Uri.parse(assetPath);
            if (inputUri != null) {
                String filename = inputUri.getLastPathSegment();
                String ext = filename.substring(filename.lastIndexOf("."));
                if (wallpaper) {
                    if (filename != null && !"".equals(filename)) {
                        ext = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    } else {
                        filename = "wallpaper";
                        ext = ".jpg";
                    }
                } else {
                    if (filename == null || "".equals(filename)) {
                        filename = "image";
                        ext = ".jpg";
                    }
                }

                File imagePath = null;
                // Below API 8 there is no public Pictures accessor, so the path is built by hand
                // under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    imagePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Skeleton Wallpapers");
                else
                    imagePath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Skeleton Wallpapers");
                if (!imagePath.exists())
                    imagePath.mkdirs();

                String fileUriString = imagePath.getAbsolutePath();
                if (fileUriString != null)
                    fileUriString = uniqueFileUri(fileUriString, filename, ext);

                Uri fileUri = null;
                File copyFile = null;
                if (fileUriString != null) {
                    fileUri = Uri.parse(fileUriString);
                    if (fileUri != null)
                        copyFile = new File(fileUri.getPath());
                }

                if (copyFile != null) {
                    try {
                        AssetManager assetManager = getResources().getAssets();
                        // openFd works only for assets stored uncompressed in the APK. A
                        // compressed asset throws IOException, which is logged, and null is
                        // returned.
                        AssetFileDescriptor afd = assetManager.openFd(assetPath);
                        copyAssetToFile(afd, copyFile);
                        // The scan makes the new file visible to gallery apps and the media
                        // database.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                return fileUri;
            }
        }

        return null;
    }

    /**
     * Looks the file up in MediaStore by absolute path and returns its content URI. If the file
     * has no row but exists on disk, a row holding only DATA is inserted. Returns null when
     * neither applies. The cursor is closed on every return.
     */
    private static Uri findOrInsertMediaUri(Context context, File file)
    {
        String fileName = file.getAbsolutePath();
        String[] projection = {MediaStore.Images.Media._ID};
        String selection = MediaStore.Images.Media.DATA + "=? ";
        String[] selectionArgs = new String[] {fileName};

        Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
        try
        {
            if (c != null && c.moveToFirst())
            {
                int idx = c.getColumnIndex( MediaStore.Images.Media._ID );
                int id = c.getInt(idx);
                // For example, row ID 42 gives EXTERNAL_CONTENT_URI with "/42" appended.
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            }
            else if (file.exists())
            {
                // File is not in media database but does exist on the filesystem, so insert it.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, fileName);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            return null;
        }
        finally
        {
            if (c != null)
                c.close();
        }
    }

    private static String uniqueFileUri(String folder, String fileName, String fileExt)
    {
        String fullFileName = fileName + fileExt;
        File outputFile = new File(folder, fullFileName);
        int count = 0;
        while ( outputFile.exists() )
        {
            count++;
            fullFileName = fileName + count + fileExt;
            outputFile = new File(folder, fullFileName);
        }

        return "file://" + folder + File.separator + fullFileName;
    }

    /**
     * Copies in 8 KB chunks. Any IOException is logged and rethrown, and both streams are closed
     * in finally, input first.
     */
    private static void copyAssetToFile(AssetFileDescriptor input, File output) throws IOException
    {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try
        {
            byte[] buf = new byte[8192];

            inputStream = new BufferedInputStream(input.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(output));
            int len;
            while ((len = inputStream.read(buf)) != -1)
                outputStream.write(buf, 0, len);
        }
        catch ( IOException ioex )
        {
            ioex.printStackTrace();
            throw ioex;
        }
        finally
        {
            // An exception while closing replaces any exception already thrown by the copy.
            try
            {
                if (inputStream != null)
                    inputStream.close();
                if (outputStream != null)
                    outputStream.close();
            }
            catch (IOException ioexx)
            {
                ioexx.printStackTrace();
                throw ioexx;
            }
        }
    }

    // Returns the asset path of the photo at the given index, or an empty string
    private String getAssetPath(int index)
    {
        // An empty entry yields an empty path. Entry photo.jpg yields
        // Gallery210912/gallery_0/photo.jpg. An index outside the array throws
        // ArrayIndexOutOfBoundsException.
        String assetPath = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery210912_photo_files);
        if (photoFiles[index] != "")
            assetPath = "Gallery210912" + "/" + "gallery_" + "0" + "/" + photoFiles[index];
        return assetPath;
    }

    // Set the wallpaper directly on pre-Gingerbread devices, otherwise through the chooser
    private void applyWallpaper(int index)
    {
        if ( canSetWallpaper == false )
            return;

        // From API 9 on, or when WallpaperFallback prefers it, the copy-and-chooser route is used
        // instead of writing the stream here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD  ||  WallpaperFallback.prefersChooser())
        {
            launchSetAsWallpaper(index);
            return;
        }

        String assetPath = getAssetPath(index);
        if ( assetPath != "" )
        {
            // wallpaperPending is raised before setStream so the change broadcast finds it set. It
            // is lowered again if the asset cannot be opened or written.
            try
            {
                // Launch the wallpaper setting method
                wallpaperPending = true;
                AssetManager assetManager = getResources().getAssets();
                InputStream input = assetManager.open(assetPath);

                WallpaperManager wm = WallpaperManager.getInstance(this);
                try
                {
                    wm.setStream(input);
                }
                finally
                {
                    input.close();
                }

                // Log the set
                getActivityTitleForAnalytics();
            }
            catch (IOException e1)
            {
                wallpaperPending = false;
                Toast.makeText(Gallery210912.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    // Copy the photo to the gallery and offer it to the system's "set as" chooser
    private void launchSetAsWallpaper(int index)
    {
        if ( canSetWallpaper == false )
            return;

        // Store the URI into a file object
        String assetPath = getAssetPath(index);
        if (assetPath != "")
        {
            // canSetWallpaper is true at this point, so the copy is named "wallpaper" plus the
            // asset's extension.
            Uri copyUri = copyAssetToGallery(index, canSetWallpaper);
            if (copyUri == null)
            {
                Toast.makeText(Gallery210912.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return;
            }
            File copyFile = new File(copyUri.getPath());
            final Uri mediaUri = findOrInsertMediaUri(Gallery210912.this, copyFile);

            if (mediaUri == null)
                return;

            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(mediaUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            // Lets the chosen app read the image through the granted URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            Intent sendIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Log the set
            getActivityTitleForAnalytics();

            // If no app handles ATTACH_DATA, WallpaperFallback is tried first. Otherwise the asset
            // is written straight to WallpaperManager, as in applyWallpaper.
            try
            {
                // Launch the wallpaper setting method
                startActivity(sendIntent);
            }
            catch (ActivityNotFoundException e1)
            {
                if ( WallpaperFallback.isAvailable() )
                {
                    WallpaperFallback.launch(Gallery210912.this);
                    return;
                }

                try
                {
                    // Set the wallpaper directly
                    if (assetPath != "")
                    {
                        wallpaperPending = true;
                        AssetManager assetManager = getResources().getAssets();
                        InputStream input = assetManager.open(assetPath);

                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        try
                        {
                            wm.setStream(input);
                        }
                        finally
                        {
                            input.close();
                        }
                        // Log the set
                        getActivityTitleForAnalytics();
                    }
                }
                catch (IOException e)
                {
                    wallpaperPending = false;
                    Toast.makeText(Gallery210912.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
                catch ( NullPointerException npe )
                {}
            }
        }
    }


    /////////////////////////////////////////
    // AndromoActivity Override Methods
    /////////////////////////////////////////

    // Finds and returns a string describing this activity's name for the Analytics Framework
    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery210912_activity_title);
    }

    // Returns a string describing this activity's type for the Analytics Framework
    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo Index";
    }

    // Returns true if we want to handle custom colored status bar, also known as the primary color
    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    // Provides a static list of the parent classes of this activity
    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    // Returns true if this is considered a detail-level activity of a parent list activity
    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    // Checks whether the parent activity can be reached
    @Override
    protected boolean isParentReachable()
    {
        return reachabilityChecker.isReachable(this, "material");
    }

    // Returns true if this activity shows the toolbar
    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }


    /////////////////////////////////////////
    // Activity Override Methods
    /////////////////////////////////////////

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Item IDs are photo positions from PhotoViewHolder.onCreateContextMenu. NO_POSITION goes
        // to the superclass.
        final int itemId = item.getItemId();
        if ( itemId == RecyclerView.NO_POSITION )
            return super.onContextItemSelected(item);

        boolean returnValue = true;
        // Group 1 sets the wallpaper and group 3 shares. Group 2 is consumed without any action.
        switch (item.getGroupId())
        {
            case 1:
                // Apply the wallpaper if possible
                if ( canSetWallpaper )
                {
                    permissionRequestCode = 2;
                    selectedPhotoIndex = itemId;
                    boolean havePermission = false;
                    // Copying into public Pictures needs WRITE_EXTERNAL_STORAGE. Without it, the
                    // wallpaper is applied only once a grant reaches onRequestPermissionsResult,
                    // whether directly or through the rationale dialog.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED)
                    {
                        havePermission = false;

                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        {
                            String message = getString(R.string.file_save_permission_request);
                            // This listener requests the permission only on the positive button,
                            // using the same request code.
                            PermissionRationaleListener listener = new PermissionRationaleListener(this);
                            new AlertDialog.Builder(Gallery210912.this).setMessage(message)
                                    .setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                        } else {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                            // The callback method gets the result of the request.
                        }
                    }
                    else
                        havePermission = true;

                    if ( havePermission )
                        applyWallpaper(selectedPhotoIndex);
                }
                break;
            case 2:
                break;
            case 3:
                Intent intent = null;
                if ( canShare )
                {
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/jpeg");
                    String assetPath = getAssetPath(itemId);
                    if ( assetPath != "" )
                    {
                        // Points at the FileAssetProvider authority with the asset path appended,
                        // for example .../FileAssetProvider/Gallery210912/gallery_0/photo.jpg. The
                        // type is always image/jpeg, whatever the file's extension.
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.minevan.bubbles.skeleton.wallpapers.provider.FileAssetProvider/".concat(String.valueOf(assetPath))));
                        intent = Intent.createChooser(intent, getString(R.string.share_using));
                    }
                    else
                        intent = null;
                }
                // intent stays null when sharing is off or the asset path is empty, so nothing
                // starts.
                if ( intent != null )
                    startActivity(intent);
                break;
            default:
                // If we didn't handle it, pass it up the line
                returnValue = super.onContextItemSelected(item);
        }

        return returnValue;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Register the receiver for the wallpaper change event
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy, so the receiver lives as long as the
        // activity.
        registerReceiver(wallpaperChangeReceiver, filter);

        // Obtain the active theme
        if (activeTheme == -1)
            activeTheme = ThemeHelper.getThemeId(this);

        // Set up the toolbar
        setToolbarTitle(R.string.Gallery210912_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null)
        {
            // Determine the screen width
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Columns start at a third of the shorter screen side, are rounded up to cover the
            // current width, then widened to divide it evenly. At 1080x1920 this gives 360 px and
            // 3 columns. At 1920x1080, 1920/360 = 5.33 rounds up to 6 columns of 320 px.
            int basicWidth = (display.getWidth() < display.getHeight()) ? display.getWidth() : display.getHeight();
            columnWidth = basicWidth / 3;
            columnCount = display.getWidth() / columnWidth;
            if (columnCount < (display.getWidth() / (double) columnWidth))
                columnCount++;
            columnWidth = display.getWidth() / columnCount;

            // Set up the layout
            recyclerView.setHasFixedSize(true);
            switch ( layoutType )
            {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            photoAdapter = new PhotoAdapter(Gallery210912.this, columnWidth, this);
            // The spacing decoration is added only in grid mode.
            if ( layoutType == 1 )
            {
                GridSpacingDecoration gridSpacer = new GridSpacingDecoration(Gallery210912.this, 4.0F);
                recyclerView.addItemDecoration(gridSpacer);
            }
            recyclerView.setAdapter(photoAdapter);
        }

        // Assign an ad view to a possibly existing adLayout in the XML
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdHelper.loadAd(this, adLayout);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();

        // Assign an ad view to a possibly existing adLayout in the XML
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdHelper.loadAd(this, adLayout);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    // Opens the detail view for the selected photo
    @Override
    public final void onPositionChanged(int newPosition)
    {
        Intent contentIntent = null;
        try {
            // Loaded by name, so if Gallery210912_Content is absent a tap does nothing.
            final Class<?> contentClass = Class.forName("com.minevan.bubbles.skeleton.wallpapers.Gallery210912_Content");
            contentIntent = new Intent(Gallery210912.this, contentClass);
            // CLEAR_TOP finishes any activities above an existing detail instance instead of
            // stacking another one. The position goes under index_position.
            contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentIntent.putExtra("index_position", newPosition);
            ActivityLauncher.start(Gallery210912.this, contentIntent);
        } catch (ClassNotFoundException e) {}
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 2:
            {
                // An empty grantResults means the request was interrupted, and nothing is applied.
                if ( grantResults.length > 0  &&  grantResults[0] == PackageManager.PERMISSION_GRANTED )
                    // Apply the wallpaper
                    applyWallpaper(selectedPhotoIndex);
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    // A required override method that tells the activity settings which view file to use
    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_index_main);
    }

}
