/*
 * Plain mutable holder for one SIM row. Id, display name, number, ICC id and slot are set one by
 * one; ints stay 0 and strings null until set, with no validation.
 */
package com.nd.sim.core;

/**
 * One row of the telephony siminfo table.
 */
public class SimInfo {
	private int id;
	private String displayName;
	private String number;
	private String iccId;
	private int slot;

	public SimInfo() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getIccId() {
		return iccId;
	}

	public void setIccId(String iccId) {
		this.iccId = iccId;
	}

	public int getSlot() {
		return slot;
	}

	public void setSlot(int slot) {
		this.slot = slot;
	}
}
