/*
 * Stand-in for the SDK's statistics helper, which passes page and click events to an outside
 * analytics service that has no served package. It records nothing and sends nothing.
 */
package com.baidu.shuchengreadersdk.shucheng91.util;

import android.app.Activity;
import android.content.Context;

public class StatHelper {

    private StatHelper() {
    }

    /** An event with an id and a label (label may be null). */
    public static void logEvent(Context context, String eventId, String label) {
    }

    /** A book opened from a list: its id, the source and whether it is an online book. */
    public static void onBookClicked(Activity activity, String bookId, String source, boolean online) {
    }
}
