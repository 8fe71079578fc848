package com.mivorio.dev738650.app826877;

import com.mano.screen.wallpaper.R;

/**
 * The attribute sets of the app's views, declared in res/values/attrs.xml.
 */
public final class AppResources {
    private AppResources() {
    }

    public static final class StyleableAttrs {
        public static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;

        private StyleableAttrs() {
        }
    }
}
