package com.brivitra.patientengagement.core.ui.stickyheader;

import android.content.Context;
import android.view.View;

/**
 * What StickyHeaderItemDecoration asks of the list's adapter to draw a section's sticky header.
 */
public interface IStickyHeaderDelegate {
    int getSectionForItem(int itemPosition);

    boolean sectionIncludesStickyHeader(int section);

    View getStickyHeaderView(Context context, int section);

    void bindStickyHeaderData(View view, int section);

    void stickyHeaderDrawnOverSection(int section, int stickyHeaderOnScreenHeight, View stickyHeaderView);

    void stickyHeaderNotDrawn();
}
