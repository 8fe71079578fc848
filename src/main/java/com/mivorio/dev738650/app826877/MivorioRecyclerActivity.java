package com.mivorio.dev738650.app826877;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the dashboard screens.
 */
public abstract class MivorioRecyclerActivity extends AppCompatActivity {
    /**
     * The app's activities, named relative to the package (R.array.activity_000_classes).
     */
    public abstract String[] getActivityClassNames();
}
