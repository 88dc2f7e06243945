/*
 * Action named "readcomment" that reads an integer pull_tag from the link item and passes it, with
 * the item, to a ReadByteListener. When no listener is set, it calls onByteReading reflectively on
 * the current activity instead. If that activity does not implement the interface, Method.invoke
 * throws and the error is only logged.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.ndaction;

import com.baidu.shuchengreadersdk.shucheng91.util.NumberChecker;
import com.nd.android.pandareaderlib.util.LogUtil;

import java.lang.reflect.Method;

public class ReadCommentNdAction extends NdActionLink {
    private ReadCommentNdAction.ReadByteListener byteListener;

    public ReadCommentNdAction() {
    }

    @Override
    protected int execute(NdActionLink.NdActionLinkItem ndLinkItem, NetTaskBase netTask, boolean isSeparatedDoc) {
        // The base execute is always called with isSeparatedDoc forced to false, whatever the
        // caller passed.
        super.execute(ndLinkItem, netTask, false);
        if(ndLinkItem != null) {
            // -1 is both the default and the value that skips the callback, so a pull_tag of -1 is
            // treated as absent.
            int pullTag = NumberChecker.parseIntOrDefault(ndLinkItem.getParam("pull_tag"), -1);
            if(pullTag != -1) {
                if(this.byteListener != null) {
                    this.byteListener.onByteReading(pullTag, ndLinkItem);
                } else {
                    // No listener set: look the callback up by name and invoke it on the activity
                    try {
                        Method m = ReadCommentNdAction.ReadByteListener.class.getMethod("onByteReading", new Class[]{Integer.TYPE, NdActionLink.NdActionLinkItem.class});
                        if(m != null) {
                            m.invoke(this.getActivity(), new Object[]{Integer.valueOf(pullTag), ndLinkItem});
                        }
                    } catch (Exception e) {
                        LogUtil.e(e);
                    }
                }
            }
        }

        return 0;
    }

    @Override
    public String getActionName() {
        return "readcomment";
    }

    public interface ReadByteListener {
        boolean onByteReading(int pullTag, NdActionLink.NdActionLinkItem item);
    }
}
