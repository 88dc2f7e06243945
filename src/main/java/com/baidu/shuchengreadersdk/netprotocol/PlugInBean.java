/*
 * Parses the plug-in list with Gson into a list of PlugInData. getIns returns null when parsing
 * throws, and getDataList returns null when the JSON has no dataList key.
 */
package com.baidu.shuchengreadersdk.netprotocol;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * Plug-in list of the plug-in center (PDF and TTS plug-ins, fonts). Filled by Gson by field name,
 * e.g. {"dataList":[{"type":1,"name":"PDF插件","packageName":"pdfparser",...}]}.
 */
public class PlugInBean {
	/**
	 * Gson reads the generic type of this field, so it builds PlugInData objects rather than maps.
	 */
	private List<PlugInData> dataList;

	public PlugInBean() {
	}

	/**
	 * Returns null when the JSON cannot be parsed.
	 */
	public static PlugInBean getIns(String jsonStr) {
		PlugInBean bean = null;
		try {
			bean = new Gson().fromJson(jsonStr, PlugInBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	public List<PlugInData> getDataList() {
		return dataList;
	}

	public void setDataList(List<PlugInData> dataList) {
		this.dataList = dataList;
	}

	/**
	 * One plug-in. Serializable, so it can travel as the "data" extra of PlugInDetailActivity.
	 */
	public static class PlugInData implements Serializable {
		/**
		 * Fixed, so a serialized PlugInData stays readable after compatible changes to the class.
		 */
		private static final long serialVersionUID = 1L;

		/** 1 PDF (native library), 2 font, 3 TTS (apk) */
		private int type;
		private String name;
		/** Display text, e.g. "1.2M" */
		private String size;
		private String remark;
		/** Library name (type 1, without "lib" and ".so") or package name (type 3) */
		private String packageName;
		private String downloadUrl;
		private String posterUrl;
		/** Installed; set on the client, not by the server */
		private boolean used;

		public int getType() {
			return type;
		}

		public String getName() {
			return name;
		}

		public String getSize() {
			return size;
		}

		public String getRemark() {
			return remark;
		}

		public String getPackageName() {
			return packageName;
		}

		public String getDownloadUrl() {
			return downloadUrl;
		}

		public String getPosterUrl() {
			return posterUrl;
		}

		public boolean isUsed() {
			return used;
		}

		public void setUsed(boolean used) {
			this.used = used;
		}
	}
}
