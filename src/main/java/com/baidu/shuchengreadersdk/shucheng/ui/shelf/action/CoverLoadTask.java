/*
 * Loads a missing book cover off the main thread and asks the shelf manager to redraw it.
 * ShelfBookManager queues one task per missing local cover. run looks up the book's cover URL and,
 * when a network is present, downloads it to the file's cover path. It then posts a what-0 message
 * to the manager's main-looper handler. That handler calls loadCover again with loadIfMissing
 * false, so the reload reads the new cover file from disk and never queues another task.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.shelf.action;

import android.view.View;

import com.baidu.shuchengreadersdk.shucheng91.bookread.data.BookReadInfo;
import com.baidu.shuchengreadersdk.shucheng91.bookread.data.BookReadUtil;
import com.baidu.shuchengreadersdk.shucheng91.bookshelf.BookshelfHelper;
import com.baidu.shuchengreadersdk.shucheng91.bookshelf.HashUtil;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadUtils;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadManager;
import com.nd.android.pandareaderlib.util.LogUtil;

import java.io.File;

/**
 * Holds everything the later redraw needs: the owning manager, the book file, and the item, view
 * and callback the reload hands back to loadCover.
 */
class CoverLoadTask implements Runnable {
    final ShelfBookManager manager;

    final File file;
    final BookItem item;
    final View view;
    final ShelfBookManager.CoverCallback callback;

    CoverLoadTask(ShelfBookManager manager, File file, BookItem item, View view, ShelfBookManager.CoverCallback callback) {
        this.manager = manager;
        this.file = file;
        this.item = item;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (file != null) {
            try {
                // Only a regular file that is neither excluded nor hidden gets a download attempt.
                // Anything else falls to the else branch, which still posts a redraw so the
                // callback is called again.
                if(!file.isDirectory() && !BookshelfHelper.getInstance().isExcluded(file.getAbsolutePath()) && !BookshelfHelper.getInstance().isHidden(file.getAbsolutePath())) {
                    BookReadInfo bookReadInfo = BookReadUtil.getReadInfo(file.getAbsolutePath());
                    if(bookReadInfo != null) {
                        String key = bookReadInfo.getCoverUrl();
                        // Only result code 0 posts a redraw. With no network or any other code
                        // nothing is posted, and the item keeps the null cover that loadCover
                        // already delivered.
                        DownloadUtils.DownloadSourceType type = DownloadUtils.DownloadSourceType.get;
                        // Once the cover is fetched, the handler reloads it on the main thread.
                        if(DownloadManager.isNetworkAvailable() && DownloadManager.getInstance(type).downloadFileOverwrite(key, HashUtil.getCoverPath(file.getAbsolutePath()), true, -1).getCode() == 0) {
                            // The message carries the same item, view and callback, so the reload
                            // reaches the same view that first got the null cover.
                            ShelfBookManager.ShelfMessage message = manager.new ShelfMessage();
                            message.item = item;
                            message.view = view;
                            message.callback = callback;
                            manager.handler.sendMessage(manager.handler.obtainMessage(0, message));
                            Thread.sleep(10L);
                        }
                    }

                } else {
                    // A directory path is handed to the manager's folder scan before the redraw is
                    // posted.
                    if(file.isDirectory()) {
                        ShelfBookManager.scanFolderFor(manager, file.getAbsolutePath());
                    }

                    ShelfBookManager.ShelfMessage msg = manager.new ShelfMessage();
                    msg.item = item;
                    msg.view = view;
                    msg.callback = callback;
                    manager.handler.sendMessage(manager.handler.obtainMessage(0, msg));
                    Thread.sleep(10L);
                }
            } catch (Throwable e) {
                // Anything thrown by the lookup, download, scan or sleep is logged, and the task
                // ends without rethrowing or posting.
                LogUtil.e(e);
            }
        }
    }

}
