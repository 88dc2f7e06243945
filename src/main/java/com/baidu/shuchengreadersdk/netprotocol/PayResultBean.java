/*
 * Holds a payment result parsed by Gson: a message, a string code, a result state, and a Data
 * block. Data carries tip texts, the amount needed, and both a success part (download links) and
 * an error part (a list of payment options). Gson maps JSON keys to field names exactly, so
 * renaming any field stops it from being filled. Absent keys leave objects and strings null and
 * needMoney 0.
 */
package com.baidu.shuchengreadersdk.netprotocol;

import com.google.gson.Gson;

import java.util.ArrayList;

public class PayResultBean {
	private String msg;
	/**
	 * The code is kept as a string, so callers compare text rather than numbers.
	 */
	private String code;
	private Data data;
	private ResultState resultState;
	
	public ResultState getResultState() {
		return resultState;
	}
	public void setResultState(ResultState resultState) {
		this.resultState = resultState;
	}
	public Data getData() {
		return data;
	}
	public void setData(Data data) {
		this.data = data;
	}
	/**
	 * Unlike the other beans in this package, this does not catch parse errors: malformed JSON
	 * throws from Gson, while a null input gives null.
	 */
	public static PayResultBean getIns(String jsonContent){
		Gson gson = new Gson();
		return gson.fromJson(jsonContent, PayResultBean.class);
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public static class Data{
		private String headtitle;
		private String toptip;
		private String bottomtip;
		/**
		 * These flags arrive as strings, not booleans, so they are read as the server sends them.
		 */
		private String isgiftbuy;
		private String discription;
		private String iserror;
		/**
		 * A response may fill paySuccess, payError or neither; callers must null-check both.
		 */
		private PaySuccess paySuccess;
		private PayError payError;
		/**
		 * Stays 0 when the JSON has no needMoney key.
		 */
		private long needMoney;
		
		public String getHeadtitle() {
			return headtitle;
		}

		public void setHeadtitle(String headtitle) {
			this.headtitle = headtitle;
		}

		public String getToptip() {
			return toptip;
		}

		public void setToptip(String toptip) {
			this.toptip = toptip;
		}

		public String getBottomtip() {
			return bottomtip;
		}

		public void setBottomtip(String bottomtip) {
			this.bottomtip = bottomtip;
		}

		public String getIsgiftbuy() {
			return isgiftbuy;
		}

		public void setIsgiftbuy(String isgiftbuy) {
			this.isgiftbuy = isgiftbuy;
		}

		public String getDiscription() {
			return discription;
		}

		public void setDiscription(String discription) {
			this.discription = discription;
		}

		public String getIserror() {
			return iserror;
		}

		public void setIserror(String iserror) {
			this.iserror = iserror;
		}

		public PaySuccess getPaySuccess() {
			return paySuccess;
		}

		public void setPaySuccess(PaySuccess paySuccess) {
			this.paySuccess = paySuccess;
		}

		public PayError getPayError() {
			return payError;
		}

		public void setPayError(PayError payError) {
			this.payError = payError;
		}

		public long getNeedMoney() {
			return needMoney;
		}

		public void setNeedMoney(long needMoney) {
			this.needMoney = needMoney;
		}
		public static class PaySuccess{
			private String downloadUrl;
			private String type;
			private String txtDownloadUrl;
			private String returnmsg;
			
			
			public String getDownloadUrl() {
				return downloadUrl;
			}
			public void setDownloadUrl(String downloadUrl) {
				this.downloadUrl = downloadUrl;
			}
			public String getType() {
				return type;
			}
			public void setType(String type) {
				this.type = type;
			}
			public String getTxtDownloadUrl() {
				return txtDownloadUrl;
			}
			public void setTxtDownloadUrl(String txtDownloadUrl) {
				this.txtDownloadUrl = txtDownloadUrl;
			}
			public String getReturnmsg() {
				return returnmsg;
			}
			public void setReturnmsg(String returnmsg) {
				this.returnmsg = returnmsg;
			}
		}
		
		public static class PayError{
			/**
			 * Null when the error block has no paylist key.
			 */
			private ArrayList<PayItem> paylist;

			public ArrayList<PayItem> getPaylist() {
				return paylist;
			}

			public void setPaylist(ArrayList<PayItem> paylist) {
				this.paylist = paylist;
			}
			
			public static class PayItem{
				private String src;
				private String href;
				private String title;
				private String isLastPay;
				private String actType;
				
				public String getSrc() {
					return src;
				}
				public void setSrc(String src) {
					this.src = src;
				}
				public String getHref() {
					return href;
				}
				public void setHref(String href) {
					this.href = href;
				}
				public String getTitle() {
					return title;
				}
				public void setTitle(String title) {
					this.title = title;
				}
				public String getIsLastPay() {
					return isLastPay;
				}
				public void setIsLastPay(String isLastPay) {
					this.isLastPay = isLastPay;
				}
				public String getActType() {
					return actType;
				}
				public void setActType(String actType) {
					this.actType = actType;
				}
					
			}
		}
	}
	
	/**
	 * Wraps a single string code that Gson reads from its own nested object.
	 */
	public static class ResultState{
		private String code;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}
	}
}
