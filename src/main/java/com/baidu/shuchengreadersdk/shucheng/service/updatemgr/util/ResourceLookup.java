/*
 * Looks up a drawable id by name in the app's own package; getIdentifier gives 0 for an unknown
 * name, which callers must check.
 */
package com.baidu.shuchengreadersdk.shucheng.service.updatemgr.util;

import android.content.Context;

/**
 * Finds resources by name.
 */
final class ResourceLookup {

    private ResourceLookup() {
    }

    /**
     * @return the id of the drawable {@code name} of the app, 0 when there is none
     */
    static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
