/*
 * Parses a create-order reply with Gson into an order id, name and money. The JSON keys must match
 * the underscore field names, and getIns returns null when parsing throws.
 */
package com.baidu.shuchengreadersdk.netprotocol;

import com.google.gson.Gson;

/**
 * A payment order ({@code NetParameters.getCreateOrderUrl}). Filled by Gson by field name: the
 * field names are the JSON keys.
 */
public class OrderBean {

	private String order_id;
	private String order_name;
	/** amount in fen (1/100 元) */
	private int order_money;

	/**
	 * @return the bean, or null when the JSON does not parse
	 */
	public static OrderBean getIns(String jsonStr) {
		OrderBean bean = null;
		try {
			// A missing order_money key leaves the amount 0.
			bean = new Gson().fromJson(jsonStr, OrderBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_name() {
		return order_name;
	}

	public int getOrder_money() {
		return order_money;
	}
}
