/*
 * Reads a zip archive from a path and either writes its entries into a folder or lists their
 * names. The static unzip picks the destination, runs extractTo and turns any exception into a
 * result code. extractTo walks the entries in archive order, can rename files, and skips any
 * target whose canonical path falls outside the destination. Each call opens and closes its own
 * ZipFile, so one extractor can be used again.
 */
package com.baidu.shuchengreadersdk.shucheng91.browser.compress;

import com.baidu.shuchengreadersdk.shucheng91.common.ResultMessage;
import com.nd.android.pandareaderlib.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks zip archives (downloaded typefaces and plugins).
 */
public class ZipExtractor {

    private final String zipPath;

    public ZipExtractor(String zipPath) {
        this.zipPath = zipPath;
    }

    /**
     * Unpacks {@code zip} into {@code destDir}, or next to the archive when it is null.
     *
     * @param name what the archive holds: when given, its files are written as name + their own
     *             suffix (a downloaded typeface is found under its title); null keeps the entry names
     * @return code 0 when every entry was written, -9 otherwise
     */
    public static ResultMessage unzip(String zip, String destDir, String name) {
        String dir = destDir;
        if (dir == null) {
            // getAbsoluteFile gives a bare relative file name a parent folder to unpack beside.
            File parent = new File(zip).getAbsoluteFile().getParentFile();
            dir = parent == null ? "" : parent.getAbsolutePath();
        }
        try {
            new ZipExtractor(zip).extractTo(dir, name);
            // Any failure, even after some entries were written, gives -9 and leaves the files
            // already written in place.
            return new ResultMessage(0);
        } catch (Exception e) {
            LogUtil.debug("unzip " + name + " failed: " + zip);
            LogUtil.e(e);
            return new ResultMessage(-9);
        }
    }

    /**
     * Writes every entry under {@code dir}; entries whose path leads out of it are skipped.
     */
    public void extractTo(String dir) throws IOException {
        extractTo(dir, null);
    }

    /**
     * As {@link #extractTo(String)}; a non-null name replaces each file entry's path by name + the
     * entry's suffix.
     */
    public void extractTo(String dir, String name) throws IOException {
        File base = new File(dir);
        // The folder is created first so that getCanonicalPath resolves the real folder. The
        // trailing separator stops "/x/dir2" from passing as inside "/x/dir".
        base.mkdirs();
        String basePath = base.getCanonicalPath() + File.separator;
        ZipFile zipFile = new ZipFile(zipPath);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            byte[] buffer = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(base, entry.getName());
                if (name != null && !entry.isDirectory()) {
                    int dot = target.getName().lastIndexOf('.');
                    // With name "Song", the entry "fonts/a.ttf" becomes "Song.ttf" directly under
                    // dir, and an entry without a dot becomes just "Song".
                    target = new File(base, name + (dot >= 0 ? target.getName().substring(dot) : ""));
                }
                // The check runs after renaming and canonical resolution, so an entry such as
                // "../x" resolves outside basePath and is skipped without an error.
                if (!target.getCanonicalPath().startsWith(basePath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                // Parent folders are created here because an archive need not list a directory
                // entry before its files.
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                InputStream in = zipFile.getInputStream(entry);
                OutputStream out = new FileOutputStream(target);
                // Both streams are closed once copying ends or fails, and any IOException ends the
                // whole extraction.
                try {
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    in.close();
                    out.close();
                }
            }
        } finally {
            zipFile.close();
        }
    }

    /**
     * @return the entry names in archive order; empty when the archive cannot be read
     */
    public List<String> getEntryNames() {
        // Names are returned as stored, directory entries and "../" paths included; nothing is
        // filtered as in extractTo.
        List<String> names = new ArrayList<String>();
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipPath);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                names.add(entries.nextElement().getName());
            }
        } catch (IOException e) {
            // An error part way keeps the names gathered before it.
            LogUtil.e(e);
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    LogUtil.e(e);
                }
            }
        }
        return names;
    }
}
