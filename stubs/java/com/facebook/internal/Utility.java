// Stand-in for the Facebook SDK's com.facebook.internal.Utility: query-string parsing for app links.
package com.facebook.internal;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class Utility {
    private Utility() {
    }

    /** The name=value pairs of a query string (or of a URL's query part), decoded; empty for null. */
    public static Bundle parseUrlQueryString(String queryString) {
        Bundle params = new Bundle();
        if (queryString == null || queryString.isEmpty()) {
            return params;
        }
        String query = queryString.substring(queryString.indexOf('?') + 1);
        for (String pair : query.split("&")) {
            String[] parts = pair.split("=", 2);
            try {
                params.putString(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // a pair that does not decode is left out
            }
        }
        return params;
    }
}
