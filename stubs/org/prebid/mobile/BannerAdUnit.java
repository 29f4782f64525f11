package org.prebid.mobile;

/** Stand-in for the header-bidding SDK (skeleton). */
public class BannerAdUnit {
    public BannerAdUnit(String configId, int width, int height) {}
    public void addAdditionalSize(int width, int height) {}
    public void fetchDemand(Object adObj, OnCompleteListener listener) {}
}
