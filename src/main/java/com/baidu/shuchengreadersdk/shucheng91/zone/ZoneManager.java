/*
 * Reads and removes per-book zone entries in a private preferences file, keyed by the book id plus
 * a .name, .icon or .time suffix.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.shucheng91.ApplicationInit;

/**
 * The book zones of the shelf: for a book (by its shelf id) the name and icon of the store zone it
 * came from and the time (seconds) the zone last updated it. Kept in preferences.
 */
public class ZoneManager {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final String PREFS = "sc_book_zone";

    private Context context;

    /**
     * @param context  null for the application context
     * @param listener to be told when a zone changes; nothing changes the zones yet
     */
    public void init(Context context, OnRefreshListener listener) {
        this.context = context;
    }

    private SharedPreferences prefs() {
        // The context is resolved on every access, so calls made before init, or after init(null,
        // …), use the application context.
        return (context != null ? context : ApplicationInit.appContext).getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void removeZone(String key) {
        // All three keys are removed in one edit; apply writes to disk in the background, while
        // later reads in this process already see the removal.
        prefs().edit().remove(key + ".name").remove(key + ".icon").remove(key + ".time").apply();
    }

    public String getZoneName(String id) {
        return prefs().getString(id + ".name", null);
    }

    public String getZoneIcon(String id) {
        return prefs().getString(id + ".icon", null);
    }

    public long getZoneTime(String id) {
        // 0 means no time is stored.
        return prefs().getLong(id + ".time", 0L);
    }
}
