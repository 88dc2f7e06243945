/*
 * URL-encodes text as UTF-8 form data and keeps null as null.
 */
package com.baidu.shuchengreadersdk.shucheng91.util.text;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes texts taken from links so that they can be put into a url again.
 */
public class StringCodec {

    private StringCodec() {
    }

    /**
     * UTF-8 URL encoding; null stays null.
     */
    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        try {
            // Form encoding turns spaces into '+' and reserved characters into %XX, e.g. "a b&c"
            // becomes "a+b%26c".
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
