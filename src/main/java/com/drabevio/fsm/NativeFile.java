/*
 * Cordova plugin that maps each action name from JavaScript to native Android work. That work
 * includes reporting the package and time-zone offset, zipping images, restoring or clearing
 * databases, configuring background services through Util and DacamUtil, and opening the dialer,
 * mail, maps, barcode scanner and store pages. execute picks a context first, then runs exactly
 * one branch by exact string match. It returns true for every action, unknown ones included. Some
 * branches reply through callbackContext and others store it in Util for a later reply or never
 * answer. File branches confine caller-supplied paths with isWithin before touching disk.
 */
package com.drabevio.fsm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.drabevio.fsm.autopunch.DacamUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class NativeFile extends CordovaPlugin {
	/**
	 * Reassigned at the start of every execute call, so helpers and branches always use the
	 * context resolved for the current call.
	 */
	Context mContext = null;

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		// The application context from Util is preferred; the WebView's context is used only when
		// Util has none.
		mContext = Util.getAppContext();
		if (mContext == null) {
			mContext = webView.getContext();
		}
		Util.setApplcationInfo(mContext);
		
		Log.e("Folder EEEEE : ","File ff "+action);
		
		// Replies "package,offset". The package name and offset are joined with a comma, so
		// JavaScript must split on the comma.
		if (action.equals("packagename")) {
			String packagename = Util.getPackageNameString(mContext);
			int mseconds = 0;
			if (webView != null) {
				TimeZone  timezone = TimeZone.getDefault();
				// The zone's offset in milliseconds now, daylight saving included. For example,
				// UTC+5:30 gives 19800000, and the reply becomes "pkg,19800000". The offset stays 0
				// when there is no WebView.
				mseconds = timezone.getOffset(System.currentTimeMillis());
			}
			callbackContext.success(packagename+","+mseconds);
		} else if (action.equals("CompressExecuter")) {
			// Expected args: [0] image paths relative to the external storage root, joined by
			// "##"; [1] an image root folder; [2] the zip file name to create under SyncImages.
			String mobilepath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()+"/";
			
			String imglistarr = args.getString(0);
			String imgroot = mobilepath+args.getString(1);
			String fname = args.getString(2);
			System.out.println("CompressExecuter printeddddddddddddd imglistarr: "+imglistarr+"; imgroot: "+imgroot);
			// For example, "DCIM/a.jpg##DCIM/b.jpg" yields two entries. An empty string yields one
			// empty entry, which resolves to the storage root itself and passes the check below.
			String[] imagelistarr = imglistarr.split("##");
			ArrayList<String> imagelist = new ArrayList<String>();
			for (int i = 0; i < imagelistarr.length; i++) {
				// The first entry whose canonical path leaves the storage root, such as one with
				// "../", fails the whole request before any file is written.
				if (!isWithin(mobilepath, mobilepath+imagelistarr[i])) {
					callbackContext.error("Invalid path");
					return true;
				}
				imagelist.add(mobilepath+imagelistarr[i]);
				System.out.println("imagelist : "+mobilepath+""+imagelistarr[i]);
			}
			String syncimgdir = Util.externalstoragepath(webView) + "/" + "SyncImages";
			// Keeps fname inside SyncImages, so a name such as "../x.zip" is rejected.
			if (!isWithin(syncimgdir, syncimgdir + "/" + fname)) {
				callbackContext.error("Invalid path");
				return true;
			}
			sendCompressedImageFile(imagelist,  mContext, imgroot , fname);
			callbackContext.success("success");
			return true;
		} else if (action.equals("dboperation")) {
			// Expected args: [0] zip path, [1] unzip folder, [2] database file name, [3] app id,
			// [4] restore flag, and optionally [5] the server database name and [6]–[10] user
			// details.
			boolean isrestore ;
			String mobilepath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			// Without a mounted SD card, all paths are resolved under the app's private data
			// directory instead.
			if(!Util.issdcardmounted()) {
				mobilepath = "/data/data/"+Util.getPackageNameString(mContext);
			}
			String zipFile = mobilepath+"/"+args.getString(0);
			String unzipLocation = mobilepath+"/"+args.getString(1);
			String appid = args.getString(3);
			String dbname = args.getString(2);
			String dbname_org = "";
			isrestore = args.getBoolean(4);
			
			if(isrestore){
			    // Turns "fsm.db" into "fsm". A name without ".db" makes indexOf return -1, and
			    // substring then throws out of execute.
			    dbname_org = dbname.substring(0, dbname.indexOf(".db"));
			}
			// This name is appended to the unzip folder by plain concatenation (see the checks and
			// the unzip below), so args[1] needs a trailing separator for the zip to sit inside
			// that folder.
			String dbzipname = args.getString(2)+".zip";
			System.out.println("hhhhhhhhhhhhh--------"+ dbname+" restore: "+isrestore);
			OwnLog.filewrite(webView.getContext(), 0, "Restote DB ", "DATABSE NAME", dbname);
			String serverdbname = "";
			if(args.length() > 5)
			  serverdbname = args.getString(5);
			if (isrestore) {
				// Every path used by the restore is checked before any preference is written or
				// any file is extracted.
				if (!isWithin(mobilepath, zipFile) || !isWithin(mobilepath, unzipLocation)
						|| !isWithin(mobilepath, unzipLocation + dbzipname)
						|| !isWithin(unzipLocation, new File(unzipLocation, dbname).getPath())
						|| !isWithin(unzipLocation, new File(unzipLocation, serverdbname).getPath())) {
					callbackContext.error("Invalid path");
					return true;
				}
				// Once more than six args arrive, indices 7–10 must all be present; otherwise
				// getString throws JSONException out of execute.
				if(args.length() > 6)	
				{
					String mobileid = args.getString(6);
					String setUserTableId= args.getString(7);
					DacamUtil.setUserId(mContext, setUserTableId);
					DacamUtil.setMobileId(webView.getContext(), mobileid);
					String username = args.getString(8);
					DacamUtil.setLoginUserName(mContext, username);
					String url = args.getString(9);
					DacamUtil.setServerPath(mContext, url);
					String isCDB_Restore = args.getString(10);
					// Compared as the string "true", not as a JSON boolean. It decides which
					// signed-out flag is set.
					if(isCDB_Restore.equals("true"))
					{
						DacamUtil.setUserSignedOutbyComputDB(mContext, true);
					}else {
						DacamUtil.setUserSignedOut(webView.getContext(), true);
					}
				}
				// Order matters. The database's own zip is extracted only when the file is
				// missing, the main zip is always extracted, and if the file is still missing, the
				// server-named file is renamed to dbname.
				File dbfile = new File(unzipLocation,dbname);
				if(!dbfile.exists())  {
					unzipFile(unzipLocation+dbzipname, unzipLocation);
				}
				unzipFile(zipFile, unzipLocation);
				
				if(!dbfile.exists()) {
					renameDBfile(unzipLocation, dbname, serverdbname);
				}
			}
			// Runs for both restore and export, before the metadata database is opened.
			DacamUtil.stopService(webView.getContext());
		   				try {
		   					int cnt = 0;
		   					mContext = Util.getAppContext();
		   					if (mContext == null) {
		   						mContext = webView.getContext();
		   					}
		   					Util.setAppid(appid,  webView);
		   					// Opens the database that holds the Databases table, which records the
		   					// restored files.
		   					Dboperation dboperation = new Dboperation(mContext);
		   					SQLiteDatabase db =  dboperation.getWritableDatabase();
		   					
		   					// Export path: empties the Databases table. No success reply is sent
		   					// on this path, only an error if something throws.
		   					if (!isrestore) {
		   						String sql = "delete from Databases";
      	   						db.execSQL(sql);
 
		   					} else if(Util.isKitKatVersionorAbove()){
		   						cnt = DacamUtil.getDBRestoreCount(webView.getContext());
		   						dbname = dbname_org+""+cnt+".db";
		   						System.out.println("isKitKatVersion--------"+dbname);
		   						String sql1 = "SELECT id FROM Databases where name = ?;";
		   						Cursor exist =  db.rawQuery(sql1,new String[]{dbname});
		   						String maxid ="";
		   						System.out.println("kkkkkkk k--------"+dbname);
		   						if(isrestore) {
		   							cnt = cnt+1;
		   							DacamUtil.setDBRestoreCount(webView.getContext(), cnt);
		   							dbname = dbname_org+""+cnt+".db";
		   							// The success reply is sent before the row insert and
		   							// restoreDb, so a later exception adds an error reply after
		   							// it.
		   							callbackContext.success(cnt+"");
		   							 // The new row id is one more than the largest existing id.
		   							 sql1 = "SELECT (max(id)+1) FROM Databases;";
		   							Cursor result  =  db.rawQuery(sql1,null);
		   							if(result.moveToFirst()) {
		   							   maxid = result.getString(0);
		   							   // A positional insert, so it depends on the exact column
		   							   // order of the Databases table. The name fills two columns.
		   							   sql1 = "insert into Databases values('"+maxid+"','file__0',?,?,'4000000')";
		   							   db.execSQL(sql1, new Object[]{dbname, dbname});
		   							} else {
		   								System.out.println("Database error");
		   							}
		   							result.close();
		   						}
		   						else if (exist.moveToFirst()) {
		   							maxid = exist.getString(0);
		   						  if(!isrestore) {
		   							  sql1 = "delete from Databases";
		   	      	   				  db.execSQL(sql1);
		   	      	   				System.out.println("hi messageeeeeeeeeeeeee DB file exist name : "+maxid);
		   						  } 
		   						} 
		   						if(isrestore) {
		   							System.out.println("ressssstttttttt--------"+dbname);
		   							// This branch passes the new row id to restoreDb, while the
		   							// pre-KitKat branch passes the database name.
		   							Util.getInstanceService().restoreDb(maxid,args.getString(1), dbname_org+".db", webView);
		   						}
		   						exist.close();
		   					} else{
		   						// Before KitKat, the guid column is used, the insert has six
		   						// columns with the name three times, and the count stays 0, so the
		   						// reply is "0".
		   						System.out.println("nottttt     isKitKatVersion--------"+dbname);
		   					    String sql = "SELECT guid FROM Databases where name == ?;";
		   						Cursor exist =  db.rawQuery(sql,new String[]{dbname});
		   						if(isrestore) {
		   							callbackContext.success(cnt+"");
		   							sql = "SELECT (max(guid)+1) FROM Databases;";
		   							Cursor result  =  db.rawQuery(sql,null);
		   							if(result.moveToFirst()) {
		   							   String maxid = result.getString(0);
		   							   sql = "insert into Databases values('"+maxid+"','file__0',?,?,'4000000',?)";
		   							   db.execSQL(sql, new Object[]{dbname, dbname, dbname});
		   							} else {
		   								System.out.println("Database error");
		   							}
		   							result.close();
		   						}
		   						else if (exist.moveToFirst()) {
		   							  exist.getString(0);
		   						  if(!isrestore) {
		   							  sql = "delete from Databases";
		   	      	   				  db.execSQL(sql);
		   	      	   				System.out.println("hi messageeeeeeeeeeeeee DB file exist name : "+dbname);
		   						  } 
		   						} 
		   						exist.close();
		   						if(isrestore) {
		   							System.out.println("ressssstttttttt--------"+dbname);
		   							 Util.getInstanceService().restoreDb(dbname,args.getString(1), dbname_org+".db", webView);
		   						} else {
		   							System.out.println("exportDb--------"+dbname);
		   						}
		   					}
		   					
		   					db.close();
							dboperation.close();
		   				}
		   				catch(Exception e) {
		   					System.out.println("SQLiteDatabase not opened "); 
		   				    e.printStackTrace();
		   				    callbackContext.error("SQLiteDatabase not opened");
		   				}
			
		}else if(action.equals("clearDB")){
			// Backs up with the flag set to true, then turns auto-punch off and marks the app not
			// alive. No reply is sent.
			Util.backupDb(webView, true);
          DacamUtil.setAutoPunchMode(mContext, false);
          DacamUtil.stopService(mContext);
          Util.setWebView(webView);
          DacamUtil.SetApplicationAlive(mContext, false);
				
			}   else if(action.equals("backupDB")){
			         Log.e("Folder Iteration : ","Starteddddddd: "+"/data/data/"+Util.getPackageNameString(mContext));
			
			// Same backup call with the flag set to false. No reply is sent.
			Util.backupDb(webView, false);

			}
			
			else if (action.equals("exit")) {

				// Sends the user to the home screen without finishing any activity.
				// FLAG_ACTIVITY_NEW_TASK is required because mContext may be an application
				// context rather than an Activity.
				Intent startMain = new Intent(Intent.ACTION_MAIN);
				startMain.addCategory(Intent.CATEGORY_HOME);
				startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(startMain);
				callbackContext.success("success");
			} else if (action.equals("startServices")) {
					// Replies at once, then stores the callback in Util for later use. Args: [0]
					// interval (long), [1] start time, [2] end time, [3] auto-punch flag. Each is
					// written both to Util and to DacamUtil before the services restart.
					Util.setWebView(webView);
				    callbackContext.success(); 
					Util.setCallbackContext(callbackContext);
					Util.setServiceIntervalTime(args.getLong(0));
					Util.setServiceWorkingStartTime(args.getString(1));
					Util.setServiceWorkingEndTime(args.getString(2));
					DacamUtil.setSelectedTimeInterval(mContext, args.getLong(0));
					DacamUtil.setWorkingStartTime(mContext, args.getString(1));
					DacamUtil.setWorkingEndTime(mContext, args.getString(2));
					DacamUtil.setAutoPunchMode(mContext, args.getBoolean(3));
					DacamUtil.restartServices(mContext);
					DacamUtil.SetApplicationAlive(mContext, true);
			} else if (action.equals("stopServices")) {
					// Replies first, then switches auto-punch off and stops the service action.
					Util.setWebView(webView);
	                callbackContext.success(); 
					DacamUtil.setAutoPunchMode(mContext, false);
					DacamUtil.stopServiceAction(mContext);
					DacamUtil.SetApplicationAlive(mContext, false);
			} else if (action.equals("NotificationServices")) {			
							Util.setWebView(webView);
             // Only toggles the alive flag. No reply is sent.
             boolean enable = args.getBoolean(0);
				  DacamUtil.SetApplicationAlive(mContext, enable);
			
			} else if (action.equals("refreshServices")) {
				System.out.println("refreshServices started--------");
				Util.setWebView(webView);
				// Takes the same arguments as startServices. It calls checkServices instead of
				// restarting and also records the shift configuration. No reply is sent.
				Util.setServiceIntervalTime(args.getLong(0));
				Util.setServiceWorkingStartTime(args.getString(1));
				Util.setServiceWorkingEndTime(args.getString(2));
				DacamUtil.setSelectedTimeInterval(mContext, args.getLong(0));
				DacamUtil.setWorkingStartTime(mContext, args.getString(1));
				DacamUtil.setWorkingEndTime(mContext, args.getString(2));
				DacamUtil.setAutoPunchMode(mContext, args.getBoolean(3));
		        DacamUtil.checkServices(mContext);
		        DacamUtil.setShiftConfigChanges(mContext, args.getLong(0), args.getString(1), args.getString(2));
		        Util.setServiceIntervalTime(args.getLong(0));
		        Util.setWebView(webView);
		        DacamUtil.SetApplicationAlive(mContext, true);
			} else if (action.equals("PlayServiceLocation")){
				DacamUtil.triggerPlasyServiceLocation(mContext);
				callbackContext.success("success");
				
			}
			else if (action.equals("playstore")){
				Util.openAppfromPlayStore(mContext);
			}
			else if (action.equals("storageLocation")) {
				// Example: ["a", ""] gives "true,a", and ["", "b"] gives "true,b". A one-element
				// args array skips the second check.
				String val = "true";
				
				if(!args.getString(0).equals("")){
					val+=","+args.getString(0);
				}
				if(args.length() > 1){
					if(!args.getString(1).equals(""))
					val+=","+args.getString(1);
				}
				System.out.println("val: "+val);
				callbackContext.success(val);			
			}else if (action.equals("networkTime")) {
				   // Starts the network timer and always replies "false".
				   Util.setNetworkTimer(mContext);
					callbackContext.success("false");
				}
				else if (action.equals("doNotification")) {
					  System.out.println("NOTIFICATION SETTING "+args.getString(0)+" Size "+args.getJSONArray(1).length());
					 DacamUtil.showNotifications(mContext, args.getString(0), args.getJSONArray(1), callbackContext);
					}
				else if(action.equals("registerMobile")){
						System.out.println("REGISTER MOBILE "+args.getString(0));
						OwnLog.filewrite(webView.getContext(), 0, "GCM MOBILE", "REGISTER MOBILE", args.getString(0));
						Util.setWebView(webView);
					    Util.setCallbackContext(callbackContext);
					    DacamUtil.registerMobileForGCM(mContext, args.getString(0), callbackContext);
					
				}
				else if(action.equals("mobileoffsetvalue")) {
					if (webView != null) {
						TimeZone  timezone = TimeZone.getDefault();
						// Converts the offset to seconds; for example, UTC-4 gives -14400. The
						// value goes to the page's setMobileOffset function, and the callback then
						// gets an empty success.
						int seconds = timezone.getOffset(System.currentTimeMillis())/1000;
						  webView.sendJavascript("setMobileOffset("+seconds+")");
					}
				
					  callbackContext.success();
				} else if (action.equals("call")) {
		    				try {
		    					// ACTION_DIAL only fills in the dialer. Failures are printed, and
		    					// success is sent either way.
		    					Uri number = Uri.parse("tel:"+args.getString(0));
		    					Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
		    					webView.getContext().startActivity(callIntent);
		    				} catch (Exception e) {
		    					e.printStackTrace();
		    				}
		    				callbackContext.success();
		     } else if (action.equals("sendmail")) {
					final Intent emailIntent;
						
					try
					{
						emailIntent = new Intent(android.content.Intent.ACTION_SEND);
						emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{ args.getString(0) });
						emailIntent.setType("text/plain");
					
						// Because the loop keeps overwriting best, the last matching activity
						// wins. Without a match, the intent opens with the system's default
						// handling.
						PackageManager pm = webView.getContext().getPackageManager();
						List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
						ResolveInfo best = null;
						
						// prefer a Gmail activity if one is installed
						for (final ResolveInfo info : matches)
							if (info.activityInfo.packageName.endsWith(".gm") ||
									info.activityInfo.name.toLowerCase().contains("gmail")) 
								best = info;
						
						if(best!=null)	{
							emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
						}
						// Returns without replying on success; only the two catch blocks answer
						// the callback.
						webView.getContext().startActivity(emailIntent);
						return true;
					}
					catch(android.content.ActivityNotFoundException ex)
					{
						callbackContext.error("Gmail not Installed on this Device. Please Install and Try Again.");
					}
					catch(Exception ex)
					{
						callbackContext.error("Not Supported");
					}

					
		       }else if (action.equals("gmap")) {
			    	   try
						{
						   // The query is appended without encoding, and the explicit Maps class
						   // makes a missing app raise ActivityNotFoundException. Nothing is sent
						   // to the callback on success.
						   Uri addressUri = Uri.parse("geo:0,0?q="+args.getString(0));
							Intent intent = new Intent(Intent.ACTION_VIEW, addressUri);
	                        intent.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
	                        webView.getContext().startActivity(intent);
						}
						catch(android.content.ActivityNotFoundException ex)
						{
							callbackContext.error("Google Maps not Installed on this device. Please Install and Try Again.");
						}
						catch(Exception ex)
						{
							callbackContext.error("Not Supported");
						}
			}else if (action.equals("barcode")) {				
				
				// The scanner is started with request code 4. The callback is kept in Util so the
				// result can be delivered once the scan returns.
				openBarcodeActivity(webView.getContext());
				Util.setCallbackContext(callbackContext);
			} else if(action.equals("locationprovideron")) {
				// Answers with the strings "true" or "false", not booleans.
				if(Util.isLocationProviderEnabled(webView.getContext()))
					callbackContext.success("true");
				else
					callbackContext.success("false");
				
			} else if(action.equals("gotoLocationSettings")) {
					// The callback is stored for a later answer after the user leaves the settings
					// screen.
					Util.openGPSSettings(webView.getContext());
					
					Util.setLocationCalback(callbackContext);
				
			}
				else if (action.equals("updateapplication")) {

					// Tries the market: URI first and falls back to the web store page if no
					// activity handles it.
					final String appPackageName =  mContext.getPackageName();
					try {
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
					} catch (android.content.ActivityNotFoundException anfe) {
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
					}
			}
			else if(action.equals("getIMEI")){
				// getDeviceId requires the READ_PHONE_STATE permission.
				callbackContext.success( ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());

			}
			
			
			return true;
		}

		/*
		 * 
		 * method to open barcode activity it will start barcode scanner if
		 * exist... otherwise start dialog for download scanner
		 */
		public void openBarcodeActivity(Context context) {
			// start barcode scanner
			openBarcodeSpecific(context);
		}

		/**
		 * The context must be an Activity; any other context makes the cast throw, and that
		 * exception is not caught here.
		 */
		public void openBarcodeSpecific(Context context) {
			try {
				Intent intent = new Intent("com.google.zxing.client.android"
						+ ".SCAN");
				((Activity) context).startActivityForResult(intent, 4);
			} catch (final ActivityNotFoundException anfe) {
				// start dialog for downloading barcode scanner..................
				showDownloadDialog((Activity) context, "Barcode Scanner",
						"Barcode Scanner Not Found .\n\tAre you wants to download it now..", "Yes", "No");
			}
		}

		/**
		 * Built on first use and kept, so later calls show the first dialog again and ignore any
		 * new title, message or button labels.
		 */
		AlertDialog.Builder downloadDialog = null;

		public AlertDialog showDownloadDialog(final Activity activity,
				final CharSequence stringTitle, CharSequence stringMessage,
				final CharSequence stringButtonYes,
				final CharSequence stringButtonNo) {
			if (this.downloadDialog != null) {
				return this.downloadDialog.show();
			} else {
				this.downloadDialog = new AlertDialog.Builder(activity);
				this.downloadDialog.setTitle(stringTitle);
				this.downloadDialog.setMessage(stringMessage);
				this.downloadDialog.setPositiveButton(stringButtonYes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface,
									int i) {
								// Searches the store for the barcode package name that Util
								// supplies.
								String packagename = Util.getBarcodePackage();
								Uri uri = Uri.parse("market://search?q=pname:"
										+ packagename);
								Intent intent = new Intent(Intent.ACTION_VIEW,
										uri);
								try {
									activity.startActivity(intent);
								} catch (ActivityNotFoundException anfe) {
									Toast.makeText(
											activity,
											"Android Market is not installed; cannot install "
													+ stringTitle,
											Toast.LENGTH_LONG).show();
								}
							}
						});
				this.downloadDialog.setNegativeButton(stringButtonNo,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface,
									int i) {
							}
						});
				return this.downloadDialog.show();
			}
		}
		
		
		/**
		 * Echoes a string called from JavaScript.
		 * 
		 * @param message
		 *            The string to echo.
		 * @param callbackContext
		 *            The callback context used when calling back into JavaScript.
		 */
		private void echo(String message, CallbackContext callbackContext) {
			// A null or empty message gets an error instead of an echo.
			if (message != null && message.length() > 0) {
				callbackContext.success(message);
			} else {
				callbackContext.error("Expected one non-empty string argument.");
			}
		}
		
		/**
		 * Canonical paths resolve "..", "." and symbolic links before the comparison. The
		 * separator suffix stops sibling prefixes from passing: with base "/sd/a", the path
		 * "/sd/ab/x" fails, "/sd/a/x" passes, and "/sd/a" itself passes. An IOException counts as
		 * outside.
		 */
		private static boolean isWithin(String base, String path) {
			try {
				String b = new File(base).getCanonicalPath();
				String p = new File(path).getCanonicalPath();
				return p.equals(b) || p.startsWith(b + File.separator);
			} catch (IOException e) {
				return false;
			}
		}

		/**
		 * The IOException is printed and swallowed, so the restore carries on to the next step
		 * even when extraction fails.
		 */
		private void unzipFile(String zipFile,String unzipLocation){
			try {
				new FileUnZip(zipFile,unzipLocation);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		/**
		 * The boolean from renameTo is not checked; if the source file is missing, the name simply
		 * stays unchanged.
		 */
		private void renameDBfile(String unzipLocation,String dbname,String serverdbname){
	    	File from      = new File(unzipLocation,serverdbname);
		    File to        = new File(unzipLocation,dbname);
		    from.renameTo(to);	
		}
		private boolean sendCompressedImageFile(ArrayList<String> imagelist,
				Context context, String roots, String fname) {
			boolean issuccess = false;
			// A null or empty list creates neither the folder nor a zip.
			if (imagelist != null && imagelist.size() > 0) {

				File syncimg = new File(
						Util.externalstoragepath(webView) + "/"
								+ "SyncImages");
			    // Creates SyncImages, including missing parents, before the zip is written into
			    // it.
			    if (!syncimg.isDirectory()) {
			    	syncimg.mkdirs();
				}
				String imageurl = Util.externalstoragepath(webView) + "/"
						+ "SyncImages" + "/" + fname;
				System.out.println("imagelist : "+imagelist.get(0)+"; imageurl: "+imageurl);
				CompressExecuter compressor = new CompressExecuter(imagelist, imageurl);
				compressor.zip();
			}
			return issuccess;
		}
	/**
	 * Walks a directory tree depth-first, logging every folder before descending into it and
	 * logging each file.
	 */
	public void  traverse (File  dir)
    {
        if (dir.exists())
        {
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; ++i)
            {
                File file = files[i];
                if (file.isDirectory())
                {
                	Log.e("Folder Iteration : ", "Folder-> "+ file.getAbsolutePath());
                    traverse(file);
                }
                else
                {
                	Log.e("Folder Iteration : ", "File-> "+file.getAbsolutePath());
                }
             }
          }
       }
    	}
