/*
 * Reads the distribution channel from the app manifest's meta-data and builds the map of client
 * parameters that requests carry: channel, ver and pkg. When package info cannot be read it falls
 * back to defaults instead of throwing.
 */
package sdk.common.app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * The client's distribution channel and the client parameters sent with server requests.
 */
public final class ChannelHelper {

    /** manifest meta-data naming the distribution channel */
    public static final String META_CHANNEL = "channel";
    public static final String DEFAULT_CHANNEL = "default";

    private ChannelHelper() {
    }

    /**
     * @return the {@code channel} meta-data of the application, or "default"
     */
    public static String getChannel(Context context) {
        try {
            // GET_META_DATA is needed; without it metaData is not filled in.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(META_CHANNEL) != null) {
                // The value is read as an Object because a numeric meta-data value arrives as an
                // Integer; String.valueOf turns it back into text.
                return String.valueOf(metaData.get(META_CHANNEL));
            }
        } catch (Exception e) {
            // fall through to the default channel
        }
        return DEFAULT_CHANNEL;
    }

    /**
     * @return channel, version name and package of the client
     */
    public static Map<String, String> getParams(Context context) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("channel", getChannel(context));
        // Starting from the empty string means "ver" is always present, even when the version
        // cannot be read.
        String version = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo.versionName != null) {
                version = packageInfo.versionName;
            }
        } catch (Exception e) {
            // unknown version: sent empty
        }
        params.put("ver", version);
        params.put("pkg", context.getPackageName());
        return params;
    }
}
