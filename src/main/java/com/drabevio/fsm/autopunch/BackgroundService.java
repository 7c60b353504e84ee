/*
 * Android service that keeps a repeating alarm aligned to the working-day start and, on each
 * start, decides whether to take an automatic punch. onStartCommand calls refereshSheduler, which
 * first checks auto-punch mode and the working interval. If the network is missing or the location
 * provider is off, it reports that once as an exception punch. Otherwise it reschedules the alarm
 * when needed, refreshes location tracking and posts sendUpdatesToUI after three seconds. That
 * runnable passes the current location to the web view's JavaScript when a web view exists, and
 * otherwise records the punch through AutoPunch. The handler, alarm manager and tracker references
 * are static, so they outlive individual service instances.
 */
package com.drabevio.fsm.autopunch;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.drabevio.fsm.OwnLog;
import com.drabevio.fsm.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BackgroundService extends Service {
	
	/**
	 * Static, so a recreated service reuses this handler and can still remove callbacks posted
	 * through it earlier.
	 */
	static RefreshHandler _refresh = null;
	
	/**
	 * Stays null until the first scheduling, and refereshSheduler treats null as a reason to
	 * schedule again.
	 */
	static AlarmManager _alarmservice = null;
	
	static AutoPunch _autopunch = null;
	
	static LocationTracker _LocationTracker = null;
	
	private ArrayList<String> list = new ArrayList<String>();
	
	private long _intervaltime=0;
	
	boolean _isrepeated=false;
	
	private Runnable sendUpdatesToUI = new Runnable() {
		@Override
		public void run() {
			OwnLog.filewrite(BackgroundService.this,0, "BackgroundService", "sendUpdatesToUI", "location started");
			if(Util.getWebView()!=null)
			{
				OwnLog.filewrite(BackgroundService.this,0, "BackgroundService", "sendUpdatesToUI", "getWebView available");
				Location loc = _LocationTracker.getCurrentUpdatedLocation();
				
				String locval = "";
				
				if(loc !=null){
					// Quoted as one JavaScript string argument, e.g. takingautoPunch('12.5,77.1');
					// with no fix the call becomes takingautoPunch().
					locval = "'"+loc.getLatitude()+","+loc.getLongitude()+"'";
					DacamUtil.setLastTimeofServiceinMillisec(BackgroundService.this, false);
				}
				
				Util.getWebView().sendJavascript("takingautoPunch("+locval+")");
				
			}
			else
			{
				OwnLog.filewrite(BackgroundService.this,0, "BackgroundService", "sendUpdatesToUI", "getWebView not available");
				// Without a web view, the punch is resolved and stored natively instead.
				new AutoPunch(BackgroundService.this,_LocationTracker,false,"");
			}
		}
	};
	
	@Override
	public IBinder onBind(Intent intent) {
		
		return null;
		
	}
	
	@Override
	public void onCreate() {
		
	}
	
	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		Util.setApplcationInfo(this);
		refereshSheduler();
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	
	}

	public List<String> getWordList() {
		return list;
		
	}
	@Override
	public void onDestroy() {
		stop();
	}
		
	public void stop() {
		if(_refresh!=null)
			_refresh.removeCallbacks(sendUpdatesToUI);
		OwnLog.filewrite(this,0, "BackgroundService", "stop", "Service Stoped");
	}
	public void stopUpdatingLocation()
	{
		if(_LocationTracker!=null)
		{
			_LocationTracker.stopLocationProviderUpdate();
			_LocationTracker = null;
			
		}
	}
	public void triggerPlayServiceLocation(){
		if(_LocationTracker==null)
			_LocationTracker = new LocationTracker(this,false);
		
		_LocationTracker.retryGoogleApi();
		
	}
	public void refereshSheduler(){
		Util.setApplcationInfo(this);
		OwnLog.filewrite(this,0, "BackgroundService", "refereshSheduler", "started");
		boolean isvalid = false;
		// Outside auto-punch mode isvalid stays false, so the service just stops its pending
		// update.
		if(DacamUtil.isAutoPunchMode(this))
			isvalid = DacamUtil.isValidIntravel(this,false,true);
		if(!isvalid)
		{
			stop();
		}
		else if(!DacamUtil.isConnectionAvailable(this) || !Util.isLocationProviderEnabled(this) )
		{
			
			// Each exception kind is reported at most once, until a normal run clears its flag
			// below.
			if(!DacamUtil.isConnectionAvailable(this) && !DacamUtil.isAutoPunchConnectionExceptionReported(this))
			{
				String loc = "No Network Connectivity";
				DacamUtil.setAutoPunchConnectionExceptionReported(this,true);
				new AutoPunch(this,null,true,loc);
				
			}
			else if(DacamUtil.isConnectionAvailable(this) && !Util.isLocationProviderEnabled(this) && !DacamUtil.isAutoPunchProviderExceptionReported(this))
			{
				String loc = "Location Provider in OFF status";
				DacamUtil.setAutoPunchProviderExceptionReported(this,true);
				new AutoPunch(this,null,true,loc);
			}
		}
		else
		{
			if(_refresh==null)
			{
				_refresh = new BackgroundService.RefreshHandler();
			}
			DacamUtil.setBackgroundService(this);
			boolean isrepeated = DacamUtil.isServiceRepeatedAgain(this);
			boolean isBreaked = DacamUtil.isServiceBracked(this);
			
			//Reschedule when the alarm is no longer registered
			if(_alarmservice == null || isrepeated|| isBreaked)
			{
				setShedulerforService();
			}
			else{
					Intent checkIntent = new Intent(getApplicationContext(),StartServiceReceiver.class);
					// FLAG_NO_CREATE returns null instead of creating a PendingIntent. The intent
					// and request code 0 match setShedulerforService, so null means that alarm's
					// broadcast is not registered.
					boolean isWorking = (PendingIntent.getBroadcast(this.getBaseContext(), 0, checkIntent, PendingIntent.FLAG_NO_CREATE) != null);
					if(!isWorking){
						Log.i("BackgroundService","Service Started due to alarm not running");
						setShedulerforService();
					}
			}
			
			// Repeated triggers skip the refresh and punch. A first trigger clears both exception
			// flags and reposts the update after 3 seconds, removing any earlier copy so only one
			// is pending.
			if(!isrepeated)
			{
				DacamUtil.setAutoPunchConnectionExceptionReported(this,false);
				DacamUtil.setAutoPunchProviderExceptionReported(this,false);
				refreshLocationServices(true);
				_refresh.removeCallbacks(sendUpdatesToUI);
				_refresh.postDelayed(sendUpdatesToUI, 3000);
			}
		}
	}
	public void refreshLocationServices(boolean istriggerprovider)
	{
		if(_LocationTracker==null)
			_LocationTracker = new LocationTracker(this,istriggerprovider);
		
		// A tracker without a location manager has its provider started before the Play services
		// retry.
		if(_LocationTracker.locationManager == null)
			_LocationTracker.triggerLocationProvider();
		
		OwnLog.filewrite(BackgroundService.this,0, "BackgroundService", "retryGoogleApi", "started");
		_LocationTracker.retryGoogleApi();
	}
	private void setShedulerforService(){
		_intervaltime = DacamUtil.getSelectedTimeInterval(this);
		Calendar cal = Calendar.getInstance();
		
		OwnLog.filewrite(this,0, "BackgroundService", "setShedulerforService", "started");
		Intent intent = new Intent(this, StartServiceReceiver.class);
		PendingIntent pending = PendingIntent.getBroadcast(this, 0, intent, 0);
		
		_alarmservice = (AlarmManager)getSystemService(ALARM_SERVICE);
		// Cancelling the matching PendingIntent first replaces any earlier alarm instead of adding
		// a second one.
		_alarmservice.cancel(pending);
		
			long nextTime = cal.getTimeInMillis()+_intervaltime;
			long actualst;
			if (cal.getTimeInMillis() > DacamUtil.getStartWorkingTimeinMillisec(this)) { // if calendar working timing same day
				// Counts whole intervals since today's start, and the alarm goes at the next
				// boundary. E.g. start 09:00, interval 30 min, now 10:10 gives 70/30 = 2, so the
				// alarm is at 09:00 + 3×30 = 10:30. The interval must be non-zero, because long
				// division by zero throws ArithmeticException.
				int comptime = (int) ((cal.getTimeInMillis() - DacamUtil.getStartWorkingTimeinMillisec(this)) / this._intervaltime);
				Log.i("BackgroundService", "comptime " +comptime);
				actualst = DacamUtil.getStartWorkingTimeinMillisec(this) + ((comptime+1)*_intervaltime);
				Log.i("BackgroundService", "valid->1 "+actualst);
			} else { //if calendar working timing previous time 
				// Before today's start time, intervals are counted from the start time returned
				// for the previous day.
				long actstarttime = DacamUtil.getPreviousDateAndTimefromMillisec(DacamUtil.getStartWorkingTimeinMillisec(this));
				int comptime = (int) ((cal.getTimeInMillis() - actstarttime) / this._intervaltime);
				actualst = (actstarttime + ((comptime+1)*_intervaltime));
				Log.i("BackgroundService", "valid->2 "+actualst);
			}
			// RTC_WAKEUP uses wall-clock time and wakes the device; inexact repeating lets the
			// system shift delivery.
			_alarmservice.setInexactRepeating(AlarmManager.RTC_WAKEUP, actualst, this._intervaltime, pending);
			}
	
			class RefreshHandler extends Handler
			{
				public void sleep(long delayMillis)
				{
					// Drops any pending what=0 message so only one is queued after delayMillis.
					this.removeMessages(0);
					this.sendMessageDelayed(obtainMessage(0), delayMillis);
				}
			}
	private static String getstacktrace(Exception e)
	{
		String log= Log.getStackTraceString(e);
		return log;
	}
}
