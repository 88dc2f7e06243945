/*
 * Classifies one entry at the shelf root as shown or not. Dot-named entries never show, files show
 * by suffix, and folders show only when their exact name is in the include list and a recursive
 * search finds a file with a list suffix.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookshelf;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Decides what the shelf root shows: book files of the shelf types, and the book folders named in
 * the include list that hold at least one book.
 */
public class BookFileFilter {

    public enum FileDisplayState {
        NoNeed, NeedDisplay
    }

    private final String[] filter;
    private final List<String> includeFolders;
    private final String[] listFile;

    /**
     * @param filter        suffixes of the books shown at the root ({@code sc_bookShelfFilter})
     * @param includeFolder names of the root folders shown ({@code sc_bookShelfIncludeFolder})
     * @param listFile      suffixes that make a folder count as holding books ({@code sc_list_file})
     */
    public BookFileFilter(String[] filter, String[] includeFolder, String[] listFile) {
        this.filter = filter;
        // includeFolder must not be null; contains later matches names exactly and
        // case-sensitively.
        this.includeFolders = Arrays.asList(includeFolder);
        this.listFile = listFile;
    }

    public FileDisplayState check(File file) {
        if (file == null || file.getName().startsWith(".")) {
            return FileDisplayState.NoNeed;
        }
        if (file.isFile()) {
            return ScanFilter.hasSuffix(file.getName(), filter) ? FileDisplayState.NeedDisplay : FileDisplayState.NoNeed;
        }
        // The cheap name check runs first, so only included folders are walked.
        if (includeFolders.contains(file.getName()) && holdsBooks(file)) {
            return FileDisplayState.NeedDisplay;
        }
        return FileDisplayState.NoNeed;
    }

    private boolean holdsBooks(File folder) {
        File[] files = folder.listFiles();
        // An unreadable folder or a non-folder gives null here and counts as holding no books.
        if (files == null) {
            return false;
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile() && ScanFilter.hasSuffix(files[i].getName(), listFile)) {
                return true;
            }
            // The search goes to any depth, dot-named sub-folders included, and stops at the first
            // match.
            if (files[i].isDirectory() && holdsBooks(files[i])) {
                return true;
            }
        }
        return false;
    }
}
