/*
 * Shows a splash layout and, after splashDelayMs, moves on only if a network is connected. It goes
 * to MainActivity when the stored "Valid" value is 7 or registration is not required, and to
 * Registration otherwise. When offline it shows the network error toast and closes. The branch is
 * chosen at creation, but connectivity is checked only when the delay ends.
 */
package asia.grosirpakaian.onlineshop;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.widget.Toast;

public class Splashscreen extends Activity {
	
	/**
	 * 4000 ms, so each branch waits four seconds before checking the network.
	 */
	private static int splashDelayMs = 4000;
	String registerRequired = "no";
	String networkErrorMessage = "Error dengan koneksi Internet anda! Coba ulang sebentar lagi.";
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splashscreen);
		
		SharedPreferences sp = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        // Registration writes 7 to "Valid" after a normal submission. The default 0 applies when
        // the key was never written.
        if(sp.getInt("Valid", 0) == 7)
		 {
		 // A Handler created here on the main thread posts to the main looper, so startActivity
		 // and finish run on the UI thread.
		 new Handler().postDelayed(new Runnable() {
			  
	          @Override
	          public void run() {
	              /* Start the launcher when online. */
	        	    ConnectivityManager connec = (ConnectivityManager)
	  	            		getSystemService(CONNECTIVITY_SERVICE);
	  	            if (connec.getActiveNetworkInfo() != null &&
	  	                    connec.getActiveNetworkInfo().isConnected()) 
	  	            {
	  	            	    Intent intent = new Intent(Splashscreen.this,MainActivity.class);        
	  	        	        startActivity(intent);
	  	            }
	  	            else 
	  	            {		    	   
	  		       	showToast(networkErrorMessage);
	  		       	finish();
	  	            }
	              // The activity finishes after either outcome, so the splash does not stay on the
	              // back stack.
	              finish();
	          }
	      }, splashDelayMs); 
		 }
          else
          {
	          // With registerRequired at "no", first-time users also go to MainActivity. Otherwise
	          // the branch below opens Registration.
	          if(registerRequired == "no")
	          {
	        	 /* New Handler to start the launcher 
	        	      * and close this Splash-Screen after some seconds.*/
	        	      new Handler().postDelayed(new Runnable() {
	        		 
	                 @Override
	                 public void run() {
	                     /* Start the launcher when online. */
	            	 ConnectivityManager connec = (ConnectivityManager)
	      	            		getSystemService(CONNECTIVITY_SERVICE);
	      	            if (connec.getActiveNetworkInfo() != null &&
	      	                    connec.getActiveNetworkInfo().isConnected()) 
	      	            {
	      	            	 Intent intent = new Intent(Splashscreen.this,MainActivity.class);        
	      	        	     startActivity(intent);
	      	            }
	      	            else 
	      	            {		    	   
	      		       	showToast(networkErrorMessage);
	      		       	finish();
	      	            }
	                     finish();
	                 }
	             }, splashDelayMs); 
	          }
	          else
	          {
	        	  new Handler().postDelayed(new Runnable() {
	        		 
	                 @Override
	                 public void run() {
	                     /* Start the registration when online. */
	            	 ConnectivityManager connec = (ConnectivityManager)
	      	            		getSystemService(CONNECTIVITY_SERVICE);
	      	            if (connec.getActiveNetworkInfo() != null &&
	      	                    connec.getActiveNetworkInfo().isConnected()) 
	      	            {
	      	            	 Intent intent = new Intent(Splashscreen.this,Registration.class);        
	      	        	     startActivity(intent);
	      	            }
	      	            else 
	      	            {		    	   
	      		       	showToast(networkErrorMessage);
	      		       	finish();
	      	            }
	                     finish();
	                 }
	             }, splashDelayMs); 
	          } 		
          }
	}
	public void showToast(String message) 
	{
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
	} 

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.splashscreen, menu);
		return true;
	}

}
