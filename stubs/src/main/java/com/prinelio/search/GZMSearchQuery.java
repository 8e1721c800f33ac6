// Stand-in for the native search SDK's query object (the SDK's Java classes for libgosearch are not in
// the checkout): the fields GZMSearchNative hands to the native search, with "none" defaults
// (-1 for the site/curated-list filters and the map location, no category filters).
package com.prinelio.search;

import java.util.HashSet;
import java.util.Set;

public class GZMSearchQuery
{
    public String       phrase;
    public String       key               = "";
    public int          type;
    public int          sort;
    public Set<Integer> categoryFilters   = new HashSet<>();
    public int          siteFilter        = -1;
    public int          siteId            = -1;
    public int          buildingId        = -1;
    public int          floorId           = -1;
    public float        thresholdModifier = 1.0f;
    public int          minResults;
    public int          maxResults;
    public int          boosts;
    public int          curatedListFilter = -1;

    public GZMSearchQuery(String phrase)
    {
        this.phrase = phrase;
    }
}
