// Stand-in for the StartApp SDK entry point (not served here): keeps the app id it was started with.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {
	public static String appId;

	public static void init(Context context, String id, boolean returnAds) {
		appId = id;
	}
}
