package com.ixtebex.common.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

/**
 * A horizontal, non-reversed linear layout manager that lands every scroll-to-position a fixed
 * pixel distance from the snapped edge. Instant scrolls pass the offset to
 * scrollToPositionWithOffset, and smooth scrolls use a scroller that adds it to the distance the
 * base class computes.
 */
public final class SmoothScrollByOffsetLinearLayoutManager extends LinearLayoutManager {

  public final int offset;

  /** @param offset Extra distance applied when scrolling to a position. */
  public SmoothScrollByOffsetLinearLayoutManager(Context context, int offset) {
    super(context, HORIZONTAL, false /* reverseLayout */);
    this.offset = offset;
  }

  @Override
  public final void smoothScrollToPosition(
      RecyclerView recyclerView, RecyclerView.State state, int position) {
    OffsetSmoothScroller offsetSmoothScroller =
        new OffsetSmoothScroller(Objects.requireNonNull(recyclerView.getContext()), offset);

    offsetSmoothScroller.setTargetPosition(position);
    startSmoothScroll(offsetSmoothScroller);
  }

  @Override
  public final void scrollToPosition(int position) {
    scrollToPositionWithOffset(position, offset);
  }

  public static final class OffsetSmoothScroller extends LinearSmoothScroller {
    public final int offset;

    public OffsetSmoothScroller(Context context, int offset) {
      super(context);
      this.offset = offset;
    }

    @Override
    public final int calculateDtToFit(
        int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
      // Worked example with offset 40: for SNAP_TO_START with boxStart 0 and viewStart 120, the
      // base returns -120 and this returns -80, so the view stops 40 px past the start edge;
      // SNAP_TO_END mirrors this at the end edge.
      int offset = super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference);

      if (snapPreference == SNAP_TO_START) {
        return offset + this.offset;
      } else if (snapPreference == SNAP_TO_END) {
        return offset - this.offset;
      } else if (snapPreference == SNAP_TO_ANY) {
        // SNAP_TO_ANY ignores the base result. A view clipped at the start (viewStart -30,
        // boxStart 0) gives 30 + 40 = 70, a view clipped at the end shifts the other way, and a
        // fully visible view falls through to the base value.
        int before = boxStart - viewStart;
        if (before > 0) {
          return before + this.offset;
        }

        int after = boxEnd - viewEnd;
        if (after < 0) {
          return after - this.offset;
        }
      }

      return offset;
    }
  }
}
