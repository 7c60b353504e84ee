/*
 * Broadcast receiver that, when a broadcast arrives and Util reports a connection, refreshes the
 * background services through DacamUtil. It then asks the page to run processSyncOperation() if a
 * WebView is registered in Util; without a connection, it only logs.
 */
package com.drabevio.fsm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.drabevio.fsm.autopunch.DacamUtil;

public class NetworkChangeReceiver extends BroadcastReceiver {

	 @Override
	  public void onReceive(final Context context, final Intent intent) {
		 Log.e("NetworkChangeReceiver","NetworkChangeReceiver Called" );
       if (context != null) {
			if (Util.isConnectionAvailable(context) ) {
				Log.e("NetworkChangeReceiver", "NetworkChangeReceiver Connection available");
        	    DacamUtil.refereshServices(context);
        	    if(Util.getWebView() != null)
        	      	Util.getWebView().sendJavascript("processSyncOperation()");
			} else {
				Log.e("NetworkChangeReceiver",
						"NetworkChangeReceiver No Network Connection");
			} 
		}	  
	 }
}
