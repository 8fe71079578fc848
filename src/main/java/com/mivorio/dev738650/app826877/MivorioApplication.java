/*
 * Writes the static field once, in onCreate, for helpers that have no context of their own to
 * read.
 */
package com.mivorio.dev738650.app826877;

import android.app.Application;

/**
 * The application class the manifest names. Keeps the running instance for code that has no
 * context of its own, such as FileAssetProvider's error message.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        // This is null until onCreate has run, so ShareIntents and WallpaperSupport must only call
        // it after the app has started.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
