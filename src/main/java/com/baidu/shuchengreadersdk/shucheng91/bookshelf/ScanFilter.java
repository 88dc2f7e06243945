/*
 * Filters a folder's listing for the shelf. Hidden entries and names starting with a dot are
 * refused, folders always pass, and files pass only when their lower-cased name ends with one of
 * the suffixes loaded from resources.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookshelf;

import android.content.Context;

import com.baidu.shuchengreadersdk.R;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * Accepts what a shelf folder lists: visible sub-folders and the book files whose suffix is one
 * of {@code sc_list_file}.
 */
public class ScanFilter implements FileFilter {
    private final String[] suffixes;

    public ScanFilter(Context context) {
        // The suffix list is read once per filter, so a changed list needs a new ScanFilter; the
        // context must be non-null.
        this.suffixes = context.getResources().getStringArray(R.array.sc_list_file);
    }

    @Override
    public boolean accept(File file) {
        if (file.isHidden() || file.getName().startsWith(".")) {
            return false;
        }
        return file.isDirectory() || hasSuffix(file.getName(), suffixes);
    }

    /**
     * Case-insensitive suffix test, e.g. "A.TXT" matches ".txt".
     */
    static boolean hasSuffix(String name, String[] suffixes) {
        // Only the name is lower-cased, so the suffixes in the array must be lower-case themselves
        // to match.
        String lower = name.toLowerCase(Locale.getDefault());
        for (int i = 0; i < suffixes.length; i++) {
            if (lower.endsWith(suffixes[i])) {
                return true;
            }
        }
        return false;
    }
}
