package com.brivitra.patientengagement.homepage.itemfeed.viewholders;

import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.AbstractFeedItem;

/**
 * The root view of a feed cell's content layout (AbstractFeedItem.getViewHolderLayoutId). FeedAdapter puts
 * it into the shared cell wrapper and hands it the view holder; the holder binds the row's item to it.
 */
public interface FeedCellContentView {

    void setContainerViewHolder(FeedItemViewHolder holder);

    /**
     * Shows the item of the row.
     *
     * @param item   the row's item (of the class whose layout holds this view)
     * @param person the person the row belongs to, or null
     */
    void setContent(AbstractFeedItem item, IPEPerson person);
}
