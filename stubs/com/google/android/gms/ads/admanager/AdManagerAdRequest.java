package com.google.android.gms.ads.admanager;

import java.util.List;

/** Stand-in for the mobile ads SDK (skeleton). */
public class AdManagerAdRequest {
    public static class Builder {
        public Builder addCategoryExclusion(String categoryExclusion) { return this; }
        public Builder addCustomTargeting(String key, String value) { return this; }
        public Builder setPublisherProvidedId(String publisherProvidedId) { return this; }
        public Builder setContentUrl(String contentUrl) { return this; }
        public Builder setNeighboringContentUrls(List<String> neighboringContentUrls) { return this; }
        public AdManagerAdRequest build() { return new AdManagerAdRequest(); }
    }
}
