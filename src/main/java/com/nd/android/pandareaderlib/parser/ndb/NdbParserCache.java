/*
 * Holds a process-wide map from book path to book name. The synchronized map allows access from
 * several threads, and release() empties it.
 */
package com.nd.android.pandareaderlib.parser.ndb;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Book names read from packed book files, kept by path until {@link #release()}.
 */
public class NdbParserCache {

    static final Map<String, String> names = Collections.synchronizedMap(new HashMap<String, String>());

    private NdbParserCache() {
    }

    public static void release() {
        names.clear();
    }
}
