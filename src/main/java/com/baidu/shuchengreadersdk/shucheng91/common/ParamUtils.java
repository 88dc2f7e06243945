/*
 * Stateless string helpers for urls and link arguments. appendParams adds the shared client
 * parameters. normalize unquotes and unescapes a single argument. encodeParam splits the query and
 * URL-encodes each value through encodeValue.
 */
package com.baidu.shuchengreadersdk.shucheng91.common;

import android.text.TextUtils;

import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Parameters of server urls and of {@code ndaction:} links.
 */
public class ParamUtils {

    private ParamUtils() {
    }

    /**
     * Adds the common client parameters to a server url (see {@link NetParameters#getUrl}); an
     * empty url is returned as it is.
     */
    public static String appendParams(String url) {
        return TextUtils.isEmpty(url) ? url : NetParameters.getUrl(url);
    }

    /**
     * A link argument as a plain value: trimmed, one pair of surrounding quotes removed, and
     * backslash escapes ({@code \' \" \\}) resolved. Null stays null.
     */
    public static String normalize(String value) {
        if (value == null) {
            return null;
        }
        String s = value.trim();
        // The quotes must match on both ends: 'abc' becomes abc, while a mismatched pair is kept.
        // A lone quote has length 1 and is left as it is.
        if (s.length() >= 2 && ((s.startsWith("'") && s.endsWith("'")) || (s.startsWith("\"") && s.endsWith("\"")))) {
            s = s.substring(1, s.length() - 1);
        }
        // With no backslash there is nothing to unescape, so the trimmed and unquoted string is
        // returned directly.
        if (s.indexOf('\\') < 0) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // A backslash takes the next character as it is, so a\'b becomes a'b. A backslash at
            // the very end has nothing after it and is kept.
            if (c == '\\' && i + 1 < s.length()) {
                c = s.charAt(++i);
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * URL-encodes the values of the url's query (UTF-8), so names with spaces or Chinese text can
     * be requested. Values already encoded are not encoded twice.
     */
    public static String encodeParam(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int query = url.indexOf('?');
        if (query < 0) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url.substring(0, query + 1));
        // split drops trailing empty strings, so "a=1&" comes back as "a=1" without its final
        // ampersand.
        String[] pairs = url.substring(query + 1).split("&");
        for (int i = 0; i < pairs.length; i++) {
            if (i > 0) {
                sb.append('&');
            }
            int eq = pairs[i].indexOf('=');
            // A pair without '=' (a bare flag) is copied unchanged.
            if (eq < 0) {
                sb.append(pairs[i]);
            } else {
                // Only the text after the first '=' is encoded, so a further '=' inside the value
                // becomes %3D.
                sb.append(pairs[i], 0, eq + 1).append(encodeValue(pairs[i].substring(eq + 1)));
            }
        }
        return sb.toString();
    }

    private static String encodeValue(String value) {
        try {
            // Decoding first keeps an already-encoded value from being encoded twice. For example,
            // "a%20b" decodes to "a b" and encodes back to "a+b", not "a%2520b".
            return URLEncoder.encode(URLDecoder.decode(value, "UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        } catch (IllegalArgumentException e) {
            return value;
        }
    }
}
