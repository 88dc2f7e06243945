/*
 * Action named "readonline" whose doExecute either opens TextViewerActivity, with the link item
 * and the separated-document flag in the intent extras, or, when the text viewer is off, reads
 * through a ReadOnlineHelper if the helper reports the item readable.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.ndaction;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.shuchengreadersdk.shucheng91.bookread.text.TextViewerActivity;

public class ReadOnlineNdAction extends ReadMetaNdAction {
    public ReadOnlineNdAction() {
    }

    @Override
    public String getActionName() {
        return "readonline";
    }

    @Override
    protected void doExecute(NdActionLink.NdActionLinkItem ndLinkItem, NetTaskBase netTask, boolean isSeparatedDoc) {
        super.doExecute(ndLinkItem, netTask, isSeparatedDoc);
        ReadOnlineHelper helper = new ReadOnlineHelper(this.getActivity(), ndLinkItem, isSeparatedDoc);
        if(ReadOnlineHelper.useTextViewer) {
            Intent intent = new Intent(this.getActivity(), TextViewerActivity.class);
            Bundle bundle = new Bundle();
            // putSerializable only accepts a Serializable, so this line compiles only because the
            // link item type implements it.
            bundle.putSerializable("key_entity", ndLinkItem);
            bundle.putBoolean("key_create_ndl", isSeparatedDoc);
            intent.putExtras(bundle);
            this.getActivity().startActivity(intent);
        } else if(helper.canRead()) {
            helper.read(null);
        }

    }
}
