/*
 * Splits a comma-separated parameter into a phone number and content, plus an optional third field
 * that is stored as the item's extra.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.ndaction;

import android.text.TextUtils;

import com.baidu.shuchengreadersdk.shucheng91.common.ParamUtils;

final class PhoneContentParser implements ParamParsers.ParamParser {
    PhoneContentParser() {
    }

    @Override
    public void apply(NdActionLink.NdActionLinkItem item, String param) {
        String[] arg = TextUtils.split(param, ",");
        // Only two or three fields are accepted; any other count leaves the item unchanged, e.g.
        // "123,hi,x,y" writes nothing.
        if(arg != null && arg.length >= 2 && arg.length <= 3) {
            item.putParam("phone", ParamUtils.normalize(arg[0]));
            item.putParam("conent", ParamUtils.normalize(arg[1]));
            if(arg.length == 3) {
                item.setExtra(arg[2]);
            }
        }

    }
}
