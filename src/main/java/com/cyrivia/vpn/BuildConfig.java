package com.cyrivia.vpn;

/**
 * Automatic generated BuildConfig file, don't modify.
 */
public final class BuildConfig {
	public final static boolean DEBUG = false;
	public final static String APPLICATION_ID = "com.cyrivia.vpn";
	public final static String BUILD_TYPE = "release";
	public final static int VERSION_CODE = 102;
	public final static String VERSION_NAME = "1.0.2";

	public final static String onesignal_app_id = "YOUR_ONESIGNAL_APP_ID";
}
