/*
 * Receives Google Cloud Messaging events for the app. On registration it hands the new id to a
 * Cordova callback held by Util, if one is waiting. A push that arrives while the app is alive
 * bumps a stored notification counter and saves the push details. It then shows a status bar
 * notification, wakes the screen briefly and asks the web view to run its sync routine.
 */
package com.drabevio.fsm;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.drabevio.fsm.autopunch.DacamUtil;
import com.google.android.gcm.GCMBaseIntentService;
import com.renvovia.plugins.statusBarNotification.StatusBarNotification;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.CallbackContext;

public class GCMIntentService extends GCMBaseIntentService {

	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	private static final String TAG = "GCM ::Service";

	public GCMIntentService() {
		super(SENDER_ID);
	}

	/**
	 * Method called on device registered
	 **/
	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "onRegistered: registrationId=" + registrationId);
		OwnLog.filewrite(context, 1, "GCMIntentService", "onRegistered",
				"RegistrationId = " + registrationId);
		// The callback is null when no JavaScript call is waiting for registration; the id is then
		// only logged.
		CallbackContext callbackContext = Util.getCallbackContext();
		if (callbackContext != null) {
			callbackContext.success(registrationId);
		}
	}

	/**
	 * Method called on device un registred
	 * */
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "onUnregistered: registrationId=" + registrationId);
		OwnLog.filewrite(context, 1, "GCMIntentService", "onUnregistered",
				"RegistrationId = " + registrationId);
	}

	/**
	 * Method called on Receiving a new message from GCM server
	 * */
	@Override
	protected void onMessage(Context context, Intent intent) {

		// Pushes that arrive while DacamUtil reports the app as not alive are dropped, with no
		// notification and no change to the count.
		if(DacamUtil.isAppAlive(context)){
			
			String message = intent.getStringExtra("message");
			String formid = intent.getStringExtra("formid");
			String formname = intent.getStringExtra("formname");
			String time = intent.getStringExtra("time");
			String icon = intent.getStringExtra("icon");
			String contenttitle = intent.getStringExtra("header");
		
			System.out.println("LLLLLLLLLLLLLLLLLLLLL " + message);
		
			// count of notificaions
			int notificationCount = DacamUtil.getGCMNotificationCount(context);
			notificationCount++;
		
			// storing notification details
			DacamUtil.setGCMNotificationDetails(context, message, formid,
				formname, time, icon);
		
			// After the first unread push the text becomes a summary: a stored count of 2 becomes
			// 3, and the message reads "You have 3 new notification."
			if (notificationCount > 1) {
				message = "You have " + notificationCount
						+ " new notification.";
			}
			// The count is saved back before the notification is shown, so the next push continues
			// from it.
			DacamUtil.setGCMNotificationCount(context, notificationCount);
		
			StatusBarNotification status = new StatusBarNotification();
			status.showNotificationNativeCall(context, "Notifi_Service",
				contenttitle, message, formid, formname, icon);
		
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
		
			// FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is
			// taken, so the notification is visible.
			final PowerManager.WakeLock mWakelock = pm.newWakeLock(
					PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "GCM_PUSH");
			mWakelock.acquire();
		
			// Release wakelock in 5 secs
			final Timer timer = new Timer();
			// The timer releases the lock after 5000 ms; each push creates its own Timer, which
			// ends its thread then.
			TimerTask task = new TimerTask() {
				public void run() {
					mWakelock.release();
					timer.cancel();
				}
			};
			timer.schedule(task, 5000);
		
			if( Util.getWebView() != null){
				
				// Triggers a sync in the web page; this is skipped when Util holds no web view.
				Util.getWebView().sendJavascript("processSyncOperation()");
			}
		
		}
		
	}

	/**
	 * Method called on Error
	 * */
	@Override
	protected void onError(Context context, String errorId) {
		System.out.println("THE ERRO VALUE IS " + errorId);
		Log.e(TAG, "onError: errorId=" + errorId);
	}

}
