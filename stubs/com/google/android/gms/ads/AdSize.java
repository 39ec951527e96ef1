// Stand-in for the Google Mobile Ads AdSize (not served here): the banner size the app asks for as AdSize.f.
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize f = new AdSize();
}
