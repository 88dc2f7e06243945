package com.baidu.shuchengreadersdk.shucheng91;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng91.browser.opener.FileOpener;
import com.baidu.shuchengreadersdk.shucheng91.common.ActivityStack;
import com.baidu.shuchengreadersdk.shucheng91.common.ResultMessage;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadCallbacks.DownloadSourceType;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadManager;
import com.baidu.shuchengreadersdk.shucheng91.zone.ndaction.NdActionDispatcher;
import com.baidu.shuchengreadersdk.shucheng91.zone.ndaction.NdActionLink.NdActionLinkItem;
import com.nd.android.pandareaderlib.util.LogUtil;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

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
		if("com.baidu.shucheng91.zone.chapter.push.ChapterNotification".equals(intentAction)){
			String redirectUrl = intent.getStringExtra("key_primeval_url");
			String chapterIndex = intent.getStringExtra("chapterIndex");
			boolean needToJumpNext = intent.getBooleanExtra("need_to_jump_next", false);
			NdActionLinkItem link = NdActionLinkItem.parse(redirectUrl);
			if(link != null){
				link.setChapterIndex(chapterIndex);
				if(needToJumpNext) link.putParameter("need_to_jump_next", "1");
		    	Activity act = ActivityStack.getInstance().getCurrentActivity();
		    	if(act == null) act = this;
				NdActionDispatcher.getInstance(act).dispatch(link);
			}
		}else if(Intent.ACTION_VIEW.equals(intentAction) || Intent.ACTION_MAIN.equals(intentAction)){
			Uri uri = intent.getData();
			String url = uri.toString();
			String filepath = null;
			do {
				if(URLUtil.isFileUrl(url)) {
					filepath = uri.getPath();
				} else if(URLUtil.isNetworkUrl(url)) {
					int index = url.lastIndexOf("/") + 1;
					filepath = StorageUtils.getFilePath("temp/" + fileNameOf(index > 0 ? url.substring(index) : ""));
	
					ResultMessage result = DownloadManager.getInstance(DownloadSourceType.get).download(url,filepath, -1);
					if (result != null && result.getResultState() != 0) {
						com.baidu.shuchengreadersdk.shucheng.ui.common.ToastUtils.showErrorText(getString(R.string.sc_common_message_fileReadError, url));
						filepath = null;
						break;
					}
				} else if(URLUtil.isContentUrl(url)) {
					if(uri.getHost().contains("com.android.htmlfileprovider")) {
						filepath = uri.getPath();
						break ;
					}
					if(uri.getHost().contains("com.android.email.AttachmentProvider")){
						com.baidu.shuchengreadersdk.shucheng.ui.common.ToastUtils.showText(getString(R.string.sc_common_message_emailReadError, url));
						finish();
						return ;
					}
					LogUtil.log("uri:" + uri);
					String type = getContentResolver().getType(uri);
					if(type == null) {
						com.baidu.shuchengreadersdk.shucheng.ui.common.ToastUtils.showErrorText(getString(R.string.sc_common_message_fileReadError, url));
						finish();
						return ;
					}
					LogUtil.log("type:" + type);
					long current = System.currentTimeMillis();
					if(type.toLowerCase(Locale.getDefault()).equals("text/plain")){
						filepath = StorageUtils.getFilePath("temp/" + current + "temp.txt");
					}else{
						String ext = type.toLowerCase(Locale.getDefault());
						if(ext.contains("bmp")) 
							ext = "bmp";
						int index = ext.lastIndexOf("/") + 1;
						ext = index > 0 ? ext.substring(index) : ext;
						filepath = StorageUtils.getFilePath("temp/" + current + "temp." + ext );
					}
					BufferedInputStream bis = null;
					BufferedOutputStream bos = null;
					try {
						bis = new BufferedInputStream(getContentResolver().openInputStream(uri));
						File file = new File(filepath);
						if(!file.exists()) {
							file.getParentFile().mkdirs();
							file.createNewFile();
						}
						bos = new BufferedOutputStream(new FileOutputStream(file));
						byte[] bytes = new byte[1024];
						int read;
						while((read = bis.read(bytes)) > 0) {
							bos.write(bytes,0,read);
						}
						bos.flush();
					} catch(Exception e) {
						com.baidu.shuchengreadersdk.shucheng.ui.common.ToastUtils.showErrorText(getString(R.string.sc_common_message_fileReadError, url));
					} finally {
						try {
							if(bos != null)
								bos.close();
							if(bis != null)
								bis.close();
						} catch (Exception e) {
							LogUtil.logException(e);
						} 
					}
				}else{						
					com.baidu.shuchengreadersdk.shucheng.ui.common.ToastUtils.showText(getString(R.string.sc_hint_type_other,URLDecoder.decode(url)));
					break;
				}
			} while(false);
			
			if(!TextUtils.isEmpty(filepath)) {
				File file = new File(filepath);
				LogUtil.log(file.getAbsolutePath());
				if(file.exists()) {
					FileOpener.create(this, true).open(file);
					if(FileOpener.isSupported(filepath)) {
						return ;
					}
				}
			} else {
				com.baidu.shuchengreadersdk.shucheng.ui.common.ToastUtils.showTextRes(R.string.sc_common_message_bookNotExist);
			}
		}
		finish();
	}

	private static String fileNameOf(String name) {
		String fileName = new File(name.replace('\\', '/')).getName();
		if (".".equals(fileName) || "..".equals(fileName)) {
			return "";
		}
		return fileName;
	}

}
