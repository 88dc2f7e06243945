/*
 * Resolves an item's address-key parameter into a book-server URL and hands the item to a
 * NdActionListener under ACTION_ID. execute uses the listener set with setListener, or else the
 * activity if it implements the interface. NdActionDispatcher's user-action path also calls
 * resolveUrl on its own.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.ndaction;

import android.text.TextUtils;

import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;

import java.util.HashMap;

/**
 * Handles "readbyte" links: the parameter names a book-server address (e.g.
 * {@code pandamulitywmlautourl}); the address becomes the item's URL and the item goes to the
 * listener, which loads it.
 */
public class ReadByteNdAction extends NdActionLink {

    /** address keys of the book server → their paths */
    private static final HashMap<String, String> addresses = new HashMap<String, String>();

    static {
        addresses.put("pandamulitywmlautourl", "api/purchase/autobuy");
        addresses.put("pandamulitywmlautoactionurl", "api/purchase/autobuy/set");
    }

    /** id handed to the listener with the item */
    public static final int ACTION_ID = 1012;

    private NdActionListener listener;

    public ReadByteNdAction() {
    }

    @Override
    public String getActionName() {
        return "readbyte";
    }

    public void setListener(NdActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected int execute(NdActionLink.NdActionLinkItem ndLinkItem, NetTaskBase netTask, boolean isSeparatedDoc) {
        super.execute(ndLinkItem, netTask, isSeparatedDoc);
        if (ndLinkItem == null) {
            return -1;
        }
        resolveUrl(ndLinkItem);
        NdActionListener target = listener;
        // An explicitly set listener wins over the activity. With neither, the item is dropped,
        // yet 0 is still returned, and onAction's boolean answer is never used.
        if (target == null && getActivity() instanceof NdActionListener) {
            target = (NdActionListener) getActivity();
        }
        if (target != null) {
            target.onAction(ACTION_ID, ndLinkItem);
        }
        return 0;
    }

    /**
     * Turns an address key in the item's parameter into the item's URL; a parameter that already
     * is a URL stays.
     */
    static void resolveUrl(NdActionLink.NdActionLinkItem item) {
        if (!TextUtils.isEmpty(item.getUrl())) {
            return;
        }
        // The whole parameter text must match a key exactly; e.g. pandamulitywmlautourl gives
        // NetParameters.getUrl applied to baseUrl plus api/purchase/autobuy, while an unknown key
        // leaves the URL null.
        String path = addresses.get(item.getParameter());
        if (path != null) {
            item.setUrl(NetParameters.getUrl(NetParameters.baseUrl + path));
        }
    }

    public interface NdActionListener {
        boolean onAction(int id, NdActionLink.NdActionLinkItem item);
    }
}
