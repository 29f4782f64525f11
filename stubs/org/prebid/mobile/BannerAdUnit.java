package org.prebid.mobile;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Prebid SDK's BannerAdUnit: a config ID and its banner sizes. */
public class BannerAdUnit {
    private final String configId;
    private final List<int[]> sizes = new ArrayList<>();

    public BannerAdUnit(String configId, int width, int height) {
        this.configId = configId;
        addAdditionalSize(width, height);
    }

    public void addAdditionalSize(int width, int height) {
        sizes.add(new int[]{width, height});
    }

    /** The sizes are valid when every width and height is above 0. */
    public void fetchDemand(Object adObj, OnCompleteListener listener) {
        StringBuilder text = new StringBuilder("sizes");
        boolean valid = true;
        for (int[] size : sizes) {
            text.append(' ').append(size[0]).append('x').append(size[1]);
            valid &= size[0] > 0 && size[1] > 0;
        }
        PrebidMobile.fetchDemand(configId, text.toString(), valid, adObj, listener);
    }
}
