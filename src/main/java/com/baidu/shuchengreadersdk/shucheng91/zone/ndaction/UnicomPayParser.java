/*
 * Parses a unicom payment parameter whose first field is the pid. The pid is stored whenever the
 * param is non-empty, and for pid "2" the second and third fields become the unicom user code and
 * pay code.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.ndaction;

import android.text.TextUtils;

import com.baidu.shuchengreadersdk.shucheng91.common.ParamUtils;

final class UnicomPayParser implements ParamParsers.ParamParser {
    UnicomPayParser() {
    }

    @Override
    public void apply(NdActionLink.NdActionLinkItem item, String param) {
        // An empty or null param writes nothing.
        if(!TextUtils.isEmpty(param)) {
            String[] arg = TextUtils.split(param, ",");
            if(arg != null && arg.length >= 1) {
                String pid = ParamUtils.normalize(arg[0]);
                item.putParam("rechargepandacoin_pid", pid);
                if("2".equals(pid)) {
                    item.putParam("unicom_user_code", ParamUtils.normalize(arg[1]));
                    item.putParam("unicom_pay_code", ParamUtils.normalize(arg[2]));
                }
            }
        }

    }
}
