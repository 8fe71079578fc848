/*
 * A ViewPager that also carries a nullable pending page number for the viewer.
 */
package com.mivorio.dev738650.app826877;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewer's pager (R.id.pager).
 */
public class PhotoViewPager extends ViewPager {
    /**
     * A page still to be shown; a selected page clears it.
     */
    Integer pendingPage;

    public PhotoViewPager(Context context) {
        super(context);
    }

    /**
     * Constructor used by layout inflation, which passes the XML attributes.
     */
    public PhotoViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
