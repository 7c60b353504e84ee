/*
 * Builds the Notification objects that StatusBarNotification posts, each opening the
 * phonegapMobileApps activity when tapped. Both builders put the tag and a "Notification" = "Yes"
 * marker in the launch intent's extras. They also copy the same values into the static
 * phonegapMobileApps._notifybundle, so that bundle holds the values of the most recently built
 * notification, not necessarily the one tapped. buildNotification uses Notification.Builder and
 * adds the id and form name. buildNotificationforOffline uses the older constructor with
 * setLatestEventInfo and carries only the tag.
 */
package com.renvovia.plugins.statusBarNotification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.drabevio.fsm.R;
import com.drabevio.fsm.phonegapMobileApps;

public class StatusNotificationIntent 
{
	public StatusNotificationIntent()
	{
		
	}
	
	public static Notification buildNotification(Context context, CharSequence notificationTag, CharSequence title, CharSequence message,String id,String formname,String ficon)
	{
		int icon = R.drawable.s_icon;
		
		Intent notificationIntent = new Intent(context, phonegapMobileApps.class);
		// CLEAR_TOP with SINGLE_TOP reuses a running instance of the activity brought to the top
		// and hands it the intent, instead of stacking a new one.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationIntent.putExtra("notificationTag", notificationTag);	
		notificationIntent.putExtra("notification_id", id);
		notificationIntent.putExtra("notification_formname", formname);	
		notificationIntent.putExtra("Notification", "Yes");
		Bundle b=new Bundle();
		b.putCharSequence("notificationTag", notificationTag);
		b.putString("notification_id", id);
		b.putString("notification_formname", formname);
		b.putString("Notification", "Yes");
		phonegapMobileApps._notifybundle=b;
		
		// One PendingIntent per tag, as the notification's id is the tag's hash; posting the tag
		// again gives it these extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context,notificationTag.hashCode(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Notification noti = new Notification.Builder(context)
        .setSmallIcon(icon)
        .setWhen(System.currentTimeMillis())
        .setContentTitle(title)
        .setContentText(message)
        .setContentIntent(contentIntent)
        .getNotification();
		// INSISTENT repeats the sound until the notification is handled, and AUTO_CANCEL removes
		// it once tapped.
		noti.flags |= Notification.FLAG_INSISTENT | Notification.FLAG_AUTO_CANCEL;
		
		return noti;
	}
	
	
	public static Notification buildNotificationforOffline(Context context, CharSequence notificationTag, CharSequence title, CharSequence message)
	{
		// Uses a different drawable from buildNotification and leaves out the id and form name
		// extras.
		int icon = R.drawable.notification;
		CharSequence tickerText = title;
		long when = System.currentTimeMillis();
		
		Notification noti = new Notification(icon, tickerText, when);
		noti.flags |= Notification.FLAG_INSISTENT | Notification.FLAG_AUTO_CANCEL;
		
		
		Intent notificationIntent = new Intent(context, phonegapMobileApps.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationIntent.putExtra("notificationTag", notificationTag);	
		notificationIntent.putExtra("Notification", "Yes");
		Bundle b=new Bundle();
		b.putCharSequence("notificationTag", notificationTag);
		b.putString("Notification", "Yes");
		phonegapMobileApps._notifybundle=b;
		
		PendingIntent contentIntent = PendingIntent.getActivity(context,notificationTag.hashCode(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		noti.setLatestEventInfo(context, title, message, contentIntent);
		
		return noti;
	}
}
