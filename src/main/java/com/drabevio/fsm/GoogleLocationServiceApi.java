/*
 * Tracks the device location through a Google Play services client and forwards it to the web view
 * when a form asks for it. onStartCommand must run first: it keeps the context in a static field
 * shared by every instance, builds the client once and connects it. Each connection triggers
 * updatedLocation, which caches the last known fix in _location. If DacamUtil's form flag is set
 * and a web view exists, it also calls updatejslocation in the page and clears the flag.
 * getCurrentUpdatedLocation and retryConnecting fall back on that cached fix.
 */
package com.drabevio.fsm;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.drabevio.fsm.autopunch.DacamUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.plus.Plus;

public class GoogleLocationServiceApi implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	protected static final int REQUEST_CODE_RESOLUTION = 1;

	/**
	 * The log tag.
	 */
	private static final String TAG = "PlayServicesActivity";
	private GoogleApiClient mGoogleApiClient;
	private Location _location = null;

	static Context context = null;

	public void onStartCommand(Context tcontext) {

		context = tcontext;

		OwnLog.filewrite(context, 0, "BackgroundService", "oncreate",
				"onStartCommand");
		// The client is built only once, so repeated calls reuse it and only reconnect.
		if (mGoogleApiClient == null) {
			mGoogleApiClient = new GoogleApiClient.Builder(context)
					.addApi(Plus.API).addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.addApi(LocationServices.API).build();
		}

		mGoogleApiClient.connect();
	}

	protected void onStop() {
		if (mGoogleApiClient != null) {
			mGoogleApiClient.disconnect();
		}
	}

	/**
	 * Reconnects the client, or pushes the last known location to the web view
	 * while a connection attempt is still in progress.
	 * */
	public void retryConnecting() {
		// Requires onStartCommand to have run, since mGoogleApiClient stays null until then.
		if (!mGoogleApiClient.isConnecting()) {
			mGoogleApiClient.connect();
		}else {
            if (_location != null) {
                
                // Unlike updatedLocation, this path leaves the form flag set, so the same cached
                // fix can be sent again.
                if(DacamUtil.isPlayServiceLocationNeedforForm() && Util.getWebView() != null){
                	
                	OwnLog.filewrite(context, 0, "BackgroundService",
        					"sendUpdatesToUI", "getWebView available");

        			String locval = "'" + _location.getLatitude() + ","
        					+ _location.getLongitude() + "',0";

        			Util.getWebView().sendJavascript("updatejslocation(" + locval + ")");
                	
                }
            }
        }

	}

	@SuppressWarnings("static-access")
	public void updatedLocation() {

		_location = LocationServices.FusedLocationApi
				.getLastLocation(mGoogleApiClient);

		if (_location != null) {

			if(DacamUtil.isPlayServiceLocationNeedforForm() && Util.getWebView() != null){
				
				// Builds the argument list for the page call; latitude 12.5 and longitude 77.6
				// give updatejslocation('12.5,77.6',0).
				String locval = "'" + _location.getLatitude() + ","
						+ _location.getLongitude() + "',0";

				Util.getWebView().sendJavascript("updatejslocation(" + locval + ")");
				OwnLog.filewrite(context, 0, "BackgroundService",
						"sendUpdatesToUI", "getting location for form: " + locval);
				
				// With the flag cleared, later connections only log the fix until something sets
				// the flag again.
				DacamUtil.setPlayServiceLocationNeedforForm(false);
				
			}else{
				OwnLog.filewrite(context, 0, "BackgroundService",
						"updatedLocation", "_location: "
								+ _location.getLatitude());
			}

		} else {
			OwnLog.filewrite(context, 0, "BackgroundService",
					"updatedLocation", "_location is null");
		}

	}

	@SuppressWarnings("static-access")
	public Location getCurrentUpdatedLocation() {

		Location location = LocationServices.FusedLocationApi
				.getLastLocation(mGoogleApiClient);

		// A null live fix falls back to the value cached by updatedLocation; null is returned only
		// when both are missing.
		if (location == null && _location != null){
			location = _location;
		}
		
		if (location != null) {
			OwnLog.filewrite(context, 0, "BackgroundService",
					"getCurrentUpdatedLocation",
					"_location" + location.getLatitude());
		} else {
			OwnLog.filewrite(context, 0, "BackgroundService",
					"getCurrentUpdatedLocation", "_location is null");
		}
		return location;
	}

	public void clearUpdatedLocation() {
		_location = null;
	}

	private static String getstacktrace(Exception e) {
		String log = android.util.Log.getStackTraceString(e);
		return log;
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		OwnLog.filewrite(context, 0, "BackgroundService", "onConnected",
				"GoogleApiClient connected");
		updatedLocation();
	}

	@Override
	public void onConnectionSuspended(int cause) {
		OwnLog.filewrite(context, 0, "BackgroundService",
				"onConnectionSuspended", "GoogleApiClient connection suspended");
		Log.i(TAG, "GoogleApiClient connection suspended");
		// A suspended connection is followed by a reconnect attempt, while a failed one below is
		// only logged.
		retryConnecting();
	}

	/**
	 * Google api callback methods
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {

		OwnLog.filewrite(context, 0, "BackgroundService", "onConnectionFailed",
				"GoogleApiClient connection failed");

	}
}
