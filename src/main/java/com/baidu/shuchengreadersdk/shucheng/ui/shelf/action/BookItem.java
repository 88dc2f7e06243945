/*
 * Holds one shelf entry's file plus the display and reading state that the shelf fills in through
 * setters. Type, path, suffix and the fallback id are worked out from the file on each call, so
 * they follow the file system at that moment. A null file marks the add-book cell, which reads as
 * a book with id "-1", an empty name, no path and no suffix.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.shelf.action;

import com.baidu.shuchengreadersdk.shucheng91.bookshelf.BookRecordUtil;

import java.io.File;
import java.util.Locale;

/**
 * One shelf entry: a book file, a folder, or (with no file) the trailing add-book cell, whose id
 * is "-1".
 */
public class BookItem {
    /** Type of a folder. */
    public static final int TYPE_FOLDER = 0;
    /** Type of a book (and of the add-book cell). */
    public static final int TYPE_BOOK = 1;

    private final File file;
    private String id;
    private String name;
    private boolean selected;
    private int progress;
    private String chapter;
    private int newFlag;
    private long lastModified;
    private int updateCount;
    private String zoneName;
    private String zoneIcon;
    private String zoneTime;

    public BookItem(File file) {
        this.file = file;
        // The name defaults to the full file name including its suffix, e.g. "a.txt"; a null file
        // leaves it null, and getName then returns "".
        if (file != null) {
            this.name = file.getName();
        }
    }

    /**
     * The id set, else the book's record key; "-1" for the add-book cell. Never null.
     */
    public String getId() {
        // An id that was set wins; setId(null) brings back the record key derived from the path.
        if (id != null) {
            return id;
        }
        return file == null ? "-1" : BookRecordUtil.getRecordKey(file.getAbsolutePath());
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        // A path that no longer exists also counts as a book, since isDirectory is false for a
        // missing file.
        return file != null && file.isDirectory() ? TYPE_FOLDER : TYPE_BOOK;
    }

    public File getFile() {
        return file;
    }

    public String getPath() {
        return file == null ? null : file.getAbsolutePath();
    }

    /**
     * The lower-case suffix with its dot, e.g. ".txt"; null for a folder, the add-book cell or a
     * file without one.
     */
    public String getSuffix() {
        if (file == null || file.isDirectory()) {
            return null;
        }
        String fileName = file.getName();
        int dot = fileName.lastIndexOf('.');
        // Example: "Novel.TXT" gives ".txt"; ".hidden" has its dot at index 0 and "readme" has
        // none, so both give null.
        return dot > 0 ? fileName.substring(dot).toLowerCase(Locale.getDefault()) : null;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Percent read, 0..100. */
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /** Name of the chapter last read, null when unread. */
    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    /** 1 for an entry new on the shelf, else 0. */
    public void setNewFlag(int newFlag) {
        this.newFlag = newFlag;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    /** New chapters the book's zone reported. */
    public int getUpdateCount() {
        return updateCount;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public void setZoneIcon(String zoneIcon) {
        this.zoneIcon = zoneIcon;
    }

    /** The zone's update time, formatted. */
    public String getZoneTime() {
        return zoneTime;
    }

    public void setZoneTime(String zoneTime) {
        this.zoneTime = zoneTime;
    }
}
