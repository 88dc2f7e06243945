package com.baidu.shuchengreadersdk.shucheng91.zone.novelzone;

import com.baidu.shuchengreadersdk.shucheng.ui.frame.BaseActivity;

import java.io.Serializable;

/**
 * Base of the online chapter-list screens.
 */
public abstract class ROChapterActivity extends BaseActivity {

    @Override
    public ActivityType getActivityType() {
        return ActivityType.ro_chapter;
    }

    /**
     * The chapter a purchase was started from, handed back with the purchase.
     */
    public static class ChapterActionInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String bookId;
        private final int chapterIndex;

        public ChapterActionInfo(String bookId, int chapterIndex) {
            this.bookId = bookId;
            this.chapterIndex = chapterIndex;
        }

        public String getBookId() {
            return bookId;
        }

        public int getChapterIndex() {
            return chapterIndex;
        }
    }
}
