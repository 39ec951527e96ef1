/*
 * Hosts the shop website in a WebView, with an action-bar menu, a banner ad and interstitial ads
 * around it. onCreate starts a background version check. If a network is connected, it then
 * configures the WebView, loads the home page and starts the ads; otherwise it hands off to
 * Splashscreen and closes. MainWebViewClient routes links inside pages and closes the activity
 * when a page fails to load. Every menu selection advances the shared adCounter through rotateAd
 * before the chosen action runs.
 */
package asia.grosirpakaian.onlineshop;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

@SuppressLint("SetJavaScriptEnabled")
public class MainActivity extends SherlockActivity {
	 private WebView webView;
     protected  ProgressBar progressBar;
     String homeUrl = "http://shop.example/?jtpl=1&force=1";
     String shareText = "Check Out link ini: ";
     String networkErrorMessage = "Error dengan koneksi Internet anda! Coba ulang sebentar lagi.";
     String shareLink = "null";
     String sdkEnabled = "yes";
     String fullscreen = "no";
     String bannerEnabled = "yes";
     String menuEnabled = "yes";
     String contactUrl = "http://shop.example/menghubungi-kami";
   String registrationUrl = "http://shop.example/menu-login?view=registration";
     private static boolean adShown = false;
     private AdView adView;
	 private LinearLayout adContainer;
	 private StartAppAd startAppAd;
	 /**
	  * adInterval and adCounter drive the interstitial cycle in rotateAd. Starting the counter at
	  * 3 rather than 0 brings the first interstitial on the fifth menu selection instead of the
	  * eighth.
	  */
	 private int adInterval = 8;
	 private int adCounter = 3;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
		startAppAd = new StartAppAd(this);

