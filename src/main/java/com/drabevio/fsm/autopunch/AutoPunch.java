/*
 * Records an automatic attendance punch row in the local database. In the normal path, the
 * constructor starts a high-priority thread that polls the location tracker. That thread then
 * posts to a handler, which turns the fix into an address and passes it to generatequery. In the
 * exception path, no location is read and the exception text is stored as the punch location.
 * generatequery inserts a row only when the database's interval check passes for a window two
 * minutes either side of now. After inserting, it asks the web view to sync. _cl is written by the
 * polling thread and read by the handler after the message is posted.
 */
package com.drabevio.fsm.autopunch;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.drabevio.fsm.OwnLog;
import com.drabevio.fsm.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AutoPunch {
	String _formname= "table_41";
	String _userid="";
	String _modulename= "Setup";
	private Context _context = null;
	Handler handler= null;
	Location _cl=null;
	Runnable runnable=null;
	Thread thread=null;
	/**
	 * Number of 500 ms polls, so the thread waits at most about 6 seconds for a fix.
	 */
	int countsec=12;
	LocationTracker _locationtracker=null;
	boolean _isalreadyentered= false;
	public AutoPunch(Context activity,LocationTracker locationtracker,boolean isException,String exception)
	{
		setContext(activity);
		Log.i("AutoPunch", "AutoPunch Start");
		if(!isException)
		{
		_locationtracker = locationtracker;

		// Bound to the looper of the thread that constructs this object, so handleMessage runs
		// there, not on the polling thread.
		handler= new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if(_cl !=null)
				{
					DacamUtil.GetAddressTask getter = DacamUtil.getInstance().new GetAddressTask(getContext());
					getter.execute(_cl);
					// Blocks until the address lookup sets its completion flag, checking every 200
					// ms.
					while(!getter.iscompleted)
					{
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							Log.e("", getstacktrace(e));
						}
					}
					String loc = "";
					if(!getter.addressText.equals(""))
					{
						loc = getter.addressText;
					}
					
					// Without a resolved address, no punch row is written.
					if(!loc.equals("")){
						generatequery(loc,_cl.getLatitude()+"",_cl.getLongitude()+"");
					}
				}
			}
		};
		runnable = new Runnable() {
			@Override
			public void run()
			{
				for(int i=0;i<countsec;i++)
				{
					try {
						Thread.sleep(500);
						_cl = _locationtracker.getCurrentLocation();
						if(_cl !=null)
						{
							// Ends the loop after the first non-null fix.
							i=countsec;
						}
					} catch (Exception exception) {
						Log.i("AutoPunch", getstacktrace(exception));
					}
				}
				
				if(_cl ==null)
				{
					// Falls back to the tracker's last updated location; if this is still null,
					// the handler writes nothing.
					_cl = _locationtracker.getCurrentUpdatedLocation();
				}
				handler.sendMessageDelayed(handler.obtainMessage(), 0);
			}
		};
			
		thread= new Thread(runnable);
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
		}
		else
		{
			// Stores the exception text in the location column, with empty latitude and longitude.
			generatequery(exception, "","");
		}
	}
	private void performAutoSync() {
		// Sync runs only when online and no sync is already running, and only through the web
		// view's JavaScript.
		if(DacamUtil.isConnectionAvailable(getContext()) && !DacamUtil.isSyncDataRunning())
		{
			Log.i("AutoPunch","performBackendSync called");
			if(Util.getWebView()!=null){
				Util.getWebView().sendJavascript("processSyncOperation()");
			}
		}
	}
	private void generatequery(String loc, String lat,String lon)
	{
		DacamUtil.showMsg(getContext(), "generatequery");
		if(_locationtracker !=null)
			_locationtracker.clearUpdatedLocation();
		DacamUtil.setLastTimeofServiceinMillisec(getContext(), false);
		String query="",values="",datatime="";
		String userid= DacamUtil.getUserTableId(getContext());
		Calendar cal = Calendar.getInstance();
		int differentialOfTimeZones = 0;
		// Half-width of the check window in milliseconds: at 10:00:00 the window is 09:58:00 to
		// 10:02:00.
		int validinterval_time = 120000;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		datatime 			= df.format(cal.getTimeInMillis()+differentialOfTimeZones);
		
		String sdatatime 	= df.format(cal.getTimeInMillis() - validinterval_time);
		String edatatime 	= df.format(cal.getTimeInMillis() + validinterval_time);
		
		String locationstring = loc;
		String userTableID = userid;
		String punchInTime = datatime;
		Log.i("AutoPunch", "location string: "+locationstring);
		String tablename = "table_41_frm";
		DBOperation dbo = new DBOperation(getContext());
		dbo.open();
		OwnLog.filewrite(getContext(),0, "AutoPunch", "java isValidIntervalPunch", "validate punch : "+sdatatime+ " to "+ edatatime);
		// The insert happens only when this returns true, and the connection is closed on both
		// branches.
		if(dbo.isValidIntervalPunch(sdatatime, edatatime))
		{
			
			String rowid = dbo.getFormMaxId(getContext(),tablename );
		    String userModifiedColumn = "viewedon";
			// The twelve listed columns match the twelve values appended below, in the same order.
			query = "insert into "+tablename+" (table_41_id,In_Time,In_Location,In_Location_latitude,In_Location_longitude,"+
					 "table_6_3_table_6_id,table_6_0_table_6_id,createdon,table_6_1_table_6_id,updatedon,table_6_2_table_6_id"+","+userModifiedColumn+") values";
			//id column
			values +="'"+rowid+"',";
			values +="'"+punchInTime+"',";
			// quotes doubled so addresses with apostrophes stay valid SQL
			values +="'"+locationstring.replace("'", "''")+"',";
			values +="'"+lat+"',";
			values +="'"+lon+"',";
			values +="'"+userTableID+"',";//table_6_3_table_6_id
			values +="'"+userTableID+"',";//table_6_0_table_6_id
			values +="'"+punchInTime+"',";//created on
			//for value of user/table_6_id id
			values +="'"+userTableID+"',";//table_6_1_table_6_id
			values +="'"+punchInTime+"',";//updatedon
			//for value of user/table_6_id id
			values +="'"+userTableID+"',";//table_6_2_table_6_id
			values +="'"+punchInTime+"'";//viewedon
			
			values = "("+values+");";
			query+= values;
			OwnLog.filewrite(getContext(),0, "AutoPunch", "generatequery", "query: "+query);
			dbo.insertAutoPunchRecord(query);
			// These follow-up updates reuse the same rowid and timestamp as the inserted row.
			dbo.updateFormwisemodifiedTable(punchInTime,rowid);
			dbo.updateFormMaxId(tablename , rowid);
			dbo.close();
			// Copies the last-service time, stored at the top of this method, into the auto-punch
			// time.
			DacamUtil.setLastTimeofAutoPunchServiceinMillisec(getContext(), DacamUtil.getLastTimeofServiceinMillisec(getContext()));
			performAutoSync();
		}
		else
		{
			dbo.close();
		}
	}
	protected void setContext(Context cont)
	{
		this._context=cont;
	}
	protected Context getContext()
	{
		return _context;
	}
	private static String getstacktrace(Exception e)
	{
		String log= Log.getStackTraceString(e);
		return log;
	}
}
