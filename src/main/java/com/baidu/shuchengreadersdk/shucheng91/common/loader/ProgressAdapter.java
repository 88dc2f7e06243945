/*
 * Copies each download progress report from DownloadUtils into the package-private progress field
 * of its DataLoader.
 */
package com.baidu.shuchengreadersdk.shucheng91.common.loader;

import com.baidu.shuchengreadersdk.shucheng91.download.DownloadUtils;

class ProgressAdapter implements DownloadUtils.ProgressCallback {

    final DataLoader loader;

    ProgressAdapter(DataLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onProgress(int progress) {
        loader.progress = progress;
    }
}
