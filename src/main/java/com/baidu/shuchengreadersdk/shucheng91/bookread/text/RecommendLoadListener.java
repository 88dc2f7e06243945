/*
 * Two-step callback: showLoading is expected before onLoaded.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import java.util.ArrayList;

/**
 * Progress of the recommendation fetch: loading starts, then the list (null on failure).
 */
interface RecommendLoadListener {

    void showLoading();

    void onLoaded(ArrayList<?> result);
}
