/*
 * Static holder shared by the Cordova pages, plugins and the background service. Each of its
 * fields (context, activity, web view, callbacks, location service, camera plugin, auto-punch
 * timing) is written by one caller and read by others, so a getter returns null or a default until
 * its setter has run. It also moves the WebView's SQLite file between app storage and a staging
 * file: restoreDb copies it in and records the live path in preferences and DacamUtil, and
 * backupDb reads that record back to copy it out. The helpers that build paths need the package
 * name, which setApplcationInfo or setPackageName must have stored first.
 */
package com.drabevio.fsm;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.TextView;

import com.drabevio.fsm.autopunch.BackgroundService;
import com.drabevio.fsm.autopunch.DacamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.Config;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.camera.CameraLauncher;

public class Util extends CordovaActivity{
	
	static Util _instance = null;

	static Context _context=null;
	static Activity _activity =null;
	static Dboperation db;
	
	static String _app_dir = getPackageNameString()+"/";
	
	/* Auto Punch Service Details started here */
    static long _intervaltime = 2*60*1000; /*default is 2 minutes */
    /**
     * Working-hour start and end strings for the auto-punch service; they stay empty until their
     * setters run and are passed through unparsed.
     */
    static String _sworkingtime = "";
	static String _eworkingtime = "";
	/* Auto  Punch Service Details Ended here */
	
	static CallbackContext _callbackcontext = null;
	static CallbackContext _locationcallbackContext = null;
	static CordovaWebView _cbwebview = null;
	static BackgroundService _service = null;
	
	static String _appversion="1.1";
	static String _packagename ="";
	 

	/**
	 * Instance of Util class, used to get Instance of Util.
	 */
	public static Util getInstanceService() {
		// Creates one Util on the first call and returns that same object afterwards, which gives
		// static callers a way to reach the instance methods restoreDBFile and clearDBFile.
		if(_instance==null)
		_instance = new Util();
		
			return _instance;
		
	}
	

