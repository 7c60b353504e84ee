/*
 * Restarts the app's services through DacamUtil whenever this receiver gets a broadcast.
 */
package com.drabevio.fsm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drabevio.fsm.autopunch.DacamUtil;

public class StartServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // A null context skips the restart.
        if (context != null) {
           DacamUtil.refereshServices(context);
        }
    }
}
