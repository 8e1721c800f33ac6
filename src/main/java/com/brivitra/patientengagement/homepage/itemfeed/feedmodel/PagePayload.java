/*
 * Holds no data: the page payload class declares no members at all.
 */
package com.brivitra.patientengagement.homepage.itemfeed.feedmodel;

@SuppressWarnings({"unused", "CanBeFinal"})
public class PagePayload {
}