	public static boolean _Autotracking_enbaled=false;
	/**
	 * Set only when the launcher activity finds Google Play services available, so
	 * getLocationService can return null.
	 */
	public static GoogleLocationServiceApi _locservice = null;
    public static TextView _barcodetxt = null;
    static CameraLauncher _cameraobj = null;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.init();
        super.loadUrl(Config.getStartUrl());
       // Stores the application context so that the static getters have one even before setContext
       // is called.
       _context=getApplicationContext();
      try {
			System.out.println("----------Copying Database -----------");
		}catch(Exception ioe)
		{
			System.out.println("----------Error Copying Database -----------");
			ioe.printStackTrace();
		}
    }
	
    public static void setBarcodeComponent(TextView barcode)
	{
	   _barcodetxt = barcode;
	}
	
	public static void setBarcodeText(String txt)
	{
	   // Does nothing until setBarcodeComponent has registered a view.
	   if(_barcodetxt != null)
		   _barcodetxt.setText(txt);
	}
	
	public static String getBarcodePackage()
	{
		return "com.google.zxing.client.android";
	}
	
	public static void setLocationService(GoogleLocationServiceApi locservice)
	{
		  _locservice = locservice;
	}
	
	public static GoogleLocationServiceApi getLocationService()
	{
		  return _locservice;
	}
	
	public void restoreDBFile(String filename, String dir, String dbname,CordovaWebView webView)
	{
		// The boolean result of restoreDb is dropped here, so callers of this wrapper cannot tell
		// whether a staged file existed.
		restoreDb(filename,dir,dbname,webView);
	}
	
	public void clearDBFile(String filename)
	{
		clearDB(filename);
	}
	
	private void copyDataBase(String dbname) throws IOException{

		String pkg=getApplicationContext().getPackageName();
        //Open your local db as the input stream
        InputStream myInput = getAssets().open(dbname);

        // Path to the just created empty db
        String outFileName = "/data/data/"+pkg+"/databases/"+dbname;

        //Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer))>0){
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();

	}
	
	/**
	 * Searches the tree under dir depth-first for a file named filename and stores its parent
	 * folder in DacamUtil, as the main path (also putting the full file path in Dboperation.PATH)
	 * or as the secondary path. The break only ends the loop over the current folder, so a later
	 * match in another folder overwrites the earlier one. listFiles returns null for an unreadable
	 * or missing folder, and that branch is then skipped.
	 */
	public static void getDatabasePath(File dir, String filename, boolean ismaindb) {

	    File[] listFile = dir.listFiles();

	    if (listFile != null) {
	        for (int i = 0; i < listFile.length; i++) {

	            if (listFile[i].isDirectory()) {
	                getDatabasePath(listFile[i], filename, ismaindb);
	            } else {

	                if (listFile[i].getName().equals(filename)) 
	                {
	                	{
		            		String path = listFile[i].getParent();
		            		
		            		if(ismaindb)
		            		{
		            			Dboperation.PATH = listFile[i].getAbsolutePath(); // get full database path
		            			DacamUtil.setAppDatabasePath(path);
		            		}
		            		else
		            		   DacamUtil.setSecondaryAppDatabasePath(path);
		            		
		                    Log.e("Database Path ", " Path >>>>>>>>>>> " + path);
		            	}
	                    break;
	                }
	            }
	        }
	    }
	}
	
	public static boolean  backupDb(CordovaWebView webView,boolean isreset) {
		boolean result = false;
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(webView.getContext());
		// Reads the file and folder names that restoreDb saved. When there are none, it falls back
		// to a name built from the stored app id and to the cached package name.
		String filename = sharedPrefs.getString("RestoreDB_filename", "cratio_apps"+getAppid(webView.getContext())+".db");
		String dir = sharedPrefs.getString("RestoreDB_dir", ""+getPackageNameString()) ;
		String dbname = "BackupDB.db";
		System.out.println("restoreDb info: " + filename + "; " + dir + "; "
				+ dbname);
		File exportFile;
		File importFile;
		// This is the live database path recorded by restoreDb. An empty value means that no
		// restore has happened in this install, so the file is searched for under the app's data
		// folder instead.
		String dbpath = DacamUtil.getDBName(webView.getContext());
		
		if(dbpath.equals(""))
		{
			File appdb = new File(Environment.getDataDirectory() + "/data/" + getPackageNameString());
			getDatabasePath(appdb,filename,false); // secondary database
			
			if(!DacamUtil.getSecondaryAppDatabasePath().equals(""))
				dbpath = DacamUtil.getSecondaryAppDatabasePath()+"/"+filename;
			else
			{
				// Retries the search with the fixed name "2". dbpath then uses whatever secondary
				// path DacamUtil holds, whether or not this second search found a file.
				filename = "2";
			    getDatabasePath(appdb,filename,false); // secondary database
				dbpath = DacamUtil.getSecondaryAppDatabasePath()+"/"+filename;
			}
		}
		
		OwnLog.filewrite(webView.getContext(), 0, "Database path", "backupDb", dbpath);
		
		exportFile = new File(dbpath);
		// The destination is dir followed directly by BackupDB.db, so dir must end with a
		// separator. For example, dir "app/" gives "/data/data/<package>/app/BackupDB.db" without
		// external storage, or "<external>/app/BackupDB.db" with it.
		if (!issdcardmounted())
			{importFile = new File("/data/data/" + getPackageNameString() + "/" + dir + dbname);
			System.out.println("Internalstoragepath: " + "/data/data/" + getPackageNameString() + "/" + dir + dbname);}
		else
			{importFile = new File(Environment.getExternalStorageDirectory()
					.getPath() + "/" + dir + dbname);
			System.out.println("Externalstoragepath: " + Environment.getExternalStorageDirectory().getPath() + "/" + dir + dbname);
			}

		// Any earlier backup is removed before the new copy is written, and kept when there is
		// nothing to copy.
		if (importFile != null && exportFile.exists()) {
			if (importFile.exists()) {
				importFile.delete();
			}
		}
		// With nothing to back up, a reset still tells the page to clear its stored database info.
		if (!exportFile.exists()) {
			System.out.println("restoreDb info: importFile not exist");
			if(isreset)
				webView.sendJavascript("clearDBinfo()");
			result = false;
		} else {
			System.out.println("restoreDb info: near to go");
			try {
				importFile.createNewFile();
				copyFile(exportFile, importFile);
				// Blocks the calling thread for 5 seconds after the copy. An interruption is only
				// logged, and the backup still counts as successful.
				Thread.sleep(5 * 1000);
				
			} catch (IOException e) {
				e.printStackTrace();
				result = false;
				return result;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// On a reset, the live database is deleted only after the copy has succeeded, and then
			// the page is told to clear its info.
			if(isreset)
			{
				if (exportFile != null) {
					if (exportFile.exists()) {
						exportFile.delete();
					}
				}
				webView.sendJavascript("clearDBinfo()");
			}
			result = true;

		}
		return result;
	}
	
	public boolean restoreDb(String filename,String dir, String dbname,CordovaWebView webView){
		boolean result = false;
		System.out.println("restoreDb info: " + filename+ "; " + dir + "; "+ dbname);

		File exportFile;
		File importFile;
		// The target is the live WebView database under the main path found by getDatabasePath,
		// inside its file__0 folder.
		String dbpath = DacamUtil.getAppDatabasePath() + "/file__0/" + filename;
		OwnLog.filewrite(webView.getContext(), 0, "Database path", "restoreDb", dbpath);		
		exportFile = new File(dbpath);
		// Records the target path in DacamUtil and the names in preferences before checking the
		// staged file, so backupDb later uses these names even when nothing was restored.
		DacamUtil.setDBName(webView.getContext(), dbpath);
		
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(webView.getContext());
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("RestoreDB_filename", filename);
		editor.putString("RestoreDB_dir", dir);
		editor.commit();
		
		if (!issdcardmounted())
			{importFile = new File("/data/data/" + getPackageNameString(webView.getContext()) + "/" + dir + dbname);
			System.out.println("Internalstoragepath: " + "/data/data/" + getPackageNameString(webView.getContext()) + "/" + dir + dbname);}
		else
			{importFile = new File(Environment.getExternalStorageDirectory()
					.getPath() + "/" + dir + dbname);
			System.out.println("Externalstoragepath: " + Environment.getExternalStorageDirectory().getPath() + "/" + dir + dbname);
			}

		// Returns false and copies nothing when no staged file exists at dir followed by dbname.
		if (!importFile.exists()) {
			System.out.println("restoreDb info: importFile not exist");
		} else {
			System.out.println("restoreDb info: near to go");
			try {
				exportFile.createNewFile();
				copyFile(importFile, exportFile);
				Thread.sleep(5 * 1000);
				// The page is asked to reload its user data only after the copy and the 5-second
				// wait.
				webView.sendJavascript("updateUserDetails()");

			} catch (IOException e) {
				e.printStackTrace();
				result = false;
				return result;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// The staged file is deleted after a successful copy, so each staged file is restored
			// only once.
			if (importFile != null) {
				if (importFile.exists()) {
					importFile.delete();
				}
			}

			result = true;

		}
		return result;
	}
	
	public  boolean clearDB(String filename) {
		boolean result =false;
		File exportFile ;
		// The folder of the web database depends on the release: app_webview/databases from 4.4
		// upward and app_database before that.
		if(isKitKatVersionorAbove())
			exportFile = new File(Environment.getDataDirectory() + "/data/" + getPackageNameString() + "/app_webview/databases/file__0/" + filename);
		else
			exportFile = new File(Environment.getDataDirectory() + "/data/" + getPackageNameString() + "/app_database/file__0/" + filename);

		try{
			// File.delete reports failure by returning false, and that value is not checked here,
			// so true only means that no exception was raised.
			exportFile.delete();
			result = true;
		}catch(Exception e)
		{e.printStackTrace();}
		
		return result;

	}

	/**
	 * Copies the whole source from offset 0 into dst, which FileOutputStream truncates first. Both
	 * channels are closed in finally even when the transfer throws.
	 */
	@SuppressWarnings("resource")
	private static void copyFile(File src, File dst) throws IOException {
		FileChannel inChannel = null, outChannel = null;
		try {
			inChannel = new FileInputStream(src).getChannel();
			outChannel = new FileOutputStream(dst).getChannel();
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} finally {
			if (inChannel != null)
				inChannel.close();
			if (outChannel != null)
				outChannel.close();
		}
	}
	
	/**
	 * A file counts as valid only if it opens read-write and a query on the table formtable
	 * succeeds. A missing table, an unreadable file or any other exception gives false.
	 */
	protected static boolean checkDbIsValid(File db) {
		boolean result = false;
		try {
			final SQLiteDatabase sqlDb = SQLiteDatabase.openDatabase(
					db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);

			final Cursor cursor;
			try {
				cursor = sqlDb.query(true, "formtable", null, null,
						null, null, null, null, null);
			} finally {
				sqlDb.close();
			}
			// The cursor is closed after the database has already been closed in the inner
			// finally.
			cursor.close();
			result = true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			    result = false;
		} catch (SQLiteException e) {
			e.printStackTrace();
			result = false;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	public static void setContext(Context context)
	{
	   _context = context;
	}
	
	 public static void setAppActivity(Activity activity)
	{
	   _activity = activity;
	}
	 
	 public static Activity getAppActivity()
		{
		  return _activity;
		}
	 
	 public static Context getAppContext()
	{
	  return _context;
	}
	 
	public static String getDeviceVersion()
	{
		return Build.VERSION.RELEASE;
	}
	
	public static String getDeviceManufacture()
	{
		return Build.MANUFACTURER;
	}
	
	public static String getDeviceModel()
	{
		return Build.MODEL;
	}
	
	/**
	 * Reads the release string: "4.4.2", "5.1", "6.0" and "15" give true, while "4.3" gives false.
	 */
	public static boolean isKitKatVersionorAbove()
	{
		return getDeviceVersion().matches("4\\.[4-9].*|[5-9].*|[1-9][0-9].*");
	}
	
	public static void setAppid(String appid,CordovaWebView WebView) {
		// Uses the stored static context first and falls back to the web view's context. When both
		// are null, nothing is saved.
		Context context = getAppContext();
		if(context == null && WebView.getContext() != null)
			context = WebView.getContext();
				
		if (context != null) {
			SharedPreferences sharedPrefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.putString("ApplicationId_key", appid);
			editor.commit();
		}
	}
	
	public static String getAppid(CordovaWebView WebView) {
		Context context = getAppContext();
		if(context == null && WebView.getContext() != null )
			context = WebView.getContext();
			
		// Returns the app id saved by setAppid under the same key, or "" when no context is
		// available or no id has been saved.
		return (context != null) ? PreferenceManager
				.getDefaultSharedPreferences(context).getString(
						"ApplicationId_key", "") : "";

	}
	
	public static String getAppid(Context context) {
		return (context != null) ? PreferenceManager
				.getDefaultSharedPreferences(context).getString(
						"ApplicationId_key", "") : "";

	}
	
	public static String Changetovalidname() {
		// Turns the dd-MM-yyyy HH:mm:ss stamp into a string usable as a name: spaces, dashes,
		// slashes and colons all become underscores, giving dd_MM_yyyy_HH_mm_ss.
		return getCurrentDateAndTime().replaceAll(" ", "_").replace("-", "_").replace("/", "_").replace(":", "_");
	}
	
	 public static String getCurrentDateAndTime() {

			SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

			Calendar c = Calendar.getInstance();
			String formattedDate=df.format(c.getTime());
			return formattedDate ;
		}
	 
	 public static String externalstoragepath(CordovaWebView WebView) {
			// Builds a path made of the external storage root, the cached package name and the app
			// id. If no app id is stored, the path ends in a slash.
			return Environment.getExternalStorageDirectory()
					.getPath() + "/"+ getPackageNameString() + "/" + getAppid(WebView) ;
		}
	
	/**
	 * Starting and stopping use an explicit Intent for BackgroundService, so the calls only affect
	 * that service.
	 */
	public static void startService(Context context)
	{
	   context.startService(new Intent(context,BackgroundService.class));
	}
	
	public static  void stopService(Context context)
	{
	   context.stopService(new Intent(context,BackgroundService.class));
	}
	
	public static void setServiceIntervalTime(long timeinterval)
	{
	   _intervaltime = timeinterval;
	}
	
	public static long getServiceIntervalTime()
	{
	   return _intervaltime ;
	}
	
	public static void setServiceWorkingStartTime(String timeinterval)
	{
	   _sworkingtime = timeinterval;
	}
	
	public static String getServiceWorkingStartTime()
	{
	   return _sworkingtime ;
	}
	
	
	public static void setServiceWorkingEndTime(String timeinterval)
	{
	   _eworkingtime = timeinterval;
	}
	
	public static String getServiceWorkingEndTime()
	{
	    return _eworkingtime ;
	}
	
	public static void setCallbackContext(CallbackContext callbackcontext)
	{
	    _callbackcontext = callbackcontext;
	}
	
	public static CallbackContext getCallbackContext()
	{
	    return _callbackcontext ;
	}
	
	public static void setWebView(CordovaWebView webview)
	{
	    _cbwebview = webview;
	}
	
	public static CordovaWebView getWebView()
	{
	    return _cbwebview;
	}
	
	public static void setCurrentBackgroundServices(BackgroundService service)
	{
	    _service = service;
	}
	
	public static BackgroundService getCurrentBackgroundServices()
	{
	    return _service;
	}
	
	
	public static void setAlarmAdjusting(Context context, long actualstart,long modifiedinterval)
	{
	}
	
	public static String getDateAndTimefromMillisec(long timeval)
	 {
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

        // Formats epoch milliseconds in the device's default time zone, in the same layout as
        // getCurrentDateAndTime.
        String formattedDate=df.format(timeval);
		return formattedDate ;
	 }
	
	public static String getApplicationVersion(Context context)
	{
	  PackageManager manager = context.getPackageManager();
	  try {
		   PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
		    // Overwrites the cached version. If the package lookup fails, the last cached value is
		    // returned, which starts as "1.1".
		    _appversion = info.versionName;
		  } catch (PackageManager.NameNotFoundException e) {
			  Log.d("NameNotFoundException", " getApplicationVersion NameNotFoundException");
		  }
	 
	  return _appversion;
	}
	
	public static void openAppfromPlayStore(Context context)
	{
		// Fills in the package name first, because both store URIs below are built from the cached
		// value.
		setApplcationInfo(context);
		try {
		    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageNameString())));
		} catch (ActivityNotFoundException anfe) {
			// The web store page is opened only when no app handles the market scheme.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageNameString())));
		}
	}
	
	public static void setPackageName(String packagename)
	{
		_packagename = packagename ;
	}
	
	public static String getPackageNameString()
	{
		return _packagename ;
	}
	
	public static String getPackageNameString(Context context)
	{		
		// Asks PackageManager on every call, unlike the overload without arguments, which returns
		// the cached name. It returns "" if the lookup fails.
		PackageManager manager = context.getPackageManager();
		String packagename = "";
		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			packagename = info.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			  Log.d("NameNotFoundException", "");
		  }		
		return packagename;
	}
	
	public static void setApplcationInfo(Context context)
	{
		 PackageManager manager = context.getPackageManager();
		  try {
			   PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			    String packagename = info.packageName;
			    String version = info.versionName.toString();
			    int code = info.versionCode;
			    	// Only the package name is stored. Call this before any helper that builds a
			    	// path from getPackageNameString().
			    	setPackageName(packagename);
			  } catch (PackageManager.NameNotFoundException e) {
				  Log.d("NameNotFoundException", "");
			  }
	}
	
	public static boolean issdcardmounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	
	public static String getInternalstoragepath() {
		// Always returns the fixed path "/mnt/sdcard". The directory check only affects the log
		// output.
		String path = "/mnt/sdcard";
		System.out.println("internalstoragepath: isDirectory path: " + path);
		File f = new File(path);
		if(f.isDirectory())
   		{
			System.out.println("internalstoragepath: isDirectory true");
   		}
		else
			System.out.println("internalstoragepath: isDirectory false");
		return path;
	}

	public static void setNetworkTimer(Context activity) {
		// Writes 1 to both automatic time and automatic time zone. This needs permission to change
		// system settings.
		Settings.System.putInt(activity.getContentResolver(),Settings.Global.AUTO_TIME, 1);
		Settings.System.putInt(activity.getContentResolver(),Settings.Global.AUTO_TIME_ZONE, 1);
	}
	
	public boolean exportDb(String filename,String dir, String dbname,CordovaWebView webView){
		boolean result = false;
		System.out.println("filename: " + filename+ "; dir: " + dir + "; dbname: "+ dbname);

		File exportFile;
		File importFile;
		if(isKitKatVersionorAbove()){
			// Source is the live web database, chosen by the same release check as clearDB.
			exportFile = new File(Environment.getDataDirectory() + "/data/" + getPackageNameString() + "/app_webview/databases/file__0/" + filename);
			if (!issdcardmounted()) {
				importFile = new File("/mnt/sdcard/debug/");
				System.out.println("Internalstoragepath: " + "/mnt/sdcard/" + dir);}
			else {
				importFile = new File(Environment.getExternalStorageDirectory()
						.getPath() + "/debug/");
				System.out.println("Externalstoragepath: " + Environment.getExternalStorageDirectory().getPath() + "/" + dir);
			}
		}
		else
		{
			exportFile = new File(Environment.getDataDirectory() + "/data/" + getPackageNameString() + "/app_database/file__0/" + filename);	
			if (!issdcardmounted())
				importFile = new File("/mnt/sdcard/debug/");
			else
				importFile = new File(Environment.getExternalStorageDirectory()
						.getPath() + "/debug/");
		}

		// The copy only happens when the debug folder already exists. Inside it, the copy is
		// always named testsqlit.db, whatever filename is.
		if (!importFile.exists()) {
			System.out.println("restoreDb info: importFile not exist");
		} else {
			File file = new File(importFile, "testsqlit.db");
			Log.d("DDDD", "file name =" + importFile.getPath());
			if(!importFile.exists())
			   importFile.mkdirs();
			try {
				file.createNewFile();
				copyFile(exportFile, file);
				result = true;

			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return result;
	}

	public static boolean isConnectionAvailable(Context context)
	{
		// Returns true only when an active network exists and reports that it is connected. A
		// missing manager, no active network or an exception all give false.
		ConnectivityManager mgr=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			boolean isconnected = false;
			if (mgr != null ) 
			{
				try	{
						NetworkInfo networkInfo = mgr.getActiveNetworkInfo();
						if (networkInfo != null) 
						{
							if(networkInfo.isConnected())
							   isconnected = true;
							else
							    isconnected = false;	
							
							return isconnected;
						}
						else
						    isconnected = false;						
					} 
				catch (Exception e) 
				{
						isconnected = false;
				}
			}
			else
			   isconnected = false;
			
			return isconnected;
	}
	
	public static void setCameraLauncherObj(CameraLauncher obj)
	{
	    _cameraobj = obj;
	}
	
	public static CameraLauncher getCameraLauncherObj()
	{
		 return _cameraobj;
	}
	
	
	public static boolean isLocationProviderEnabled(Context context)
	{
		String locsource=Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		// True when the "network" or the "gps" provider is allowed; no setting at all gives false.
		boolean isgpsornetworkenabled = locsource != null && (locsource.contains("network") || locsource.contains("gps"));

		return isgpsornetworkenabled ;
	}
	
	public static void openGPSSettings(Context context)
	{
		Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		context.startActivity(intent);
	}
	
	public static void setLocationCalback(CallbackContext callbackContext)
	{
		// Registers a one-shot callback: the launcher activity's onResume completes it with
		// "success" and then clears it.
		_locationcallbackContext = callbackContext;
	}
	
	public static CallbackContext getLocationCalback()
	{
		return _locationcallbackContext;
	}
	
}
