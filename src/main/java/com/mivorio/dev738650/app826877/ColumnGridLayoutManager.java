package com.mivorio.dev738650.app826877;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Grid whose span count is adapted to the RecyclerView width so columns come near a preferred
 * width.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {
    protected int currentSpanCount;
    /**
     * Weak, so the manager does not keep a detached view alive. An empty reference makes
     * calculateSpanCount return its argument unchanged.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<RecyclerView>(null);

    public ColumnGridLayoutManager(Context context, int n) {
        super(context, n);
    }

    // Picks the span count whose column width comes closest to the preferred column width
    protected final int calculateSpanCount(int n) {
        RecyclerView recyclerView = this.recyclerViewRef.get();
        if (recyclerView == null) {
            return n;
        }
        // Width is 0 before the first layout, so the calculation is deferred to a layout listener.
        // Each call made at zero width adds another listener.
        if (recyclerView.getWidth() == 0) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
            return n;
        }
        Context context = recyclerView.getContext();
        if (DisplayUtils.isAdaptiveColumnsEnabled(context)) {
            int n2 = recyclerView.getWidth();
            // This is the target column width. The search below tries n to n+8 columns and stops
            // once the difference starts rising, so the result is never below n. For example,
            // width 1080, preferred 360 and n=2: 2→180, 3→0, 4→90, so it returns 3.
            int n3 = DisplayUtils.getPreferredGridWidth(context);
            int n4 = Integer.MAX_VALUE;
            int n5 = n;
            int n6 = Integer.MAX_VALUE;
            for (int i = 0; i < 9; ++i) {
                int n7 = n + i;
                int n8 = Math.abs((int)(n2 / n7 - n3));
                if (n8 < n4) {
                    n5 = n7;
                    n4 = n8;
                } else if (n8 > n6) {
                    return n5;
                }
                n6 = n8;
            }
            return n5;
        } else {
            recyclerView.getWidth();
            return n;
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        // Must be set before calculateSpanCount, which returns early without it.
        this.recyclerViewRef = new WeakReference<RecyclerView>(recyclerView);
        int n = this.calculateSpanCount(this.currentSpanCount);
        this.setSpanCount(n);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        this.recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    @Override
    public void setSpanCount(int n) {
        super.setSpanCount(n);
        // Recorded so later recalculations start from the last applied count.
        this.currentSpanCount = n;
    }

    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            // Removes itself first so it runs only once per registration. Below API 16 only the
            // older method name exists.
            View view = this.recyclerView;
            if (Build.VERSION.SDK_INT < 16) {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            GridLayoutManager gridLayoutManager = (GridLayoutManager)this.recyclerView.getLayoutManager();
            int n = ColumnGridLayoutManager.this.calculateSpanCount(ColumnGridLayoutManager.this.currentSpanCount);
            gridLayoutManager.setSpanCount(n);
        }
    }
    
}
