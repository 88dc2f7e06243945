/*
 * Bundles the telephony and SMS interfaces of one SIM slot, both fixed at construction, so they
 * travel together; nothing checks them for null.
 */
package com.nd.sim.core;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ITelephony;

/**
 * The telephony and SMS service binders of one SIM slot.
 */
public class SimConnection {
	private final ITelephony telephony;
	private final ISms sms;

	public SimConnection(ITelephony telephony, ISms sms) {
		this.telephony = telephony;
		this.sms = sms;
	}

	public ITelephony getTelephony() {
		return telephony;
	}

	public ISms getSms() {
		return sms;
	}
}
