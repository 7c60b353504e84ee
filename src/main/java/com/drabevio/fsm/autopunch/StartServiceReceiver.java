/*
 * Answers each broadcast that arrives with a non-null context by calling
 * DacamUtil.refereshServices with that context.
 */
package com.drabevio.fsm.autopunch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartServiceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context != null) {
			DacamUtil.refereshServices(context);
		}
	}

}
