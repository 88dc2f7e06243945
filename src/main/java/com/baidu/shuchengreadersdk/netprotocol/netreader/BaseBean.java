/*
 * Gives the Gson beans Java serialization with a fixed version id, and a shared helper that turns
 * the server's numeric flags into booleans.
 */
package com.baidu.shuchengreadersdk.netprotocol.netreader;

import java.io.Serializable;

/**
 * Base of the Gson beans parsed from a {@link BDWXResponse} result.
 */
public abstract class BaseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The server sends flags as numbers: 1 is true, anything else false.
     */
    protected static boolean parseBoolean(int value) {
        return value == 1;
    }
}
