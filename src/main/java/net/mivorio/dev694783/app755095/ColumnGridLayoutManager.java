/*
 * A GridLayoutManager that, on tablets, replaces the requested span count with one whose column
 * width best matches the screen width divided by the request. setSpanCount records the request.
 * Attaching to a RecyclerView stores a weak reference and recomputes the count. If the view has no
 * width yet, a one-shot global-layout listener repeats the computation after layout. Computed
 * counts go to the superclass directly, so the recorded request is never overwritten by them.
 */
package net.mivorio.dev694783.app755095;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

    /**
     * Last count passed to setSpanCount, used as the starting point of every computation.
     */
    protected int requestedSpanCount;
    /**
     * Empty until attached and cleared again on detach. While empty, computeSpanCount returns the
     * request unchanged.
     */
    protected WeakReference<RecyclerView> recyclerRef = new WeakReference<RecyclerView>(null);

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @SuppressLint("NewApi")
    protected final class SpanLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private RecyclerView recyclerView;

        public SpanLayoutListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @SuppressWarnings("deprecation")
        @Override
        public final void onGlobalLayout() {
            // Before Jelly Bean the removal method has its older name. The listener removes
            // itself, so it runs once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            ColumnGridLayoutManager.super.setSpanCount(computeSpanCount(requestedSpanCount));
        }

    }

    /**
     * Dynamically calculates the number of columns for this LayoutManager
     *
     * @param spanCount Requested number of columns by the application
     * @return adjusted number of columns based on the View's width
     */
    @SuppressWarnings("deprecation")
    protected final int computeSpanCount(int spanCount) {
        RecyclerView recyclerView = recyclerRef.get();
        if (recyclerView == null) {
            return spanCount;
        }

        // A width of 0 means the view has not been laid out yet. The request is used for now and
        // the count is recomputed after the next layout.
        if (recyclerView.getWidth() == 0) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanLayoutListener(recyclerView));
            return spanCount;
        }

        final Context context = recyclerView.getContext();
        if (DisplayUtils.isTablet(context)) {
            final int availableWidth = recyclerView.getWidth();
            final int targetWidth = DisplayUtils.screenWidth(context);
            final int rangeMin = spanCount;
            // Candidates run from spanCount to spanCount + 8, since the loop bound is exclusive.
            final int rangeMax = spanCount + 9;

            int resultColumns = rangeMin;
            int previousDiff = Integer.MAX_VALUE;
            int minDiff = Integer.MAX_VALUE;
            for (int i = rangeMin; i < rangeMax; i++) {
                int testWidth = availableWidth / i;
                // Target column width is the screen width divided by the requested count. For
                // example, screen 1200 and request 3 give 400. With availableWidth 1600, i=3 gives
                // 533 (diff 133), i=4 gives 400 (diff 0) and i=5 gives 320 (diff 80). The loop
                // breaks there, so the result is 4.
                int diff = Math.abs(testWidth - targetWidth / rangeMin);
                if (diff < minDiff) {
                    minDiff = diff;
                    resultColumns = i;
                } else if (diff > previousDiff) {
                    break;
                }
                previousDiff = diff;
            }
            return resultColumns;
        } else {
            return spanCount;
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        recyclerRef = new WeakReference<RecyclerView>(recyclerView);
        super.setSpanCount(computeSpanCount(requestedSpanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        // The weak reference is dropped so later computations fall back to the request until the
        // next attach.
        recyclerRef = new WeakReference<RecyclerView>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // Only counts set from outside are stored. Computed counts go straight to the superclass,
        // so each computation starts from the request.
        this.requestedSpanCount = spanCount;
    }

}
