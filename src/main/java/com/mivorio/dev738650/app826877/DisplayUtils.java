/*
 * Reads the grid settings from resources, so they follow the device configuration, and
 * ColumnGridLayoutManager uses them when it picks a column count.
 */
package com.mivorio.dev738650.app826877;

import android.content.Context;

import com.mano.screen.wallpaper.R;

/**
 * The grid settings, from res/values/settings.xml.
 */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static boolean isAdaptiveColumnsEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.adaptive_columns);
    }

    /**
     * In pixels.
     */
    public static int getPreferredGridWidth(Context context) {
        // getDimensionPixelSize converts from the resource's unit to pixels and rounds to a whole
        // number.
        return context.getResources().getDimensionPixelSize(R.dimen.preferred_grid_width);
    }
}
