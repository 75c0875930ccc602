/*
 * While expanded, replaces the height limit with a very large AT_MOST bound so the list measures
 * all its rows instead of scrolling inside a fixed height.
 */
package com.tornelix.gw.components;

import android.content.Context;
import android.widget.ListView;

/**
 * A list view that, once expanded, measures to the height of all its rows, so it can sit inside a
 * scroll view.
 */
public class ExpandableHeightListView extends ListView {

    private boolean expanded = false;

    public ExpandableHeightListView(Context context) {
        super(context);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // A measure spec keeps its mode in the top two bits, so the size is shifted right by
            // two to stay inside the size bits.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
