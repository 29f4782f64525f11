/*
 * Turns optional targeting inputs into an Ad Manager ad request in one static call. A fresh
 * builder is filled field by field, and each argument is applied only when it holds something, so
 * callers may pass null for any input they do not use. Both the banner view base and the
 * interstitial module call it.
 */
package com.jalnenex;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class IdmRequestHelper {
    public static AdManagerAdRequest buildAdRequest(Set<String> categoryExclusions,
                                                    Map<String, String> customTargetings, 
                                                    String publisherProvidedId,
                                                    String contentUrl,
                                                    List<String> neighboringContentUrls) {
        AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();
        if (categoryExclusions != null) {
            for (String categoryExclusion : categoryExclusions) {
                builder.addCategoryExclusion(categoryExclusion);
            }
        }
        if (customTargetings != null) {
            for (Map.Entry<String, String> entry : customTargetings.entrySet()) {
                builder.addCustomTargeting(entry.getKey(), entry.getValue());
            }
        }
        // Null or whitespace-only ids are skipped. A non-blank id is passed on as given and is not
        // trimmed. The content URL check below follows the same rule.
        if (publisherProvidedId != null && !(publisherProvidedId.trim().equals(""))) {
            builder.setPublisherProvidedId(publisherProvidedId);
        }
        if (contentUrl != null && !(contentUrl.trim().equals(""))) {
            builder.setContentUrl(contentUrl);
        }
        // An empty list is treated like null, so the builder never receives an empty neighbor
        // list.
        if (neighboringContentUrls != null && !neighboringContentUrls.isEmpty()) {
            builder.setNeighboringContentUrls(neighboringContentUrls);
        }

        return builder.build();
    }
}
