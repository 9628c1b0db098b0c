/*
 * Gives every position a span size of one, whatever the grid's column count.
 */
package com.quarera.allinonegamearabic.Activities;

import androidx.recyclerview.widget.GridLayoutManager;

public final class SingleSpanLookup extends GridLayoutManager.SpanSizeLookup {
    @Override
    public final int getSpanSize(int position) {
        return 1;
    }
}
