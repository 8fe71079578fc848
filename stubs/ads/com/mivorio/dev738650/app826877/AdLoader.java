// Stand-in for the ad service's loader, which this project does not have: it loads no ad.
package com.mivorio.dev738650.app826877;

public final class AdLoader {
    private AdLoader() {
    }

    public static void load() {
    }
}
