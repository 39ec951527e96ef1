/*
 * Asks a server in the background whether a newer version exists and, back on the main thread,
 * offers an update link. doInBackground fetches a JSON object from checkUrl through JsonRequester
 * only when a network is available. onPostExecute passes that result, possibly null, to
 * showUpdateDialog. The dialog appears only when the response has a "data" object whose
 * "versionCode" is above the installed one.
 */
package asia.grosirpakaian.onlineshop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionCheckTask  extends AsyncTask {
	private Context context;
	private String checkUrl; 
	/**
	 * Passed as the parameter list with every request; nothing is added to it here, so it stays
	 * empty.
	 */
	private ArrayList<NameValuePair> postParams = new ArrayList<NameValuePair>(1);

	@Override
	protected Object doInBackground(Object... params) {
		// The cast needs the varargs array to be a real String[], which MainActivity supplies by
		// calling execute with an empty String[].
		return fetchVersionInfo((String[])params );
	}
	/**
	 * Being private, it leaves the url-and-context constructor as the way to create the task.
	 */
	private VersionCheckTask()
	{
		
	}
	protected void onPostExecute(Object result)
	  {
	    showUpdateDialog((JSONObject)result);
	  }
	public VersionCheckTask(String url, Context _context)
	  {
	    checkUrl = url;
	    context = _context;
	  }
	protected void onPreExecute()
	  {
		super.onPreExecute();  
	}
	 protected JSONObject fetchVersionInfo(String... params)
	  {
	    return isNetworkAvailable(context) ? new JsonRequester().getJson(checkUrl, postParams) : null;
	  }
	 protected void showUpdateDialog(JSONObject jsonObj)
	  {
	   if(jsonObj != null)
	    {
	      // Falls back to 1 when the installed version cannot be read.
	      int versionCode = 1;
	      
	      try
	      {
	        versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
	      }
	      catch(PackageManager.NameNotFoundException e)
	      {
	        e.printStackTrace();
	      }

	      JSONObject dataObj = null;
	      try
	      {
	        dataObj = jsonObj.getJSONObject("data");
	      }
	      catch(JSONException e)
	      {
	        e.printStackTrace();
	      }
	      if(dataObj != null)
	      {
	        String pkg = "";
	        String version = "";
	        String downloadUrl = "";
	        String marketUrl = "";
	        String message = "";
	        String oklabel = "OK";
	        String cancellabel = "CANCEL";
	        
	        try
	        {
	          // The keys are read in order, and the first missing one stops the rest, leaving
	          // their defaults. For example, if "message" is missing, version is already set, both
	          // URLs stay empty and the labels stay "OK" and "CANCEL".
	          pkg = dataObj.getString("packageName");
	          version = dataObj.getString("versionCode");
	          message = dataObj.getString("message");
	          downloadUrl = dataObj.getString("downloadURL");
	          marketUrl = dataObj.getString("marketURL");
	          oklabel = dataObj.getString("oklabel");
	          cancellabel = dataObj.getString("cancellabel");
	        }
	        catch(JSONException e)
	        {
	          e.printStackTrace();
	        }

	        // An empty version skips the dialog, as happens when "packageName" or "versionCode" is
	        // missing.
	        if(version.length() >= 1)
	        {
	          if(oklabel == null || oklabel.length() < 1)
	            oklabel = "OK";
	          if(cancellabel == null || cancellabel.length() < 1)
	            cancellabel = "CANCEL";
	          
	          int newVersion = Integer.parseInt(version);

	          // Example: an installed versionCode of 3 and a server value of "5" give 3 < 5, so
	          // the dialog shows. Equal or lower versions show nothing.
	          if(versionCode < newVersion)
	          {
	            
	            Resources res = context.getResources();
	            
	            // A market URL of three or more characters is preferred; otherwise the download
	            // URL is opened.
	            final String updateLink = marketUrl.length() >= 3?marketUrl:downloadUrl;    
	      	 	AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
				alertbox.setTitle(res.getString(R.string.app_name));
				alertbox.setIcon(R.drawable.ic_launcher);
				alertbox.setMessage(message);
	  
		      alertbox.setPositiveButton(oklabel,
							new DialogInterface.OnClickListener() {
		
								public void onClick(DialogInterface arg0, int arg1) { 
									context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateLink)));
		
		
								}});
		
				alertbox.setNegativeButton(cancellabel,
						new DialogInterface.OnClickListener() {
		
							public void onClick(DialogInterface arg0, int arg1) {
								
		
							}	
			
			
				});
	
		      alertbox.show();
      
	          }
	        }
	      }
	    }
	  }
	 protected boolean isNetworkAvailable(Context context) 
	  {
	    boolean connected = false;

	    ConnectivityManager conmgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    // Needs an active network that is both available and connected. A null active network
	    // counts as offline.
	    if((conmgr.getActiveNetworkInfo()!= null) && (conmgr.getActiveNetworkInfo().isAvailable()) && (conmgr.getActiveNetworkInfo().isConnected()))
	    {
	      connected = true;
	    }
	    return connected;
	  }
}
