/*
 * Carries one order to the host's payment as plain mutable fields with no checks, so an unset id
 * or name stays null and an unset amount stays 0.
 */
package com.baidu.shuchengreadersdk.shucheng.api;

/**
 * An order handed to the host's payment.
 */
public class PayOrderInfo {

	private String payOrderId;
	private String productName;
	/** 元 */
	private double amount;
	/** "&lt;channel&gt;-&lt;userId&gt;" */
	private String extInfo;

	public String getPayOrderId() {
		return payOrderId;
	}

	public void setPayOrderId(String payOrderId) {
		this.payOrderId = payOrderId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public double getAmount() {
		return amount;
	}

	/**
	 * Nothing here rejects a zero or negative amount.
	 */
	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}
}
