/*
 * Collects a name, phone number and age, validates them, then submits them as query parameters by
 * loading a URL in this screen's WebView. On submission the name and age are saved under "MyPref",
 * and userStatus records whether the name contains adminKeyword. When the submitted page finishes,
 * RegistrationWebViewClient uses that status either to mark registration complete and return to
 * Splashscreen or to open MainActivity directly.
 */
package asia.grosirpakaian.onlineshop;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class Registration extends Activity {
	private EditText nameField;
	private EditText phoneField;
	private EditText ageField;
	private Button submitButton;
	private WebView webView;
	String adminEnabled = "yes";
	int minNameLength = 3;
	int minAge = 18;
	int phoneLength = 8;
	char phonePrefix = '9';
	/**
	 * Holds 0 when the submitted name contains adminKeyword and 1 otherwise. Being an int field,
	 * it is also 0 before any submission.
	 */
	int userStatus;
	String adminKeyword = "admin";
	String submitUrl = "null";
	String successMessage = "Example Fashion Store";
	String networkErrorMessage = "Error dengan koneksi Internet anda! Coba ulang sebentar lagi.";
	String underageMessage = "Under age are not allowed to register";
	String invalidAgeMessage = "Masukan umur yang valid";
	String invalidNameMessage = "Masukan nama yang benar";
	String invalidPhoneMessage = "Masukan nomor telpon atau handphone anda";
	String incompleteMessage = "Masukan informasi yang lengkap";
	String loadingText = "Loading...";
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);

		nameField = (EditText) findViewById(R.id.editText1);
		phoneField = (EditText) findViewById(R.id.editText2);
		ageField = (EditText) findViewById(R.id.editText3);
		submitButton = (Button) findViewById(R.id.button1);
		webView = (WebView) findViewById(R.id.webView1);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new RegistrationWebViewClient());
		
		
		setupSubmitListener();
	}

	public void setupSubmitListener() {

		submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Get values
				String nameText = nameField.getText().toString();
				String phoneText = phoneField.getText().toString();
				String ageText = ageField.getText().toString();
				
				// With adminEnabled at "yes" this branch runs. It differs from the else branch
				// only by skipping the phone check.
				if(adminEnabled == "yes")
				{
					
					// Empty check
					if (nameText.matches("") || phoneText.matches("")
							|| ageText.matches("")) {
						showToast(incompleteMessage);
					}
					else
					{ 
					 // The age is parsed before the name check. It must then be at most two
					 // characters and at least minAge, so "17" is rejected as underage and "120"
					 // as invalid.
					 int age = Integer.parseInt(ageText);
					// Name validation check
					if (nameText.length() < minNameLength) {
						showToast(invalidNameMessage);
					}
					else {
			
					if(ageText.length() >2)
					{
						showToast(invalidAgeMessage);
					}
					else if(age < minAge)
					{
						showToast(underageMessage);
					}
					else {
						// Handle with submission
						submitButton.setText(loadingText);
						// The phone and name are URL-encoded, while the age goes in as typed after
						// passing the length and minimum checks.
						webView.loadUrl(submitUrl+"?w="+Uri.encode(phoneText)+"&x="+Uri.encode(nameText)+
								"&e="+ageText);
						// Saving to preferences	
						SharedPreferences prefs = getApplicationContext()
				                .getSharedPreferences("MyPref", MODE_PRIVATE);
				        SharedPreferences.Editor editor = prefs.edit();
				        editor.putString("SharedSname", nameText);
				        editor.putString("SharedSage", ageText); 
				        editor.commit();
				        // userStatus is set after loadUrl but is ready in time, because loadUrl
				        // returns at once and onPageFinished runs later on this same UI thread.
				        // The match is case-sensitive and partial, so "badminton" also gives 0.
				        if (nameText.contains(adminKeyword))
				        	userStatus = 0;
				        else
				        	userStatus = 1;
					}
					}
					}
				}
				else
				{
					// Empty check
					if (nameText.matches("") || phoneText.matches("")
							|| ageText.matches("")) {
						showToast(incompleteMessage);
					}
					else
					{ 
					 int age = Integer.parseInt(ageText);
					// Name validation check
					if (nameText.length() < minNameLength) {
						showToast(invalidNameMessage);
					}
					// Phone validation check
					else if (phoneText.length() != phoneLength || phoneText.charAt(0) != phonePrefix) {
						showToast(invalidPhoneMessage);
					} 
					else {
			
					if(ageText.length() >2)
					{
						showToast(invalidAgeMessage);
					}
					else if(age < minAge)
					{
						showToast(underageMessage);
					}
					else {
						// Handle with submission
						submitButton.setText(loadingText);
						webView.loadUrl(submitUrl+"?w="+Uri.encode(phoneText)+"&x="+Uri.encode(nameText)+
								"&e="+ageText);
						// Saving to preferences	
						SharedPreferences prefs = getApplicationContext()
				                .getSharedPreferences("MyPref", MODE_PRIVATE);
				        SharedPreferences.Editor editor = prefs.edit();
				        editor.putString("SharedSname", nameText);
				        editor.putString("SharedSage", ageText); 
				        editor.commit();
				        if (nameText.contains(adminKeyword))
				        	userStatus = 0;
				        else
				        	userStatus = 1;
					}
					}
					}
				}
			}

		});
	}		
	public void showToast(String message) //Public method that will show/display a Toast message
	{
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	} 
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.registration, menu);
		return true;
	}

	private class RegistrationWebViewClient extends WebViewClient {

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link, whatever its scheme, is loaded in this same WebView.
			webView.loadUrl(url); 
			return true;

		}

		// Error handler
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			showToast(networkErrorMessage);
			    Intent intent = new Intent(Registration.this,Splashscreen.class);        
		        startActivity(intent);
		        // A failed load returns the user to Splashscreen, which rechecks the connection
		        // after its delay.
		        finish();	 
			
		}
		@Override
		public void onPageFinished(WebView view, String url) {
				// Status 1 stores Valid = 7, the value Splashscreen checks to go straight to
				// MainActivity on later starts, and then returns to Splashscreen. Status 0 opens
				// MainActivity without storing that value.
				if(userStatus == 1)
				{
					Toast.makeText(getApplicationContext(), successMessage, Toast.LENGTH_LONG).show();
					  // Marking setup complete
					SharedPreferences prefs = getApplicationContext()
			                .getSharedPreferences("MyPref", MODE_PRIVATE);
	                SharedPreferences.Editor editor = prefs.edit();
	                editor.putInt("Valid", 7);  
	                editor.commit();
	        	    Intent intent = new Intent(Registration.this,Splashscreen.class);        
			        startActivity(intent);
			        finish();
				}
				else if(userStatus == 0)
				{
					Toast.makeText(getApplicationContext(), "Admin Mode", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(Registration.this,MainActivity.class);        
			        startActivity(intent);
			        finish();
				}
				else
				showToast("Error code:1");
		}

}
}
