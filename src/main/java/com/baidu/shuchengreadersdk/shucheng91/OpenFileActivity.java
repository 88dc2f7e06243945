/*
 * Opens a file handed in by another app, or forwards a chapter notification to the action
 * dispatcher. For view and main intents the data uri decides the path. File urls are used
 * directly, network urls are downloaded by a worker thread that calls back onFileDownloaded, and
 * content uris are copied into a timestamped temp file named after their MIME type. These paths
 * end in openFile, which keeps the activity alive only when the file exists and its type is
 * supported; any other action just finishes.
 */
package com.baidu.shuchengreadersdk.shucheng91;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng91.browser.opener.FileOpener;
import com.baidu.shuchengreadersdk.shucheng91.common.AppActivityTracker;
import com.baidu.shuchengreadersdk.shucheng91.common.ResultMessage;
import com.baidu.shuchengreadersdk.shucheng91.zone.ndaction.NdActionDispatcher;
import com.baidu.shuchengreadersdk.shucheng91.zone.ndaction.NdActionLink.NdActionLinkItem;
import com.nd.android.pandareaderlib.util.LogUtil;
import com.nd.android.pandareaderlib.util.storage.FileStorageUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.util.Locale;

/**
 * 处理外部打开文件请求的Activity
 */
public class OpenFileActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		String intentAction = intent.getAction();
		// A chapter notification carries a link url, a chapter index and an optional jump flag; an
		// unparseable link is dropped, and this branch also ends in the finish call at the end.
		if("com.baidu.shucheng91.zone.chapter.push.ChapterNotification".equals(intentAction)){
			String redirectUrl = intent.getStringExtra("key_primeval_url");
			String chapterIndex = intent.getStringExtra("chapterIndex");
			boolean needToJumpNext = intent.getBooleanExtra("need_to_jump_next", false);
			NdActionLinkItem link = NdActionLinkItem.parse(redirectUrl);
			if(link != null){
				link.setChapterIndex(chapterIndex);
				if(needToJumpNext) link.putParam("need_to_jump_next", "1");
		    	// Dispatches from the top tracked activity when there is one, otherwise from this
		    	// activity.
		    	Activity act = AppActivityTracker.getInstance().getTopActivity();
		    	if(act == null) act = this;
				NdActionDispatcher.getInstance(act).dispatch(link);
			}
		}else if(Intent.ACTION_VIEW.equals(intentAction) || Intent.ACTION_MAIN.equals(intentAction)){
			Uri uri = intent.getData();
			if (uri == null) {
				finish();
				return;
			}
			String url = uri.toString();
			String filepath = null;
			// The do-while(false) lets break jump straight to openFile, while the returns inside
			// skip openFile entirely.
			do {
				if(URLUtil.isFileUrl(url)) {
					filepath = uri.getPath();
				} else if(URLUtil.isNetworkUrl(url)) {
					// The last path segment becomes the temp file name, e.g. ".../books/a%20b.txt"
					// gives "temp/a b.txt"; a url ending in "/" gives an empty name.
					int index = url.lastIndexOf("/") + 1;
					// fileNameOf keeps only the final element of the decoded name, so "..%2Fx"
					// decodes to "../x" and is stored as "x".
					filepath = FileStorageUtil.getStoragePath("temp/" + fileNameOf(index > 0 ? Uri.decode(url.substring(index)) : ""));
	
					// Downloaded on a worker; onFileDownloaded opens the file.
					new OpenFileDownloadThread(this, url, filepath).start();
					// Returns without finishing; the activity stays until onFileDownloaded runs.
					return;
				} else if(URLUtil.isContentUrl(url)) {
					// Uris from the html file provider are used by their path, with no copy.
					if(uri.getHost().contains("com.android.htmlfileprovider")) {
						filepath = uri.getPath();
						break ;
					}
					if(uri.getHost().contains("com.android.email.AttachmentProvider")){
						com.baidu.shuchengreadersdk.shucheng.ui.common.ToastUtils.show(getString(R.string.sc_common_message_emailReadError, url));
						finish();
						return ;
					}
					LogUtil.debug("uri:" + uri);
					String type = getContentResolver().getType(uri);
					if(type == null) {
						com.baidu.shuchengreadersdk.shucheng.ui.common.ToastUtils.show(getString(R.string.sc_common_message_fileReadError, url));
						finish();
						return ;
					}
					LogUtil.debug("type:" + type);
					// The current time keeps successive copies apart, e.g. "text/plain" gives
					// "<millis>temp.txt".
					long current = System.currentTimeMillis();
					if(type.toLowerCase(Locale.getDefault()).equals("text/plain")){
						filepath = FileStorageUtil.getStoragePath("temp/" + current + "temp.txt");
					}else{
						// The extension is the MIME subtype, e.g. "application/epub+zip" gives
						// "epub+zip"; any type containing "bmp" becomes just "bmp".
						String ext = type.toLowerCase(Locale.getDefault());
						if(ext.contains("bmp")) 
							ext = "bmp";
						int index = ext.lastIndexOf("/") + 1;
						ext = index > 0 ? ext.substring(index) : ext;
						filepath = FileStorageUtil.getStoragePath("temp/" + current + "temp." + ext );
					}
					BufferedInputStream bis = null;
					BufferedOutputStream bos = null;
					try {
						bis = new BufferedInputStream(getContentResolver().openInputStream(uri));
						File file = new File(filepath);
						if(!file.exists()) {
							// mkdirs creates the temp folder on first use.
							file.getParentFile().mkdirs();
							file.createNewFile();
						}
						bos = new BufferedOutputStream(new FileOutputStream(file));
						byte[] bytes = new byte[1024];
						int read;
						// Copies in 1 KB chunks until read reports the end of the stream.
						while((read = bis.read(bytes)) > 0) {
							bos.write(bytes,0,read);
						}
						bos.flush();
					} catch(Exception e) {
						com.baidu.shuchengreadersdk.shucheng.ui.common.ToastUtils.show(getString(R.string.sc_common_message_fileReadError, url));
						// A failed copy leaves filepath null, so openFile shows the not-exist
						// message and finishes.
						filepath = null;
					} finally {
						try {
							if(bos != null)
								bos.close();
							if(bis != null)
								bis.close();
						} catch (Exception e) {
							LogUtil.e(e);
						} 
					}
				}else{						
					// Unknown schemes leave filepath null, so openFile also shows the not-exist
					// toast and finishes.
					com.baidu.shuchengreadersdk.shucheng.ui.common.ToastUtils.show(getString(R.string.sc_hint_type_other,URLDecoder.decode(url)));
					break;
				}
			} while(false);
			
			openFile(filepath);
			return;
		}
		finish();
	}

	/**
	 * Runs on the UI thread when the download of a network url has ended.
	 */
	void onFileDownloaded(String url, String filepath, ResultMessage result) {
		// A null result counts as success; any nonzero code discards the path.
		if (result != null && result.getCode() != 0) {
			com.baidu.shuchengreadersdk.shucheng.ui.common.ToastUtils.show(getString(R.string.sc_common_message_fileReadError, url));
			filepath = null;
		}
		openFile(filepath);
	}

	/**
	 * Opens the file with the matching reader; finishes unless a reader was started.
	 */
	private void openFile(String filepath) {
		if(!TextUtils.isEmpty(filepath)) {
			File file = new File(filepath);
			LogUtil.debug(file.getAbsolutePath());
			if(file.exists()) {
				FileOpener.create(this, true).open(file);
				// Any existing file is passed to the opener, but the activity returns without
				// finishing only for supported types.
				if(FileOpener.isSupported(filepath)) {
					return ;
				}
			}
		} else {
			com.baidu.shuchengreadersdk.shucheng.ui.common.ToastUtils.show(R.string.sc_common_message_bookNotExist);
		}
		finish();
	}

	/**
	 * Turns backslashes into slashes and returns the last path element, e.g. "a\\b\\c.txt" gives
	 * "c.txt"; "." and ".." become empty.
	 */
	private static String fileNameOf(String name) {
		String fileName = new File(name.replace('\\', '/')).getName();
		if (".".equals(fileName) || "..".equals(fileName)) {
			return "";
		}
		return fileName;
	}

}
