/*
 * Posts and cancels status-bar notifications, but only when a setting read through DBOperation
 * allows it. Each show method has StatusNotificationIntent build the Notification. It then posts
 * it through the system NotificationManager under an id equal to the tag's hashCode, so reposting
 * a tag replaces the earlier notification and clearNotification with that tag removes it. Only the
 * show methods store the manager in its field, and the clear methods use that field.
 */
package com.renvovia.plugins.statusBarNotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import com.drabevio.fsm.autopunch.DBOperation;

public class StatusBarNotification
{
	public static final String NOTIFY = "notify";
	public static final String CLEAR = "clear";
	
	
	private NotificationManager mNotificationManager;
	private Context context;
	public void showNotificationNativeCall(Context context, CharSequence notificationTag, CharSequence title,
			CharSequence message, String id, String formname, String icon) {
		//First, check if notification is enabled.
		DBOperation dbnotification=new DBOperation(context);
		// When the setting is off, nothing is built or posted and the manager field is left as it
		// was.
		boolean bv=dbnotification.showNotification();
		if(bv){
        Log.i("service","showNotification called");
		
		
		String ns = Context.NOTIFICATION_SERVICE;
		mNotificationManager = (NotificationManager) context.getSystemService(ns);

		Notification noti = StatusNotificationIntent.buildNotification(context,
				notificationTag, title, message, id, formname, icon);
		
		Log.i("service","noti processed");
		
			// Id example: the String tag "abc" hashes to 97*31*31 + 98*31 + 99 = 96354, and
			// different tags with equal hashes share one slot.
			mNotificationManager.notify(notificationTag.hashCode(), noti);
			
			Log.i("service","notif called");
	}
	}
	
	
	public void showNotificationNativeCallforOffline(Context context, CharSequence notificationTag, CharSequence title,
			CharSequence message) {
		//First, check if notification is enabled.
		DBOperation dbnotification=new DBOperation(context);
		boolean bv=dbnotification.showNotification();
		if(bv){
        Log.i("service","showNotification called");
		
		
		String ns = Context.NOTIFICATION_SERVICE;
		mNotificationManager = (NotificationManager) context.getSystemService(ns);

		Notification noti = StatusNotificationIntent.buildNotificationforOffline(context,
				notificationTag, title, message);
		
		Log.i("service","noti processed");
		
			mNotificationManager.notify(notificationTag.hashCode(), noti);
			
			Log.i("service","notif called");
	}
	}
	
	
	public void clearNotification(String notificationTag)
	{
		mNotificationManager.cancel(notificationTag.hashCode());
	}
	
	public void clearAllNotifications()
	{
		// Until a show method has run, the manager is null and this call does nothing.
		if (null != mNotificationManager)
			mNotificationManager.cancelAll();
	}
}
