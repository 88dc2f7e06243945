/*
 * Parses a comma-separated book payment parameter into named params on the link item, using as
 * many fields as are present. Six or more fields set the item id, name, price, pay URL, book id
 * and a recharge message. Five fields drop the message, four stop after the pay URL, and fewer
 * write nothing.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.ndaction;

import android.text.TextUtils;

import com.baidu.shuchengreadersdk.shucheng91.common.ParamUtils;
import com.baidu.shuchengreadersdk.shucheng91.util.text.StringCodec;
import com.nd.android.pandareaderlib.util.LogUtil;

import java.net.URLDecoder;

final class BookPayInfoParser implements ParamParsers.ParamParser {
    BookPayInfoParser() {
    }

    @Override
    public void apply(NdActionLink.NdActionLinkItem item, String param) {
        String[] arg = TextUtils.split(param, ",");
        if(arg != null && arg.length >= 6) {
            item.putParam("book_itemid", ParamUtils.normalize(arg[0]));
            String bookName = null;

            try {
                // The name is URL-decoded with the platform default charset; if decoding throws,
                // the raw field is kept and the error is logged, so a malformed escape still
                // yields a name.
                bookName = URLDecoder.decode(arg[1]);
            } catch (Exception e) {
                bookName = arg[1];
                LogUtil.e(e);
            }

            // Only the name goes through StringCodec.encode after normalizing; book_id and the
            // recharge message below are stored as given, without normalize.
            item.putParam("book_name", StringCodec.encode(ParamUtils.normalize(bookName)));
            item.putParam("book_price", ParamUtils.normalize(arg[2]));
            item.putParam("book_pay_url", ParamUtils.normalize(arg[3]));
            item.putParam("book_id", arg[4]);
            item.putParam("message_recharge_panda_coin", arg[5]);
        } else if(arg != null && arg.length >= 5) {
            item.putParam("book_itemid", ParamUtils.normalize(arg[0]));
            String bookName = null;

            try {
                bookName = URLDecoder.decode(arg[1]);
            } catch (Exception e) {
                bookName = arg[1];
                LogUtil.e(e);
            }

            item.putParam("book_name", StringCodec.encode(ParamUtils.normalize(bookName)));
            item.putParam("book_price", ParamUtils.normalize(arg[2]));
            item.putParam("book_pay_url", ParamUtils.normalize(arg[3]));
            item.putParam("book_id", arg[4]);
        } else if(arg != null && arg.length >= 4) {
            item.putParam("book_itemid", ParamUtils.normalize(arg[0]));
            String bookName = null;

            try {
                bookName = URLDecoder.decode(arg[1]);
            } catch (Exception e) {
                bookName = arg[1];
                LogUtil.e(e);
            }

            item.putParam("book_name", StringCodec.encode(ParamUtils.normalize(bookName)));
            item.putParam("book_price", ParamUtils.normalize(arg[2]));
            item.putParam("book_pay_url", ParamUtils.normalize(arg[3]));
        }

    }
}
