/*
 * Launcher Cordova activity. On create, it registers its context, activity and web view with Util
 * and loads index.html with a query built from the launching notification's extras. It also hands
 * the camera plugin to Util and, when Play services is available, a location service. On resume,
 * it either sends the stored notification list to the page or asks the page to refresh, and then
 * completes any pending location callback once. Successful results with request code 4 are read as
 * barcode scans, and other results go to the camera plugin.
 */
package com.drabevio.fsm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.drabevio.fsm.autopunch.DacamUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.camera.CameraLauncher;

public class phonegapMobileApps extends CordovaActivity 
{		
	public static Bundle _notifybundle = null;
	
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.init();
        // Sets the page-load timeout to 70000 ms, that is 70 seconds.
        super.setIntegerProperty("loadUrlTimeoutValue", 70000);
        Bundle b = getIntent().getExtras();
        // Cleared on every create, so onResume does not replay a notification bundle from an
        // earlier launch.
        _notifybundle = null;
        super.loadUrl("file:///android_asset/www/index.html?name="+getNotificationMessage(b,false));
        // onActivityResult hands camera results to the instance of the page's camera plugin.
        Util.setCameraLauncherObj((CameraLauncher) appView.pluginManager.getPlugin("Camera"));
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
        // check if play services are available
        if (status == ConnectionResult.SUCCESS) {
            // service available
        	GoogleLocationServiceApi locservice = new GoogleLocationServiceApi();
        	Util.setLocationService(locservice);
        }
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Sends the stored notification list to the page and resets the count and stored details,
		// so each list is shown once. Without a list, the page only gets refreshscreen().
		if(Util.getWebView() != null && _notifybundle != null && !getNotificationMessage(_notifybundle,true).equals(""))
		{
			String msg = "openNotificationScreen('"+getNotificationMessage(_notifybundle,true)+"')";
			Log.e("EEEEEEEE","Resumed msg - "+msg);
			Util.getWebView().sendJavascript(msg);
			DacamUtil.setGCMNotificationCount(phonegapMobileApps.this,0);
			DacamUtil.clearGCMNotificationDetails(phonegapMobileApps.this);
		}
		else if(Util.getWebView() != null)
			Util.getWebView().sendJavascript("refreshscreen()");
		
		if(Util.getWebView() != null && Util.getLocationCalback() != null)
		{
		     Util.getLocationCalback().success("success");
		     Util.setLocationCalback(null);
		}
	}

	protected  String getNotificationMessage(Bundle b,boolean isresume)
	{
		// Also registers this activity and its web view with Util. onCreate therefore runs these
		// registrations before anything reads Util.getWebView().
		String indentattri = b.getString("ss");
		String formnoti = b.getString("notificationTag");
		Util.setContext(phonegapMobileApps.this);
		Util.setAppActivity(super.getActivity());
		Util.setWebView(appView);
		String additionalattri="";
		String tadditionalattri="";
		if(formnoti != null)
			indentattri = formnoti;
		
		Log.e("EEEEEEEE","onCreeeeeeeateeeeeee");
		if(formnoti != null && formnoti.equals("Notifi_Service")){
			HashSet<String> list = DacamUtil.getGCMNotificationDetails(phonegapMobileApps.this);
			String mdetail ,listdetails = "";
			
		  // Each stored detail is URL-encoded in UTF-8 and followed by "$$". For example, the
		  // details "a b" and "c" give "a+b$$c$$", in the HashSet's unspecified order.
		  for(Iterator<String> it = list.iterator();it.hasNext();)
		  {
			    mdetail = it.next();
			   
			    try {
					listdetails = listdetails+URLEncoder.encode(mdetail, "UTF-8") + "$$";
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				 
		    }
		  
		  additionalattri = "&messagedetails="+listdetails;		  
		  tadditionalattri = ""+listdetails;
		}
		// On launch, this returns the tag (or the "ss" extra) plus "&messagedetails=" and the
		// list. On resume, it returns the list alone, or "" when there is none.
		if(!isresume)
			tadditionalattri = indentattri+additionalattri;
		return tadditionalattri;
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
        activityResultCallback = null; // the result has come: Cordova's pending plugin is no longer waiting
        if (resultCode == Activity.RESULT_OK)
		{
			// Only results with RESULT_OK are handled here. Request code 4 means a scan whose
			// SCAN_RESULT text goes to the barcode view and the stored callback, and any other
			// code is forwarded to the camera plugin.
			if (requestCode == 4)
			{
				 String contents = intent.getStringExtra("SCAN_RESULT");
				 Util.setBarcodeText(contents);
				 Util.getCallbackContext().success(contents);
			}
			else
			{
				 if(Util.getCameraLauncherObj() != null)
				 {
					 Util.getCameraLauncherObj().onActivityResult(requestCode, resultCode, intent);
				 }
			}
			
		} 		 
	}
			
}
