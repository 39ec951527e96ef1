/*
 * Checks where Splashscreen goes after its delay: to the shop, to Registration, or to a closing
 * toast when offline. splashAfterDelay builds the screen, sets registerRequired before setup, and
 * moves the main looper just past the delay. Each test then reads the activity it started or the
 * toast it showed.
 */
package asia.grosirpakaian.onlineshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashscreenTest {
	private Splashscreen splashAfterDelay(String registerRequired) {
		ActivityController<Splashscreen> controller = Robolectric.buildActivity(Splashscreen.class);
		// registerRequired is set before setup, so the screen sees the value while it is being
		// created.
		controller.get().registerRequired = registerRequired;
		Splashscreen splash = controller.setup().get();
		// Nothing has started at 3900 ms but something has at 4000 ms, which pins the delay
		// between those two points.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return splash;
	}

	@Test
	public void onlineOpensShopAfterDelay() {
		Splashscreen splash = splashAfterDelay("no");
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void registeredUserAlsoOpensShop() {
		// A stored Valid of 7 still leads to the shop when registerRequired is "no".
		RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0).edit().putInt("Valid", 7).commit();
		Splashscreen splash = splashAfterDelay("no");
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void offlineToastsAndCloses() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Offline, the screen starts nothing, shows the connection error toast and finishes.
		shadowOf(cm).setActiveNetworkInfo(null);
		Splashscreen splash = splashAfterDelay("no");
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertEquals("Error dengan koneksi Internet anda! Coba ulang sebentar lagi.", ShadowToast.getTextOfLatestToast());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void registerRequiredOpensRegistration() {
		// "yes" sends the user to Registration instead of the shop.
		Splashscreen splash = splashAfterDelay("yes");
		assertEquals(Registration.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
