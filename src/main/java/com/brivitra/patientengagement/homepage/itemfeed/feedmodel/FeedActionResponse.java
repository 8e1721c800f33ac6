package com.brivitra.patientengagement.homepage.itemfeed.feedmodel;

/**
 * Answer of a feed action (ItemFeedService.getFeedAction). FeedLiveModel hands it to listeners typed
 * ItemActionResponse, so it is one; the app reads no content.
 */
public class FeedActionResponse extends ItemActionResponse {
}
