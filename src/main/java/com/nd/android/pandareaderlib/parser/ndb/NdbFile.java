package com.nd.android.pandareaderlib.parser.ndb;

import java.io.File;
import java.util.Locale;

/**
 * A packed book file (.ndb, .ndl) on the device. Only what the shelf and the reader ask of it:
 * whether the path names such a readable file, and the book name, taken from the file name.
 */
public class NdbFile {

    private final String path;
    private final boolean valid;

    public NdbFile(String path) {
        this.path = path;
        boolean ok = false;
        if (path != null) {
            String lower = path.toLowerCase(Locale.getDefault());
            File file = new File(path);
            ok = (lower.endsWith(".ndb") || lower.endsWith(".ndl")) && file.isFile() && file.canRead();
        }
        this.valid = ok;
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * Null for an invalid file.
     */
    public String getBookName() {
        if (!valid) {
            return null;
        }
        String name = NdbParserCache.names.get(path);
        if (name == null) {
            name = new File(path).getName();
            int dot = name.lastIndexOf('.');
            if (dot > 0) {
                name = name.substring(0, dot);
            }
            NdbParserCache.names.put(path, name);
        }
        return name;
    }
}
