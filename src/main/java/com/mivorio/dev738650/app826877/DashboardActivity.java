/*
 * A base activity for dashboard screens; subclasses decide whether the action bar is hidden and
 * whether the content ad is prepared. When the bar is shown, onCreate works out pageIndex by
 * matching the activity's full class name against getActivityClassNames entries with the package
 * name put in front. The options menu inflates its XML and adds a share item. Item selection goes
 * to the share intent, then to MenuActionHandler, then to the superclass.
 */
package com.mivorio.dev738650.app826877;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

import com.mano.screen.wallpaper.R;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
    private ImageView imageView;
    /**
     * -1 means not yet found or not found at all; it is only computed when the action bar is not
     * hidden.
     */
    int pageIndex;

    public DashboardActivity() {
        this.pageIndex = -1;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (this.shouldHideActionBar()) {
            ActionBar actionBar = this.getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } else if (this.pageIndex == -1) {
            // Find the position of this activity among the app's activities
            String[] activityClassNames = this.getActivityClassNames();
            String className = this.getClass().getName();
            String packagePrefix = this.getPackageName() + ".";
            int count = activityClassNames.length;
            int index = 0;
            do {
                if (index >= count) {
                    index = -1;
                    break;
                }
                // An entry X matches only when the class name is exactly the package name, a dot,
                // then X; with no match the loop ends with index -1.
                if (className.equals(packagePrefix + activityClassNames[index])) break;
                ++index;
            } while (true);
            this.pageIndex = index;
        }
        if (this.shouldShowContentAd()) {
            this.findViewById(R.id.contentAdLayout);
            ActivityHelper.prepareContentAd();
        }
        ActivityHelper.onActivityCreate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = this.getMenuInflater();
        if (menuInflater != null) {
            menuInflater.inflate(R.menu.dashboard_options_menu, menu);
        }
        // The share item is added in code after inflating the menu XML.
        MenuItem menuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (menuItem != null) {
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menuItem.setIcon(R.drawable.ic_share_black_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the drawable references held by the image view when the activity is destroyed.
        if (this.imageView != null) {
            this.imageView.setImageDrawable(null);
            this.imageView.setBackgroundDrawable(null);
            this.imageView = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.share) {
            this.startActivity(ShareIntents.createShareIntent(this));
            return true;
        } else {
            // MenuActionHandler returning true means it consumed the item; otherwise the
            // superclass decides.
            if (!MenuActionHandler.handle(this, menuItem)) {
                if (super.onOptionsItemSelected(menuItem)) {
                    return true;
                }
                return false;
            }
            return true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected abstract boolean shouldHideActionBar();

    protected abstract boolean shouldShowContentAd();
}
