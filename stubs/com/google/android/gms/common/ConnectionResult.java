/*
 * Stand-in for Google Play services' ConnectionResult: Play services is a service app on the
 * device that this host does not have. Only the members that the app calls.
 */
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
}
