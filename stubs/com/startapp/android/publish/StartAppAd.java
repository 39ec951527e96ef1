// Stand-in for the StartApp interstitial (not served here): shows nothing, counts the loads and shows asked for.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {
	public static int loads;
	public static int shows;

	public StartAppAd(Context context) {
	}

	public void loadAd() {
		loads++;
	}

	public void showAd() {
		shows++;
	}
}
