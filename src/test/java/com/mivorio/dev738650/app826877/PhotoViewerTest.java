/*
 * Robolectric tests of the viewer Gallery159741_Content at mdpi. They cover opening at an index,
 * swiping to the next page, toggling captions across recreation, and the wallpaper and share
 * choices in the options and long-press menus. The helpers reach each page's fragment view through
 * the activity's adapter and pager fields.
 */
package com.mivorio.dev738650.app826877;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.mano.screen.wallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class PhotoViewerTest {

    static ActivityController<Gallery159741_Content> startViewer(int index) throws InterruptedException {
        // index_position chooses the first page, the same extra the index screen sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery159741_Content.class).putExtra("index_position", index);
        ActivityController<Gallery159741_Content> controller = Robolectric.buildActivity(Gallery159741_Content.class, intent).setup();
        // Waits until the current page's photo has been decoded and shown.
        Host.idleUntil(() -> photo(controller.get()).getDrawable() != null);
        return controller;
    }

    /** The view of the page at that position, null while it has none. */
    static View page(Gallery159741_Content viewer, int position) {
        // instantiateItem hands back the adapter's fragment for that position, whose view may not
        // exist yet if the pager has not built it.
        return ((PhotoViewerFragment) viewer.adapter.instantiateItem(viewer.pager, position)).getView();
    }

    /** The page the pager shows now. */
    static View page(Gallery159741_Content viewer) {
        return page(viewer, viewer.pager.getCurrentItem());
    }

    static ImageView photo(Gallery159741_Content viewer) {
        return page(viewer).findViewById(R.id.photo);
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The long-press menu of the photo, as the window shows it. */
    static AlertDialog longPress(Gallery159741_Content viewer) {
        // The fragment registered the photo for a context menu, and Robolectric records the menu
        // that the long click opens as the latest dialog.
        photo(viewer).performLongClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void opensAtTheIndexWithTitleCaptionAndFittedPhoto() throws Exception {
        Gallery159741_Content viewer = startViewer(2).get();
        // The pager starts on the requested index.
        assertEquals(2, viewer.pager.getCurrentItem());
        assertEquals("Blue", text(page(viewer), R.id.title));
        assertEquals("A blue placeholder photo", text(page(viewer), R.id.caption));
        ImageView photo = photo(viewer);
        // Pixel (10, 10) of the third photo, compared with its expected colour.
        Host.assertColour(PhotoIndexTest.COLOURS[2], ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(10, 10));
        // The 240x320 photo fills the page's 344 px content width at its own aspect ratio.
        assertEquals(344, photo.getWidth());
        // 344 * 320 / 240 = 458.67, which rounds to 459.
        assertEquals(459, photo.getHeight());
        assertEquals(R.style.DetailOverrides_PinnedNoImage, viewer.getThemeResId());
    }

    @Test
    public void swipeShowsTheNextPhoto() throws Exception {
        Gallery159741_Content viewer = startViewer(0).get();
        // Set before the swipe, so the test can see that selecting page 1 clears it.
        viewer.pager.pendingPage = 1;
        long time = SystemClock.uptimeMillis();
        // A leftward drag from x 300 to 40 at y 200, 260 px in all, which asks for the next page.
        viewer.pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 300, 200, 0));
        // Thirteen moves, 20 px and 10 ms apart, so the pager sees a drag rather than a tap.
        for (int x = 280; x >= 40; x -= 20) {
            viewer.pager.dispatchTouchEvent(MotionEvent.obtain(time, time += 10, MotionEvent.ACTION_MOVE, x, 200, 0));
        }
        viewer.pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, 40, 200, 0));
        // Waits for the pager to settle on page 1 and for that page's photo.
        Host.idleUntil(() -> viewer.pager.getCurrentItem() == 1 && photo(viewer).getDrawable() != null);
        // Selecting page 1 cleared it.
        assertEquals(null, viewer.pager.pendingPage);
        assertEquals("Green", text(page(viewer), R.id.title));
    }

    @Test
    public void captionsItemHidesThenShowsEveryCaptionAndSurvivesRecreation() throws Exception {
        ActivityController<Gallery159741_Content> controller = startViewer(1);
        // The captions item toggles the state for every page; captions start shown.
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        for (int i = 0; i < 3; i++) {
            View page = page(controller.get(), i);
            // Only pages the pager has built have views; the others get the state through their
            // arguments.
            if (page != null) {
                assertEquals(View.GONE, page.findViewById(R.id.caption).getVisibility());
            }
        }
        // Recreation rebuilds the fragments from their arguments, where the hidden state was
        // stored.
        controller.recreate();
        Host.idleUntil(() -> page(controller.get()) != null);
        assertEquals(View.GONE, page(controller.get()).findViewById(R.id.caption).getVisibility());
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        // A second click shows them again.
        assertEquals(View.VISIBLE, page(controller.get()).findViewById(R.id.caption).getVisibility());
    }

    @Test
    public void withWallpapersDisallowedTheViewerOffersOnlySharing() throws Exception {
        // Makes isSetWallpaperAllowed answer false, which ShareIntents.isWallpaperDisabled reads.
        shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).setIsSetWallpaperAllowed(false);
        Gallery159741_Content viewer = startViewer(0).get();
        // The options menu leaves the wallpaper item out.
        assertNull(shadowOf(viewer).getOptionsMenu().findItem(R.id.set_as_wallpaper));
        ListAdapter items = longPress(viewer).getListView().getAdapter();
        // Only Share remains in the long-press menu.
        assertEquals(1, items.getCount());
        assertEquals("Share", items.getItem(0).toString());
    }

    @Test
    public void longPressOnThePhotoOpensItsMenu() throws Exception {
        ListAdapter items = longPress(startViewer(0).get()).getListView().getAdapter();
        // Setting the wallpaper comes first, then sharing.
        assertEquals(2, items.getCount());
        assertEquals("Set as wallpaper", items.getItem(0).toString());
        assertEquals("Share", items.getItem(1).toString());
    }
}
