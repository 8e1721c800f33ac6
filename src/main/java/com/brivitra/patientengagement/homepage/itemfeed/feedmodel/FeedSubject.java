/*
 * Gson model of one subject's part of the mixed feed: the account it belongs to, its feed items,
 * an explore-more group and a zero-state icon key. findPerson resolves that account to a person in
 * the current session.
 */
package com.brivitra.patientengagement.homepage.itemfeed.feedmodel;

import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.homepage.itemfeed.audit.ExploreMoreGroup;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.FeedItem;

import java.util.List;
import com.google.gson.annotations.SerializedName;

public class FeedSubject {
    @SerializedName("AccountID")
    private String accountId;

    @SerializedName("FeedItems")
    private List<FeedItem> feedItems;

    @SerializedName("ExploreMoreGroupItem")
    private ExploreMoreGroup exploreMoreGroupItem;

    @SerializedName("ZeroStateIconKey")
    private String zeroStateIconKey;

    /**
     * Leaves every field null until Gson fills it while parsing.
     */
    public FeedSubject() {
    }

    public FeedSubject(String accountId, List<FeedItem> feedItems) {
        this.accountId = accountId;
        this.feedItems = feedItems;
    }

    /**
     * Returns null for a null context. It also returns null when an account ID is set but the
     * person list is null or has no identifier equal to it ignoring case; for example, accountId
     * "ab12" matches identifier "AB12".
     */
    public IPEPerson findPerson(UserContext userContext) {
        if (userContext == null) {
            return null;
        }
        if (accountId == null) {
            // Without an account ID the feed belongs to the logged-in user
            return userContext.getUser();
        } else if (userContext.getPersonList() != null) {
            for (IPEPerson person : userContext.getPersonList()) {
                // Returns the first match in list order, so a later person with the same
                // identifier is never returned.
                if (person.getIdentifier().equalsIgnoreCase(accountId)) {
                    return person;
                }
            }
        }
        return null;
    }

    public String getAccountId() {
        return accountId;
    }

    public ExploreMoreGroup getExploreMoreGroupItem() {
        return exploreMoreGroupItem;
    }

    public List<FeedItem> getFeedItems() {
        return feedItems;
    }

    public String getZeroStateIconKey() {
        return zeroStateIconKey;
    }

}
