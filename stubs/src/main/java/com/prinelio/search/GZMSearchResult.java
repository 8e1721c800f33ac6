// Stand-in for the native search SDK's result (the SDK's Java classes for libgosearch are not in the
// checkout): one (score, place id) pair of the native result list.
package com.prinelio.search;

public class GZMSearchResult
{
    public final float rank;
    public final int   id;

    public GZMSearchResult(float rank, int id)
    {
        this.rank = rank;
        this.id   = id;
    }
}
