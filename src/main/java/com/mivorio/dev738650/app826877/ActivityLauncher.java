/*
 * Starts the given intent from the given activity by passing both to startActivity unchanged.
 */
package com.mivorio.dev738650.app826877;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