	 // The window and action bar are set up before setContentView inflates the layout. With
	 // fullscreen left at "no", the else branch runs, so the action bar shows and the fullscreen
	 // flag is cleared.
	 if(fullscreen == "yes")
		{
		 //hide ActionBar
		 ActionBar actionBar = getSupportActionBar();
		    actionBar.hide();
		//enter fullscreen
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	 else
		{
		 //show ActionBar
		 ActionBar actionBar = getSupportActionBar();
		    actionBar.show();
		//leave fullscreen
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		setContentView(R.layout.activity_main);
		webView = (WebView) findViewById(R.id.webView1);	
		progressBar = (ProgressBar)findViewById(R.id.progressBar1);
		String url = null;
			
		   try
		   {    
			     // getPackageInfo on the app's own package name yields that same name, so the
			     // check URL identifies this app. If the lookup throws, url stays null and the
			     // version check below is skipped.
			     url = "http://appbuilder.example//apps/appstore/ver.php?pkg="+getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
			 
		   }
		   catch(PackageManager.NameNotFoundException e)
		   {
		     e.printStackTrace();
		   }
		   if(url != null)
		   new VersionCheckTask(url , MainActivity.this).execute(new String[0]);

		 ConnectivityManager connec = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
		 // Setup needs both a non-null active network and a connected state. Otherwise no WebView
		 // setup happens and Splashscreen takes over, which repeats the same check after its
		 // delay.
		 if (connec.getActiveNetworkInfo() != null &&
		             connec.getActiveNetworkInfo().isConnected()) 
		 {
		    configureWebView();
		    webView.setWebViewClient(new MainWebViewClient());
		    webView.setWebChromeClient(new WebChromeClient());
		    webView.loadUrl(homeUrl);
		    // Cache settings are applied after loadUrl has started. The cache path is the
		    // application's own cache directory.
		    configureCache();
		    
		    if(sdkEnabled == "yes")
		    {
		    	SdkInitializer.init(this);
		    }
		    if(bannerEnabled == "yes")
		    {
		    	loadBannerAd();
		    }
		 }	
		 else
		 {
			 Intent intent = new Intent(MainActivity.this,
				        Splashscreen.class);
				    startActivity(intent);
				    finish();	 
		 } 
	}

	/**
	 * Runs before the first loadUrl, so JavaScript, script-opened windows, file access and plugins
	 * are already on for the first page.
	 */
	private void configureWebView() {
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setScrollbarFadingEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().getPluginState();
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		
	}

	private void configureCache() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// 15*1024*1024 is 15,728,640 bytes, a 15 MiB cap for the application cache.
		webView.getSettings().setAppCacheMaxSize(15*1024*1024);
		webView.getSettings().setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAppCacheEnabled(true);
	}
	/**
	 * Counting from 3, successive menu selections give 4, 5, 6, 7 (ad loaded) and 8 (ad shown,
	 * counter reset to 0). After that, each cycle loads on the seventh selection and shows on the
	 * eighth.
	 */
	private void rotateAd() {
		adCounter++;
		if(adCounter == adInterval -1)
		{	
			startAppAd.loadAd();
		}
		if(adCounter == adInterval)
		{	
			adCounter = 0;
			startAppAd.showAd(); 
			
		}
		
	}
	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event) {

		// When there is WebView history, back steps back one page. If the current URL contains
		// "index", the activity also finishes, but goBack is still called and the key is consumed
		// either way.
		if (KeyCode == android.view.KeyEvent.KEYCODE_BACK
				&& webView.canGoBack()) {

			String url;
			url = webView.getUrl();

			if (url.contains("index")) {
				finish();
			}
			webView.goBack();
			return true;

		} else if (KeyCode == android.view.KeyEvent.KEYCODE_BACK) {

			// With no history, back asks for confirmation and only "Yes" finishes. "No" has an
			// empty listener because AlertDialog buttons dismiss the dialog on their own.
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);

			alertbox.setTitle("Example Fashion Store");
			alertbox.setIcon(R.drawable.ic_launcher);
			alertbox.setMessage("Anda yakin mau keluar dari aplikasi?");

			alertbox.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface arg0, int arg1) {
							finish();

						}
					});

			alertbox.setNegativeButton("No",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface arg0, int arg1) {

						}
					});

			alertbox.show();
			return true;
		}
		return super.onKeyDown(KeyCode, event);

	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        if(menuEnabled == "yes")
        {
        inflater.inflate(R.menu.main, menu); 
        }
        return true;
    }
	 private class MainWebViewClient extends WebViewClient{
		 	

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true for every URL means the WebView never follows a link by itself.
				// tel: opens the dialer, http and https are loaded here with the progress bar
				// shown, and any other scheme is dropped.
				if(url.startsWith("tel:"))
				{
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					startActivity(intent);
				}
				else if(url.startsWith("http:") || url.startsWith("https:"))
				{
					progressBar.setVisibility(View.VISIBLE);
					webView.loadUrl(url);  
				}
				return true;

			}

			// Error handler 
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Toast.makeText(getApplicationContext(),
						networkErrorMessage, Toast.LENGTH_LONG).show();
				// Any reported load error shows the network toast and closes this screen.
				finish();
			}	
			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.INVISIBLE);
			}
	}
	 public boolean onOptionsItemSelected(MenuItem item)
	    {   
		 // rotateAd runs before the switch, so every selection counts toward the interstitial
		 // cycle, including ids that fall through to the superclass.
		 rotateAd();
	            switch (item.getItemId()) 
	            {
	            case R.id.action_share:
	            	shareApp();
	            	break;
	            case R.id.action_refresh:
	            	progressBar.setVisibility(View.VISIBLE);
	            	webView.reload();
	            	break;
	            case R.id.opt_home:

	            	progressBar.setVisibility(View.VISIBLE);
	            	webView.loadUrl(homeUrl);
	                break;
	            case R.id.opt_refresh:

	            	progressBar.setVisibility(View.VISIBLE);
	                 webView.reload();
	                 break;
	            case R.id.opt_share:
	            	shareApp(); //This line calls for the available sharing options for the construct
	                break;
	            case R.id.opt_contact:

	            	progressBar.setVisibility(View.VISIBLE);
	            	webView.loadUrl(contactUrl);
	                 break;
	            case R.id.opt_jadianggota:
	            	webView.clearCache(true);				
	            	showToast("Anda akan diredirect ke website utama kami untuk proses registrasi.");
					// browseIntent is declared in this case and reused by the later cases. This
					// works because a switch shares one scope and each case assigns it before use.
					Intent browseIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(registrationUrl));
					startActivity(browseIntent);
		                 break;
	            case R.id.opt_facebookpage:
	            
					browseIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.facebook.com/pages/Example-Store/100000000000000"));
					startActivity(browseIntent);
		                 break;
	            case R.id.opt_twitterpage:
			            	 
							browseIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.twitter.com/examplestore"));
							startActivity(browseIntent);
			                 break;
	            case R.id.opt_yahoopage:

					browseIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://groups.yahoo.com/group/examplestoregroup"));
					startActivity(browseIntent);
		                 break;
	            case R.id.opt_tokoonline168:

					browseIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://appbuilder.example"));
					startActivity(browseIntent);
		                 break;
	            case R.id.opt_clean:
				
				webView.clearCache(true);				
				showToast("Cache Cleaned");
		                 break;
	            case R.id.opt_exit:
	               finish();
	                 break;
	            
	            default:
	                return super.onOptionsItemSelected(item);
	            }
	            return true;
	  }	 
	 /**
	  * Chooses the shared text in order. A shareLink other than the string "null" wins; the home
	  * page gets a fixed app recommendation; any other page shares shareText followed by its
	  * current URL. The home-page match trims spaces and ignores letter case.
	  */
	 private void shareApp()
	   {
		    Intent sendIntent = new Intent();
	   		sendIntent.setAction(Intent.ACTION_SEND);
	   		sendIntent.setType("text/plain");
	   		
	   		if(shareLink != "null") 
	   	  		 sendIntent.putExtra(Intent.EXTRA_TEXT, shareText+shareLink);  
	   	  		else if(webView.getUrl().trim().equalsIgnoreCase("http://shop.example/?jtpl=1&force=1"))
	   		 sendIntent.putExtra(Intent.EXTRA_TEXT, "Coba aplikasi keren OLSHOP ini: "
	   		 	+"https://play.google.com/store/apps/details?id=asia.grosirpakaian.onlineshop");  
	   	  		else
	   	  			 sendIntent.putExtra(Intent.EXTRA_TEXT, shareText+webView.getUrl());   
	   	  		 startActivity(Intent.createChooser(sendIntent, "How do you want to share?"));
	  }	  
	
	/**
	 * Builds the AdView in code and adds it to the linearLayout3 container before loadAd. It is
	 * called only from onCreate, when online and bannerEnabled is "yes".
	 */
	public void loadBannerAd() {
		adContainer = (LinearLayout)findViewById(R.id.linearLayout3);
		adView = new AdView(this);
		adView.setAdSize(AdSize.f);
		adView.setAdUnitId("YOUR_AD_UNIT_ID");
		adContainer.addView(adView);
		AdRequest adRequest = new AdRequest.Builder()
        .build();
		adView.loadAd(adRequest);	
	}
	public void showToast(String message)
	{
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}
	public void onResume() {
	    super.onResume();
	}
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onDestroy(){
	    // adView stays null when the banner was never loaded, such as when offline or with banners
	    // off, so the call is skipped in those cases.
	    if (adView != null) {
	      adView.a();
	    } 
	    super.onDestroy();
}
}
