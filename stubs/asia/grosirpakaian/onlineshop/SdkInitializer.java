// Stand-in for the third-party SDK that MainActivity's sdkEnabled switch starts (not served here):
// keeps the context it was started with.
package asia.grosirpakaian.onlineshop;

import android.content.Context;

public class SdkInitializer {
	public static Context startedWith;

	public static void init(Context context) {
		startedWith = context;
	}
}
