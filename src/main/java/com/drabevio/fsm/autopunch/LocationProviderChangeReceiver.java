/*
 * On each broadcast, tells the web page through JavaScript whether a location provider is enabled
 * and, when it is, asks the page to refresh its location; nothing happens without a web view.
 */
package com.drabevio.fsm.autopunch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocationProviderChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		if (context != null && com.drabevio.fsm.Util.getWebView() != null) {
			if (com.drabevio.fsm.Util.isLocationProviderEnabled(context)) {
				com.drabevio.fsm.Util.getWebView().sendJavascript("locationProviderStatusUpdate('true')");
				com.drabevio.fsm.Util.getWebView().sendJavascript("updateLocationfromReceiver()");
			} else {
				com.drabevio.fsm.Util.getWebView().sendJavascript("locationProviderStatusUpdate('false')");
			}
		}
	}
}
