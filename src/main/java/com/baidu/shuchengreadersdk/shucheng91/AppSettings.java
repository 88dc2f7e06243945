package com.baidu.shuchengreadersdk.shucheng91;

public class AppSettings {

	static class DefaultSettingsData extends SettingsData {
		public DefaultSettingsData() {
			maxCount = 132;
			timestamp = 0L;
			hashKey = "YOUR_APP_SECRET";
			versionCode = "YOUR_DEFAULT_APP_ID";
		}
	}

	public static class SettingsData {
		public boolean enabled = false;
		public int maxCount = 30;
		public long timestamp = 0L;
		public String hashKey = "YOUR_APP_SECRET";
		public String versionCode = "YOUR_APP_ID";
	}

	private static SettingsData settings;

	public static final SettingsData getSettings() {
		if (settings == null) {
			settings = new DefaultSettingsData();
		}
		return settings;
	}
}
