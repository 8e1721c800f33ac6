package com.brivitra.patientengagement.homepage.itemfeed.feedmodel;

/**
 * Answer of an item feed call whose content the app does not read; the server sends an empty JSON object.
 */
public class ItemActionResponse {
}
