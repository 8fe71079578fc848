/*
 * Holds one LRU cache of decoded asset drawables for the whole process, sized in kilobytes from
 * the device's memory class. Callers try loadImage first. On a miss, the ImageLoadTask they supply
 * decodes the asset in the background and calls put, so later requests for that path hit.
 */
package com.mivorio.dev738650.app826877;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * Memory cache of the photos decoded from the assets, keyed by asset path.
 */
public final class ImageLoader {
    /**
     * Built by the first getInstance call; contexts passed later are ignored.
     */
    private static ImageLoader instance;
    private final LruCache<String, BitmapDrawable> cache;

    private ImageLoader(Context context) {
        // An eighth of the app's memory class, counted in kilobytes.
        int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // For example, a memory class of 64 MB gives 64 * 1024 / 8 = 8192 KB.
        cache = new LruCache<String, BitmapDrawable>(memoryClass * 1024 / 8) {
            @Override
            protected int sizeOf(String assetPath, BitmapDrawable drawable) {
                // Counted in the same kilobytes as the limit: a 240 by 320 ARGB_8888 bitmap is
                // 307200 bytes, so 300; integer division rounds each entry down.
                return drawable.getBitmap().getByteCount() / 1024;
            }
        };
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    /**
     * Returns the cached drawable at once. Otherwise the task decodes the asset off the main
     * thread, and null is returned.
     */
    public BitmapDrawable loadImage(String assetPath, ImageLoadTask task) {
        // The task is used only on a miss, so a null task is acceptable only when the path is
        // already cached.
        BitmapDrawable drawable = cache.get(assetPath);
        if (drawable == null) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        }
        return drawable;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        cache.put(assetPath, drawable);
    }
}
