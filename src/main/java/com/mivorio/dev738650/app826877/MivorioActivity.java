/*
 * Fixes the order of screen setup in one template method and leaves the screen-specific parts to
 * abstract hooks. The theme comes from the manifest unless a subclass overrides getThemeStyle.
 */
package com.mivorio.dev738650.app826877;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the gallery screens. Subclasses call initActivity from onCreate, which applies the
 * theme, the layout and the title, and loads ads when both ad checks allow it.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * The ad policy of the screens. The unit "none" turns ads off.
     */
    public static class AdHelper {
        public boolean isEnabled(Context context, String adUnit) {
            // Any unit other than "none", null included, counts as enabled; the context is not
            // consulted.
            return !"none".equals(adUnit);
        }
    }

    protected void initActivity() {
        // The theme has to be set before initLayout inflates views; otherwise they are styled with
        // the previous theme.
        setTheme(getThemeStyle());
        initLayout();
        setTitle(getActivityTitle());
        // Short-circuit: shouldShowAds is never called when isAdEnabled is false.
        if (isAdEnabled() && shouldShowAds()) {
            loadAd();
        }
    }

    protected int getThemeStyle() {
        return MenuActionHandler.getThemeId(this);
    }

    /**
     * Subclasses place their ad here; this base has none.
     */
    public void loadAd() {
    }

    public abstract String[] getActivityClassNames();

    protected abstract String getActivityName();

    protected abstract String getActivityTitle();

    protected abstract void initLayout();

    protected abstract boolean isAdEnabled();

    protected abstract boolean shouldShowAds();
}
