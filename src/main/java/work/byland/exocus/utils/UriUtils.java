package work.byland.exocus.utils;

import android.net.Uri;

/**
 * Builds the links of the app's pages (exocus://page/...) that the widgets open.
 */
public class UriUtils {
    private static final String PAGE_URI_PREFIX = "exocus://page";

    /**
     * The path is taken as already encoded, e.g. "/star-system/" + encodePathSegment(name).
     */
    public static Uri buildPageUri(String path) {
        return Uri.parse(PAGE_URI_PREFIX + path);
    }

    /**
     * Adds one query parameter, encoded here.
     */
    public static Uri buildPageUri(String path, String key, String value) {
        return buildPageUri(path).buildUpon().appendQueryParameter(key, value).build();
    }

    public static String encodePathSegment(String segment) {
        return Uri.encode(segment);
    }

    /**
     * Encodes as JavaScript's encodeURIComponent does; null gives an empty string.
     */
    public static String safeEncodeURIComponent(String value) {
        return value == null ? "" : Uri.encode(value);
    }
}
