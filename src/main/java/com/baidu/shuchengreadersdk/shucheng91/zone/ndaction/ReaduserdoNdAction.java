/*
 * Action named "readuserdo" that reads the readuserdo_type param, maps it to a FrameUserDoType and
 * checks that it parses as an integer. It returns 0 on success and -1 when the param is empty or
 * not numeric. Static builders wrap a parameter string as an ndaction link, e.g.
 * buildReadUserDoAction("a") gives ndaction:readuserdo({a}). The three-argument execute delegates
 * to the WebView overload with a null view.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.ndaction;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.baidu.shuchengreadersdk.netprotocol.NdDataConst.FrameUserDoType;
import com.nd.android.pandareaderlib.util.LogUtil;

public class ReaduserdoNdAction extends NdActionLink {
    public ReaduserdoNdAction() {
    }

    @Override
    public int execute(WebView webView, NdActionLink.NdActionLinkItem ndLinkItem, NetTaskBase netTask) {
        super.execute(webView, ndLinkItem, netTask);
        Activity activity = this.getActivity();
        // ndLinkItem is dereferenced without a null check, so callers must pass an item.
        String typeString = ndLinkItem.getParam("readuserdo_type");
        FrameUserDoType type = FrameUserDoType.toFrameUserDoType(typeString);
        if(!TextUtils.isEmpty(typeString)) {
            int intType = -1;

            try {
                intType = Integer.valueOf(typeString).intValue();
            } catch (Exception e) {
                LogUtil.debug(e);
                return intType;
            }

            if(type != FrameUserDoType.CHAPTER && type != FrameUserDoType.BATCH) {
                if(type != FrameUserDoType.SEND_GIFT && type != FrameUserDoType.PYH) {
                    if(type == FrameUserDoType.SEARCH_FILTER) {
                        ;
                    }
                } else {
                    ;
                }
            } else {
                ;
            }

            return 0;
        } else {
            return -1;
        }
    }

    @Override
    protected int execute(NdActionLink.NdActionLinkItem ndLinkItem, NetTaskBase netTask, boolean isSeparatedDoc) {
        super.execute(ndLinkItem, netTask, isSeparatedDoc);
        // The base execute runs first with the real flag, then the WebView overload runs with a
        // null view, which itself calls the base WebView execute.
        this.execute(null, ndLinkItem, netTask);
        return 0;
    }

    @Override
    public String getActionName() {
        return "readuserdo";
    }

    public static String buildReadByteAction(String params) {
        return buildNdAction("readbyte", params);
    }

    public static String buildReadUserDoAction(String params) {
        return buildNdAction("readuserdo", params);
    }

    public static String buildNdAction(String actionName, String params) {
        return "ndaction:" + actionName + String.format("({%s})", new Object[]{params});
    }

    public interface ReaduserdoListener {
    }
}
