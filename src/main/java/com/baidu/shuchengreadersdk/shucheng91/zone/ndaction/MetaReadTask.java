/*
 * Worker thread that runs doExecute with no NetTaskBase and the action's viewAttached flag, then
 * sends code 3, which MetaHandler turns into dismissProgress on the main thread.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.ndaction;

/**
 * Runs a reading action off the UI thread, then hides its progress.
 */
class MetaReadTask extends Thread {
    final ReadMetaNdAction action;
    final NdActionLink.NdActionLinkItem item;

    MetaReadTask(ReadMetaNdAction action, NdActionLink.NdActionLinkItem item) {
        this.action = action;
        this.item = item;
    }

    @Override
    public void run() {
        action.doExecute(item, null, action.viewAttached);
        action.handler.sendEmptyMessage(3);
    }
}
