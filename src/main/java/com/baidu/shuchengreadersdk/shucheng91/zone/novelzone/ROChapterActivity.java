/*
 * Abstract base activity for the online chapter lists; it reports its type as ro_chapter, and its
 * ChapterActionInfo holder declares no fields.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.novelzone;

import com.baidu.shuchengreadersdk.shucheng.ui.frame.BaseActivity;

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
    public static class ChapterActionInfo {
    }
}
