/*
 * Checks the Registration screen: form validation order, phone rules, submission through the
 * WebView, and what happens when that page finishes or fails. Each test starts a fresh activity in
 * launch and submits the form through submit. The outcome is read from the latest toast, the URL
 * the WebView loaded, SharedPreferences "MyPref" and the next started activity.
 */
package asia.grosirpakaian.onlineshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
	private Registration activity;
	private WebView webView;

	@Before
	public void launch() {
		activity = Robolectric.setupActivity(Registration.class);
		webView = (WebView) activity.findViewById(R.id.webView1);
	}

	/**
	 * Fills name, phone and age, presses the button and returns the latest toast, which may be
	 * left over from an earlier submit if this one shows none.
	 */
	private String submit(String name, String phone, String age) {
		((EditText) activity.findViewById(R.id.editText1)).setText(name);
		((EditText) activity.findViewById(R.id.editText2)).setText(phone);
		((EditText) activity.findViewById(R.id.editText3)).setText(age);
		activity.findViewById(R.id.button1).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	private String nextActivity() {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void checksRunInOrder() {
		// Each input passes the earlier checks and fails exactly one, so the order is empty field,
		// then name ("Bu" is refused), then age 120, then age 17.
		assertEquals(activity.incompleteMessage, submit("Budi", "", "20"));
		assertEquals(activity.invalidNameMessage, submit("Bu", "1", "20"));
		assertEquals(activity.invalidAgeMessage, submit("Budi", "1", "120"));
		assertEquals(activity.underageMessage, submit("Budi", "1", "17"));
		// When every submit is refused, the WebView loads nothing.
		assertNull(shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void phoneRulesApplyWhenAdminIsDisabled() {
		// Phone rules are checked with admin turned off: 9123 and 81234567 are refused and
		// 91234567 is accepted.
		activity.adminEnabled = "no";
		assertEquals(activity.invalidPhoneMessage, submit("Budi", "9123", "20"));
		assertEquals(activity.invalidPhoneMessage, submit("Budi", "81234567", "20"));
		submit("Budi", "91234567", "20");
		// The request carries the phone as w, the name as x and the age as e, and its page part
		// reads null in this setup.
		assertEquals("null?w=91234567&x=Budi&e=20", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void validUserIsSavedAndMarkedRegisteredWhenPageFinishes() {
		submit("Budi", "91234567", "20");
		assertEquals("null?w=91234567&x=Budi&e=20", shadowOf(webView).getLastLoadedUrl());
		// While the request is pending, the button shows loadingText, and the name and age are
		// already saved to MyPref.
		assertEquals(activity.loadingText, ((Button) activity.findViewById(R.id.button1)).getText().toString());
		SharedPreferences prefs = activity.getSharedPreferences("MyPref", 0);
		assertEquals("Budi", prefs.getString("SharedSname", null));
		assertEquals("20", prefs.getString("SharedSage", null));

		// Only when the page finishes is the user marked registered (Valid = 7) and sent on to the
		// splash.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, "null");
		assertEquals(activity.successMessage, ShadowToast.getTextOfLatestToast());
		assertEquals(7, prefs.getInt("Valid", 0));
		assertEquals(Splashscreen.class.getName(), nextActivity());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void adminNameOpensShopWhenPageFinishes() {
		// The name admin skips registration: the finished page opens the shop with an "Admin Mode"
		// toast and leaves Valid at 0.
		submit("admin", "1", "30");
		shadowOf(webView).getWebViewClient().onPageFinished(webView, "null");
		assertEquals("Admin Mode", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), nextActivity());
		assertEquals(0, activity.getSharedPreferences("MyPref", 0).getInt("Valid", 0));
	}

	@Test
	public void loadErrorOpensSplash() {
		submit("Budi", "91234567", "20");
		// A load error after submitting shows networkErrorMessage and goes back to the splash.
		shadowOf(webView).getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_CONNECT, "down", "null");
		assertEquals(activity.networkErrorMessage, ShadowToast.getTextOfLatestToast());
		assertEquals(Splashscreen.class.getName(), nextActivity());
		assertTrue(activity.isFinishing());
	}
}
