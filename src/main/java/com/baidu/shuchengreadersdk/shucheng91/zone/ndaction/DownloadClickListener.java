/*
 * Click handler for a confirmation dialog: it holds the download action, link item, network task
 * and download data until the user confirms. On click it closes the dialog and hands all four to
 * DownloadNdAction.downloadAfterConfirm.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.ndaction;

import android.view.View;

import com.baidu.shuchengreadersdk.shucheng.ui.common.CommonDialog;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadData;

class DownloadClickListener implements View.OnClickListener {
    final DownloadNdAction action;
    final CommonDialog dialog;
    final NdActionLink.NdActionLinkItem params;
    final NetTaskBase callback;
    final DownloadData data;

    DownloadClickListener(DownloadNdAction action, CommonDialog dialog, NdActionLink.NdActionLinkItem params, NetTaskBase callback, DownloadData data) {
        this.action = action;
        this.dialog = dialog;
        this.params = params;
        this.callback = callback;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        // Dismissing comes first, so the dialog is already closed even if the download call that
        // follows throws.
        this.dialog.dismiss();
        DownloadNdAction.downloadAfterConfirm(this.action, this.params, this.callback, this.data);
    }
}
