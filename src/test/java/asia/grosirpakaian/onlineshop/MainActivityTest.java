/*
 * Checks MainActivity's shop screen under Robolectric: the start URL and SDK setup, the offline
 * exit, link handling, the back key, the menu items and ad pacing. Each test calls launch first,
 * which fills the shared fields. Menu items are then driven through click, and results are read
 * from the WebView shadow, started intents, toasts and the ad SDK classes' static fields.
 */
package asia.grosirpakaian.onlineshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * This is the URL the screen is expected to load on start; several tests compare the last
	 * loaded URL against it.
	 */
	static final String HOME = "http://shop.example/?jtpl=1&force=1";
	private MainActivity activity;
	private WebView webView;
	private ShadowWebView web;

	/**
	 * setupActivity runs the activity through create, start and resume, so the fields are null
	 * until this is called.
	 */
	private void launch() {
		activity = Robolectric.setupActivity(MainActivity.class);
		webView = (WebView) activity.findViewById(R.id.webView1);
		web = shadowOf(webView);
	}

	/**
	 * Returns whether the activity handled the menu id.
	 */
	private boolean click(int id) {
		return shadowOf(activity).clickMenuItem(id);
	}

	@Test
	public void shopScreenLoadsHomeWithActionBarSdksAndBanner() {
		launch();
		assertEquals(HOME, web.getLastLoadedUrl());
		assertTrue(activity.getSupportActionBar().isShowing());
		// The FLAG_FULLSCREEN bit must be clear, so the screen keeps its status bar as well as the
		// action bar.
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		// The SDK classes keep what they were started with, which lets these lines check that the
		// activity itself and the app id string reached them.
		assertSame(activity, SdkInitializer.startedWith);
		assertEquals("YOUR_STARTAPP_APP_ID", StartAppSDK.appId);
		LinearLayout adContainer = (LinearLayout) activity.findViewById(R.id.linearLayout3);
		// The banner must be the first child of linearLayout3 and must have been asked to load.
		assertNotNull(((AdView) adContainer.getChildAt(0)).loadedRequest);
	}

	@Test
	public void offlineShopScreenOpensSplash() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Having no active network is what makes the activity take the offline path.
		shadowOf(cm).setActiveNetworkInfo(null);
		launch();
		assertEquals(Splashscreen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void linksDialOrLoadWithProgress() {
		launch();
		WebViewClient client = web.getWebViewClient();
		// A tel: link is handled in place (true) and turns into an ACTION_DIAL intent with the
		// same data instead of a page load.
		assertTrue(client.shouldOverrideUrlLoading(webView, "tel:0812345"));
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0812345", dial.getDataString());

		// The page finishes first, so the VISIBLE check below shows that following the link is
		// what turned the progress bar back on.
		client.onPageFinished(webView, HOME);
		assertEquals(View.INVISIBLE, activity.progressBar.getVisibility());
		client.shouldOverrideUrlLoading(webView, "https://shop.example/baju");
		assertEquals("https://shop.example/baju", web.getLastLoadedUrl());
		assertEquals(View.VISIBLE, activity.progressBar.getVisibility());

		// A host lookup failure shows networkErrorMessage and closes the screen.
		client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", HOME);
		assertEquals(activity.networkErrorMessage, ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backGoesBackThenAsksBeforeExit() {
		launch();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// With two history entries, the first back press goes back in the WebView, consumes the
		// key (true) and keeps the activity open.
		web.pushEntryToHistory(HOME);
		web.pushEntryToHistory("http://shop.example/baju");
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(HOME, webView.getUrl());
		assertFalse(activity.isFinishing());

		// At HOME there is nothing left to go back to, so this press asks before exiting.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Anda yakin mau keluar dari aplikasi?", shadowOf(exit).getMessage());
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Dialog button clicks are posted to the main looper, so it must run before finishing can
		// be checked; Cancel keeps the screen open and OK closes it.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backFromIndexPageCloses() {
		launch();
		web.pushEntryToHistory(HOME);
		// From a page whose URL is index.php, back closes at once even though an earlier history
		// entry exists.
		web.pushEntryToHistory("http://shop.example/index.php");
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void optionsMenuActions() {
		launch();
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals(13, menu.size());
		// Refresh reloads the current page (one reload) rather than loading a new URL, so the last
		// loaded URL stays /baju.
		webView.loadUrl("http://shop.example/baju");
		assertTrue(click(R.id.action_refresh));
		assertEquals(1, web.getReloadInvocations());
		assertEquals("http://shop.example/baju", web.getLastLoadedUrl());
		click(R.id.opt_contact);
		assertEquals(activity.contactUrl, web.getLastLoadedUrl());
		click(R.id.opt_home);
		assertEquals(HOME, web.getLastLoadedUrl());

		// Join opens registrationUrl in an outside intent and also clears the WebView cache.
		click(R.id.opt_jadianggota);
		assertEquals(activity.registrationUrl, shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(web.wasClearCacheCalled());
		click(R.id.opt_facebookpage);
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
		click(R.id.opt_clean);
		assertEquals("Cache Cleaned", ShadowToast.getTextOfLatestToast());
		click(R.id.opt_exit);
		assertTrue(activity.isFinishing());
	}

	/**
	 * Share items start a chooser that wraps the send intent in EXTRA_INTENT; this unwraps it and
	 * returns the shared text.
	 */
	private String sharedText(int id) {
		click(id);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void shareSendsStoreOrCurrentPageOrShareLink() {
		launch();
		// action_share sends fixed Play Store text and leaves the page alone: there is no reload
		// and the URL is unchanged.
		assertEquals("Coba aplikasi keren OLSHOP ini: https://play.google.com/store/apps/details?id=asia.grosirpakaian.onlineshop",
				sharedText(R.id.action_share));
		assertEquals(0, web.getReloadInvocations());
		assertEquals(HOME, web.getLastLoadedUrl());
		webView.loadUrl("http://shop.example/baju");
		// opt_share sends the current page URL until shareLink is set, and after that it sends
		// shareLink instead.
		assertEquals("Check Out link ini: http://shop.example/baju", sharedText(R.id.opt_share));
		activity.shareLink = "http://shop.example/promo";
		assertEquals("Check Out link ini: http://shop.example/promo", sharedText(R.id.opt_share));
	}

	/**
	 * Alternates refresh and home items; the counters are cumulative across calls within a test.
	 */
	private void assertAdsAfterChoices(int choices, int loads, int shows) {
		for (int i = 0; i < choices; i++)
			click(i % 2 == 0 ? R.id.opt_refresh : R.id.opt_home);
		assertEquals(loads, StartAppAd.loads);
		assertEquals(shows, StartAppAd.shows);
	}

	@Test
	public void everyMenuChoiceCountsTowardInterstitials() {
		launch();
		// The counters are static, so they are zeroed after launch before counting.
		StartAppAd.loads = StartAppAd.shows = 0;
		// Running totals: by choice 4 there is one load and no show, choice 5 shows it, by choice
		// 12 there is a second load, and choice 13 shows that one.
		assertAdsAfterChoices(4, 1, 0);
		assertAdsAfterChoices(1, 1, 1);
		assertAdsAfterChoices(7, 2, 1);
		assertAdsAfterChoices(1, 2, 2);
	}
}
