/*
 * Contract a dual-SIM provider implements: each query takes the slot as an int, and getSimCount
 * tells how many slots there are.
 */
package com.nd.sim.core;

import android.content.Context;

/**
 * What a dual-SIM provider tells about the SIM slots of a device.
 */
public interface SimService {

	int getSimCount();

	/**
	 * State of the SIM in a slot, as the TelephonyManager.SIM_STATE_* values (5 = ready).
	 */
	int getSimState(Context context, int slot);

	/**
	 * IMSI of the SIM in a slot, or null.
	 */
	String getSubscriberId(int slot);
}
