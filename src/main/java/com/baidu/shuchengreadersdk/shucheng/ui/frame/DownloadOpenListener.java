/*
 * Handles a dialog click that opens a downloaded file. A path ending in .pdf, checked without
 * regard to case, opens in the PDF viewer at its bookmarked page, and any other file goes to
 * FileOpener. Afterwards it asks the activity tracker for an activity outside the excluded types
 * and finishes that activity when BitmapDecoder.canFinish allows.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.frame;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.baidu.shuchengreadersdk.shucheng91.bookread.pdf.view.PdfViewActivity;
import com.baidu.shuchengreadersdk.shucheng91.browser.opener.FileOpener;
import com.baidu.shuchengreadersdk.shucheng91.common.AppActivityTracker;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadData;
import com.baidu.shuchengreadersdk.shucheng91.favorite.BookmarkDb;
import com.baidu.shuchengreadersdk.shucheng91.favorite.model.BookmarkData;
import com.baidu.shuchengreadersdk.shucheng91.util.BitmapDecoder;
import com.nd.android.pandareaderlib.util.LogUtil;

import java.io.File;
import java.util.Locale;

class DownloadOpenListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;
	final DownloadData downloadData;

	DownloadOpenListener(BaseActivity activity, DownloadData downloadData) {
		this.activity = activity;
		this.downloadData = downloadData;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// With no download data the click does nothing, and no activity is finished.
		if (downloadData == null) {
			return;
		}

		String path = downloadData.getFilePath();
		if (!TextUtils.isEmpty(path) && path.toLowerCase(Locale.getDefault()).endsWith(".pdf")) {
			int page = 0;

			BookmarkDb bookmarkDb = null;
			try {
				bookmarkDb = new BookmarkDb();
				bookmarkDb.open();
				BookmarkData bookmark = bookmarkDb.getBookmark(path);
				// The page stays 0 when no bookmark exists or the lookup throws, so a file without
				// a bookmark opens on page 0.
				page = bookmark == null ? 0 : bookmark.getPageIndex();
			} catch (Exception e) {
				LogUtil.e(e);
			} finally {
				bookmarkDb.close();
			}
			PdfViewActivity.open(activity, path, page);
		} else {
			FileOpener.getInstance(activity).open(new File(path));
		}

		BaseActivity baseAct = AppActivityTracker.getInstance().findActivity(new ExcludeSpecialActivityFilter(this));

		boolean canFinish = BitmapDecoder.canFinish(baseAct);
		if (canFinish) {
			baseAct.finish();
		}
	}
}
