/*
 * Parses the home-page carousel entries with Gson into PandaRecommandInfoList. getIns catches any
 * parse exception and returns null. Field names are capitalised to match the JSON keys, and
 * UrlType uses the INTERNAL_URL and EXTERNAL_URL constants to choose how Href is opened.
 */
package com.baidu.shuchengreadersdk.netprotocol;

import com.baidu.shuchengreadersdk.netprotocol.netreader.BaseBean;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 首页的轮播图封装类
 */
public class SlideRecommandBean extends BaseBean {
	/**
	 * Starts empty and stays empty when the JSON has no PandaRecommandInfoList key.
	 */
	private ArrayList<RecommandEntry> PandaRecommandInfoList = new ArrayList<RecommandEntry>();
	public  ArrayList<RecommandEntry> getPandaRecommandInfoList() {
		return PandaRecommandInfoList;
	}
	
	public  void setPandaRecommandInfoList(
			ArrayList<RecommandEntry> pandaRecommandInfoList) {
		PandaRecommandInfoList = pandaRecommandInfoList;
	}
	
	
	/**
	 * Returns null for malformed JSON instead of throwing.
	 */
	public  static SlideRecommandBean getIns(String jsonStr){
		Gson gson = new Gson();
		SlideRecommandBean slideRecommandBean = null;
		try {
			slideRecommandBean = gson.fromJson(jsonStr, SlideRecommandBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return slideRecommandBean;
	}
	
	/**
	 * This is a non-static inner class; its static constants are allowed because they are
	 * compile-time int constants.
	 */
	public class RecommandEntry{
	    /** 适配不同的链接跳转要用到 */
	    public static final int INTERNAL_URL = 0;
	    public static final int EXTERNAL_URL = 1;
	    
		private long ID;
		private String ImgSrc;
		private String Title;
		private String Content;
		private String Href;
		/**
		 * Type is a separate field from UrlType and is not checked against the URL constants.
		 */
		private int Type;
		
		/** 跳转链接类型,0为内部链接 */
        private int UrlType;
		
		public int getUrlType() {
            return UrlType;
        }
        public void setUrlType(int urlType) {
            UrlType = urlType;
        }
        public long getID() {
			return ID;
		}
		public void setID(long iD) {
			ID = iD;
		}
		public String getImgSrc() {
			return ImgSrc;
		}
		public void setImgSrc(String imgSrc) {
			ImgSrc = imgSrc;
		}
		public String getTitle() {
			return Title;
		}
		public void setTitle(String title) {
			Title = title;
		}
		public String getContent() {
			return Content;
		}
		public void setContent(String content) {
			Content = content;
		}
		public String getHref() {
			return Href;
		}
		public void setHref(String href) {
			Href = href;
		}
		public int getType() {
			return Type;
		}
		public void setType(int type) {
			Type = type;
		}
		
		
	}
}
