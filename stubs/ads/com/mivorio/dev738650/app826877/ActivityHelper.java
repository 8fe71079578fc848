// Stand-in for the ad service's activity helper, which this project does not have: it prepares
// and shows no ad.
package com.mivorio.dev738650.app826877;

public final class ActivityHelper {
    private static final ActivityHelper INSTANCE = new ActivityHelper();

    private ActivityHelper() {
    }

    public static ActivityHelper getInstance() {
        return INSTANCE;
    }

    public static void prepareContentAd() {
    }

    public static void onActivityCreate() {
    }
}
