/*
 * Parses exactly two comma-separated, URL-encoded fields into a software name, which also goes
 * through StringCodec.encode, and a software URL.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.ndaction;

import android.text.TextUtils;

import com.baidu.shuchengreadersdk.shucheng91.common.ParamUtils;
import com.baidu.shuchengreadersdk.shucheng91.util.text.StringCodec;

import java.net.URLDecoder;

final class SoftwareInfoParser implements ParamParsers.ParamParser {
    SoftwareInfoParser() {
    }

    @Override
    public void apply(NdActionLink.NdActionLinkItem item, String param) {
        String[] arg = TextUtils.split(param, ",");
        if(arg != null && arg.length == 2) {
            // Unlike the book payment parser, decoding errors are not caught here, so a malformed
            // escape propagates out of apply.
            item.putParam("software_name", StringCodec.encode(ParamUtils.normalize(URLDecoder.decode(arg[0]))));
            item.putParam("software_url", ParamUtils.normalize(URLDecoder.decode(arg[1])));
        }

    }
}
