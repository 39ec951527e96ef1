/*
 * Checks MainActivity's update prompt against a local VersionServer that reads package versions
 * from a JSON data file. checkAgainst starts the server and points the HTTP proxy at it. It then
 * runs the activity's background check to the end and returns the dialog shown, or null if there
 * is none. stopServer undoes the server and proxy after each test.
 */
package asia.grosirpakaian.onlineshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import appstore.VersionServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
	private HttpServer server;
	private MainActivity activity;

	@After
	public void stopServer() {
		// The proxy properties are cleared too, so later tests do not send HTTP through a server
		// that is no longer running.
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private AlertDialog checkAgainst(String dataFile) throws Exception {
		// Port 0 lets the system pick a free port, which is then read back for the proxy.
		server = VersionServer.start(0, dataFile);
		// With the proxy set, plain HTTP requests for any host reach the local server, which fills
		// in data only for paths ending in /ver.php.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		// The paused executor holds the activity's AsyncTask until runAll, and idle then delivers
		// its result to the main thread, where the dialog is shown.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		activity = Robolectric.setupActivity(MainActivity.class);
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private String clickOk(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Returns the data of the intent started by OK, which is the URL to update from.
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	private String dataFile(String json) throws Exception {
		File file = File.createTempFile("versions", ".json");
		file.deleteOnExit();
		Files.writeString(file.toPath(), json);
		return file.getPath();
	}

	/**
	 * Builds data listing this app alone, with empty button labels.
	 */
	private String appListedAt(String versionCode, String marketUrl) throws Exception {
		return dataFile("{\"asia.grosirpakaian.onlineshop\": {\"versionCode\": \"" + versionCode
				+ "\", \"message\": \"m\", \"downloadURL\": \"http://dl.example/app.apk\", \"marketURL\": \"" + marketUrl
				+ "\", \"oklabel\": \"\", \"cancellabel\": \"\"}}");
	}

	@Test
	public void newerVersionShowsServerMessageAndOpensMarket() throws Exception {
		// This data file supplies the message, the Update and Nanti labels, and a market link.
		AlertDialog dialog = checkAgainst("stubs/versions.json");
		assertEquals("Versi baru tersedia. Update sekarang?", shadowOf(dialog).getMessage());
		assertEquals("Update", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertEquals("Nanti", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		assertEquals("market://details?id=asia.grosirpakaian.onlineshop", clickOk(dialog));
	}

	@Test
	public void shortMarketUrlFallsBackToDownloadWithDefaultLabels() throws Exception {
		// The marketURL "-" is too short to use, so OK opens downloadURL instead, and the empty
		// labels fall back to OK and CANCEL.
		AlertDialog dialog = checkAgainst(appListedAt("3", "-"));
		assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertEquals("CANCEL", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		assertEquals("http://dl.example/app.apk", clickOk(dialog));
	}

	@Test
	public void noDialogWhenListedVersionIsNotNewer() throws Exception {
		// Listing version 1 brings no dialog, while version 3 above does.
		assertNull(checkAgainst(appListedAt("1", "market://x")));
	}

	@Test
	public void noDialogForUnlistedPackage() throws Exception {
		// The server answers {} for an unlisted package, which brings no dialog.
		assertNull(checkAgainst(dataFile("{}")));
	}
}
