/*
 * A GridLayoutManager that adjusts its span count to the RecyclerView's width. On attach it keeps
 * a weak reference to the view and applies calculateSpanCount to the last span count. If the view
 * has no width yet, a one-shot global layout listener does the calculation again after layout.
 * setSpanCount records every value, so each calculation starts from the current count. When
 * adaptive columns are enabled the result is never below that count, so recalculations can keep or
 * raise the column count but never lower it.
 */
package com.mivorio.dev738650.app826877;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    protected int currentSpanCount;
    /**
     * Weak so the manager does not hold a view that has gone away; reset to an empty reference on
     * detach, after which calculateSpanCount returns its argument unchanged.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<RecyclerView>(null);

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    // Picks the span count whose column width comes closest to the preferred column width
    protected final int calculateSpanCount(int spanCount) {
        RecyclerView recyclerView = this.recyclerViewRef.get();
        if (recyclerView == null) {
            return spanCount;
        }
        // A width of 0 means the view has not been laid out yet, so the current count is kept
        // until the listener runs.
        if (recyclerView.getWidth() == 0) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
            return spanCount;
        }
        Context context = recyclerView.getContext();
        if (DisplayUtils.isAdaptiveColumnsEnabled(context)) {
            int width = recyclerView.getWidth();
            // This is the target column width. The search below tries spanCount to spanCount+8
            // columns and stops once the difference starts rising, so the result is never below
            // spanCount. For example, width 1080, preferred 360 and spanCount 2: 2→180, 3→0, 4→90,
            // so it returns 3.
            int preferredWidth = DisplayUtils.getPreferredGridWidth(context);
            int bestDifference = Integer.MAX_VALUE;
            int bestSpanCount = spanCount;
            int previousDifference = Integer.MAX_VALUE;
            for (int i = 0; i < 9; ++i) {
                int candidate = spanCount + i;
                // Integer division: the column width for 1080 px and 7 columns is 154, not 154.28.
                int difference = Math.abs(width / candidate - preferredWidth);
                if (difference < bestDifference) {
                    bestSpanCount = candidate;
                    bestDifference = difference;
                } else if (difference > previousDifference) {
                    return bestSpanCount;
                }
                previousDifference = difference;
            }
            return bestSpanCount;
        } else {
            return spanCount;
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        this.recyclerViewRef = new WeakReference<RecyclerView>(recyclerView);
        // Uses currentSpanCount as the starting point, which holds the last value given to
        // setSpanCount.
        this.setSpanCount(this.calculateSpanCount(this.currentSpanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        this.recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        this.currentSpanCount = spanCount;
    }

    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                // The listener removes itself before recalculating so it runs once per
                // registration; the older method name is needed below API 16.
                this.recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            // Applies the result to whatever layout manager the RecyclerView holds at that time,
            // cast to GridLayoutManager.
            GridLayoutManager gridLayoutManager = (GridLayoutManager)this.recyclerView.getLayoutManager();
            gridLayoutManager.setSpanCount(ColumnGridLayoutManager.this.calculateSpanCount(ColumnGridLayoutManager.this.currentSpanCount));
        }
    }
    
}
