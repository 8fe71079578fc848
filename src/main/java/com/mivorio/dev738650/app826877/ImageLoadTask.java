/*
 * Handles the background side of an ImageLoader cache miss. The loader starts the task with itself
 * as the only parameter, and doInBackground decodes on a pool thread and fills the cache.
 * onPostExecute then applies the result on the main thread.
 */
package com.mivorio.dev738650.app826877;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes one asset into the loader's cache, then shows it on the view if the view's tag still
 * names that asset. A view rebound to another asset meanwhile is left alone.
 */
public class ImageLoadTask extends AsyncTask<ImageLoader, Void, BitmapDrawable> {
    /**
     * Weak, so a pending decode does not keep a discarded view alive; onPostExecute skips a view
     * that has been collected.
     */
    private final WeakReference<ImageView> imageViewRef;
    private final String assetPath;
    private final Resources resources;

    public ImageLoadTask(ImageView imageView, String assetPath) {
        this.imageViewRef = new WeakReference<ImageView>(imageView);
        this.assetPath = assetPath;
        // Taken now, on the calling thread, so the background step never touches the view.
        this.resources = imageView.getResources();
    }

    @Override
    protected BitmapDrawable doInBackground(ImageLoader... loaders) {
        try {
            InputStream in = resources.getAssets().open(assetPath);
            Bitmap bitmap;
            // The finally block closes the stream even when decoding throws.
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            // An image that cannot be decoded leaves no cache entry and nothing is shown.
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            // loaders[0] is the ImageLoader passed to executeOnExecutor; the cache is filled even
            // if the view has since been rebound to another asset.
            loaders[0].put(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        ImageView imageView = imageViewRef.get();
        if (drawable != null && imageView != null && assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
