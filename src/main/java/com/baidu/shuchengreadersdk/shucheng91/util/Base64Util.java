/*
 * Decodes Base64 text with Android's default flags.
 */
package com.baidu.shuchengreadersdk.shucheng91.util;

import android.util.Base64;

/**
 * Base64 of link parameters.
 */
public class Base64Util {

    private Base64Util() {
    }

    public static byte[] decode(String text) {
        // Invalid Base64 input makes Android's decoder throw IllegalArgumentException.
        return Base64.decode(text, Base64.DEFAULT);
    }
}
