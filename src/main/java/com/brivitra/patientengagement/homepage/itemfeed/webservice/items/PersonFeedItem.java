package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.homepage.R;

/**
 * Header row before a person's items when the feed shows more than one person (or TalkBack is on):
 * the person and how many items the feed holds for them.
 */
public class PersonFeedItem extends AbstractFeedItem {

    private IPEPerson person;
    private int feedTotal;

    public PersonFeedItem() {
    }

    public PersonFeedItem(IPEPerson person, int feedTotal) {
        this.person = person;
        this.feedTotal = feedTotal;
    }

    public IPEPerson getPerson() {
        return person;
    }

    public int getFeedTotal() {
        return feedTotal;
    }

    public void setFeedTotal(int feedTotal) {
        this.feedTotal = feedTotal;
    }

    @Override
    public int getViewHolderLayoutId() {
        return R.layout.wp_hmp_feed_person;
    }
}
