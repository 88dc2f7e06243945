/*
 * Holds one lazily created, process-wide settings object. getSettings builds the default subclass
 * on its first call and returns that same instance afterwards, so changes to its public fields are
 * seen by every later caller.
 */
package com.baidu.shuchengreadersdk.shucheng91;

public class AppSettings {

	/**
	 * Overrides only maxCount and appId of the base values; enabled stays false.
	 */
	static class DefaultSettingsData extends SettingsData {
		public DefaultSettingsData() {
			maxCount = 132;
			timestamp = 0L;
			appSecret = "YOUR_APP_SECRET";
			appId = "YOUR_DEFAULT_APP_ID";
		}
	}

	public static class SettingsData {
		public boolean enabled = false;
		public int maxCount = 30;
		public long timestamp = 0L;
		public String appSecret = "YOUR_APP_SECRET";
		public String appId = "YOUR_APP_ID";
	}

	private static SettingsData settings;

	public static final SettingsData getSettings() {
		if (settings == null) {
			settings = new DefaultSettingsData();
		}
		return settings;
	}
}
