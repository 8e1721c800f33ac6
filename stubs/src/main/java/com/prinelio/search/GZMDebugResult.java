// Stand-in for the native search SDK's debug row (the SDK's Java classes for libgosearch are not in
// the checkout): how one word/tag of a result scored; the search debug screen lists these.
package com.prinelio.search;

public class GZMDebugResult
{
    public String word;
    public String tag;
    public float  rank;
    public float  diceCoefficient;
    public float  startsWithBoost;
    public float  tagWeight;
    public float  onSiteBoost;

    public GZMDebugResult(String word, String tag, float rank, float diceCoefficient,
                          float startsWithBoost, float tagWeight, float onSiteBoost)
    {
        this.word            = word;
        this.tag             = tag;
        this.rank            = rank;
        this.diceCoefficient = diceCoefficient;
        this.startsWithBoost = startsWithBoost;
        this.tagWeight       = tagWeight;
        this.onSiteBoost     = onSiteBoost;
    }
}
