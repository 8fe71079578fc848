// Stand-in for the ad service's settings, which this project does not have.
package com.mivorio.dev738650.app826877;

public final class Ads {
    private Ads() {
    }

    public static final class Settings {
        /** Where a content ad would go; no ad is shown. */
        public static int position = 0;

        private Settings() {
        }
    }
}
