/*
 * Does the shelf's file work. It decides which paths to leave out: the SDK's temporary, image and
 * cache folders, and dot-named entries. It scans folders, giving each book a first-seen record in
 * BookRecordUtil and writing each folder's book list to a .lst file named by a hash in the cache
 * root. It also decodes or deletes a book's cover file. scan writes a folder's list before
 * touching it, so its recorded scan time is never earlier than the list.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookshelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.baidu.shuchengreadersdk.shucheng91.util.BitmapDecoder;
import com.nd.android.pandareaderlib.util.LogUtil;
import com.nd.android.pandareaderlib.util.storage.FileStorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

/**
 * Shelf file work: which paths the shelf leaves alone, the book lists of folders, and the cover
 * files of books.
 */
public class BookshelfHelper {
    /** Width a shelf cover is decoded to at most. */
    private static final int COVER_WIDTH = 240;

    private static BookshelfHelper instance;

    private final Context context;

    public static synchronized BookshelfHelper getInstance() {
        if (instance == null) {
            instance = new BookshelfHelper(BitmapDecoder.getContext());
        }
        return instance;
    }

    public BookshelfHelper(Context context) {
        // Keeps the application context, so the long-lived instance holds no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Paths in the SDK's own temporary, cache and image folders; the shelf records no such file
     * and loads no cover for it.
     */
    public boolean isExcluded(String path) {
        // A null or empty path counts as excluded, so it never gets a record or a cover.
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        String normalized = FileStorageUtil.normalizePath(path);
        // The temp and Images sub-folders of both the root and the cache path are excluded, then
        // the whole cache root and the app's own cache directory.
        String[] roots = {FileStorageUtil.getRootPath(), FileStorageUtil.getCachePath()};
        for (int i = 0; i < roots.length; i++) {
            if (HashUtil.isUnder(normalized, roots[i] + "/temp") || HashUtil.isUnder(normalized, roots[i] + "/Images")) {
                return true;
            }
        }
        return HashUtil.isUnder(normalized, FileStorageUtil.getCacheRoot())
                || HashUtil.isUnder(normalized, context.getCacheDir().getAbsolutePath());
    }

    /**
     * A file or folder whose name starts with a dot.
     */
    public boolean isHidden(String path) {
        return !TextUtils.isEmpty(path) && new File(path).getName().startsWith(".");
    }

    /**
     * Records the folder's books on the shelf (a book keeps its first time) and writes the folder's
     * book list. With {@code recursive} the sub-folders are scanned as well.
     */
    public void scan(File folder, ArrayList<File> files, boolean recursive) {
        // One time for the whole batch; books already recorded keep their earlier time, because
        // saveRecord never overwrites.
        long now = System.currentTimeMillis();
        for (int i = 0; i < files.size(); i++) {
            String path = files.get(i).getAbsolutePath();
            if (!BookRecordUtil.isRecordExcluded(path)) {
                BookRecordUtil.saveRecord(path, now);
            }
        }
        // The list is written without replace, and the folder is touched afterwards, so
        // shouldRescan treats it as fresh from now on.
        writeTempFile(folder, files, false);
        BookRecordUtil.touchFolder(folder);
        if (recursive) {
            File[] children = folder.listFiles();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    // Dot-named sub-folders are skipped; every other sub-folder gets its own
                    // records, list file and scan time.
                    if (children[i].isDirectory() && !isHidden(children[i].getAbsolutePath())) {
                        scan(children[i], HashUtil.listBookFiles(children[i]), true);
                    }
                }
            }
        }
    }

    /**
     * Writes the paths of the folder's books, one a line, to the folder's list file in the cache
     * folder and returns that file's path (null when it cannot be written). With {@code replace}
     * an old list is removed first.
     */
    public String writeTempFile(File folder, ArrayList<File> files, boolean replace) {
        // One list per folder, named by the hash of its absolute path, in a shelf folder under the
        // cache root.
        File listFile = new File(FileStorageUtil.getCacheRoot(), "shelf" + File.separator + HashUtil.getHash(folder.getAbsolutePath()) + ".lst");
        if (replace && listFile.exists()) {
            listFile.delete();
        }
        // The result of mkdirs is not checked; if the folder is still missing, opening the stream
        // throws and the method returns null.
        listFile.getParentFile().mkdirs();
        Writer writer = null;
        try {
            // Opening the stream truncates any existing file, so the list holds only these paths,
            // one UTF-8 line each ending in \n.
            writer = new OutputStreamWriter(new FileOutputStream(listFile), "UTF-8");
            for (int i = 0; i < files.size(); i++) {
                writer.write(files.get(i).getAbsolutePath());
                writer.write('\n');
            }
            // finally still closes the writer before the caller gets the path; a failure in close
            // is only logged, and the path is still returned.
            return listFile.getAbsolutePath();
        } catch (Exception e) {
            LogUtil.e(e);
            return null;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    LogUtil.e(e);
                }
            }
        }
    }

    /**
     * The book's cover decoded from its cover file (RGB_565), or null when there is none. Unless
     * {@code original} is set, a large cover is sampled down to about the shelf cover width.
     */
    public Bitmap getCover(String path, boolean original) {
        // HashUtil derives the cover file's path; with no such file nothing is decoded.
        String coverPath = HashUtil.getCoverPath(path);
        if (!new File(coverPath).exists()) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions into options.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(coverPath, options);
            int sample = 1;
            // Doubles the sample while the halved width is still at least COVER_WIDTH; a 1000 px
            // cover gives sample 4 (1000/8 = 125 < 240) and decodes at 250 px wide, and with
            // original the sample stays 1.
            while (!original && options.outWidth / (sample * 2) >= COVER_WIDTH) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            return BitmapFactory.decodeFile(coverPath, options);
        } catch (Throwable e) {
            // Decode failures, including OutOfMemoryError, are logged and give null.
            LogUtil.e(e);
            return null;
        }
    }

    /**
     * Removes a cover file.
     */
    public boolean deleteCover(String coverPath) {
        File cover = new File(coverPath);
        // True when the file is gone afterwards, whether it was deleted now or was never there.
        return !cover.exists() || cover.delete();
    }
}
