package com.baidu.shuchengreadersdk.shucheng91.zone.novelzone;

/**
 * Chapter list of an online text book; closed once chapters are bought from it.
 */
public abstract class TROChapterActivity extends ROChapterActivity {
}
