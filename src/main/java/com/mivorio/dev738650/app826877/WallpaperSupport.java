/*
 * Asks the package manager which wallpaper-related intents some installed activity can handle, and
 * starts the system picker.
 */
package com.mivorio.dev738650.app826877;

import android.app.Activity;
import android.content.Intent;

import com.mano.screen.wallpaper.R;

/**
 * How a photo becomes the wallpaper besides the 'set as' chooser. The fallback, for when no app
 * takes the chooser, is the system's wallpaper picker.
 */
public final class WallpaperSupport {
    private WallpaperSupport() {
    }

    /**
     * Whether an app takes images through the 'set as' intent.
     */
    public static boolean useChooser() {
        // An ACTION_ATTACH_DATA intent with an image type, the intent behind the 'set as' choice.
        return resolves(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    public static boolean hasFallback() {
        return resolves(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void showFallback(Activity activity) {
        // Wrapped in a chooser, so the user can choose when more than one activity handles it.
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), activity.getString(R.string.set_as_chooser_title)));
    }

    /**
     * Flags 0 list every matching activity; an empty list means the intent has no activity to
     * start.
     */
    private static boolean resolves(Intent intent) {
        return !MivorioApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
