/*
 * Builds the app-sharing chooser and reports whether wallpapers can be set.
 */
package com.mivorio.dev738650.app826877;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Build;

import com.mano.screen.wallpaper.R;

public final class ShareIntents {
    private ShareIntents() {
    }

    /**
     * A chooser that shares the app: its name and a link to it by package.
     */
    public static Intent createShareIntent(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // share_app_text takes the app name and the package name as its two format arguments; the
        // dashboard test expects text starting "Photo Gallery: " and ending with "id=" plus the
        // package.
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text, activity.getString(R.string.app_name), activity.getPackageName()));
        return Intent.createChooser(intent, activity.getString(R.string.share_using));
    }

    /**
     * True when the device has no wallpaper or a policy keeps this app from setting it.
     */
    public static boolean isWallpaperDisabled() {
        // isSetWallpaperAllowed exists only from API 24, so older devices are treated as allowing
        // wallpapers.
        if (Build.VERSION.SDK_INT < 24) {
            return false;
        }
        // Uses the application instance, so this needs MivorioApplication.onCreate to have run.
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
    }
}
