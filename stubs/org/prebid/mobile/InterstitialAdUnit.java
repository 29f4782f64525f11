package org.prebid.mobile;

/** Stand-in for the header-bidding SDK (skeleton). */
public class InterstitialAdUnit {
    public InterstitialAdUnit(String configId) {}
    public InterstitialAdUnit(String configId, int minWidthPerc, int minHeightPerc) {}
    public void fetchDemand(Object adObj, OnCompleteListener listener) {}
}
