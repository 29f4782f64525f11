package org.prebid.mobile;

/**
 * Stand-in for the Prebid SDK's InterstitialAdUnit: a config ID, optionally with minimum width and
 * height as percentages of the screen.
 */
public class InterstitialAdUnit {
    private final String configId;
    private final Integer minWidthPerc, minHeightPerc;

    public InterstitialAdUnit(String configId) {
        this.configId = configId;
        minWidthPerc = null;
        minHeightPerc = null;
    }

    public InterstitialAdUnit(String configId, int minWidthPerc, int minHeightPerc) {
        this.configId = configId;
        this.minWidthPerc = minWidthPerc;
        this.minHeightPerc = minHeightPerc;
    }

    /** Percentages, when given, are valid from 1 to 100. */
    public void fetchDemand(Object adObj, OnCompleteListener listener) {
        boolean valid = minWidthPerc == null
                || minWidthPerc > 0 && minWidthPerc <= 100 && minHeightPerc > 0 && minHeightPerc <= 100;
        String text = minWidthPerc == null ? "full screen" : "min " + minWidthPerc + "%x" + minHeightPerc + "%";
        PrebidMobile.fetchDemand(configId, text, valid, adObj, listener);
    }
}
