/*
 * Launches the real app on the host. It asks the package manager for the launcher intent and
 * builds that activity through its full start-up. It then waits until every visible tagged photo
 * has its drawable, and dumps the visible texts and a PNG of the decor view.
 */
package com.mivorio.dev738650.app826877;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as its launcher does, under Robolectric (the host): prints the texts the first
 * screen shows and saves it as target/screenshot.png. Run with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class name is read from the manifest's launcher entry, so the test follows whichever
        // activity the manifest marks.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives create, start, post-create, resume and visible, so the views are attached
        // and laid out.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        View root = activity.getWindow().getDecorView();
        // Decodes finish on pool threads, and their results arrive as main-looper messages that
        // idleUntil runs.
        Host.idleUntil(() -> imagesShown(root));
        System.out.println("Started " + launcher.getName() + ", which shows:");
        printTexts(root);
        // Sized from the laid-out decor view, which is 720 by 1280 px under these 360 by 640 dp
        // xhdpi qualifiers.
        Bitmap screenshot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screenshot));
        try (OutputStream out = new FileOutputStream("target/screenshot.png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }

    private static boolean imagesShown(View view) {
        // Only a visible ImageView with a String tag counts, which is how the loader's photo views
        // are marked; other images are ignored.
        if (view instanceof ImageView && view.isShown() && view.getTag() instanceof String) {
            return ((ImageView) view).getDrawable() != null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (!imagesShown(((ViewGroup) view).getChildAt(i))) {
                    return false;
                }
            }
        }
        // Non-image views and empty groups pass, so the check fails only while a tagged photo is
        // still waiting.
        return true;
    }

    private static void printTexts(View view) {
        // Walks the tree depth-first in child order, skipping hidden and empty texts.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
