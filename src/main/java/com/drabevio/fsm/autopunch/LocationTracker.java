package com.drabevio.fsm.autopunch;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.drabevio.fsm.GoogleLocationServiceApi;
import com.drabevio.fsm.OwnLog;

/**
 * Tracks the best location fix. _cl is static, so all instances share one fix, and every accepted
 * fix is also written to the default shared preferences.
 */
public class LocationTracker extends GoogleLocationServiceApi implements LocationListener {
	// The minimum distance to change Updates in meters
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 0; // 0
																	// meters

	// The minimum time between updates in milliseconds
	private static final long MIN_TIME_BW_UPDATES = 1000 * 10; // 10 seconds
	/**
	 * An older fix that is more accurate is still accepted if it is less than 60 s older.
	 */
	static final int TIME_DIFFERENCE_THRESHOLD = 60 * 1000; // 60 seconds

	LocationManager locationManager;
	public static Location _cl = null;
	LocationView _locview = null;
	private Context _context = null;
	boolean isGPSEnabled = false;

	/**
	 * Asks for updates every 10 s with no minimum distance, from the provider picked by
	 * getProviderName. With no provider on, nothing is asked.
	 */
	public void triggerLocationProvider() {

		OwnLog.filewrite(_context, 0, "LocationTracker", "triggerLocationProvider", "isProviderEnabled");
		if (getProviderName() == null)
			return;
		String lcontext = Context.LOCATION_SERVICE;
		locationManager = (LocationManager) _context.getSystemService(lcontext);
		locationManager.requestLocationUpdates(getProviderName(), MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this); // update
																																// location

	}
	
	/**
	 * Registers with DacamUtil first. An exception from super.onStartCommand is logged, not
	 * thrown.
	 */
	public LocationTracker(Context context, boolean istriggerprovider) {
		DacamUtil.setPlayService( this);
		_context = context;
		OwnLog.filewrite(_context, 0, "LocationTracker", "LocationTracker", "triggerLocationProvider");
		if (istriggerprovider) {
			triggerLocationProvider();
		}
		try {
			super.onStartCommand(context);
		} catch (Exception e) {
			OwnLog.filewrite(context, 0, "LocationTracker", "oncreate", "Error " + e.getMessage());
		}

	}

	public void retryGoogleApi() {
		super.retryConnecting();
	}

	/**
	 * Also clears the cached fix, so getCurrentLocation returns null until a new fix arrives.
	 */
	public void stopLocationProviderUpdate() {

		if (locationManager != null) {
			clearUpdatedLocation();
			locationManager.removeUpdates(this);
			locationManager = null;
		}
	}

	public Location getCurrentLocation() {
		return _cl;
	}

	/**
	 * Stores latitude, longitude and fix time (epoch ms) as strings. commit writes synchronously.
	 */
	public Location setCurrentLocation(Location loc) {

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(_context);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("lastlocation_lat", "" + loc.getLatitude());
		editor.putString("lastlocation_lon", "" + loc.getLongitude());
		editor.putString("lastlocation_time", "" + loc.getTime());
		editor.commit();

		_cl = loc;

		return loc;
	}

	@Override
	public Location getCurrentUpdatedLocation() {
		if (_cl == null)
			_cl = super.getCurrentUpdatedLocation();
		return _cl;

	}

	@Override
	public void clearUpdatedLocation() {
		_cl = null;
		super.clearUpdatedLocation();
	}

	@Override
	public void onLocationChanged(Location location) {

		if (location != null) {
			doWorkWithNewLocation(location);

		}
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@SuppressWarnings("unused")
	private static String getstacktrace(Exception e) {
		String log = Log.getStackTraceString(e);
		return log;
	}

	private void disableALL() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager = null;
		}
	}

	/**
	 * Chooses among enabled providers only, asking for fine accuracy, low power, speed and no
	 * cost.
	 */
	String getProviderName() {
		LocationManager locationManager = (LocationManager) _context.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setSpeedRequired(true);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(false);
		String provider = locationManager.getBestProvider(criteria, true);
		return provider;
	}

	// Call this method from onLocationChanged to Work only with the new
	// location
	void doWorkWithNewLocation(Location location) {
		if (this.isBetterLocation(this.getCurrentLocation(), location)) {
			this.setCurrentLocation(location);
		}
	}

	// /////////////////////////////////////////////////////
	// Determines whether one Location reading is better than the current
	// Location fix
	boolean isBetterLocation(Location oldLocation, Location newLocation) {
		if (oldLocation == null) {

			// A new location is always better than no location
			return true;
		}

		// Check whether the new location fix is newer or older
		boolean isNewer = newLocation.getTime() > oldLocation.getTime();

		// Check whether the new location fix is more or less accurate
		boolean isMoreAccurate = newLocation.getAccuracy() < oldLocation.getAccuracy();

		// Determine location quality using a combination of timeliness and
		// accuracy
		if (isMoreAccurate && isNewer) {
			return true;
		} else if (isMoreAccurate && !isNewer) {
			long timeDifference = newLocation.getTime() - oldLocation.getTime();
			if (timeDifference > -TIME_DIFFERENCE_THRESHOLD) {
				return true;
			}
		}
		return false;
	}
}
