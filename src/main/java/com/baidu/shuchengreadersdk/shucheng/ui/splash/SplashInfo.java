/*
 * Plain data holder whose public fields are filled by whatever reads the preferences; only isValid
 * adds logic.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.splash;

/**
 * One splash or scheme image as configured in the "operate_config" preferences: the image file
 * name under SplashManager.IMAGE_DIR, where it came from, what tapping it opens, how long it shows
 * and when it is valid (startTime..endTime, ms since the epoch).
 */
public class SplashInfo {
    public String url;
    public String name;
    public String link;
    public int linkType;
    /** ms the image stays on screen */
    public int showingTime;
    public long startTime;
    public long endTime;

    /**
     * True while now lies within startTime..endTime (both inclusive).
     */
    public boolean isValid() {
        // Example: with startTime 1000 and endTime 2000, now = 1000 and now = 2000 are valid and
        // 2001 is not; an endTime below startTime is never valid.
        long now = System.currentTimeMillis();
        return startTime <= now && now <= endTime;
    }
}
