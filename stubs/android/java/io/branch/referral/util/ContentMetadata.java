// Stand-in for Branch's ContentMetadata: custom key/value pairs carried by the link.
package io.branch.referral.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class ContentMetadata {

    private final Map<String, String> customMetadata = new LinkedHashMap<>();

    public ContentMetadata addCustomMetadata(String key, String value) {
        customMetadata.put(key, value);
        return this;
    }

    /** Entries in the order they were added. */
    public Map<String, String> getCustomMetadata() {
        return customMetadata;
    }
}
