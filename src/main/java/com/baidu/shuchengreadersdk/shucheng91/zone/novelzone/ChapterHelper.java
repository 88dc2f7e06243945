/*
 * Checks whether a chapter's text is already on disk, at the path PageUtils builds from the
 * chapter id and the id.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.novelzone;

import com.baidu.shuchengreadersdk.shucheng91.zone.purchase.PageUtils;

import java.io.File;

/**
 * Where downloaded chapters are kept.
 */
public class ChapterHelper {

    /**
     * The downloaded file of the chapter, or null when it has not been downloaded.
     */
    public static String getLocalPath(Chapter chapter) {
        if (chapter == null) {
            return null;
        }
        String path = PageUtils.getChapterPath(chapter.getChapterId(), chapter.getId());
        File file = new File(path);
        // A missing path, a directory and an empty file all count as not downloaded.
        return file.isFile() && file.length() > 0 ? path : null;
    }
}
