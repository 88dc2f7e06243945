/*
 * Adds edit-mode behaviour to the shelf: toggling and counting selected items, confirming deletion
 * through a dialog, and opening books. The item list and scanning come from ShelfBookManager,
 * whose constructor runs first. This constructor then sets zoneManager, so zone data is filled
 * only on scans made after construction. Opening a book hands the file to FileOpener and removes
 * the book's zone entry when the read database holds a record for it.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.shelf.action;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng91.bookread.data.BookReadDb;
import com.baidu.shuchengreadersdk.shucheng91.bookshelf.BookRecordUtil;
import com.baidu.shuchengreadersdk.shucheng91.browser.opener.FileOpener;
import com.baidu.shuchengreadersdk.shucheng91.zone.ZoneManager;
import com.baidu.shuchengreadersdk.shucheng.ui.common.ConfirmDialog;
import com.nd.android.pandareaderlib.util.LogUtil;

import java.io.File;
import java.util.ArrayList;

public class ShelfEditManager extends ShelfBookManager {
    private FileOpener fileOpener;
    Activity activity;
    Handler uiHandler = new ShelfMessageHandler(this);

    public ShelfEditManager(Activity activity, boolean isLoadFromNet) {
        this.activity = activity;
        this.fileOpener = FileOpener.getInstance(this.activity);
        this.initZoneManager(isLoadFromNet);
    }

    /**
     * With isLoadFromNet true, the ZoneManager is created but init is not called.
     */
    private void initZoneManager(boolean isLoadFromNet) {
        if(this.zoneManager == null) {
            this.zoneManager = new ZoneManager();
            if(!isLoadFromNet) {
                this.zoneManager.init(null, new ShelfSyncCallback(this));
            }
        }

    }

    /**
     * Compares File.toString() with path exactly, so a relative or differently cased path does not
     * match. The first match is flipped and the loop stops, and exceptions are printed and
     * swallowed.
     */
    public void toggleItemByPath(String path) {
        try {
            for(int i = 0; i < this.items.size(); ++i) {
                BookItem item = this.items.get(i);
                if(item.getFile().toString().equals(path)) {
                    item.setSelected(!item.isSelected());
                    return;
                }
            }
            return ;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches like toggleItemByPath, using target's file path, so target must have a file.
     */
    public void toggleItem(BookItem target) {
        try {
            for(int i = 0; i < this.items.size(); ++i) {
                BookItem item = this.items.get(i);
                if(item.getFile().toString().equals(target.getFile().toString())) {
                    item.setSelected(!item.isSelected());
                    return;
                }
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAllSelected(boolean selected) {
        try {
            for(int i = 0; i < this.items.size(); ++i) {
                // The add-book cell (no file) is never selected.
                if (this.items.get(i).getFile() != null) {
                    this.items.get(i).setSelected(selected);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The number of books and folders, without the add-book cell.
     */
    public int getBookCount() {
        int count = 0;
        for(int i = 0; i < this.items.size(); ++i) {
            if (this.items.get(i).getFile() != null) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Counts every item with its selected flag set, whether or not it has a file.
     */
    public int getSelectedCount() {
        int resultCount = 0;
        try {
            for(int i = 0; i < this.items.size(); ++i) {
                BookItem item = items.get(i);
                if (item.isSelected()) {
                    ++resultCount;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultCount;
    }

    /**
     * Selected items are passed in list order, and the dialog's count is the size of that list.
     */
    public void showDeleteDialog() {
        ArrayList curItems = new ArrayList();

        for(int i = 0; i < this.items.size(); ++i) {
            if(this.items.get(i).isSelected()) {
                curItems.add(this.items.get(i));
            }
        }
        this.createDeleteDialog(curItems).show();
    }

    private Dialog createDeleteDialog(ArrayList<BookItem> items) {
        String title = activity.getString(R.string.sc_delete_hint);
        // Example: three selected items format sc_delete_dialog_text with 3.
        String msg = activity.getString(R.string.sc_delete_dialog_text, new Object[]{Integer.valueOf(items.size())});
        String positiveBtnTxt = activity.getString(R.string.sc_delete);
        String negativeBtnTxt = activity.getString(R.string.sc_cancel);
        ConfirmDialog dialog = new ConfirmDialog(this.activity, title, msg, positiveBtnTxt, negativeBtnTxt, Gravity.BOTTOM);
        // The confirm listener receives both the dialog and the selected items.
        dialog.setOnConfirmListener(new DeleteConfirmListener(this, dialog, items));
        return dialog;
    }


    @Override
    public void openBook(BookItem item) {
        // A missing file is rebuilt from its absolute path, so FileOpener receives the absolute
        // form in that case.
        File file = item.getFile();
        if (!file.exists()) {
            file = new File(file.getAbsolutePath());
        }

        this.fileOpener.open(file);
        // After opening, the zone entry is removed, keyed by the file's record key.
        this.removeBookRecord(BookRecordUtil.getRecordKey(file.getAbsolutePath()));
    }


    /**
     * Empty keys are skipped. The database is closed in finally even if open or the lookup throws;
     * errors are logged, not rethrown.
     */
    private void removeBookRecord(String recordPath) {
        if (!TextUtils.isEmpty(recordPath)) {
                BookReadDb bookReadDb = new BookReadDb(this.activity);
                try {
                    bookReadDb.open();
                    if (!TextUtils.isEmpty(recordPath) && bookReadDb.hasRecord(recordPath)) {
                        this.zoneManager.removeZone(recordPath);
                    }
                }catch (Exception e){
                    LogUtil.e(e);
                }finally {
                    bookReadDb.close();
                }
        }
    }

}
