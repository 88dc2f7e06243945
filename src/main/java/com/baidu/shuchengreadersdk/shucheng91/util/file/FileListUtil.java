/*
 * Lists a folder's entries through an optional filter, drops dot-named entries unless they are
 * asked for, and can sort folders ahead of files.
 */
package com.baidu.shuchengreadersdk.shucheng91.util.file;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Lists a folder for the shelf.
 */
public class FileListUtil {

    private FileListUtil() {
    }

    /**
     * The folder's entries the filter accepts (null filter: all).
     *
     * @param includeHidden whether names starting with '.' are listed
     * @param foldersFirst  sort folders before files; each group by name, ignoring case
     * @return null when the folder cannot be read
     */
    public static File[] listFiles(File folder, FileFilter filter, boolean includeHidden, boolean foldersFirst) {
        // listFiles returns null for a missing or unreadable folder, and that null is passed on
        // unchanged, while an empty folder yields an empty array.
        File[] files = folder != null ? folder.listFiles(filter) : null;
        if (files == null) {
            return null;
        }
        List<File> list = new ArrayList<File>(files.length);
        for (File file : files) {
            if (includeHidden || !file.getName().startsWith(".")) {
                list.add(file);
            }
        }
        File[] result = list.toArray(new File[list.size()]);
        if (foldersFirst) {
            Arrays.sort(result, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Folders sort before files, and within each group names compare ignoring
                    // case, e.g. files b.txt and A.txt with folders c and a sort as a, c, A.txt,
                    // b.txt; without foldersFirst the order is whatever listFiles gave.
                    if (a.isDirectory() != b.isDirectory()) {
                        return a.isDirectory() ? -1 : 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
        }
        return result;
    }
}
