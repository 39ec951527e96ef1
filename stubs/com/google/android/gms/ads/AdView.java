// Stand-in for the Google Mobile Ads banner view (not served here): an empty view that keeps
// the request it was asked to load; a() is the name the app calls to destroy it.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdRequest loadedRequest;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize size) {
	}

	public void setAdUnitId(String id) {
	}

	public void loadAd(AdRequest request) {
		loadedRequest = request;
	}

	public void a() {
		loadedRequest = null;
	}
}
