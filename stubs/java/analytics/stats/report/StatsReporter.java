/*
 * Stand-in for the analytics reporter (usage statistics sent to an outside analytics service),
 * which has no served package. It records nothing and sends nothing.
 */
package analytics.stats.report;

import android.content.Context;

public class StatsReporter {

    private StatsReporter() {
    }

    /** Starts the reporter for the app. */
    public static void init(Context context) {
    }

    /** Reports an event by its id. */
    public static void report(Context context, String eventId) {
    }
}
