/*
 * Robolectric tests of single parts: a dashboard's menu, action bar and page index, the span
 * choice of ColumnGridLayoutManager, the Glide decode format, and AudioItem's parcel round trip.
 * Two DashboardActivity subclasses override the hooks that the dashboard tests need.
 */
package com.mivorio.dev738650.app826877;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.mano.screen.wallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    /** A dashboard screen listed among the app's activities. */
    public static class ListedScreen extends DashboardActivity {
        @Override
        public String[] getActivityClassNames() {
            // The second name is this class, so its page index comes out as 1.
            return new String[]{"Gallery159741", "PartsTest$ListedScreen"};
        }

        @Override
        protected boolean shouldHideActionBar() {
            return false;
        }

        @Override
        protected boolean shouldShowContentAd() {
            return true;
        }
    }

    /** A dashboard screen that is not listed and hides its action bar. */
    public static class BarlessScreen extends ListedScreen {
        @Override
        public String[] getActivityClassNames() {
            // Uses the app's real list, which the test expects not to contain this class, so the
            // page index comes out as -1.
            return getResources().getStringArray(R.array.activity_000_classes);
        }

        @Override
        protected boolean shouldHideActionBar() {
            // Hidden unless the intent sets "hide" to false.
            return getIntent().getBooleanExtra("hide", true);
        }
    }

    @Test
    public void dashboardSharesTheAppAndPassesOtherItemsOn() {
        ListedScreen screen = Robolectric.buildActivity(ListedScreen.class).setup().get();
        // Its own name sits at index 1 of getActivityClassNames.
        assertEquals(1, screen.pageIndex);
        MenuItem share = shadowOf(screen).getOptionsMenu().findItem(R.id.share);
        assertEquals("Share", share.getTitle().toString());
        assertNotNull(share.getIcon());
        // The share item starts a chooser, and the send intent travels in the chooser's
        // EXTRA_INTENT.
        shadowOf(screen).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Photo Gallery: "));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + screen.getPackageName()));
        // An item the dashboard does not know returns false and leaves the screen running.
        assertFalse(screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.copy)));
        assertFalse(screen.isFinishing());
        // Exit finishes the activity.
        shadowOf(screen).clickMenuItem(R.id.exit);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void dashboardHidesTheBarOrFindsNoPlaceWhenUnlisted() {
        // With no extra, the bar is hidden.
        assertFalse(Robolectric.buildActivity(BarlessScreen.class).setup().get().getSupportActionBar().isShowing());
        Intent shown = new Intent(RuntimeEnvironment.getApplication(), BarlessScreen.class).putExtra("hide", false);
        BarlessScreen screen = Robolectric.buildActivity(BarlessScreen.class, shown).setup().get();
        assertTrue(screen.getSupportActionBar().isShowing());
        // The class is not listed, so no page matches.
        assertEquals(-1, screen.pageIndex);
    }

    /**
     * Attaches a 1080 px wide recycler with a manager of span 2, before or after its first layout,
     * then detaches and reattaches it, which recalculates from the count already applied.
     */
    static int spanCount(Context context, boolean attachAfterLayout) throws InterruptedException {
        // A fresh empty activity hosts the recycler, so the recycler's width comes from the
        // screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recycler = new RecyclerView(context);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(context, 2);
        if (!attachAfterLayout) {
            recycler.setLayoutManager(manager);
        }
        activity.setContentView(recycler);
        // 360 dp at xxhdpi is 1080 px; waiting for that width ensures the first layout has
        // happened.
        Host.idleUntil(() -> recycler.getWidth() == 1080);
        if (attachAfterLayout) {
            // Attaching here checks that a manager which joins an already sized recycler still
            // computes its span.
            recycler.setLayoutManager(manager);
        }
        activity.setContentView(new View(context));
        activity.setContentView(recycler);
        return manager.getSpanCount();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void columnGridPicksTheSpanNearestThePreferredWidth() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The preferred width of 120 dp is 360 px here: 360 px columns, so 3 of them.
        assertEquals(360, DisplayUtils.getPreferredGridWidth(app));
        // 1080 / 360 gives 3 columns, both when the manager joins after layout and when it joins
        // before.
        assertEquals(3, spanCount(app, true));
        assertEquals(3, spanCount(app, false));
        Resources resources = app.getResources();
        // Same assets, metrics and configuration, except that adaptive_columns always reads as
        // false.
        Resources adaptiveOff = new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
            @Override
            public boolean getBoolean(int id) {
                return id != R.bool.adaptive_columns && super.getBoolean(id);
            }
        };
        // A context whose only change is those resources, handed to both the manager and the
        // recycler.
        Context fixed = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return adaptiveOff;
            }
        };
        // With adaptive columns off, the span passed to the constructor, 2, stays.
        assertEquals(2, spanCount(fixed, true));
    }

    @Test
    public void glideDecodesThroughTheAppModuleAsArgb8888() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        FutureTarget<Bitmap> target = Glide.with(app).load(Uri.parse("file:///android_asset/Gallery159741/gallery_826877_738650_159741/photo_1.jpg")).asBitmap().into(240, 320);
        AtomicReference<Bitmap> bitmap = new AtomicReference<>();
        // get blocks until the load ends, so it runs on another thread while the test thread keeps
        // idling the main looper.
        new Thread(() -> {
            try {
                bitmap.set(target.get());
            } catch (Exception e) {
                // Thrown on the worker thread, this does not fail the test directly; the bitmap
                // stays null and idleUntil times out.
                throw new AssertionError(e);
            }
        }).start();
        Host.idleUntil(() -> bitmap.get() != null);
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.get().getConfig());
    }

    @Test
    public void audioItemReadsBackAsAFreshItem() {
        Parcel parcel = Parcel.obtain();
        // Reading from an empty parcel must still produce an item.
        AudioItem item = AudioItem.CREATOR.createFromParcel(parcel);
        item.writeToParcel(parcel, 0);
        // Writing adds nothing, so the item has no parcelled fields.
        assertEquals(0, parcel.dataSize());
        // Rewinding and reading again from the still-empty parcel gives another item.
        parcel.setDataPosition(0);
        assertNotNull(AudioItem.CREATOR.createFromParcel(parcel));
        // Returns the parcel to the pool.
        parcel.recycle();
    }
}
