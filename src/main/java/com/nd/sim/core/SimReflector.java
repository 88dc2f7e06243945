/*
 * Looks up the service-lookup method once, when the class loads. If that fails the stack trace is
 * printed and getServiceMethod stays null, so callers must check it before invoking.
 */
package com.nd.sim.core;

import java.lang.reflect.Method;

/**
 * Reaches the hidden android.os.ServiceManager: {@code getServiceMethod.invoke(null, name)}
 * returns the IBinder of a system service by name (null when there is none).
 */
public class SimReflector {

	/** android.os.ServiceManager.getService(String), or null when it cannot be found */
	public static Method getServiceMethod;

	static {
		try {
			getServiceMethod = Class.forName("android.os.ServiceManager").getMethod("getService", String.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private SimReflector() {
	}
}
