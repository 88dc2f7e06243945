/*
 * Parser that stores an action's whole parameter text, normalized, under history_amount, replacing
 * any value the link's tail set.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.ndaction;

import com.baidu.shuchengreadersdk.shucheng91.common.ParamUtils;

final class HistoryAmountParser implements ParamParsers.ParamParser {
    HistoryAmountParser() {
    }

    @Override
    public void apply(NdActionLink.NdActionLinkItem item, String param) {
        // The whole param is stored, normalized, with no splitting.
        item.putParam("history_amount", ParamUtils.normalize(param));
    }
}
