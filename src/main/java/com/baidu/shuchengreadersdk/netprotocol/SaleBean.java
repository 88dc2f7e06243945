/*
 * Holds promotion data parsed by Gson: a match status and two lists of SaleInfo, one internal and
 * one custom. getIns catches any parse exception and returns null. SaleInfo can be built from
 * JSON, from explicit values, or as a copy of another SaleInfo; its lower-case type field is local
 * state that starts at 0.
 */
package com.baidu.shuchengreadersdk.netprotocol;

import com.baidu.shuchengreadersdk.netprotocol.netreader.BaseBean;
import com.google.gson.Gson;

import java.util.ArrayList;

public class SaleBean extends BaseBean {
	/**
	 * These are the three values documented for Status.
	 */
	public static final int STATUS_UNCKECK = 0;
	public static final int STATUS_CHECKED = 1;
	public static final int STATUS_GONE = 2;
	
	private static final long serialVersionUID = 1L;

	/**
	 * byte型，报价的匹配状态； 0： 未匹配； 1： 已匹配； 2： 该作者之前过来，状态不变，不报价（可忽略）
	 */
	private int Status;

	/** Panda内部学校促销信息列表 */
	private ArrayList<SaleInfo> PandaMulityWMLInfoList = new ArrayList<SaleInfo>();
	
	
	/** 自定义促销信息列表 */
    private ArrayList<SaleInfo> CustomMulityWMLInfoList = new ArrayList<SaleInfo>();
	
	
	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public ArrayList<SaleInfo> getPandaMulityWMLInfoList() {
		return PandaMulityWMLInfoList;
	}

	public void setPandaMulityWMLInfoList(
			ArrayList<SaleInfo> pandaMulityWMLInfoList) {
		PandaMulityWMLInfoList = pandaMulityWMLInfoList;
	}
	/**
	 * Returns null for malformed JSON instead of throwing.
	 */
	public static SaleBean getIns(String jsonStr){
		Gson gson = new Gson();
		SaleBean saleBean = null;
		try {
			saleBean = gson.fromJson(jsonStr, SaleBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return saleBean;
	}

	public ArrayList<SaleInfo> getCustomMulityWMLInfoList() {
        return CustomMulityWMLInfoList;
    }

    public void setCustomMulityWMLInfoList(
            ArrayList<SaleInfo> customMulityWMLInfoList) {
        CustomMulityWMLInfoList = customMulityWMLInfoList;
    }


	

	public static class SaleInfo{
		private String AutoID;
		private String Name;
		private int Value;
		private String Discount;
		/**
		 * Apart from type, the field names are capitalised to match the JSON keys that Gson maps
		 * them from.
		 */
		private String Href;
		
		/** 当前存储的当前状态标识,0代表开始的状态 */
		private int type = 0;
		
		/** 书单内的剩余章节数,在生成订单创建时可以保留 */
        private long SurplusChpCount;
        
        /**
         * Gson uses this no-argument constructor, so type starts at 0 for parsed entries.
         */
        public SaleInfo(){
            
        }
		
		
		/**
		 * Leaves type at its initial 0.
		 */
		public SaleInfo(String autoID, String name, int value,
				String discount, String href,long surplusChpCount) {
			super();
			AutoID = autoID;
			Name = name;
			Value = value;
			Discount = discount;
			Href = href;
			SurplusChpCount = surplusChpCount;
		}

		/**
		 * Copies all seven fields, including type. The copy shares the original's strings, which
		 * cannot change, so the two objects can be modified separately.
		 */
		public SaleInfo(SaleInfo saleInfo){
		    this.type = saleInfo.getType();
		    this.AutoID = saleInfo.getAutoID();
		    this.Name = saleInfo.getName();
		    this.Value = saleInfo.getValue();
		    this.Discount = saleInfo.getDiscount();
		    this.Href = saleInfo.getHref();
		    this.SurplusChpCount = saleInfo.getSurplusChpCount();
		}
		
		public String getAutoID() {
			return AutoID;
		}
		public void setAutoID(String autoID) {
			AutoID = autoID;
		}
		public String getName() {
			return Name;
		}
		public void setName(String name) {
			Name = name;
		}
		public int getValue() {
			return Value;
		}
		public void setValue(int value) {
			Value = value;
		}
		public String getDiscount() {
			return Discount;
		}
		public void setDiscount(String discount) {
			Discount = discount;
		}
		public String getHref() {
			return Href;
		}
		public void setHref(String href) {
			Href = href;
		}
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		public long getSurplusChpCount() {
            return SurplusChpCount;
        }
        public void setSurplusChpCount(long surplusChpCount) {
            SurplusChpCount = surplusChpCount;
        }
		
		
	}
}
