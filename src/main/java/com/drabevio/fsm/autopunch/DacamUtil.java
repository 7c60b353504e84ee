/*
 * Central static helper for the auto-punch background tracking. Most methods read and write
 * settings in the default SharedPreferences: shift times, the sync interval, mode and state flags,
 * user and server identity, and notification records. A few keep process-wide static references
 * instead, such as the registered BackgroundService, a shared LocationTracker, a TextView and
 * database paths. The shift window is stored twice: as HH:mm:ss strings, written by
 * setUserSpecifications or the setWorking*Time setters, and as millisecond instants for today,
 * written by setTimerValues. isValidIntravel rebuilds those instants from the strings on each call
 * before comparing them with now. The service helpers start BackgroundService when auto-punch mode
 * is on and no instance has registered itself; otherwise they ask the registered one to refresh
 * its scheduler.
 */
package com.drabevio.fsm.autopunch;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.TextView;

import com.drabevio.fsm.OwnLog;
import com.drabevio.fsm.Util;
import com.google.android.gcm.GCMRegistrar;
import com.renvovia.plugins.statusBarNotification.StatusBarNotification;

import java.io.IOException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * All members are static except the inner GetAddressTask. Being a non-static inner class, it needs
 * an enclosing DacamUtil instance, which getInstance provides.
 */
public class DacamUtil {

	/**
	 * In-memory flag that stopSyncAction sets and isNeedtoStopSyncAction reads. It is not
	 * persisted, so a new process starts with false.
	 */
	public static boolean _isneedstop = false;
	
	public static void stopSyncAction(boolean isneed)
	{
		_isneedstop = isneed;
	}
	
	public static boolean isNeedtoStopSyncAction()
	{
		return _isneedstop;
	}
	
