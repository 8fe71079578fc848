/*
 * Shows the photos bundled in the app's assets as a grid of square thumbnails and lets the user
 * open one, share one or set one as the wallpaper. The adapter reads thumbnail names from one
 * string array, while the export, share and wallpaper paths read full-size names from a second
 * array at the same position. A long press builds a context menu whose item id carries the adapter
 * position, and onContextItemSelected reads that id back. Setting a wallpaper may first ask for
 * storage permission, with selectedPosition keeping the choice across that request. It then copies
 * the asset to a public Pictures file, registers it with MediaStore and offers a "set as" chooser,
 * falling back to WallpaperManager. The wallpaperSetPending flag is shared with a broadcast
 * receiver that confirms a finished direct set with a toast.
 */
package com.mivorio.dev738650.app826877;

import android.Manifest;
import android.app.WallpaperManager;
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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

import com.mano.screen.wallpaper.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery159741 extends MivorioActivity implements PhotoListener
{
    /**
     * Static, so the value is shared by every instance and by the static nested adapter and view
     * holder, which read it without an outer reference.
     */
    private static boolean shareEnabled = true;

    /**
     * Evaluated once, when the class loads, so a later change inside ShareIntents does not reach
     * this screen until the process restarts.
     */
    private static boolean wallpaperEnabled = !ShareIntents.isWallpaperDisabled();

    private static MivorioActivity.AdHelper adHelper = new MivorioActivity.AdHelper();

    PhotoAdapter adapter;

    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Read by the rationale dialog's OK listener when it runs later, so it must be set before that
     * dialog is shown.
     */
    int permissionRequestCode;

    /**
     * Keeps the position of the photo chosen from the context menu until the asynchronous
     * permission result arrives in onRequestPermissionsResult.
     */
    private int selectedPosition;

    /**
     * A value of -1 means no theme has been resolved yet, and onCreate fetches one only in that
     * case.
     */
    int themeId = -1;

    private int savedPosition = -1;

    /**
     * Set just before WallpaperManager.setStream and cleared on failure, so WallpaperReceiver
     * shows its success toast only for a set started here.
     */
    private boolean wallpaperSetPending = false;

    /**
     * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    protected RecyclerView recyclerView;

    /**
     * Both values are worked out in onCreate from the display size; columnWidth is also the side
     * of each square thumbnail.
     */
    private int columnWidth = 0;

    private int columnCount = 0;

    /**
     * Value 1 selects the grid with spacing, and value 0 or any unknown value selects a
     * single-column list.
     */
    private int layoutMode = 1;

    /**
     * Static nested adapter, so it holds no reference to the activity; clicks go back through the
     * PhotoListener passed in.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private ImageLoader imageLoader = null;

        /**
         * Array of thumbnail file names, one per grid cell, so its length is the item count.
         */
        int photoFilesArrayId = com.mano.screen.wallpaper.R.array.Gallery159741_photo_index_files;

        private final LayoutInflater inflater;

        Resources resources;

        String[] photoFiles;

        private PhotoListener listener;

        /**
         * Pixel side given to each holder's thumbnail, equal to the activity's columnWidth.
         */
        private int thumbnailSize;

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            private PhotoListener clickListener;

            /**
             * The holder keeps the listener so a tap can report its own position without the
             * adapter.
             */
            public PhotoViewHolder(View view, int thumbnailSize, PhotoListener listener)
            {
                super(view);
                clickListener = listener;
                view.setOnClickListener(this);
                // The long-press menu is wired only when it could show at least one entry; with
                // both features off, a long press shows no menu.
                if(wallpaperEnabled || shareEnabled)
                {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView)view.findViewById(com.mano.screen.wallpaper.R.id.thumbnail);
                if(thumbnail != null)
                {
                    // Square layout params make every thumbnail thumbnailSize by thumbnailSize,
                    // whatever the image's own aspect ratio.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View v)
            {
                if(clickListener != null)
                {
                    // The position is read at click time rather than bind time, so it follows
                    // items that have moved since they were bound.
                    int position = getAdapterPosition();
                    clickListener.openPhoto(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
            {
                // The position is stored as each item's id, which onContextItemSelected reads back
                // to find the photo; group 1 means wallpaper and group 3 means share.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if(wallpaperEnabled)
                {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if(shareEnabled)
                {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        /**
         * Reads the whole thumbnail name array once, so the item count is fixed for this adapter's
         * lifetime.
         */
        public PhotoAdapter(Context context, int thumbnailSize, PhotoListener listener)
        {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);

            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            this.thumbnailSize = thumbnailSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount()
        {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            PhotoViewHolder holder_ = (PhotoViewHolder) holder;
            if(holder_ != null)
            {
                if(holder_.thumbnail != null)
                {
                    // Thumbnails and full-size photos share one asset folder; only the file names
                    // come from different arrays.
                    String assetFileUri = "Gallery159741/gallery_826877_738650_159741/" + photoFiles[position];
                    ImageLoadTask loader = new ImageLoadTask(holder_.thumbnail, assetFileUri);
                    // The tag holds the expected asset path while the image is pending, and it is
                    // cleared only when loadImage returns a drawable at once.
                    holder_.thumbnail.setTag(assetFileUri);
                    // A non-null result is shown right away; with null, the ImageLoadTask built
                    // for this view and path is left to fill the thumbnail.
                    BitmapDrawable placeholder = imageLoader.loadImage(assetFileUri, loader);
                    if(placeholder != null)
                    {
                        holder_.thumbnail.setImageDrawable(placeholder);
                        holder_.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // The parent is passed with attachToRoot false so the RecyclerView can attach the row
            // itself while the row keeps its layout params.
            View view = LayoutInflater.from(parent.getContext()).inflate(com.mano.screen.wallpaper.R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, thumbnailSize, listener);
        }
    }

    private Uri exportPhoto(int position, boolean isWallpaper)
    {
        final String assetFileUri = getPhotoPath(position);
        Uri fileUri = null;
        File out = null;
        if(assetFileUri != "")
        {
            Uri uri = Uri.parse(assetFileUri);
            if(uri != null)
            {
                String fileName = uri.getLastPathSegment();
                // The extension is taken from the last dot onward, for example ".jpg" from
                // "dune.jpg".
                String ext = fileName.substring(fileName.lastIndexOf("."));
                String prefix;
                if(isWallpaper)
                {
                    if(fileName == null || "".equals(fileName))
                    {
                        prefix = "wallpaper";
                        ext = ".jpg";
                    }
                    else
                    {
                        prefix = "wallpaper";
                        ext = fileName.substring(fileName.lastIndexOf("."));
                    }
                }
                else
                {
                    if(fileName == null || "".equals(fileName))
                    {
                        prefix = "image";
                        ext = ".jpg";
                    }
                    else
                    {
                        prefix = fileName;
                    }
                }

                File dir = null;
                // From Froyo on, the platform's public Pictures directory is used; older versions
                // build the same folder by hand under external storage.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    dir = new File(
                            android.os.Environment.getExternalStoragePublicDirectory(
                                    android.os.Environment.DIRECTORY_PICTURES
                            ), File.separator + "Allah Wallpaper"
                    );
                }
                else
                {
                    dir = new File(
                            android.os.Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Allah Wallpaper"
                    );
                }
                // mkdirs creates any missing parent folders too, so the first export works on a
                // fresh device.
                if(!dir.exists())
                {
                    dir.mkdirs();
                }
                String target = dir.getAbsolutePath();
                String fileURL = null;
                if(target != null)
                {
                    // For example, prefix "wallpaper" with ".jpg" gives wallpaper.jpg, or
                    // wallpaper1.jpg if that name is already taken.
                    fileURL = makeUniqueFileUrl(target, prefix, ext);
                }
                if(fileURL != null)
                {
                    fileUri = Uri.parse(fileURL);
                    if(fileUri != null)
                    {
                        out = new File(fileUri.getPath());
                    }
                }
                if(out != null)
                {
                    try
                    {
                        // openFd reads the asset through a file descriptor.
                        AssetFileDescriptor inputFd = getResources().getAssets().openFd(assetFileUri);              
                        copyAssetToFile(inputFd, out);
                        // Broadcasting the scan request lets the media store index the new file so
                        // gallery apps and the later MediaStore query can see it.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                        sendBroadcast(intent);
                    }
                    catch(IOException e)
                    {
                        e.printStackTrace();
                        out.delete();
                    }
                }
            }
        }

        // The URI is returned even when the copy failed, and a partial copy is deleted, so callers
        // check that the file exists before using it.
        return fileUri;
    }

    private static String makeUniqueFileUrl(final String target, final String prefix, final String extension)
    {
        File outFile;
        String filename = prefix + extension;

        int index = 0;
        outFile = new File(target, filename);
        // Counts up from 1 while the name exists: with wallpaper.jpg and wallpaper1.jpg present,
        // the loop stops at wallpaper2.jpg.
        while(outFile.exists())
        {
            index++;
            filename = prefix + index + extension;
            outFile = new File(target, filename);
        }

        return "file://" + target + File.separator + filename;
    }

    /**
     * Streams the asset into the target file and rethrows any I/O error, so the caller can delete
     * a partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor fd, File file) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;
        try
        {
            // Data moves in 8 KB chunks, so memory use stays flat however large the photo is.
            final int bufferSize = 8192;
            byte[] buffer = new byte[bufferSize];
            in = new BufferedInputStream(fd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));

            int read;
            // read returns -1 at end of stream; only the bytes actually read are written, so the
            // last short chunk is not padded.
            while((read = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, read);
            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            // Both streams are closed even after a copy error; closing the buffered output also
            // flushes its last bytes to the file.
            try
            {
                if(in != null)
                {
                    in.close();
                }
                if(out != null)
                {
                    out.close();
                }
            }
            catch(IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a grid position to the asset path of the full-size photo, using the same folder as the
     * thumbnails.
     */
    private String getPhotoPath(int position)
    {
        // The position comes from the thumbnail array, so this array needs at least as many
        // entries, in the same order, for each cell to map to its own photo.
        String photoFile = getResources().getStringArray(com.mano.screen.wallpaper.R.array.Gallery159741_photo_files)[position];
        if(photoFile != "")
        {
            return "Gallery159741/gallery_826877_738650_159741/" + photoFile;
        }
        return "";
    }

    /**
     * Sets photo number position as the wallpaper, preferring a system "set as" chooser and
     * otherwise writing the asset straight to WallpaperManager.
     */
    private void setAsWallpaper(int position)
    {
        if(wallpaperEnabled)
        {
            // The chooser path needs a content URI from MediaStore, so it first exports the asset
            // to a real file.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.useChooser())
            {
                if(wallpaperEnabled)
                {
                    String assetFileUri = getPhotoPath(position);
                    if(assetFileUri != "")
                    {
                        Uri uri;
                        // The exported file's path is the key for finding or creating its
                        // MediaStore row.
                        File exportFile = new File((exportPhoto(position, wallpaperEnabled)).getPath());
                        String path = exportFile.getAbsolutePath();
                        // Looks for an existing MediaStore row whose data column matches the
                        // exported path, so a file the scanner has already indexed is reused.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{ MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ", new String[] { path }, null);
                        if(cursor != null && cursor.moveToFirst())
                        {
                            int imageID = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageID));
                        }
                        else
                        {
                            uri = null;
                            // If the scanner has not indexed the file yet, a row is inserted by
                            // hand, but only when the copy actually produced the file.
                            if(exportFile.exists())
                            {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, path);
                                uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                        }
                        if(cursor != null)
                        {
                            cursor.close();
                        }

                        if(uri != null)
                        {
                            // ACTION_ATTACH_DATA with an image type lets the user pick any app
                            // that accepts the picture, such as the wallpaper picker.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // The grant flags let the receiving app open the MediaStore URI even
                            // if it lacks its own storage permission.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK starts the chooser as a separate task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try
                            {
                                startActivity(chooser);
                            }
                            catch(android.content.ActivityNotFoundException ex)
                            {
                                // When no app can take the picture, a fallback screen is shown if
                                // one exists, and only otherwise is the wallpaper written
                                // directly.
                                if(WallpaperSupport.hasFallback())
                                {
                                    WallpaperSupport.showFallback(this);
                                }
                                else
                                {
                                    try
                                    {
                                        if(assetFileUri != "")
                                        {
                                            try
                                            {
                                                // The flag goes up before setStream so the
                                                // wallpaper-changed broadcast sent by the system
                                                // after the change finds it set.
                                                wallpaperSetPending = true;
                                                InputStream stream = getResources().getAssets().open(assetFileUri);
                                                WallpaperManager manager = WallpaperManager.getInstance(this);
                                                manager.setStream(stream);
                                                stream.close();
                                            }
                                            catch(IOException e)
                                            {
                                                wallpaperSetPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                    catch(NullPointerException e)
                                    {
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else
            {
                // Older versions without the chooser write the asset straight to WallpaperManager;
                // no export, MediaStore row or storage permission is involved.
                String assetFileUri = getPhotoPath(position);
                if(assetFileUri != "")
                {
                    try
                    {
                        wallpaperSetPending = true;
                        InputStream stream = getResources().getAssets().open(assetFileUri);
                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        manager.setStream(stream);
                        stream.close();
                    }
                    catch(IOException e)
                    {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Opens the full-screen view for a tapped photo, passing its grid position as
     * "index_position"; the target class is looked up by name, and if it is absent the tap does
     * nothing.
     */
    @Override
    public final void openPhoto(int position)
    {
        try
        {
            Class<?> contentClass = Class.forName("com.mivorio.dev738650.app826877.Gallery159741_Content");
            Intent intent = new Intent(Gallery159741.this, contentClass);
            // CLEAR_TOP reuses an existing instance of the target activity in the back stack
            // instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        }
        catch(ClassNotFoundException e)
        {
        }
    }

    @Override
    protected final boolean shouldShowAds()
    {
        return false;
    }

    @Override
    public final String[] getActivityClassNames()
    {
        return getResources().getStringArray(com.mano.screen.wallpaper.R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityName()
    {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle()
    {
        return getString(com.mano.screen.wallpaper.R.string.Gallery159741_activity_title);
    }

    /**
     * Whether ads are enabled is decided by the shared AdHelper with the key "none".
     */
    @Override
    protected final boolean isAdEnabled()
    {
        return adHelper.isEnabled(this, "none");
    }

    @Override
    protected final void initLayout()
    {
        setContentView(com.mano.screen.wallpaper.R.layout.photo_index_main);
    }

    @Override
    public final void loadAd()
    {
        super.loadAd();
        findViewById(com.mano.screen.wallpaper.R.id.contentAdLayout);
        ActivityHelper.getInstance();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Handles the long-press menu; the item id is the photo position set in onCreateContextMenu,
     * and the group id picks the action.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Reading -1 here skips all handling and defers to the superclass.
        int position = item.getItemId();
        if(position != -1)
        {
            switch(item.getGroupId())
            {
                case 1:
                    if(wallpaperEnabled)
                    {
                        // The request code 2 must match the case in onRequestPermissionsResult,
                        // which then resumes the wallpaper set for selectedPosition.
                        permissionRequestCode = 2;
                        selectedPosition = position;
                        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        {
                            // When the user has refused before, an explanation dialog is shown
                            // first, and only its OK button sends the permission request.
                            if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            {
                                String message = getString(R.string.file_save_permission_request);
                                final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which)
                                    {
                                        switch(which)
                                        {
                                            case DialogInterface.BUTTON_POSITIVE:
                                            {
                                                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                                ActivityCompat.requestPermissions(Gallery159741.this, permissions, permissionRequestCode);
                                                break;
                                            }
                                            case DialogInterface.BUTTON_NEGATIVE:
                                            {
                                                /* Do nothing */
                                                break;
                                            }
                                        }
                                    }
                                };

                                AlertDialog dialog = new AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create();
                                dialog.show();

                            }
                            else
                            {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                            // The wallpaper is not set yet here; it continues in
                            // onRequestPermissionsResult once the permission is granted.
                            return true;
                        }
                        else
                        {
                            setAsWallpaper(selectedPosition);
                        }
                    }
                    return true;
                // Group 2 is never added to the menu, so this case only consumes an id without
                // acting.
                case 2:
                    return true;
                case 3:
                    if(shareEnabled)
                    {
                        Intent chooser = null;
                        if(shareEnabled)
                        {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            String assetFileUri = getPhotoPath(position);
                            if(assetFileUri != "")
                            {
                                // Sharing points the receiving app at a content URI that serves
                                // the asset directly, so no file is exported and no storage
                                // permission is asked for.
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev738650.app826877.provider.FileAssetProvider/" + assetFileUri));
                                chooser = Intent.createChooser(intent, getString(R.string.share_using));
                            }
                        }
                        if(chooser != null)
                        {
                            startActivity(chooser);
                        }
                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Registers the wallpaper receiver, resolves the theme, runs the base setup, then sizes the
     * grid from the display and attaches the adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        // themeId is resolved before initActivity, which runs next and may use it.
        if(themeId == -1)
        {
            themeId = MenuActionHandler.getThemeId(this);
        }
        initActivity();

        recyclerView = (RecyclerView) findViewById(com.mano.screen.wallpaper.R.id.recycler);
        if(recyclerView != null)
        {
            // choose layout manager
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            int height = display.getHeight();

            // Columns aim at about a third of the shorter screen side, then round up to whole
            // columns that fill the width.
            columnWidth = Math.min(display.getWidth() / 3, height / 3);
            columnCount = display.getWidth() / columnWidth;
            double r = (double) display.getWidth() / columnWidth;
            // Example: width 1000 and height 700 give columnWidth 233 and 4 columns, but 1000/233
            // is about 4.29, so 5 columns are used.
            if(columnCount < r)
            {
                columnCount += 1;
            }
            // Width is then shared out evenly: 1000 / 5 gives 200 pixels per square cell.
            columnWidth = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);
            // Only case 1 makes a grid; case 0 and any other value fall to the single-column list.
            switch(layoutMode)
            {
                default:
                case 0: // single column
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1: // grid layout
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this, columnWidth, this);

            // Spacing is added only to the grid, matching the layout manager chosen above.
            if(layoutMode == 1)
            {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(adapter);
        }

        findViewById(com.mano.screen.wallpaper.R.id.contentAdLayout);
        ActivityHelper.getInstance();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Unregistering matches the registerReceiver call in onCreate, so the receiver is released
        // with the activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch(requestCode)
        {
            case 2:
                // A cancelled request gives an empty results array, so the length check stops a
                // refusal or dismissal from being taken as a grant.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    setAsWallpaper(selectedPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Listens for the system wallpaper-changed broadcast and reports success only for changes this
     * screen started directly.
     */
    private final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // The flag is cleared after the toast, so a later wallpaper change made elsewhere
            // shows nothing.
            if(wallpaperSetPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }
}
