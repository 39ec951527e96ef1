/*
 * Walks the app from its launcher screen through each activity it starts, up to five screens. For
 * each one it prints the WebView's last URL, the newest alert dialog with its two buttons, and the
 * newest toast. Each screen is built from the intent the previous screen started, so the walk
 * follows the app's own navigation and stops when a screen starts nothing.
 */
package asia.grosirpakaian.onlineshop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts the app with Robolectric as its host and prints each screen it reaches; not a test (see README). */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		Intent next = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The cap of five ends the walk if screens keep starting each other.
		for (int screens = 0; next != null && screens < 5; screens++) {
			Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(screen, next).setup().get();
			// Each round pairs a real 40 ms sleep, which lets background threads finish, with 100
			// ms of looper time, so 50 rounds give about 2 s of real time and 5 s of looper time.
			for (int i = 0; i < 50; i++) { // past the splash delay, and time for the update check to answer
				Thread.sleep(40);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
			System.out.println("Screen: " + screen.getSimpleName());
			View webView = activity.findViewById(R.id.webView1);
			if (webView instanceof WebView)
				System.out.println("  WebView loaded: " + shadowOf((WebView) webView).getLastLoadedUrl());
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null)
				System.out.println("  Dialog: " + shadowOf(dialog).getMessage() + " ["
						+ dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] ["
						+ dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
			if (ShadowToast.getTextOfLatestToast() != null)
				System.out.println("  Toast: " + ShadowToast.getTextOfLatestToast());
			// Both are cleared so that the next screen does not print this screen's dialog or
			// toast again.
			ShadowAlertDialog.reset();
			ShadowToast.reset();
			// A null here means the screen started nothing, which ends the loop.
			next = shadowOf(activity).getNextStartedActivity();
		}
	}
}
