/*
 * Robolectric tests of the photo index screen Gallery159741 at mdpi, where 360 dp is 360 px. They
 * cover the thumbnail grid, the tap into the viewer, ImageLoadTask's tag check, and releasing the
 * adapter on destroy. startIndex waits for three laid-out cells and the third thumbnail before the
 * tests look at them.
 */
package com.mivorio.dev738650.app826877;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.mano.screen.wallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class PhotoIndexTest {
    /**
     * Expected RGB of the three photos in position order, compared through Host.assertColour;
     * PhotoViewerTest reuses them.
     */
    static final int[] COLOURS = {0xC62828, 0x2E7D32, 0x1565C0};

    static ActivityController<Gallery159741> startIndex() throws InterruptedException {
        ActivityController<Gallery159741> controller = Robolectric.buildActivity(Gallery159741.class).setup();
        RecyclerView recycler = controller.get().findViewById(R.id.recycler);
        // Idles until three cells are laid out and the decode for the last thumbnail has been
        // applied.
        Host.idleUntil(() -> recycler.getChildCount() == 3 && thumbnail(recycler, 2).getDrawable() != null);
        return controller;
    }

    static ImageView thumbnail(RecyclerView recycler, int position) {
        // By child index among the laid-out cells.
        return recycler.getChildAt(position).findViewById(R.id.thumbnail);
    }

    @Test
    public void showsOneSquareThumbnailPerPhotoInTheComputedColumns() throws Exception {
        Gallery159741 index = startIndex().get();
        RecyclerView recycler = index.findViewById(R.id.recycler);
        assertEquals("Gallery", index.getTitle().toString());
        // 360 px wide: a third of it gives 3 columns of 120 px, 4 dp apart.
        assertEquals(3, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        // Each cell gets 2 px on every side from the spacing decoration, so adjacent cells are 4
        // px apart.
        assertEquals(4, recycler.getChildAt(1).getLeft() - recycler.getChildAt(0).getRight());
        for (int i = 0; i < 3; i++) {
            ImageView thumbnail = thumbnail(recycler, i);
            // 120 px wide and high, one column's width, so the thumbnail is square.
            assertEquals(120, thumbnail.getLayoutParams().width);
            assertEquals(120, thumbnail.getLayoutParams().height);
            // A point inside the bitmap, compared with the expected colour for that position.
            int pixel = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(60, 60);
            Host.assertColour(COLOURS[i], pixel);
        }
    }

    @Test
    public void tapOpensTheViewerAtThatCell() throws Exception {
        Gallery159741 index = startIndex().get();
        RecyclerView recycler = index.findViewById(R.id.recycler);
        recycler.getChildAt(1).performClick();
        Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery159741_Content.class.getName(), started.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from position 0.
        assertEquals(1, started.getIntExtra("index_position", -1));
    }

    @Test
    public void aDecodedPhotoIsShownOnlyWhileTheViewStillWaitsForIt() throws Exception {
        String path = "Gallery159741/gallery_826877_738650_159741/thumb_1.jpg";
        ImageLoader loader = ImageLoader.getInstance(RuntimeEnvironment.getApplication());
        // First a view tagged for another photo, then one tagged for this path.
        for (String tag : new String[]{"another photo", path}) {
            ImageView view = new ImageView(RuntimeEnvironment.getApplication());
            view.setTag(tag);
            // get waits for doInBackground, so the decode and the cache put have happened;
            // onPostExecute is still queued on the main looper.
            new ImageLoadTask(view, path).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loader).get();
            // Runs onPostExecute, which sets the drawable only when the view's tag equals the
            // path.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tag.equals(path), view.getDrawable() != null);
        }
        // The tasks' puts left the drawable cached, so loadImage returns it without using a task.
        assertNotNull(loader.loadImage(path, null));
    }

    @Test
    public void destroyedIndexDropsTheRecyclerAdapter() throws Exception {
        ActivityController<Gallery159741> controller = startIndex();
        RecyclerView recycler = controller.get().findViewById(R.id.recycler);
        // Drives the activity through its teardown callbacks.
        controller.pause().stop().destroy();
        // The recycler reference outlives the activity here, and must no longer hold the adapter.
        assertNull(recycler.getAdapter());
    }
}
