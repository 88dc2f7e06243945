/*
 * Fetches plug-in, font, sign-in, chapter-push and bookstore data through DownloadManager, and
 * keeps sign-in and share bookkeeping in the "setting" SharedPreferences. Each fetch reads the
 * whole stream with readBytes and wraps the bytes in a BDWXResponse; when the response code is 0,
 * the result string goes to the matching bean's getIns. An IOException is logged and yields null.
 * The plug-in center list is cached in static fields and split into PDF and TTS sub-caches. That
 * cache is refreshed when empty or older than OUT_DATE_MILLIS, and cleared by clearPlugInTmp. Sign
 * and share times are stored per user id, while the share count uses one key for every user.
 */
package com.baidu.shuchengreadersdk.netprotocol;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shuchengreadersdk.netprotocol.netreader.BDWXResponse;
import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng.ui.bookstore.BookStoreBean;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadUtils;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadManager;
import com.baidu.shuchengreadersdk.shucheng91.zone.account.ChargeUtils;
import com.nd.android.pandareaderlib.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NdDataHelper {
	// 用户签到时间
	private static final String LAST_SIGN_TIME = "lastSignTime";

	// 余额分享
	private static final String LAST_SHARE_TIME = "lastShareTime";

	/**
	 * Time of the last plug-in center fetch attempt; 0 means none, so the next getPlugInCenter
	 * call always refetches.
	 */
	private static long lastUpdateTime = 0;

	/**
	 * Full plug-in center list from the last fetch; it is replaced by null when a refetch fails.
	 */
	private static PlugInBean ndCenterData = null;
	/**
	 * PDF-only view of the center list, holding at most one entry after a refresh.
	 */
	private static PlugInBean ndPdfData = null;
	/**
	 * TTS-only view of the center list, holding at most one entry after a refresh.
	 */
	private static PlugInBean ndListenData = null;

	/**
	 * Fourteen days in milliseconds: 2*7*24*60*60*1000 = 1,209,600,000. This is computed in int
	 * arithmetic and still fits below Integer.MAX_VALUE before it is widened to long.
	 */
	public static final long OUT_DATE_MILLIS = 2 * 7 * 24 * 60 * 60 * 1000;

	/**
	 * Returned by getLastSignTime when nothing is stored, and written back by resetLastSignTime.
	 */
	private static long lastSignTime = -1;

	/**
	 * Returned by getLastShareTime when no share time is stored.
	 */
	private static long lastShareTime = -1;

	/**
	 * Unlike the sign and share time keys, this key is not suffixed with the user id, so all
	 * accounts on the device share one count.
	 */
	private static final String SHARE_COUNT = "shareCount";

	/**
	 * Default share count when none is stored. needPopShare treats 1 as still allowed, so a fresh
	 * install shows the share prompt.
	 */
	private static int shareCount = 1;

	/**
	 * Reads until end of stream in 1 KB chunks, then closes the stream, also when reading fails.
	 * An empty stream gives an empty array.
	 */
	public static byte[] readBytes(InputStream inputStream) throws IOException {
		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
		int bufSize = 1024;
		byte[] buffer = new byte[bufSize];
		int len = 0;
		try {
			while ((len = inputStream.read(buffer)) != -1) {
			    byteBuffer.write(buffer, 0, len);
			}
		} finally {
			inputStream.close();
		}
		return byteBuffer.toByteArray();
	}

	/**
	 * Maps a plug-in type to its list URL: 0 gives the PDF/TTS address and 2 the font address. Any
	 * other type gives null.
	 */
	public static String getInterfaceUrl(int type, int page, int pageSize) {
		String url = null;
		switch (type) {
		case 0: // 目前pdf和TTS都是一样的地址，只是实际返回的数据不同
			url = NetParameters.getPluginPDFUrl(page, pageSize);
			break;
		case 2:
			url = NetParameters.getPluginFontUrl(page, pageSize);
			break;
		default:
			break;
		}
		return url;
	}

	/**
	 * 获取pdf或TTS的插件数据
	 */
	public static PlugInBean getPlugInDataOnly(int type) {
	    // Type 1 is PDF and type 3 is TTS; other types return null. An empty cache is refilled
	    // from the plug-in center, which sorts the shared type-0 list by type; null when the
	    // list has no entry of this type.
	    PlugInBean ndCenterBean = null;
		switch (type) {
		case 1: // pdf
			// A cache miss for this type triggers a full center refresh, which may still leave the
			// cache empty, so the check is repeated below.
			if (!hasSingleData(type)) {
			    //全局的pdfList获取不到就重新加载
				getPlugInCenter();
			} 
			ndCenterBean = hasSingleData(type) ? ndPdfData : null;
			break;

		case 3: // TTS
			if (!hasSingleData(type)) {
			    //TTS同理pdf
				getPlugInCenter();
			} 
			ndCenterBean = hasSingleData(type) ? ndListenData : null;
			break;
		}
        return ndCenterBean;
	}

	/**
	 * True only when the PDF (1) or TTS (3) cache holds a non-empty list; any other type gives
	 * false.
	 */
	public static boolean hasSingleData(int type) {
		boolean ret = false;
		switch (type) {
		case 1: // pdf
			ret = ndPdfData != null && ndPdfData.getDataList() != null && ndPdfData.getDataList().size() > 0;
			break;

		case 3: // TTS
			ret = ndListenData != null && ndListenData.getDataList() != null && ndListenData.getDataList().size() > 0;
			break;
		default:
			break;
		}
		return ret;
	}

	/**
	 * 专属定制中心请求
	 */
	public static  PlugInBean getPlugInCenter() {
		// A refresh happens when the cache is empty or stale. If a fetch fails, ndCenterData
		// becomes null, so the next call retries at once instead of waiting 14 days.
		if (!hasCenterDataTmp() || (System.currentTimeMillis() - lastUpdateTime) > OUT_DATE_MILLIS) {
			lastUpdateTime = System.currentTimeMillis();
			// Type 0 maps to the PDF/TTS URL, requesting page 1 with 10 items per page.
			ndCenterData = getPlugInData(0, 1, 10);
			if (hasCenterDataTmp()) {
				// 防止内部数据为空
				ndPdfData = ndPdfData == null ? new PlugInBean() : ndPdfData;
				ndListenData = ndListenData == null ? new PlugInBean() : ndListenData;
				// Each type-1 or type-3 entry replaces its sub-cache with a one-element list, so
				// the last matching entry wins. A type absent from the new list keeps whatever
				// sub-cache it already had.
				for (int i = 0; i < ndCenterData.getDataList().size(); i++) {
				    
					switch (ndCenterData.getDataList().get(i).getType()) {
					case 1:
						// pdf
						List<PlugInBean.PlugInData> pdfList = new ArrayList<PlugInBean.PlugInData>();
						pdfList.add(ndCenterData.getDataList().get(i));
						ndPdfData.setDataList(pdfList);
						break;
					case 3:
						// TTS
						List<PlugInBean.PlugInData> ttsList = new ArrayList<PlugInBean.PlugInData>();
						ttsList.add(ndCenterData.getDataList().get(i));
						ndListenData.setDataList(ttsList);
						break;
					}
				}
			}
		} 
		return ndCenterData;
	}

    /**
     * 判断缓存内是否有数据
     */
    public static boolean hasCenterDataTmp() {
		return null != ndCenterData && ndCenterData.getDataList() != null && ndCenterData.getDataList().size() > 0;
	}

    /**
     * 清除插件中心缓存的数据
     */
    public static void clearPlugInTmp () {
        // Zeroing the time and nulling the cache makes the next getPlugInCenter call fetch again.
        lastUpdateTime = 0;
        ndCenterData = null;
        ndListenData = null;
        ndPdfData = null;
    }
	/**
	 * 字体请求
	 * 
	 * @param page
	 * @param pageSize
	 */
	public static  PlugInBean getTypefaceList(int page, int pageSize) {
		return getPlugInData(2, page, pageSize);
	}

	/**
	 * Returns null when the stream cannot be opened, the response code is not 0, or reading fails.
	 */
	private static  PlugInBean getPlugInData(int type, int page, int pageSize) {
	    PlugInBean plugInBean = null;
		try {
			InputStream inputStream = DownloadManager.getInstance(DownloadUtils.DownloadSourceType.get).openStream(
					getInterfaceUrl(type, page, pageSize), -1);
			if (inputStream != null) {
				byte[] content = readBytes(inputStream);
				BDWXResponse response = new BDWXResponse(content);
				if (response != null && response.getCode() == 0) {
					plugInBean = PlugInBean.getIns(response.getResult());
					 
				}
			}
		} catch (IOException e) {
			LogUtil.e(e);
		}
		return plugInBean;
	}

	/**
	 * 签到数据
	 */
	public static  SignBean getSignDataBean() {
		SignBean signDataBean = null;
		try {
			InputStream inputStream = DownloadManager.getInstance(DownloadUtils.DownloadSourceType.get).openStream(NetParameters.getSignUrl(), -1);
			if (inputStream != null) {
				byte[] content = readBytes(inputStream);
				BDWXResponse response = new BDWXResponse(content);
				if (response.getCode() == 0) {
					signDataBean = SignBean.getIns(response.getResult());
				}
			}
		} catch (IOException e) {
			LogUtil.e(e);
		}
		return signDataBean;
	}
	
    /**
     * 签到请求的原始响应
     */
    public static  BDWXResponse getSignResponse () {
        try {
            InputStream inputStream = DownloadManager.getInstance(DownloadUtils.DownloadSourceType.get).openStream(NetParameters.getSignUrl(), -1);
            if (inputStream != null) {
                byte[] content = readBytes(inputStream);

                return new BDWXResponse(content);
            }
        } catch (IOException e) {
            LogUtil.e(e);
        }
        return null;
    }
    
    /**
     * 返回解析完的追更设置的bean
     * @param url
     */
    public static  ChapterPushSetBean getChapterPushSetBean(String url) {
        ChapterPushSetBean bean = null;
        try {
            InputStream inputStream = DownloadManager.getInstance(DownloadUtils.DownloadSourceType.get).openStream(url, -1);
            if (inputStream != null) {
                byte[] content = readBytes(inputStream);
                BDWXResponse response = new BDWXResponse(content);
                if (response.getCode() == 0) {
                    bean = ChapterPushSetBean.getIns(response.getResult());
                }
            }
        } catch (IOException e) {
            LogUtil.e(e);
        }
        return bean;
    }

    /**
     * 保存用户分享时间
     * 
     * @param time
     */
    public static void setLastShareTime(long time) {
        // The key is the base name followed by the user id, so for user id "42" the key is
        // "lastShareTime42". commit writes synchronously.
        SharedPreferences preferences = ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
        Editor e = preferences.edit();
        e.putLong(LAST_SHARE_TIME + ChargeUtils.getUserId(), time);
        e.commit();
    }
    public static long getLastShareTime() {
        SharedPreferences preferences = ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // Gives -1 when this user has never shared.
        return preferences.getLong(LAST_SHARE_TIME + ChargeUtils.getUserId(), lastShareTime);
    }
    
    /**
     * 保存用户签到时间
     * 
     * @param time
     */
    public static void setLastSignTime(long time) {
        SharedPreferences preferences = ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
        Editor e = preferences.edit();
        
        // The key is stored per user in the same way as the share time, so switching accounts
        // shows a different sign-in state.
        e.putLong(LAST_SIGN_TIME + ChargeUtils.getUserId(), time);
        e.commit();
    }
  //记录当天分享获得书币的次数
	public static void setShareCoinCount(int shareCount) {
		SharedPreferences preferences = ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
		Editor e = preferences.edit();
		// This count is written under a single key shared by all users.
		e.putInt(SHARE_COUNT, shareCount);
		e.commit();
	}
	public static int getShareCount() {
		SharedPreferences preferences = ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
		// Gives 1 when no count has been stored.
		return preferences.getInt(SHARE_COUNT, shareCount);
	}

    /**
     * 获取上次签到时间
     */
    public static long getLastSignTime() {
        SharedPreferences preferences = ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // Gives -1 when this user has never signed in.
        return preferences.getLong(LAST_SIGN_TIME + ChargeUtils.getUserId(), lastSignTime);
    }
    
    /**
     * 重置用户签到时间
     */
    public static void resetLastSignTime() {
        SharedPreferences preferences = ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
        Editor e = preferences.edit();
        // Storing -1 makes needSignIn return true, because -1 formats to a day in 1969 or 1970 and
        // never matches today.
        e.putLong(LAST_SIGN_TIME + ChargeUtils.getUserId(), lastSignTime);
        e.commit();
    }

    /**
     * 判断用户是否需要签到
     *
     * @return true-需要签到 false-不需要签到
     */
    public static boolean needSignIn() {
        boolean isNeedSignIn = true;

        Date now = new Date(System.currentTimeMillis());
        Date last = new Date(getLastSignTime());

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        // This compares calendar days in the default time zone, not elapsed time. For example, a
        // last sign-in at 23:59 and a check at 00:01 the next day give different date strings, so
        // sign-in is needed again.
        isNeedSignIn = !dateFormat.format(now).equals(dateFormat.format(last));

        return isNeedSignIn;
    }
    /**
     * 判断是否需要弹出分享框，跨天时先清零当天分享次数
     *
     * @return true-弹框 false-不弹框
     */
    public static boolean needPopShare() {
        boolean isNeedShare = false;

        Date now = new Date(System.currentTimeMillis());
        Date last = new Date(getLastShareTime());

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        // On a new day the count is reset to 0. This method does not record the share time, so the
        // reset repeats on every call until setLastShareTime stores today.
        if (!dateFormat.format(now).equals(dateFormat.format(last))) {
            setShareCoinCount(0);
        }

        // A count of 0 or 1 allows the prompt; 2 or more suppresses it until the next day's reset.
        isNeedShare = getShareCount() <= 1;
        return isNeedShare;
    }

	/**
	 * 书城tab
	 */
	public static  BookStoreBean getBookStoreBean() {
		BookStoreBean bookStoreBean = null;
		try {
			InputStream inputStream = DownloadManager.getInstance(DownloadUtils.DownloadSourceType.get).openStream(NetParameters.getBookStoreTabUrl(), -1);
			if (inputStream != null) {
				byte[] content = readBytes(inputStream);
				BDWXResponse response = new BDWXResponse(content);
				if (response != null && response.getCode() == 0) {
					bookStoreBean = BookStoreBean.getIns(response.getResult());
				}
			}
		} catch (IOException e) {
			LogUtil.e(e);
		}
		return bookStoreBean;
	}

}
