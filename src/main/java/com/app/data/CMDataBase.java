/*
 * Builds the content URIs of two SIM tables, each parsed once when its holder class loads, from
 * the content scheme, the shared AUTHORITY and the table name as the path.
 */
package com.app.data;

import android.net.Uri;

/**
 * Content URIs of the SIM tables the dual-SIM providers probe for their column names. A device
 * without such a provider answers a query with null.
 */
public class CMDataBase {

	public static final String AUTHORITY = "com.app.data";

	/** SIM order (which slot is which) */
	public static final class T_SIM_USAGE_COLUMN {
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/t_sim_usage");
	}

	/** SIM type */
	public static final class T_SIM_STYLE_COLUMN {
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/t_sim_style");
	}
}
