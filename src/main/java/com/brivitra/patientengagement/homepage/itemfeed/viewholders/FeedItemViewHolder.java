package com.brivitra.patientengagement.homepage.itemfeed.viewholders;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.homepage.HomepageController;
import com.brivitra.patientengagement.homepage.itemfeed.FeedView;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.AbstractFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.FastPassFeedItem;

import java.lang.ref.WeakReference;

/**
 * View holder of a feed row: the shared cell wrapper with the item's content view inside. It binds the row's
 * person and item to the content view and draws the person's colour bar along the row's start edge.
 */
public class FeedItemViewHolder extends RecyclerView.ViewHolder {

    private static final int SIDE_BAR_WIDTH_DP = 4;
    private static final int SIDE_BAR_END_GAP_DP = 8;

    private final FeedCellContentView contentView;
    private HomepageController host;
    private final FastPassFeedItem.IFeedCellPostResponseListener cellResponseListener;
    private final WeakReference<FeedView> feedViewRef;
    private IPEPerson person;
    private AbstractFeedItem item;

    public FeedItemViewHolder(View itemView, FeedCellContentView contentView, HomepageController host,
                              FastPassFeedItem.IFeedCellPostResponseListener cellResponseListener, WeakReference<FeedView> feedViewRef) {
        super(itemView);
        this.contentView = contentView;
        this.host = host;
        this.cellResponseListener = cellResponseListener;
        this.feedViewRef = feedViewRef;
    }

    public void setPerson(IPEPerson person) {
        this.person = person;
    }

    public IPEPerson getPerson() {
        return person;
    }

    /**
     * Binds the item (and the person set before) to the content view.
     */
    public void setItem(AbstractFeedItem item) {
        this.item = item;
        contentView.setContent(item, person);
    }

    public AbstractFeedItem getItem() {
        return item;
    }

    public HomepageController getHost() {
        return host;
    }

    public FastPassFeedItem.IFeedCellPostResponseListener getCellResponseListener() {
        return cellResponseListener;
    }

    public FeedView getFeedView() {
        return feedViewRef == null ? null : feedViewRef.get();
    }

    /**
     * Shows or hides the side bar in the person's colour. The first row of a run leaves a gap above the
     * bar and the last row a gap below, so consecutive rows of one person show one continuous bar.
     *
     * @param shown   whether this row shows the bar
     * @param isStart whether the row above shows no bar
     * @param isEnd   whether the row below shows no bar
     * @param color   the person's colour
     */
    public void setSideBarState(boolean shown, boolean isStart, boolean isEnd, int color) {
        if (!shown) {
            itemView.setBackground(null);
            return;
        }
        float density = itemView.getResources().getDisplayMetrics().density;
        int gap = Math.round(SIDE_BAR_END_GAP_DP * density);
        LayerDrawable bar = new LayerDrawable(new Drawable[]{new ColorDrawable(color)});
        bar.setLayerGravity(0, Gravity.START | Gravity.FILL_VERTICAL);
        bar.setLayerWidth(0, Math.round(SIDE_BAR_WIDTH_DP * density));
        bar.setLayerInsetTop(0, isStart ? gap : 0);
        bar.setLayerInsetBottom(0, isEnd ? gap : 0);
        itemView.setBackground(bar);
    }
}
