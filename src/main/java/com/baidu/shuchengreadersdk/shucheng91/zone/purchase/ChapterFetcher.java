/*
 * Fetches and parses one page of a book's chapter list and keeps static state about that page.
 * fetchChapters downloads the reply, unwraps the BDWXResponse envelope, parses the catalog, saves
 * the raw bytes to the cache folder, and turns each entry into a Chapter with a book-wide index.
 * The page count and a map from chapter id to Chapter are held in static fields that getTotalPage
 * and findChapter read, and each successful fetch replaces them. fetchChapters and findChapter are
 * synchronized on the class, so a lookup never sees a half-filled map.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.purchase;

import android.text.TextUtils;

import com.baidu.shuchengreadersdk.netprotocol.BookChapterCatalogBean;
import com.baidu.shuchengreadersdk.netprotocol.netreader.BDWXResponse;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadManager;
import com.baidu.shuchengreadersdk.shucheng91.zone.novelzone.Chapter;
import com.nd.android.pandareaderlib.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;

/**
 * Reads one page of a book's chapter list from the book server ({@code getChapterListUrl}; the
 * envelope's result has the shape of {@link BookChapterCatalogBean}).
 */
public class ChapterFetcher {

    /**
     * Keeps its value from the last page that carried page info, and stays 0 until one has.
     */
    private static int totalPage;
    /**
     * Holds only the chapters of the page read last; it is cleared and refilled on each successful
     * fetch.
     */
    private static final HashMap<String, Chapter> lastChapters = new HashMap<String, Chapter>();

    private ChapterFetcher() {
    }

    /**
     * @param cacheDir the page's reply is kept there (may be empty)
     * @return the chapters of the page, null when it could not be read
     */
    public static synchronized Chapter[] fetchChapters(String url, String bookId, String cacheDir) {
        byte[] body = DownloadManager.getInstance().fetchBytes(url, -1);
        // An empty fetch, a nonzero envelope code, an empty result, a parse error or a missing
        // page list all return null. In each of these cases the saved file and the static state
        // are left unchanged.
        if (body == null || body.length == 0) {
            return null;
        }
        BDWXResponse response = new BDWXResponse(body);
        if (response.getCode() != 0 || TextUtils.isEmpty(response.getResult())) {
            return null;
        }
        BookChapterCatalogBean catalog;
        try {
            catalog = BookChapterCatalogBean.getIns(response.getResult());
        } catch (Exception e) {
            LogUtil.e(e);
            return null;
        }
        if (catalog == null || catalog.getPageList() == null) {
            return null;
        }
        // Saved only after parsing succeeds, so a bad reply never replaces the cached list.
        save(cacheDir, body);
        int first = 0;
        BookChapterCatalogBean.PageInfo pageInfo = catalog.getPageinfo();
        if (pageInfo != null) {
            totalPage = pageInfo.getPagenum();
            // Turns the 1-based page index into the index of the page's first chapter. Page 3 of
            // size 20 gives (3 - 1) * 20 = 40, and a page index of 0 or less is treated as page 1.
            first = Math.max(0, pageInfo.getPageindex() - 1) * pageInfo.getPagesize();
        }
        List<BookChapterCatalogBean.Chapter> list = catalog.getPageList();
        Chapter[] chapters = new Chapter[list.size()];
        lastChapters.clear();
        for (int i = 0; i < chapters.length; i++) {
            BookChapterCatalogBean.Chapter item = list.get(i);
            // The text address is preferred; the zip address is used only when the text one is
            // empty.
            String address = TextUtils.isEmpty(item.getTxt_url()) ? item.getZip_url() : item.getTxt_url();
            chapters[i] = new Chapter(bookId, item.getChapter_id(), item.getNovel_bkid_crid(), item.getChapter_name(),
                    address, item.getCoin(), first + i, item.getCoin() > 0);
            lastChapters.put(item.getChapter_id(), chapters[i]);
        }
        return chapters;
    }

    /**
     * Page count of the list read last.
     */
    public static int getTotalPage() {
        return totalPage;
    }

    /**
     * A chapter of the page read last, or null.
     */
    static synchronized Chapter findChapter(String chapterId) {
        return lastChapters.get(chapterId);
    }

    private static void save(String cacheDir, byte[] body) {
        // A null or empty cacheDir skips saving.
        if (TextUtils.isEmpty(cacheDir)) {
            return;
        }
        FileOutputStream out = null;
        try {
            File dir = new File(cacheDir);
            // The result of mkdirs is ignored. A folder that cannot be made shows up as an
            // exception when the file opens, and that exception is only logged.
            dir.mkdirs();
            out = new FileOutputStream(new File(dir, "chapterlist.json"));
            out.write(body);
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    LogUtil.e(e);
                }
            }
        }
    }
}
