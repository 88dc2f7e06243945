package com.baidu.shuchengreadersdk.shucheng91.zone;

import com.baidu.shuchengreadersdk.shucheng.ui.frame.BaseActivity;

/**
 * Base of the store's styled list screens, which reload their content after a purchase.
 */
public abstract class BaseStyleActivity extends BaseActivity {

    /**
     * @param reload   load the content from the server again
     * @param keepPlace keep the scroll position
     */
    public abstract void refresh(boolean reload, boolean keepPlace);
}
