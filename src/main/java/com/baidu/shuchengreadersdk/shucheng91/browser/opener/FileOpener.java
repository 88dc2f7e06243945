/*
 * Chooses a reader by file suffix and starts it from the given activity. PdfViewActivity gets the
 * path and a page looked up in BookmarkDb, and TextViewerActivity gets an intent whose data is the
 * file URI. A missing or unknown file only shows a toast, and when created for an outside app the
 * calling activity finishes after the reader starts.
 */
package com.baidu.shuchengreadersdk.shucheng91.browser.opener;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng.ui.common.ToastUtils;
import com.baidu.shuchengreadersdk.shucheng91.bookread.pdf.view.PdfViewActivity;
import com.baidu.shuchengreadersdk.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shuchengreadersdk.shucheng91.favorite.BookmarkDb;
import com.baidu.shuchengreadersdk.shucheng91.favorite.model.BookmarkData;
import com.nd.android.pandareaderlib.util.LogUtil;

import java.io.File;
import java.util.Locale;

/**
 * Opens a book file in its reader: PDFs in the PDF reader at the page last marked, the text
 * formats in the text reader (the file comes as the intent's data URI).
 */
public class FileOpener {
    /**
     * The suffixes are lower-case and paths are lower-cased before endsWith, so "BOOK.EPUB"
     * matches.
     */
    private static final String[] TEXT_SUFFIXES = {".txt", ".epub", ".umd", ".chm", ".html", ".htm", ".ndb", ".ndz", ".ndl"};

    private final Activity activity;
    /** opened for an outside app: the opening screen has nothing of its own and closes once the reader is up */
    private final boolean fromOutside;

    private FileOpener(Activity activity, boolean fromOutside) {
        this.activity = activity;
        this.fromOutside = fromOutside;
    }

    /**
     * Same as create(activity, false), so the calling activity stays open.
     */
    public static FileOpener getInstance(Activity activity) {
        return new FileOpener(activity, false);
    }

    public static FileOpener create(Activity activity, boolean fromOutside) {
        return new FileOpener(activity, fromOutside);
    }

    public static boolean isSupported(String path) {
        // ".pdf" is not among TEXT_SUFFIXES, so a path belongs to at most one reader.
        return path != null && (isPdf(path) || isText(path));
    }

    private static boolean isPdf(String path) {
        return path.toLowerCase(Locale.getDefault()).endsWith(".pdf");
    }

    private static boolean isText(String path) {
        String lower = path.toLowerCase(Locale.getDefault());
        for (int i = 0; i < TEXT_SUFFIXES.length; i++) {
            if (lower.endsWith(TEXT_SUFFIXES[i])) {
                return true;
            }
        }
        return false;
    }

    public void open(File file) {
        // A missing path or a folder shows the book-not-exist toast instead of opening anything.
        if (file == null || !file.isFile()) {
            ToastUtils.show(R.string.sc_common_message_bookNotExist);
            return;
        }
        String path = file.getAbsolutePath();
        if (isPdf(path)) {
            PdfViewActivity.open(activity, path, getPdfPage(path));
        } else if (isText(path)) {
            Intent intent = new Intent(activity, TextViewerActivity.class);
            intent.setData(Uri.fromFile(file));
            activity.startActivity(intent);
        } else {
            ToastUtils.show(R.string.sc_hint_type_other, file.getName());
            // Returning here skips the finish below, so an unsupported file never closes the
            // calling activity.
            return;
        }
        if (fromOutside) {
            activity.finish();
        }
    }

    /**
     * The page of the book's latest mark, 0 when it has none.
     */
    private int getPdfPage(String path) {
        BookmarkDb db = new BookmarkDb();
        try {
            db.open();
            BookmarkData bookmark = db.getBookmark(path);
            // getBookmark is given the absolute path, so a mark is found only if it was stored
            // under that same path string.
            return bookmark == null ? 0 : bookmark.getPageIndex();
        } catch (Exception e) {
            LogUtil.e(e);
            // Any database error opens the book at page 0 instead of failing; the database is
            // closed in every case.
            return 0;
        } finally {
            db.close();
        }
    }
}
