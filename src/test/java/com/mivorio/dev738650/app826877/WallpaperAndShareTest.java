/*
 * Robolectric tests for the two actions offered on a gallery photo, setting it as wallpaper and
 * sharing it, started from the index's long-press menu and from the viewer's menu or long-press
 * menu. Wallpaper setting is checked through the started chooser, the copy saved in the Pictures
 * album and the MediaStore row that names that copy. The legacy media provider is registered
 * before every test to hold those rows. Permission, no-chooser and unreadable-asset cases are
 * covered too. Sharing is checked through the send intent's stream URI, and the asset provider
 * behind that URI is also queried and read directly, as another app would.
 */
package com.mivorio.dev738650.app826877;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mano.screen.wallpaper.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import media.LegacyMediaProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class WallpaperAndShareTest {
    /**
     * Asset folder holding the photos; it is also the path part of every share URI, so a photo's
     * URI is PROVIDER + FOLDER + its name.
     */
    static final String FOLDER = "Gallery159741/gallery_826877_738650_159741/";
    static final String PROVIDER = "content://com.mivorio.dev738650.app826877.provider.FileAssetProvider/";
    static final String[] WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Robolectric gives each test a fresh application, so album files and granted permissions do
     * not carry over between tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void legacyMediaStore() {
        // Without this provider the app's MediaStore insert and its _data query would not work, so
        // every set-as test depends on this registration.
        Robolectric.setupContentProvider(LegacyMediaProvider.class, MediaStore.AUTHORITY);
    }

    /** Photo 3 cannot be opened as a stream; the copy through its file descriptor still works. */
    @Implements(AssetManager.class)
    public static class UnreadablePhoto extends ShadowArscAssetManager14 {
        @Implementation
        protected static long nativeOpenAsset(long ptr, String fileName, int accessMode) throws FileNotFoundException {
            // Matches by suffix, so photo_3.jpg fails to open in any folder, whether reached from
            // the index or the viewer.
            if (fileName.endsWith("photo_3.jpg")) {
                throw new FileNotFoundException(fileName);
            }
            return ShadowArscAssetManager14.nativeOpenAsset(ptr, fileName, accessMode);
        }
    }

    static File album() {
        // Folder where saved wallpaper copies are expected: a subfolder of the public Pictures
        // directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Allah Wallpaper");
    }

    /**
     * Reads the whole asset, giving reference bytes to compare with saved files and provider
     * output.
     */
    byte[] asset(String path) throws Exception {
        try (InputStream in = app.getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    /**
     * Item 0 of the long-press list is set as wallpaper and item 1 is share, as the tests use
     * them; this menu is the framework AlertDialog, unlike the viewer's support-library rationale
     * dialog.
     */
    static void chooseFromLongPressMenu(View view, int item) {
        view.performLongClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(item);
    }

    static RecyclerView recycler(Activity index) {
        return index.findViewById(R.id.recycler);
    }

    /** Checks the 'set as' chooser that was started and the file its MediaStore row names. */
    void assertSetAsStarted(Activity activity, String photo, String fileName) throws Exception {
        // getNextStartedActivity removes the intent it returns, so calling this twice checks two
        // successive starts.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        File file = new File(album(), fileName);
        // The saved copy must match the asset byte for byte.
        assertArrayEquals(asset(FOLDER + photo), Files.readAllBytes(file.toPath()));
        // Resolves the attach URI back through the media provider to prove its row points at the
        // file just written.
        try (Cursor row = app.getContentResolver().query(attach.getData(), new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(file.getAbsolutePath(), row.getString(0));
        }
    }

    void assertShared(Activity activity, String photo) {
        // Unlike the set-as check, the chooser's own action is not asserted; only the wrapped send
        // intent is examined.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.parse(PROVIDER + FOLDER + photo), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void indexCellSetsItsPhotoAsWallpaperUnderAUniqueName() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        Gallery159741 index = PhotoIndexTest.startIndex().get();
        // Cell 2 shows photo_3 and cell 1 shows photo_2. The second save finds wallpaper.jpg
        // already present and gets wallpaper1.jpg.
        chooseFromLongPressMenu(recycler(index).getChildAt(2), 0);
        assertSetAsStarted(index, "photo_3.jpg", "wallpaper.jpg");
        chooseFromLongPressMenu(recycler(index).getChildAt(1), 0);
        assertSetAsStarted(index, "photo_2.jpg", "wallpaper1.jpg");
    }

    @Test
    public void viewerAsksWithARationaleThenSetsTheWallpaperOnGrant() throws Exception {
        Gallery159741_Content viewer = PhotoViewerTest.startViewer(1).get();
        // Forces the rationale dialog instead of a direct permission request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE[0], true);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Storage access is needed to save the photo before it is set as wallpaper.", ((android.widget.TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The request is made only after pending looper work runs, so the test waits for it before
        // reading the request code.
        Host.idleUntil(() -> shadowOf(viewer).getLastRequestedPermission() != null);
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(WRITE);
        // Robolectric does not answer permission requests, so the result is delivered by hand
        // after the grant.
        viewer.onRequestPermissionsResult(2, WRITE, new int[]{PackageManager.PERMISSION_GRANTED});
        // Viewer position 1 is photo_2; the album is empty in a fresh test, so the plain name is
        // used.
        assertSetAsStarted(viewer, "photo_2.jpg", "wallpaper.jpg");
    }

    @Test
    public void deniedPermissionWritesNothing() throws Exception {
        Gallery159741_Content viewer = PhotoViewerTest.startViewer(0).get();
        chooseFromLongPressMenu(PhotoViewerTest.photo(viewer), 0);
        // No permission was granted, so long-press item 0 in the viewer asks for storage write.
        assertArrayEquals(WRITE, shadowOf(viewer).getLastRequestedPermission().requestedPermissions);
        viewer.onRequestPermissionsResult(2, WRITE, new int[]{PackageManager.PERMISSION_DENIED});
        Gallery159741 index = PhotoIndexTest.startIndex().get();
        chooseFromLongPressMenu(recycler(index).getChildAt(0), 0);
        index.onRequestPermissionsResult(2, WRITE, new int[]{PackageManager.PERMISSION_DENIED});
        // Neither denial may leave a saved copy behind.
        assertFalse(new File(album(), "wallpaper.jpg").exists());
        // The two permission requests are all that started.
        for (int i = 0; i < 2; i++) {
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        }
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withNoAppForTheChooserThePhotoIsSetDirectlyAndTheBroadcastShowsSuccess() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        // With activity checks on, a start that no app can resolve throws, so the chooser fails
        // and the app sets the wallpaper itself through WallpaperManager.
        shadowOf(app).checkActivities(true);
        Gallery159741 index = PhotoIndexTest.startIndex().get();
        chooseFromLongPressMenu(recycler(index).getChildAt(0), 0);
        Gallery159741_Content viewer = PhotoViewerTest.startViewer(1).get();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        android.graphics.Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // The viewer set photo_2 last, so its colour, COLOURS[1], must be the current system
        // wallpaper.
        Host.assertColour(PhotoIndexTest.COLOURS[1], wallpaper.getPixel(10, 10));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Toasts from the broadcast appear only after the looper runs, hence the wait.
        Host.idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = UnreadablePhoto.class)
    public void aPhotoThatCannotBeReadShowsTheFailure() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        shadowOf(app).checkActivities(true);
        Gallery159741 index = PhotoIndexTest.startIndex().get();
        // Cell 2 is photo_3, which the shadow makes unreadable as a stream; the forced direct path
        // reads it that way and must report the failure.
        chooseFromLongPressMenu(recycler(index).getChildAt(2), 0);
        assertEquals("Could not set the wallpaper", ShadowToast.getTextOfLatestToast());
        Gallery159741_Content viewer = PhotoViewerTest.startViewer(2).get();
        // Clearing the toast record keeps the first failure's toast from satisfying the second
        // assertion.
        ShadowToast.reset();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertEquals("Could not set the wallpaper", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bothScreensShareThePhotoThroughTheAssetProvider() throws Exception {
        // No permission is granted here: sharing serves the asset through the provider and writes
        // nothing to storage.
        Gallery159741 index = PhotoIndexTest.startIndex().get();
        chooseFromLongPressMenu(recycler(index).getChildAt(2), 1);
        assertShared(index, "photo_3.jpg");
        Gallery159741_Content viewer = PhotoViewerTest.startViewer(1).get();
        shadowOf(viewer).clickMenuItem(R.id.share);
        assertShared(viewer, "photo_2.jpg");
        // The viewer's long-press share must give the same URI as its menu item.
        chooseFromLongPressMenu(PhotoViewerTest.photo(viewer), 1);
        assertShared(viewer, "photo_2.jpg");
    }

    @Test
    public void assetProviderServesThePhotoToOtherApps() throws Exception {
        ContentResolver resolver = app.getContentResolver();
        Uri uri = Uri.parse(PROVIDER + FOLDER + "photo_1.jpg");
        byte[] photo = asset(FOLDER + "photo_1.jpg");
        // The provider must answer type, metadata and both open styles, since receiving apps may
        // use any of them.
        assertEquals("image/jpeg", resolver.getType(uri));
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("photo_1.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(photo.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
        try (InputStream in = resolver.openInputStream(uri)) {
            assertArrayEquals(photo, in.readAllBytes());
        }
        try (InputStream in = resolver.openTypedAssetFileDescriptor(uri, "image/*", null).createInputStream()) {
            assertArrayEquals(photo, in.readAllBytes());
        }
    }

    @Test
    public void assetProviderReportsAMissingAssetWithItsUri() throws Exception {
        Uri missing = Uri.parse(PROVIDER + FOLDER + "missing.jpg");
        try (Cursor cursor = app.getContentResolver().query(missing, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // A missing asset still gets a row, but the row has no size column, so getColumnIndex
            // gives -1.
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        }
        try {
            app.getContentResolver().openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The failure message carries the full requested URI.
            assertEquals("Unable to open " + missing, e.getMessage());
        }
    }
}
