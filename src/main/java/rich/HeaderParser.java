/*
 * parseCharset takes the charset parameter out of Content-Type, falling back to the given default.
 * parseCacheHeaders builds a Cache.Entry from Cache-Control and ETag, stamped with the phone's
 * current time rather than any server date. Header lookups use the exact key, so a lower-case
 * "content-type" is not found.
 */
package rich;

import java.util.Map;

/** Reads the charset and the cache headers of a network response. */
public class HeaderParser {
    public static String parseCharset(Map headers, String defaultCharset) {
        Object contentType = headers == null ? null : headers.get("Content-Type");
        if (contentType != null) {
            // "text/html; charset=utf-8" splits into "text/html" and " charset=utf-8", and the
            // second gives "utf-8"; the media type at index 0 is skipped.
            String[] params = contentType.toString().split(";");
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=");
                // A quoted value such as charset="utf-8" is returned with its quotes.
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1];
                }
            }
        }
        return defaultCharset;
    }

    /** A cache entry from Cache-Control max-age and ETag; null when the response says no-cache or no-store. */
    @SuppressWarnings("unchecked")
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        Map<String, String> headers = response.headers;
        long now = System.currentTimeMillis();
        long maxAge = 0;
        String cacheControl = headers == null ? null : headers.get("Cache-Control");
        if (cacheControl != null) {
            for (String token : cacheControl.split(",")) {
                token = token.trim();
                // The first no-cache or no-store token returns null, even if a max-age came before
                // it.
                if (token.equals("no-cache") || token.equals("no-store")) {
                    return null;
                } else if (token.startsWith("max-age=")) {
                    try {
                        // An unparsable max-age keeps the earlier value; when several are given,
                        // the last valid one wins.
                        maxAge = Long.parseLong(token.substring(8));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = headers == null ? null : headers.get("ETag");
        entry.serverDate = now;
        // max-age=60 gives softTtl = now + 60000 ms; with no max-age, both ttl and softTtl equal
        // now.
        entry.softTtl = now + maxAge * 1000;
        entry.ttl = entry.softTtl;
        if (headers != null) {
            entry.responseHeaders = headers;
        }
        return entry;
    }
}
