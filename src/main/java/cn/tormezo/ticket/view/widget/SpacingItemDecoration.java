/*
 * Gives every item the same inset on all four sides.
 */
package cn.tormezo.ticket.view.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Equal spacing around grid items: half the space on each side, so neighbours are a whole space
 * apart.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpacingItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Integer division: an odd space of 9 gives 4 per side, so neighbours end up 8 apart and
        // the list edges get only 4.
        int half = space / 2;
        outRect.set(half, half, half, half);
    }
}
