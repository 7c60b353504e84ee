/*
 * Holds one field's location data in four TextViews used as string holders for the place text,
 * latitude, longitude and an error message, beside a label, a field name, a raw Location and two
 * flags. Each getter returns what its setter last stored, and the constructor does not read attrs.
 */
package com.drabevio.fsm.autopunch;

import android.content.Context;
import android.location.Location;
import android.util.AttributeSet;
import android.widget.TextView;

public class LocationView {

	/**
	 * _location backs setLocation(String), setText, getLocation, getLocationField and getField
	 * alike, so these pairs act on the same text.
	 */
	private TextView _location, _lat, _lon, _exception;
	private String _label = "", _fname = "";
	Location _loc = null;
	boolean islocpicked = false;
	boolean _islocationavailable = false;
	Context _context = null;

	public LocationView(Context context, AttributeSet attrs) {
		_context = context;
		_location = new TextView(context);
		_lat = new TextView(context);
		_lon = new TextView(context);
		_exception = new TextView(context);
	}

	public void setLocation(String label) {
		_location.setText(label);
	}

	public void setText(String label) {
		_location.setText(label);
	}

	public void setLabel(String label) {
		_label = label;
	}

	public String getLabel() {
		return _label;
	}

	public void setFieldName(String label) {
		_fname = label;
	}

	public String getFieldName() {
		return _fname;
	}

	public String getLocation() {
		return _location.getText().toString();
	}

	public TextView getLocationField() {
		return _location;
	}

	public TextView getField() {
		return _location;
	}

	public void setLatitude(String lat) {
		_lat.setText(lat);
	}

	public void setLongitude(String lon) {
		_lon.setText(lon);
	}

	public void setException(String e) {
		_exception.setText(e);
	}

	public TextView getLatitudeField() {
		return _lat;
	}

	public TextView getLongitudeField() {
		return _lon;
	}

	public TextView getExceptionField() {
		return _exception;
	}

	public String getLatitude() {
		return _lat.getText().toString();
	}

	public String getLongitude() {
		return _lon.getText().toString();
	}

	public String getException() {
		return _exception.getText().toString();
	}

	/**
	 * Unlike setLocation(String), this stores the raw fix, read back through getLocationDouble,
	 * and leaves the text as it was.
	 */
	public void setLocation(Location loc) {
		_loc = loc;
	}

	public Location getLocationDouble() {
		return _loc;
	}

	public void setLocationShowing(boolean available) {
		_islocationavailable = available;
	}

	public boolean isLocationShowing() {
		return _islocationavailable;
	}
	
	/**
	 * islocpicked backs the "converted" accessors and _islocationavailable the "showing" ones, so
	 * the field names do not match their accessors.
	 */
	public void setLocationConverted(boolean enable) {
		islocpicked = enable;
	}

	public boolean isLocationConverted() {
		return islocpicked;
	}

}
