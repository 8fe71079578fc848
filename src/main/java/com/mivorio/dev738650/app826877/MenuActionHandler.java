/*
 * Static menu and theme helpers used by the screens.
 */
package com.mivorio.dev738650.app826877;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;

import com.mano.screen.wallpaper.R;

public final class MenuActionHandler {
    private MenuActionHandler() {
    }

    /**
     * The app's theme, as the manifest sets it.
     */
    public static int getThemeId(Context context) {
        // This is zero when the manifest's application element sets no theme.
        return context.getApplicationInfo().theme;
    }

    /**
     * Handles the items of dashboard_options_menu and answers whether the item was one of them.
     */
    public static boolean handle(Activity activity, MenuItem menuItem) {
        // Only exit is handled; the false result lets the caller handle its own items or pass them
        // to the superclass.
        if (menuItem.getItemId() == R.id.exit) {
            activity.finish();
            return true;
        }
        return false;
    }
}