	public static boolean isAutoPunchProviderExceptionReported(Context context)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPrefs.getBoolean("AutoPunchProviderExceptionReport", false);
	}
	
	public static void setAutoPunchProviderExceptionReported(Context context,boolean isenable)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean("AutoPunchProviderExceptionReport", isenable);
		// commit writes synchronously before returning, so a read straight after sees the new
		// value; every setter in this class ignores the boolean that commit returns.
		editor.commit();
	}
	
	public static boolean isAutoPunchConnectionExceptionReported(Context context)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPrefs.getBoolean("AutoPunchConnectionExceptionReport", false);
	}
	
	public static void setAutoPunchConnectionExceptionReported(Context context,boolean isenable)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean("AutoPunchConnectionExceptionReport", isenable);
		editor.commit();
	}
	
	static long _intervaltime = 0;
	static AlarmManager _alarmservice = null;




	/**
	 * set autopunch sync service mode
	 * @param context
	 * @param isenable
	 */
	public static void setAutoPunchMode(Context context,boolean isenable)
	{
		// This server-driven switch is honoured by isAutoPunchMode only while the device-side
		// switch from setAutoPunchModeinMobileSide is also true.
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean("isautopunchmodekey", isenable);
		editor.commit();
	}
	
	/**
	 * Device-side switch that gates isAutoPunchMode. It defaults to true when never written, so a
	 * fresh install follows isautopunchmodekey alone.
	 */
	public static void setAutoPunchModeinMobileSide(Context context,boolean isenable)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean("setAutoPunchModeinMobileSide", isenable);
		editor.commit();
	}
	
	public static boolean isAutoPunchModeinMobileSide(Context context)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPrefs.getBoolean("setAutoPunchModeinMobileSide",true);
	}
	
	/**
	 * check autopunch sync service mode is enabled of not
	 * @param context
	 * @return
	 */
	public static boolean isAutoPunchMode(Context context)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Both switches must be on. Example: isautopunchmodekey true with the device-side switch
		// false gives false here, while isAutoPunchModetoDispaly still reports true.
		if(isAutoPunchModeinMobileSide(context)){
			return sharedPrefs.getBoolean("isautopunchmodekey", false);
		}
		return false;
	}
	
	/**
	 * Returns the raw isautopunchmodekey value without the device-side gate, so a screen can show
	 * the stored setting even while the device switch keeps the service off.
	 */
	public static boolean isAutoPunchModetoDispaly(Context context)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPrefs.getBoolean("isautopunchmodekey", false);
	}
	
	public static void setSelectedInterval(Context context,int selectedinterval)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putInt("selectedintervalkey", selectedinterval);
		editor.commit();
	}
	
	/**
	 * Defaults to 1 when never set. This value is kept apart from the millisecond interval under
	 * SelectedTimeIntervalkey.
	 */
	public static int getSelectedInterval(Context context)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPrefs.getInt("selectedintervalkey", 1);
	}

	public static void setSelectedTimeInterval(Context context,long interval)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putLong("SelectedTimeIntervalkey", interval);
		editor.commit();
	}



	/**
	 * Sync interval in milliseconds, as written by setUserSpecifications. The default 0 means no
	 * schedule: isValidIntravel then refuses to run, and isServiceBracked skips its slot
	 * arithmetic.
	 */
	public static long getSelectedTimeInterval(Context context)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPrefs.getLong("SelectedTimeIntervalkey", 0);
	}

	public static void setWorkingStartTime(Context context,String starttime)
	{

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		// Concatenating with an empty string stores a null argument as the text "null" rather than
		// as null.
		editor.putString("WorkingStartTimeKey", starttime + "");
		editor.commit();
	}

	public static void setWorkingEndTime(Context context,String endtime)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("WorkingEndTimeKey", endtime + "");
		editor.commit();
	}

	/**
	 * When nothing is stored, the defaults are 09:00:00 for the start and 18:00:00 for the end, in
	 * the HH:mm:ss form that getWorkingTime parses.
	 */
	public static String getWorkingStartTime(Context context)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPrefs.getString("WorkingStartTimeKey", "09:00:00");
	}

	public static String getWorkingEndTime(Context context)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPrefs.getString("WorkingEndTimeKey", "18:00:00");
	}



	/**
	 * Registered by the running service through setBackgroundService. While it is null, the
	 * service helpers start a new BackgroundService instead of calling into an existing one.
	 */
	static BackgroundService _service = null;

	/**
	 * Returned as Service, so callers in this class cast it back to BackgroundService before using
	 * its scheduler and location methods.
	 */
	public static Service getBackgroundService()
	{
		return _service;
	}

	public static void setBackgroundService(BackgroundService service)
	{
		_service = service;
	}



	/**
	 * Decides whether a scheduled run may go ahead now. It needs a non-zero interval, no run
	 * within a fraction of the interval (unless isatboot), and the current time inside the shift
	 * window widened by a margin on both sides.
	 */
	public static boolean isValidIntravel(Context context,boolean isatboot,boolean issync)
	{
		// Passing 0,0 makes setTimerValues reload the stored start and end strings and rebase them
		// onto today's date, so the comparisons below never use the day the times were first
		// saved.
		setTimerValues(context,0,0,0);
		setTimerValues(context,0,0,1);
		long interval = getSelectedTimeInterval(context);
		if(interval == 0){
			Log.i("isValidIntravel", "getSelectedTimeInterval == 0");
			return false;
		}
		// With isatboot true the repeat check is skipped, so a recent last-run stamp cannot block
		// this call.
		if(isServiceRepeatedAgain(context) && !isatboot){
			Log.i("isValidIntravel", "isServiceRepeatedAgain true");
			return false;
		}
		Calendar c = Calendar.getInstance();
		long alloweduration = 0;
		// The margin is the interval minus 30 s when issync is set, plus WORKINGEXTRATIME when the
		// interval exceeds it. Example: a 1,800,000 ms interval with issync gives a 1,770,000 ms
		// base margin.
		if(issync){
			alloweduration = interval - 30000;
			Log.i("isValidIntravel", "cansynconce : true");
		}
		if(interval > StringConstants.WORKINGEXTRATIME){
			alloweduration += StringConstants.WORKINGEXTRATIME; 
		}
		long stime = DacamUtil.getStartWorkingTimeinMillisec(context);
		long etime = DacamUtil.getEndWorkingTimeinMillisec(context);


		Log.i("isValidIntravel", "stime : "+stime+"; etime: "+etime+"; cur.time: "+c.getTimeInMillis());
		// Same-day shift, e.g. 09:00 to 18:00 with a 30-minute margin: the call is valid strictly
		// between 08:30 and 18:30 today, with both bounds exclusive.
		if(stime < etime){
			stime = stime - alloweduration;
			etime = etime + alloweduration;
			Log.i("isValidIntravel", "stime : "+stime+"; etime: "+etime+"; cur.time: "+c.getTimeInMillis());
			if(c.getTimeInMillis()>stime && c.getTimeInMillis() <etime){

				Log.i("isValidIntravel", "isValidIntravel1 : true");
				return true;
			}
			Log.i("isValidIntravel", "isValidIntravel2 : false");
			return false;
		}else{
			// shift runs past midnight: valid unless the current time falls between end and start
			stime = stime - alloweduration;
			etime = etime + alloweduration;
			// Example for 22:00 to 06:00 with no margin: stime is today at 22:00 and etime today
			// at 06:00, so 03:00 and 23:00 pass and only the gap between 06:00 and 22:00 is
			// rejected. A margin shrinks that gap from both ends.
			if(c.getTimeInMillis()>etime && c.getTimeInMillis() <stime){
				Log.i("isValidIntravel", "isValidIntravel4 : false");
				return false;
			}
			Log.i("isValidIntravel", "isValidIntravel3 : true");
			return true;
		}
	}

	/**
	 * Wall-clock time, which follows changes to the device clock, unlike the SystemClock value
	 * used by isMobileOffwithinInterval.
	 */
	public static long getTimeInMillis()
	{
		Calendar c = Calendar.getInstance();
		return c.getTimeInMillis();
	}

	/**
	 * Receives year, zero-based month and day from setDatePicker.
	 */
	private static int[] _date = new int[3];
	private static int[] _time = new int[2];
	/**
	 * setWorkingTimerSummary writes to this view. The static reference is held until it is
	 * replaced, and while it is null summary updates do nothing.
	 */
	private static TextView _workingtimer = null;
	private static LocationView _currentlocationview = null;



	/**
	 * Parses the stored start time (ismorning) or end time and returns {hour, minute}. An empty
	 * string falls back to the current time. A parse failure is only logged, and the result stays
	 * {0, 0} because a new int array starts zeroed.
	 */
	public static int[] getWorkingTime(Context context,boolean ismorning)
	{

		Date date;
		int[] _workstatrt = new int[2];

		//09:00:00
		String timestr = "";
		if(ismorning)
			timestr = getWorkingStartTime(context);
		else
			timestr = getWorkingEndTime(context);
		
		if(timestr.equals("")){
			timestr = getCurrentTime();
		}

		// Locale.US fixes the number format, so the parse does not vary with the device locale.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss",Locale.US);
		try {
			date = format.parse(timestr);
			// Only hour and minute are copied out; the seconds in the string are dropped.
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			_workstatrt[0] = cal.get(Calendar.HOUR_OF_DAY);
			_workstatrt[1] = cal.get(Calendar.MINUTE);

			System.out.println("HH: "+_time[0]+"MM"+_time[1]);
		} catch (ParseException e) {
			Log.i("setTimePicker", DacamUtil.getstacktrace( e));
		}
		return _workstatrt;
	}

	public static void setWorkingTimerSummary(String summary)
	{
		if(_workingtimer != null)
			_workingtimer.setText(summary);
	}

	public static void setWorkingTimer(TextView timer)
	{
		_workingtimer = timer;
	}

	/**
	 * Millisecond instant of the shift start, written by setTimerValues. It refers to the current
	 * day only if setTimerValues ran today, which isValidIntravel ensures by calling it first.
	 */
	public static void setStartWorkingTimeinMillisec(Context context,long startworkingtime)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putLong("StartWorkingTimeinMillisec", startworkingtime);
		editor.commit();
	}

	public static void setEndWorkingTimeinMillisec(Context context,long endworkingtime)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putLong("EndWorkingTimeinMillisec", endworkingtime);
		editor.commit();
	}

	public static long getStartWorkingTimeinMillisec(Context context)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPrefs.getLong("StartWorkingTimeinMillisec", 0);
	}

	public static long getEndWorkingTimeinMillisec(Context context)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPrefs.getLong("EndWorkingTimeinMillisec", 0);
	}



	/**
	 * Turns an hour and minute into an instant today and stores both the HH:mm:ss string and the
	 * milliseconds, as the start for id 0 and as the end for any other id. Passing 0,0 reloads the
	 * stored string instead, so midnight cannot be set this way, and the on-screen summary is not
	 * updated in that case.
	 */
	public static void setTimerValues(Context context,int hour, int min,int id) {
		boolean isfromformactivity = false;
		if(hour== 0 && min ==0){
			int[] times= new int[2];
			if(id ==0){
				// If the stored string cannot be parsed, getWorkingTime returns {0, 0}, and
				// 00:00:00 is written back in its place.
				times = getWorkingTime(context,true);
			}else{
				times = getWorkingTime(context,false);
			}
			hour = times[0];
			min = times[1];
			isfromformactivity = true;
		}

		// getInstance carries today's date and the current millisecond field, and only hour,
		// minute and second are overwritten. Example: 09:00 set at 14:23:05.417 stores today
		// 09:00:00.417.
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss",Locale.US);

		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, min);
		c.set(Calendar.SECOND, 00);

		String formattedTime = df.format(c.getTime());
		if(id ==0){
			DacamUtil.setWorkingStartTime(context,formattedTime);
			if(!isfromformactivity){
				DacamUtil.setWorkingTimerSummary("Working Start Time: "+formattedTime);
			}
			DacamUtil.setStartWorkingTimeinMillisec(context, c.getTimeInMillis());
		}else{
			DacamUtil.setWorkingEndTime(context,formattedTime);
			if(!isfromformactivity){
				DacamUtil.setWorkingTimerSummary("Working End Time: "+formattedTime);
			}
			DacamUtil.setEndWorkingTimeinMillisec(context, c.getTimeInMillis());
		}
	}





	/**
	 * Records the latest service run both as a display string and in milliseconds. With isreset, 0
	 * and a placeholder string are stored, and the 0 makes isServiceRepeatedAgain and
	 * isServiceBracked ignore the last run.
	 */
	public static void setLastTimeofServiceinMillisec(Context context,boolean isreset)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		long timemil = 0;
		if(!isreset){
			timemil = getTimeInMillis();
			editor.putString("LastTimeofServiceDateTime", getCurrentDateAndTime() + "");
		}else{
			editor.putString("LastTimeofServiceDateTime", "00-00-0000 00:00:00");
		}
		editor.putLong("LastTimeofServiceinMilliseckey", timemil);
		editor.commit();
	}
	
	

	public static long getLastTimeofServiceinMillisec(Context context)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPrefs.getLong("LastTimeofServiceinMilliseckey", 0);
	}
	
	
	public static String getLastTimeofService(Context context)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPrefs.getString("LastTimeofServiceDateTime", "");
	}
	
	public static void setLastTimeofAutoPunchServiceinMillisec(Context context,long timemillisec)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		// The key includes the user id and the app id, so each user and app pair keeps its own
		// last auto-punch time.
		editor.putLong("LastTimeofAutoPunchServiceinMilliseckey"+getUserId(context)+getAppid(context), timemillisec);
		editor.commit();
	}
	
	

	/**
	 * Moves the stored time of day onto today's date and keeps the current millisecond field.
	 * Example: a value from yesterday at 17:45:10 comes back as today at 17:45:10. With nothing
	 * stored, 0 is the epoch, whose local hour depends on the time zone.
	 */
	public static long getLastTimeofAutoServiceinMillisec(Context context)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		long timemillisec =  sharedPrefs.getLong("LastTimeofAutoPunchServiceinMilliseckey"+getUserId(context)+getAppid(context), 0);
		Calendar c = Calendar.getInstance();
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(timemillisec);
		c.set(Calendar.HOUR_OF_DAY, c1.get(Calendar.HOUR_OF_DAY));
		c.set(Calendar.MINUTE, c1.get(Calendar.MINUTE));
		c.set(Calendar.SECOND, c1.get(Calendar.SECOND));
		return c.getTimeInMillis();
	}

	/**
	 * Detects a missed run. It finds the latest slot boundary, the start time plus a whole number
	 * of intervals, and returns true when a last run exists and now is later than that boundary
	 * plus SERVICETHRESHOULDTIME.
	 */
	public static boolean isServiceBracked(Context context)
	{
		// With an interval of 0, both slot branches are skipped and the boundary stays at the last
		// run time.
		long actualst = 0;
		Calendar cal = Calendar.getInstance();
		actualst = getLastTimeofServiceinMillisec(context);


		long lastrun = getLastTimeofServiceinMillisec(context);
		long interval = getSelectedTimeInterval(context);

		if(cal.getTimeInMillis() > getStartWorkingTimeinMillisec(context) && interval != 0){
			// Integer division rounds down to whole intervals. Example: start 09:00, interval 30
			// min, now 10:47 gives comptime 3 and a boundary of 10:30.
			int comptime= (int)((cal.getTimeInMillis()-getStartWorkingTimeinMillisec(context))/interval);
			Log.i("isServiceBracked", "comptime "+comptime);
			actualst = getStartWorkingTimeinMillisec(context) + (comptime*(interval));
			Log.i("isServiceBracked", "valid->1 "+actualst);
		}else if(interval != 0){
			// Before today's start, counting begins from yesterday's start. Example: start 22:00,
			// now 03:10, interval 60 min gives 5 intervals and a boundary of 03:00.
			long actstarttime = getPreviousDateAndTimefromMillisec(getStartWorkingTimeinMillisec(context));
			int comptime= (int)((cal.getTimeInMillis()-actstarttime)/interval);
			actualst = actstarttime + (comptime*(interval));
			Log.i("isServiceBracked", "valid->2 "+actualst);
		}

		Log.i("isServiceBracked", "setShedulerforService value: "+getDateAndTimefromMillisec(actualst));
		// lastrun only gates the result: any non-zero stamp counts, and its value is not compared
		// with the boundary.
		if(lastrun !=0 && (cal.getTimeInMillis() > actualst+StringConstants.SERVICETHRESHOULDTIME)){
			Log.i("isServiceBracked", "setShedulerforService value: true");
			return true;
		}

		return false;
	}


	/**
	 * Blocks a run that comes too soon after the last one. The window is one fifth of the
	 * interval, or one tenth once the interval exceeds one hour. Example: a 30-minute interval
	 * gives 6 minutes; a 2-hour interval gives 12 minutes.
	 */
	public static boolean isServiceRepeatedAgain(Context context)
	{
		Calendar c = Calendar.getInstance();
		long lastrun = getLastTimeofServiceinMillisec(context);
		long interval = getSelectedTimeInterval(context);
		int divisor = 5;
		if(interval > (1000 * 60 * 60)){
			divisor = 10;
		}
		// When lastrun is 0 (never ran or reset), this is always false.
		if((lastrun !=0) && (c.getTimeInMillis() < lastrun+(interval/divisor ))){
			Log.i("isServiceRepeatedAgain", "isServiceRepeated true");
			return true;
		}

		Log.i("isServiceRepeatedAgain", "isServiceRepeated false");
		return false;
	}

	/**
	 * 
	 * @return dd-MM-yyyy HH:mm:ss
	 */
	public static String getCurrentDateAndTime(){

		// No locale is given, so the device default locale applies. setDatePicker parses this
		// dd-MM-yyyy HH:mm:ss form back.
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		Calendar c = Calendar.getInstance();
		String formattedDate = df.format(c.getTime());
		return formattedDate;
	}
	

	/**
	 * The date moves forward by mindate days only when mindate is positive; zero or a negative
	 * value leaves today. getCurrentDBDate, by contrast, applies any offset.
	 */
	public static String getCurrentDBDateAndTime(int mindate){

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar c = Calendar.getInstance();
		if(mindate > 0){
			c.add(Calendar.DATE, mindate);
		}
		String formattedDate = df.format(c.getTime());
		return formattedDate;
	}
	
	/**
	 * Any offset is applied, e.g. mindate -1 gives yesterday as yyyy-MM-dd.
	 */
	public static String getCurrentDBDate(int mindate){

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, mindate);
		
		String formattedDate = df.format(c.getTime());
		return formattedDate;
	}


	/**
	 * 
	 * @return HH:mm:ss
	 */

	public static String getCurrentTime(){

		SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss",Locale.US);
		Calendar c = Calendar.getInstance();
		String formattedDate = df.format(c.getTime());
		return formattedDate;
	}


	public static String getCurrentDate(){

		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
		Calendar c = Calendar.getInstance();
		String formattedDate = df.format(c.getTime());
		return formattedDate;
	}
	
	public static String getCurrentDatebyDBFormat(){

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		String formattedDate = df.format(c.getTime());
		return formattedDate;
	}


	public static String getCurrentDateAndTimeWithoutSec(){

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.US);
		Calendar c = Calendar.getInstance();
		String formattedDate = df.format(c.getTime());
		return formattedDate;
	}


	public static String getCurrentTimeWithoutSec(){

		SimpleDateFormat df = new SimpleDateFormat("HH:mm",Locale.US);
		Calendar c = Calendar.getInstance();
		String formattedDate = df.format(c.getTime());
		return formattedDate;
	}


	public static void setDatePicker(String datestr)
	{
		if(datestr.equals("")){
			// The full date-time string still parses with the dd-MM-yyyy pattern, because
			// DateFormat.parse(String) stops at the end of the pattern and ignores the trailing
			// time.
			datestr = getCurrentDateAndTime();
		}
		SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
		Date date;
		try {
			date = format.parse(datestr);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			_date[0] = cal.get(Calendar.YEAR);
			_date[1] = cal.get(Calendar.MONTH);
			_date[2] = cal.get(Calendar.DAY_OF_MONTH);
		} catch (ParseException e) {
			Log.i("setDatePicker", DacamUtil.getstacktrace( e));
		}
	}


	public static String getDateAndTimefromMillisec(long timeinmilliseconds) {
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		// The long is accepted because DateFormat.format(Object) treats any Number as epoch
		// milliseconds.
		String formattedDate = df.format(timeinmilliseconds);
		return formattedDate;
	}

	/**
	 * Steps back one calendar day and keeps the wall-clock time; isServiceBracked uses this to
	 * anchor slots for a shift that began the day before.
	 */
	public static long getPreviousDateAndTimefromMillisec(long timeinmillis){
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timeinmillis);
		c.add(Calendar.DATE, -1);
		return c.getTimeInMillis();
	}

	public static String getUserId(Context context)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPrefs.getString("successfuluserid", "");
	}


	/**
	 * Returns an empty string for null or empty input; otherwise exactly one trailing character is
	 * dropped. firstCharTrim below does the same at the front.
	 */
	public static String lastCharTrim(String str)
	{
		String retval = "";
		if(str != null && str.length() >0){
			retval = str.substring(0,str.length()-1);
		}
		return retval;
	}

	public static String firstCharTrim(String str)
	{
		String retval = "";
		if(str != null && str.length() >0){
			retval = str.substring(1,str.length());
		}
		return retval;
	}

	public static void setUserId(Context context,String id)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("successfuluserid", id);
		editor.commit();

		// The same id is also written under UserTableIdStringKey, so getUserId and getUserTableId
		// agree after this call.
		setUserTableId(context,id);
	}

	public static String getAppid(Context context)
	{
		return Util.getAppid(context);
	}



	public static String getstacktrace(Exception exp)
	{
		String ms = Log.getStackTraceString(exp);
		return ms;
	}

	public static boolean withinAttendanceCheckincheckout(Context context)
	{
		return true;
	}

	public static boolean isSyncDataRunning()
	{

		return false;
	}


	/**
	 * True only when an active network exists and reports itself connected. A missing
	 * ConnectivityManager, or any exception from the query, gives false.
	 */
	public static boolean isConnectionAvailable(Context context) {
		boolean isconnected = false;
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo info = null;
			try {
				info = manager.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					isconnected = true;
				}
			} catch (Exception e) {
				Log.e("isConnectionAvailable", getstacktrace(e));
			}
		}
		return isconnected;
	}

	public static void setUserTableId(Context context,String userid)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("UserTableIdStringKey", userid);
		editor.commit();
	}

	public static String getUserTableId(Context context)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPrefs.getString("UserTableIdStringKey", "");
	}


	public static boolean iswifienabled(Context context)
	{
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.isWifiEnabled();
	}

	/**
	 * Reads the mobile-data switch through reflection on a ConnectivityManager method outside the
	 * public API. If that method cannot be found or invoked, the exception is logged and false is
	 * returned.
	 */
	public static boolean isDataConnectionManuallyEnabled(Context context)
	{
		boolean mobileDataEnabled = false; 
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			Class<?> cmClass = Class.forName(cm.getClass().getName());
			Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
			method.setAccessible(true); // Make the method callable
			// get the setting for "mobile data"
			mobileDataEnabled = (Boolean)method.invoke(cm);
		} catch (Exception e) {
			Log.e("isDataConnectionManuallyEnabled", getstacktrace(e));
		}
		return mobileDataEnabled;
	}

	public static Boolean isManaullyEnabled(Context context)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean isenabled = sharedPrefs.getBoolean("manuallyenabledataconnection", false);

		return isenabled;

	}

	public static void setManaullyEnabled(Context context,Boolean enabled)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean("manuallyenabledataconnection", enabled);
		editor.commit();

	}




	public static void startService(Context context)
	{
		Intent servicetos = new Intent(context, BackgroundService.class);
		context.startService(servicetos);
	}

	public static void stopService(Context context)
	{
		context.stopService(new Intent(context, BackgroundService.class));

	}



	public static void setNetworkTimer(Context activity){


		// Writes 1 to both automatic network time and automatic time zone; isNetworkTime reads the
		// same two keys.
		Settings.System.putInt(activity.getContentResolver(), 
				Settings.System.AUTO_TIME, 1);

		Settings.System.putInt(activity.getContentResolver(), 
				Settings.System.AUTO_TIME_ZONE, 1);
	}

	//check is networktimer on or not
	public static int isNetworkTime(Context activity){
		// Returns 1 only when both settings read 1. A setting that is not present counts as 0, so
		// it gives 0.
		return (android.provider.Settings.System.getInt(activity.getContentResolver(), Settings.System.AUTO_TIME,
				0) != 1 || android.provider.Settings.System.getInt(activity.getContentResolver(), Settings.System.AUTO_TIME_ZONE,
						0) != 1) ? 0 : 1;

	}


	/**
	 * A true argument is kept only when the clock now reads at or before the last service run,
	 * i.e. the clock went backwards; otherwise false is stored. Example: last run at 10:00 and now
	 * 09:40 keeps true. With no last run, the stored value is 0, so false is stored.
	 */
	public static void checkTimeValueChanged(Context context,boolean ischanged)
	{
		boolean ischangedval = ischanged;
		if(ischanged){
			long lasts = getLastTimeofServiceinMillisec(context);
			long ctime = Calendar.getInstance().getTimeInMillis();

			if( ctime > lasts){
				ischangedval = false;
			}
		}

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean("checkTimeValueChangedkey", ischangedval);
		editor.commit();
	}

	public static boolean isTimeValueChanged(Context context)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPrefs.getBoolean("checkTimeValueChangedkey", false);
	}

	public static void SetApplicationAlive(Context context,boolean ischanged)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean("isAppAlive", ischanged);
		editor.commit();
	}
	
	

	public static boolean isAppAlive(Context context)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPrefs.getBoolean("isAppAlive", false);
	}
	
	
	public static void setShiftTimeChanged(Context context,boolean ischanged)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean("setShiftTimeChangedkey", ischanged);
		editor.commit();
	}

	public static boolean isShiftTimeChanged(Context context)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPrefs.getBoolean("setShiftTimeChangedkey", false);
	}

	public static void setServiceStoped(Context context,boolean ischanged)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean("setServiceStopedkey", ischanged);
		editor.commit();
	}

	public static boolean isServiceStoped(Context context)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPrefs.getBoolean("setServiceStopedkey", false);
	}


	public static LocationView getLocationView() 
	{
		return _currentlocationview;
	}

	public static void setLocationView(LocationView view) 
	{
		_currentlocationview = view;
	}





	/**
	 * Detects a reboot between calls by comparing SystemClock.elapsedRealtime, which restarts from
	 * zero at boot, with the value saved by the previous call. Both keys are refreshed on every
	 * call, and the first call after install returns an empty string because the saved value is 0.
	 */
	public static String isMobileOffwithinInterval(Context context) {
		String ismobileoff = "";
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean isoff  = true;
		long currentetime = SystemClock.elapsedRealtime();
		long lastetime  = sharedPrefs.getLong("LastElapsedTimeKey", 0);
		if(currentetime > lastetime){
			isoff = false;
		}
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putLong("LastElapsedTimeKey", currentetime);
		editor.putLong("BootServiceLastElapsedTimeKey", currentetime);
		editor.commit();
		
		long curtim = Calendar.getInstance().getTimeInMillis();
		// Wall-clock now minus time since boot is the moment the device booted. Example: saved
		// 5,000,000 ms and now 120,000 ms, so the result is the wall-clock time two minutes ago.
		curtim = curtim - currentetime;
		Log.i("isMobileOffwithinInterval", "isOff: "+isoff);
		if(isoff){
			
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String datetime = df.format(curtim);
			Log.i("isMobileOffwithinInterval", " Off at : "+datetime);
			ismobileoff = datetime;
		}
		
		return ismobileoff;
	}

	public static boolean isAutoPuncEnabledinMobile(Context context) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to true when never set.
		return sharedPrefs.getBoolean("setAutoPuncEnabledinMobileSettings", true);
	}
	
	public static void setAutoPuncEnabledinMobile(Context context,boolean isenable)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean("setAutoPuncEnabledinMobileSettings", isenable);
		editor.commit();
	}
	
	
	public static void setUserSignedOut(Context context,boolean isout)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean("setUserSignedOutKey", isout);
		editor.commit();
	}
	
	public static void setUserSignedOutbyComputDB(Context context,boolean isout)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean("signedoutbycomputedb", isout);
		editor.commit();
	}
	
	public static boolean getUserSignedOut(Context context) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPrefs.getBoolean("setUserSignedOutKey", false);
	}
	
	public static boolean getUserSignedOutbyComputDB(Context context) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPrefs.getBoolean("signedoutbycomputedb", false);
	}
	
	public static void setIntervalString(Context context,String intervalstr)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("setIntervalString", intervalstr);
		editor.commit();
	}
	
	public static String getIntervalString(Context context) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPrefs.getString("setIntervalString", "");
	}
	

	public static void setDBName(Context context,String dbname)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("setDBName", dbname);
		editor.commit();
	}
	
	public static String getDBName(Context context) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPrefs.getString("setDBName", "");
	}
	
	public static void setMobileId(Context context,String mobileid)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("setMobileId", mobileid);
		editor.commit();
	}
	
	public static String getMobileId(Context context) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPrefs.getString("setMobileId", "");
	}
	
	
	public static String getOfflineDBName(Context context)
	{
		return DacamUtil.getDBName(context);
	}



	public static void restartServices(Context context) 
	{
		// Acts only in auto-punch mode. A registered service refreshes its schedule in place;
		// otherwise a new BackgroundService is started. refereshServices behaves the same way.
		if(isAutoPunchMode(context)){
			if(getBackgroundService() == null){
				startService(context);
			}else{
				((BackgroundService)getBackgroundService()).refereshSheduler();
			}
		}
	}




	/**
	 * Stays in memory only, and triggerPlasyServiceLocation sets it to true on every call.
	 */
	static boolean isneedplayservice = false;
	/**
	 * One LocationTracker shared across calls. It is created on the first trigger, reused after
	 * that, and can be replaced through setPlayService.
	 */
	static LocationTracker _palyservice = null;
	
	
	/**
	 * Triggers play service location
	 * 
	 * @param context
	 */
	public static void triggerPlasyServiceLocation(Context context) 
	{
		setPlayServiceLocationNeedforForm(true);

		// The first call constructs the tracker and starts it. Later calls only ask the existing
		// tracker to reconnect, so it keeps the context from the call that created it.
		if(_palyservice == null){
			_palyservice = new LocationTracker(context, false);
			_palyservice.onStartCommand(context);
		}else{
			_palyservice.retryConnecting();
		}
	}
	

	/**
	 * set play service location need for form or not
	 * 
	 * @param isneed
	 */
	public static void setPlayServiceLocationNeedforForm(boolean isneed) 
	{
		isneedplayservice = isneed;
	}
	

	/**
	 * get play service location need for form or not
	 */
	public static boolean isPlayServiceLocationNeedforForm() 
	{
		return isneedplayservice;
	}


	/**
	 * sets current playservice
	 */

	public static void setPlayService(LocationTracker pservice)
	{
		_palyservice = pservice;
	}


	public static void stopServiceAction(Context context) {
		// Does nothing when no service has registered. Otherwise it stops the service's work first
		// and its location updates second.
		if(getBackgroundService() != null){
			((BackgroundService)getBackgroundService()).stop();
			((BackgroundService)getBackgroundService()).stopUpdatingLocation();
		}

	}

	/**
	 * Triggers service refreshing
	 * @param context
	 */

	public static void refereshServices(Context context) 
	{
		if(isAutoPunchMode(context)){
			if(getBackgroundService() == null){
				startService(context);
			}else{
				((BackgroundService)getBackgroundService()).refereshSheduler();
			}
		}
	}

	public static void checkServices(Context context)
	{
		// Unlike refereshServices, a service that is already registered is left as it is.
		if(isAutoPunchMode(context)){
			if(getBackgroundService() == null){
				startService(context);
			}

		}
	}

	public static boolean isServiceRunning(Context context)
	{
		boolean isserivcerunning = false;
		Intent checkIntent = new Intent(context, StartServiceReceiver.class);
		// FLAG_NO_CREATE returns null instead of creating a PendingIntent, so a non-null result
		// means a broadcast PendingIntent for StartServiceReceiver with request code 0 already
		// exists.
		PendingIntent test = PendingIntent.getBroadcast(context, 0, checkIntent, PendingIntent.FLAG_NO_CREATE); //flag to get you the pending intent if it exists

		if(test != null){
			isserivcerunning = true;
		}

		return isserivcerunning;
	}

	public static void showMsg(Context context,String str)
	{
		Log.e("AutoPunch", str);
	}

	public static void setServerPath(Context context,String path) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("setServerPath", path);
		editor.commit();
	}

	public static String getServerPath(Context context) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPrefs.getString("setServerPath", "");
	}

	public static void setLoginUserName(Context context,String username) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("setLoginUserName", username);
		editor.commit();
	}

	public static String getLoginUserName(Context context) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPrefs.getString("setLoginUserName", "");
	}


	static DacamUtil _dacamutil = null;

	/**
	 * The shared instance is created on the first call and reused after that; it can serve as the
	 * enclosing instance when constructing GetAddressTask.
	 */
	public static DacamUtil getInstance()
	{
		if(_dacamutil == null){
			_dacamutil = new DacamUtil();
		}
		return _dacamutil;
	}

	/**
	 * Records whether the incoming interval, start or end differs from the stored value; the new
	 * values themselves are not saved here. The strings are compared as exact text, so "9:00:00"
	 * and "09:00:00" count as different.
	 */
	public static void setShiftConfigChanges(Context context,long selectedinterval,String startTime,String endTime)
	{
		boolean ischanged = false;
		if(selectedinterval != getSelectedTimeInterval(context)){
			ischanged = true;
		}else if(!startTime.equals(getWorkingStartTime(context))){
			ischanged = true;
		}else if(!endTime.equals(getWorkingEndTime(context))){
			ischanged = true;
		}
		
		DacamUtil.setShiftTimeChanged(context,ischanged);
	}

	/**
	 * Applies a schedule array. Example: "Every 2 hours" is lowercased, the word after the first
	 * space is "2", and with no "min" it is read as hours: 2 × 60 = 120 minutes, stored as
	 * 7,200,000 ms. "Every 5 min" is raised to a 10-minute floor, giving 600,000 ms.
	 */
	public static boolean setUserSpecifications(Context context,	JSONArray jsonArray) 
	{
		boolean ischanged = false;
		// schedule entries: [1] start time, [2] end time, [3] interval text
		if(jsonArray != null && jsonArray.length() >0){
			try {

				long latval = 0;
				String ent = jsonArray.getString(3).trim();
				ent = ent.toLowerCase();
				// Text without "every" or "setup", or without a space, leaves latval at 0. The
				// stored interval then becomes 0, and isValidIntravel refuses to run.
				if( (ent.contains("every") || ent.contains("setup") ) && ent.contains(" ")){
					setIntervalString(context,jsonArray.getString(3).trim());
					boolean isminutes = false;
					if(ent.contains("min")){
						isminutes = true;
					}
					ent = ent.substring(ent.indexOf(" "), ent.length()).trim();
					// A single word after the first space, as in "every 30", has no second space,
					// so latval also stays 0.
					if(ent.contains(" ")){
						ent = ent.substring(0, ent.indexOf(" ")).trim();
						// A value that does not parse keeps this default of 30 min.
						float hrs = 30;
						try {
							hrs = Float.parseFloat(ent);
						} catch (NumberFormatException e) {
							getstacktrace(e);
							// Forcing isminutes true skips the hours branch, so text such as
							// "every few minutes" keeps the 30-minute default and stores 1,800,000
							// ms.
							isminutes = true;
						}
						if(!isminutes){
							hrs = (long) (Float.parseFloat(ent) * 60);
						}else if(hrs < 10 && jsonArray.getString(3).toLowerCase().contains("every")){
							hrs = 10;
						}
						latval = (long) (hrs * 60 *1000);
					}
				}
				// Only a change to the start or end sets ischanged. A changed interval alone is
				// stored but neither marks the shift as changed nor restarts the services.
				if(!DacamUtil.getWorkingStartTime(context).equals(jsonArray.getString(1)) || !DacamUtil.getWorkingEndTime(context).equals(jsonArray.getString(2))){
					ischanged = true;
				}
				DacamUtil.setWorkingStartTime(context, jsonArray.getString(1));
				DacamUtil.setWorkingEndTime(context, jsonArray.getString(2));
				DacamUtil.setSelectedTimeInterval(context, latval);
			} catch (JSONException e) {
				Log.e("setUserSpecifications", getstacktrace(e));
			}
		}

		if(ischanged){
			DacamUtil.setShiftTimeChanged(context, ischanged);
			// Runs only after the new start, end and interval have been committed, so the
			// refreshed scheduler reads the new values.
			DacamUtil.restartServices(context);
		}
		return ischanged;
	}
	
	/**
	 * A single entry shows the first string of its inner array. Any other count, including zero,
	 * shows a count message instead. The callback always gets success, even if reading the entry
	 * failed and the text stayed empty.
	 */
	public static void showNotifications(Context context,String message,org.json.JSONArray jsonArray,CallbackContext callbackContext)
	{
		String contenttitle = "Acme Notification";
		String contenttext = "";
		
		
		
		if(jsonArray.length() ==1){
			try {
				contenttext = jsonArray.getJSONArray(0).getString(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			contenttext = "You have "+ jsonArray.length()+" new notification.";
		}
		
		StatusBarNotification sbnotification = new StatusBarNotification();
		sbnotification.showNotificationNativeCall(context,"Notifi_Service",contenttitle,contenttext,"","","");
		
		callbackContext.success("success");
	}
	
	/**
	 * registers the device for GCM push notifications
	 */
	public static void registerMobileForGCM(Context context,String senderid,CallbackContext callbackContext)
	{
		// GCMRegistrar throws from these checks when the device or the manifest cannot use GCM,
		// which stops registration before register is called.
		GCMRegistrar.checkDevice(context);
		GCMRegistrar.checkManifest(context);
		// The id comes back to GCMIntentService.onRegistered, which answers the callback that
		// NativeFile stored in Util.
		GCMRegistrar.register(context, senderid);
	}

	
	public static void setDBRestoreCount(Context context,int result) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putInt("setDBRestoreCount", result);
		editor.commit();
	}
	


	public static int getDBRestoreCount(Context context)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPrefs.getInt("setDBRestoreCount", 0);
	}

	
	public static void setGCMNotificationCount(Context context,int result) 
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putInt("GCMNotificationCount", result);
		editor.commit();
	}


	public static int getGCMNotificationCount(Context context)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPrefs.getInt("GCMNotificationCount", 0);
	}
	
	/**
	 * Adds one record to a string set: message, time, formid, formname and autogenid joined with
	 * "@@". Being a set, it keeps an identical record only once and does not keep insertion order.
	 */
	public static void setGCMNotificationDetails(Context context,String message,String formid,String formname,String time,String autogenid) 
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPrefs.edit();

		HashSet<String> list;
		if(sharedPrefs.getStringSet("GCMNotificationDetails", new HashSet<String>()) != null){
			// copy, since the set returned by SharedPreferences must not be modified
			list = new HashSet<String>(sharedPrefs.getStringSet("GCMNotificationDetails", new HashSet<String>()));
		}else{
			list = new HashSet<String>();
		}
		
		list.add(message+"@@"+time+"@@"+formid+"@@"+formname+"@@"+autogenid);
		editor.putStringSet("GCMNotificationDetails", list);
		editor.commit();
	}
	
	public static void clearGCMNotificationDetails(Context context)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		HashSet<String> list = new HashSet<String>();
		editor.putStringSet("GCMNotificationDetails", list);
		editor.commit();
	}

	/**
	 * Returns the stored set itself. A caller that changes it must copy it first, as
	 * setGCMNotificationDetails does.
	 */
	public static HashSet<String> getGCMNotificationDetails(Context context) 
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return  (HashSet<String>) sharedPrefs.getStringSet("GCMNotificationDetails", new HashSet<String>());
	}
	
	/**
	 * shows a notification that offline records are waiting to be synced
	 * @param context
	 */
	public static void openNotification(Context context)
	{
		StatusBarNotification sbnotification = new StatusBarNotification();
		sbnotification.clearAllNotifications();
		sbnotification.showNotificationNativeCallforOffline(context,"Offline_Notifi_Service","Offline Records Available","please open apps to sync with server");
	}

	/**
	 * Kept in memory only: it stays empty until setAppDatabasePath is called in this process. The
	 * secondary path below behaves the same way.
	 */
	private static String _databasepath = "";
	
	public static void setAppDatabasePath(String datapath)
	{
		_databasepath = datapath;
	}
	
	public static String getAppDatabasePath()
	{
		return _databasepath;
	}
	private static String _Secondarydatabasepath = "";
	
	public static void setSecondaryAppDatabasePath(String datapath)
	{
		_Secondarydatabasepath = datapath;
	}
	
	public static String getSecondaryAppDatabasePath()
	{
		return _Secondarydatabasepath;
	}
	public static String getStoragePath(Context context)
	{
		String storagepath = "";
		// Uses the external path when Util reports a mounted SD card, otherwise the internal data
		// path. Both include the package name and the app id, in a different order.
		if(Util.issdcardmounted()){
			//external storage
			storagepath = externalstoragepath(context);
		}else{
			//internal storage
			storagepath = internalstoragepath(context);
		}
		return storagepath;
	}


	public static String externalstoragepath(Context context)
	{
		String retval = "";
		retval = Environment.getExternalStorageDirectory().getPath()+"/"+"Acme"+"/"+Util.getPackageNameString()+"/"+Util.getAppid(context);

		return retval;
	}

	public static String internalstoragepath(Context context) 
	{
		String returnval = "";
		returnval = Environment.getDataDirectory().getPath()+"/"+"data"+"/"+Util.getPackageNameString()+"/"+"Acme"+"/"+Util.getAppid(context);
		return returnval;
	}
	
	/**
	 * Only writes the coordinates to the app's own file log; nothing is stored in preferences.
	 */
	public static void updateLocationEntry(Context context,Location _location) {
		double latitude = _location.getLatitude();
		double longitude = _location.getLongitude();
		OwnLog.filewrite(context, 0, "BackgroundService", "onConnected", "Location" + " || " + latitude + "," + longitude);
	}
	
	
	
	/**
	 * Reverse-geocodes the first Location passed to execute into a single address string. Callers
	 * poll the public fields: iscompleted becomes true on every return except the
	 * IllegalArgumentException path, addressText holds the result, and istryforurl marks an I/O
	 * failure mentioning "Service not Available".
	 */
	public class GetAddressTask extends AsyncTask<Location, Void, String> {
		Context mContext;
		
		public String addressText = "";
		public boolean iscompleted = false;
		public boolean istryforurl = false;
		

		private Location _locaLocation = null;

		  public GetAddressTask(Context context) {
		      super();
		      mContext = context;
		  }
		 
		  @Override
		  protected void onPostExecute(String address) {
		  }
		  
		  @Override
		  protected String doInBackground(Location... params) {
		      

			  // With no connection, it returns the current addressText, empty at first, without
			  // trying the geocoder.
			  if(!DacamUtil.isConnectionAvailable(mContext)){
					iscompleted = true;
					return addressText;
				}
				Geocoder geocoder =  new Geocoder(mContext, Locale.getDefault());
					
				// Get the current location from the input parameter list
				_locaLocation = params[0];

				// Create a list to contain the result address
				List <Address> addresses = null;

				Log.i("getCurrentLocation","GetAddressTask Started"+" -- Lat is - "+ _locaLocation.getLatitude() +" -- Lon is - "+ _locaLocation.getLongitude());

				// Try to get an address for the current location, retrying once on failure.
				int responseCount = 0;
				// The loop runs at most twice, since responseCount rises on each attempt. It
				// retries only while the geocoder result is null, including after an IOException;
				// an empty list sets " - " and ends the loop.
				do{
					
					if(!DacamUtil.isConnectionAvailable(mContext)){
						iscompleted = true;
						return addressText;
					}
					
					istryforurl = false;
					try {
						
						// Call the synchronous getFromLocation() method with the latitude and
						// longitude of the current location. Return at most 1 address.
						addresses = geocoder.getFromLocation(_locaLocation.getLatitude(), _locaLocation.getLongitude(), 1);

						 // If the reverse geocode returned an address
						if (addresses != null && addresses.size() > 0) {

							// Get the first address
							Address address = addresses.get(0);

							// join all address lines, separated by ", "
							for(int o = 0;o<= address.getMaxAddressLineIndex();o++){
								// The lines are joined with ", " and no separator after the last
								// one, so lines A and B give "A, B".
								if(o == address.getMaxAddressLineIndex()){
									addressText += address.getAddressLine(o);
								}else{
									addressText += address.getAddressLine(o)+", ";
								}
							}
							if(addressText.contains("\'")){
								addressText = addressText.replace("\'", "");
							}

						} else {

							addressText = " - ";
						}
						responseCount++;
					} catch (IOException e1) {
						// Catch network or other I/O problems
						Log.e("getCurrentLocation","Network Unavailable"+ DacamUtil.getstacktrace( e1));
						// The phrase is matched anywhere in the printed stack trace. This task
						// only sets the flag and does not act on it.
						if(DacamUtil.getstacktrace(e1).contains("Service not Available")){
							istryforurl = true;
						}
						responseCount++;
					} catch (IllegalArgumentException e2) {

						// Catch invalid latitude or longitude values
						String errorString = "Illegal arguments "+
								Double.toString(_locaLocation.getLatitude()) +
								" , " +
								Double.toString(_locaLocation.getLongitude()) +
								" passed to address service";
						
						Log.e("LocationSampleActivity", errorString);
						e2.printStackTrace();
						return errorString;
					}
					// A half-second pause comes before the second attempt only. The condition
					// matches the loop test, so no pause follows the final attempt.
					if(addresses == null && responseCount <= 1){
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							Log.e("GetAddressTask",DacamUtil.getstacktrace(e));
						}
					}
					
				}while(addresses == null && responseCount <= 1);
				
				iscompleted = true;
				Log.e("getCurrentLocation","GetAddressTask address is "+ addressText);
				// Return the text
				return addressText;
		  }
		}
}
