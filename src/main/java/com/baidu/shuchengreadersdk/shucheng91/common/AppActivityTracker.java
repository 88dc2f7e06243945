/*
 * Keeps a process-wide list of BaseActivity objects ordered by recency. setCurrent moves an
 * activity to index 0, remove drops it, and lookups scan from the top. All access to the list goes
 * through the single instance's monitor, so the static hasVisibleActivity and the instance methods
 * see the same list.
 */
package com.baidu.shuchengreadersdk.shucheng91.common;

import com.baidu.shuchengreadersdk.shucheng.ui.frame.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the live {@link BaseActivity} instances, the most recently resumed one on top.
 */
public class AppActivityTracker {

    /**
     * Picks activities for {@link #findActivity} and {@link #contains}.
     */
    public interface ActivityFilter {
        boolean accept(BaseActivity activity);
    }

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final AppActivityTracker instance = new AppActivityTracker();

    /**
     * Index 0 is the top (current) activity.
     */
    private final List<BaseActivity> activities = new ArrayList<BaseActivity>();

    private AppActivityTracker() {
    }

    public static AppActivityTracker getInstance() {
        return instance;
    }

    /**
     * Moves the activity to the top, adding it when it is new.
     */
    public synchronized void setCurrent(BaseActivity activity) {
        if (activity == null) {
            return;
        }
        // Removing before adding keeps each activity in the list once; for a new activity the
        // remove changes nothing.
        activities.remove(activity);
        activities.add(0, activity);
    }

    public synchronized void remove(BaseActivity activity) {
        activities.remove(activity);
    }

    public synchronized int getCount() {
        return activities.size();
    }

    public synchronized boolean contains(ActivityFilter filter) {
        return findActivity(filter) != null;
    }

    /**
     * The topmost activity the filter accepts, or null.
     */
    public synchronized BaseActivity findActivity(ActivityFilter filter) {
        if (filter == null) {
            return null;
        }
        // The scan starts at index 0, so the most recently made-current match is found first. The
        // filter runs while the tracker's lock is held.
        for (BaseActivity activity : activities) {
            if (filter.accept(activity)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * The activity {@code depth} places below the top (0 = top), or null.
     */
    public synchronized BaseActivity getActivity(int depth) {
        // With three tracked activities, depth 2 is the oldest and depth 3 gives null.
        if (depth < 0 || depth >= activities.size()) {
            return null;
        }
        return activities.get(depth);
    }

    /**
     * This method is not synchronized itself; getActivity takes the lock.
     */
    public BaseActivity getTopActivity() {
        return getActivity(0);
    }

    /**
     * Finishes every tracked activity and forgets them.
     */
    public void finishAll() {
        List<BaseActivity> copy;
        // The list is copied and cleared under the lock and finish is called outside it, so a
        // remove triggered while an activity finishes cannot change the list being walked.
        synchronized (this) {
            copy = new ArrayList<BaseActivity>(activities);
            activities.clear();
        }
        for (BaseActivity activity : copy) {
            // Activities already finishing are skipped, so finish is not called on them twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Forgets the tracked activities without finishing them.
     */
    public synchronized void clearActivities() {
        activities.clear();
    }

    /**
     * True when a tracked activity is in the resumed state.
     */
    public static boolean hasVisibleActivity() {
        // Locks the same object that the synchronized instance methods use.
        synchronized (instance) {
            for (BaseActivity activity : instance.activities) {
                if (activity.isActivityResumed()) {
                    return true;
                }
            }
        }
        return false;
    }
}
