/*
 * Starts BackgroundService whenever this receiver gets a broadcast with a non-null context.
 */
package com.drabevio.fsm.autopunch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootServiceReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if(context!=null)
		{
			Intent service = new Intent(context, BackgroundService.class);
			context.startService(service);
		}
	}
}
