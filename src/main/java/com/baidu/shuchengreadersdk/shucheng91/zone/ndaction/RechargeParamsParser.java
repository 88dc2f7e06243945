/*
 * Parses a recharge parameter of the form pid,payload[,sms] into link item params. The whole
 * string, URL-decoded, is stored first as the recharge message. The pid then picks the payload
 * format: for "1" the Base64 payload is decoded to text and stored whole; for "2" it is decoded
 * and parsed as JSON whose five fields become separate unicom params.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.ndaction;

import android.text.TextUtils;

import com.baidu.shuchengreadersdk.shucheng91.common.ParamUtils;
import com.baidu.shuchengreadersdk.shucheng91.util.Base64Util;
import com.nd.android.pandareaderlib.util.LogUtil;

import java.net.URLDecoder;

import org.json.JSONObject;

final class RechargeParamsParser implements ParamParsers.ParamParser {
    RechargeParamsParser() {
    }

    @Override
    public void apply(NdActionLink.NdActionLinkItem item, String param) {
        try {
            // If decoding throws, only the message param is skipped. The split below always uses
            // the raw param, so an encoded %2C inside a field is not treated as a separator.
            item.putParam("message_recharge_panda_coin", ParamUtils.normalize(URLDecoder.decode(param)));
        } catch (Exception e) {
            LogUtil.e(e);
        }

        if(!TextUtils.isEmpty(param)) {
            String[] arg = TextUtils.split(param, ",");
            // Fewer than two fields store no pid at all; a pid other than "1" or "2" stores only
            // the pid.
            if(arg != null && arg.length >= 2) {
                String pid = ParamUtils.normalize(arg[0]);
                item.putParam("rechargepandacoin_pid", pid);
                if("1".equals(pid)) {
                    LogUtil.debug("alipayParams: " + arg[1]);
                    byte[] json = Base64Util.decode(arg[1]);
                    String params = new String(json);
                    LogUtil.debug("alipayParams(Base64): " + params);
                    item.putParam("rechargepandacoin_params", ParamUtils.normalize(params));
                } else if("2".equals(pid)) {
                    try {
                        // JSONObject.getString throws when a key is absent, so parsing stops at
                        // that key, keeps the unicom params already written, and logs the error.
                        JSONObject jsonObject = new JSONObject(new String(Base64Util.decode(ParamUtils.normalize(arg[1]))));
                        if(jsonObject != null) {
                            item.putParam("unicom_user_code", jsonObject.getString("userCode"));
                            item.putParam("unicom_order_id", jsonObject.getString("orderId"));
                            item.putParam("unicom_pay_code", jsonObject.getString("payCode"));
                            item.putParam("unicom_product_desc", jsonObject.getString("productDesc"));
                            item.putParam("unicom_product_id", jsonObject.getString("productId"));
                        }
                    } catch (Exception e) {
                        LogUtil.e(e);
                    }

                    // Set outside the try, so it is written even when the JSON step failed; only
                    // when the third field is there.
                    if (arg.length > 2) {
                        item.putParam("unicom_sms_code", ParamUtils.normalize(arg[2]));
                    }
                }
            }
        }

    }
}
