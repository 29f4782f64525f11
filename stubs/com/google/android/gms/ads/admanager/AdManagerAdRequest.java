package com.google.android.gms.ads.admanager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Google Mobile Ads SDK's AdManagerAdRequest: holds the targeting its Builder was
 * given; toString lists it, which the stand-in's loads log.
 */
public class AdManagerAdRequest {
    private final Set<String> categoryExclusions;
    private final Map<String, String> customTargeting;
    private final String publisherProvidedId;
    private final String contentUrl;
    private final List<String> neighboringContentUrls;

    private AdManagerAdRequest(Builder b) {
        categoryExclusions = new LinkedHashSet<>(b.categoryExclusions);
        customTargeting = new LinkedHashMap<>(b.customTargeting);
        publisherProvidedId = b.publisherProvidedId;
        contentUrl = b.contentUrl;
        neighboringContentUrls = new ArrayList<>(b.neighboringContentUrls);
    }

    @Override
    public String toString() {
        return "{categoryExclusions=" + categoryExclusions + ", customTargeting=" + customTargeting
                + ", publisherProvidedId=" + publisherProvidedId + ", contentUrl=" + contentUrl
                + ", neighboringContentUrls=" + neighboringContentUrls + "}";
    }

    public static class Builder {
        private final Set<String> categoryExclusions = new LinkedHashSet<>();
        private final Map<String, String> customTargeting = new LinkedHashMap<>();
        private String publisherProvidedId;
        private String contentUrl;
        private final List<String> neighboringContentUrls = new ArrayList<>();

        public Builder addCategoryExclusion(String categoryExclusion) {
            categoryExclusions.add(categoryExclusion);
            return this;
        }

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.put(key, value);
            return this;
        }

        public Builder setPublisherProvidedId(String publisherProvidedId) {
            this.publisherProvidedId = publisherProvidedId;
            return this;
        }

        /**
         * This stub keeps any content URL, null or empty too, unlike the Mobile Ads SDK, which
         * rejects a null or empty one.
         */
        public Builder setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setNeighboringContentUrls(List<String> neighboringContentUrls) {
            this.neighboringContentUrls.clear();
            this.neighboringContentUrls.addAll(neighboringContentUrls);
            return this;
        }

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest(this);
        }
    }
}
