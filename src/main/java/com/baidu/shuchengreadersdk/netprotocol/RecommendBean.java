/*
 * Parses recommended books with Gson. getIns receives a bare JSON array and wraps it as the value
 * of a "result" key, so that it fills the result field. Each RecommendData exposes public fields
 * and maps its resource-type caption to an int type code.
 */
package com.baidu.shuchengreadersdk.netprotocol;

import android.text.TextUtils;

import com.baidu.shuchengreadersdk.shucheng91.download.DownloadData;
import com.google.gson.Gson;

import java.util.ArrayList;

public class RecommendBean {
	/**
	 * This field must stay named "result" to match the key that getIns builds, even though its
	 * accessors use other names.
	 */
	private ArrayList<RecommendData> result;
	
	public static RecommendBean getIns(String jsonContent){
		Gson gson = new Gson();
		// An input of [{...}] becomes {result:[{...}]}; the unquoted key works because Gson's
		// fromJson(String) parses leniently. Malformed input is not caught.
		return gson.fromJson("{result:"+jsonContent+"}", RecommendBean.class);
	}

	public ArrayList<RecommendData> getRecommendList() {
		return result;
	}

	public void setRecommendList(ArrayList<RecommendData> result) {
		this.result = result;
	}
	
	public static class RecommendData{
		
		public String author;
		
		public String bookname = null;
		
		public String bookid = null;
		
		public String restypecaption = null;

		public String introduction;
		
		public String imgurl = null;
		
		public String readOnlineHref = null;
		
		/**
		 * Gson does not call this constructor, because it takes arguments; it fills the public
		 * fields by name instead.
		 */
		public RecommendData(String author, String bookname, String bookid,
				String restypecaption, String imgurl, String readOnlineHref, String introduction) {
			super();
			this.author = author;
			this.bookname = bookname;
			this.bookid = bookid;
			this.restypecaption = restypecaption;
			this.imgurl = imgurl;
			this.readOnlineHref = readOnlineHref;
			this.introduction = introduction;
		}

		/**
		 * 资源类型，通过复用DownLoadData中的方法，解析得到文件的类型
		 */
		public int getResType() {
			// An empty or null caption gives 5. An all-digit caption is parsed directly, so "3"
			// gives 3, and an all-digit caption beyond int range throws NumberFormatException. Any
			// other text goes to DownloadData.parseTypeLabel.
			return (!TextUtils.isEmpty(restypecaption)) ? (TextUtils.isDigitsOnly(restypecaption) ? Integer.parseInt(restypecaption) : DownloadData.parseTypeLabel(restypecaption)) : 5;
		}

		@Override
		public String toString() {
			// author and introduction are left out of this text.
			return "RecommendData [bookid=" + bookid + ", bookname=" + bookname
					+ ", restypecaption=" + restypecaption + ", imgurl="
					+ imgurl +", readOnlineHref="+readOnlineHref+ "]";
		}
		
	}
}
