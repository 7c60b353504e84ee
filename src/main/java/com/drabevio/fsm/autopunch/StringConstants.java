/*
 * Shared constants for the auto-punch code: date and time patterns, table names, preference and
 * lookup keys, and user-facing messages. Fields of an interface are implicitly public, static and
 * final, so code can read them by name or by implementing the interface.
 */
package com.drabevio.fsm.autopunch;

public interface StringConstants {
	String DATETIMEFORMAT="yyyy-MM-dd HH:mm:ss";
	/**
	 * KK is the 0-11 hour with a leading zero, so 13:05 formats as 01:05 PM and 12:30 as 00:30 PM.
	 */
	String AMPMTIMEFORMAT = "KK:mm a";
	String DATEFORMAT="yyyy-MM-dd";
	String TIMEFORMAT="HH:mm:ss";
	String LOCATIONNOTFOUND = " - ";
	String TIMEWITHOUTSECFORMAT = "HH:mm";
	String TAGGPSGETTER="GpsGetter";
	String TAGAUTOPUNCH = "AutoPunch";
	/**
	 * DBOperation appends "_frm" to this name for the punch records table, giving table_41_frm.
	 */
	String AUTOPUNCHFORMNAME = "table_41";
	String DAILYACTIVITYTABLE = "table_46";
	String USERACTIVITYTABLE = "table_45";
	String NOTIFICATIONSTATUSNAME = "notificationstatus";
	String NOTIFICATION_STATUS = "Status";
	String ERROR = "Error: ";
	String MOBILE_FILE_PATH = "cratio";
	String IMEINUMBER = "getIMEI";
	String UNABLETODISPLAYLOCATION = "Unable to Display Location";
	String LOCATIONSETTINGS = "gotoLocationSettings";	
	String CHECKINGLOCATIONPROVIDER = "locationprovideron";
	String MOBILEOFFSETVALUE = "mobileoffsetvalue";
	String DEFAULT_CLIENTID = "";
	String PRODUCT_ID_KEY = "productidkey";
	String DIRECTORYSEPERATOR="/";
	String MYNAME = "Cratio";	
	String CLOSECAMERA = "Camera is using by other application Kindly close it before using";
	String GPSENBLEKEY = "enabled";
	String INTERGRITYERROR = "Integrity constraint violation";
	String DBNOTRESTORED= "DB not Restored";	
	String EMPTYSTRING="";
	String TAGLOG = "Log";
	String LOGFILENAME = "MOBAPPSLOG.txt.0";
	String SIGNEDOUT_COMPUTE_DB = "signedoutbycomputedb";
	String UPDATEAPPLICATION = "updateapplication";
	String GUI_DATE_FORMAT = "dd-MM-yyyy";
	/**
	 * HH is the 24-hour field, so 13:05 formats as 13:05.
	 */
	String DB_DATETIME_FORMATE = "yyyy-MM-dd HH:mm:ss";
	String DB_DATE_FORMATE = "yyyy-MM-dd";
	String SUCCESSFULLUSERIDKEY = "successfuluserid";
	String SUCCESSFULLPASSWORDKEY = "successfulpwd";
	String NOTSUPPORTED = "Not Supported";
	String HOSTING_SHAREDPREFERENCES = "hostinginfo";
	String EMPTY_TIME_VALUE = "00:00:00";
	String EMPTY_DATE_VALUE = "0000-00-00";
	String SYNCBACKENDPROGRESS = "Data Upload/Download operation is being performed in Background, Please wait";
	String CLICKTOLOCATION = "Click to View Location ";
	String BACKUPDB = "backupDB";
	String PARSEEXCEPTION = "ERROR: could not parse date in string \"";
	long SERVICETHRESHOULDTIME = 1000;
	String CLICKTOOPENGMAP = "gmap";
	String CLICKTOCALL = "call";
	String CLICKTOSENDMAIL = "sendmail";
	String EMAILEXPRESSION = "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+";
	String NODATACONNECTION = "No Internet Connection";
	String REMEMBERLASTLOCATIONKEY = "rememberedlastlocation";
	String MAPAPPNOTFOUND = "Google Maps not Installed on this device. Please Install and Try Again.";
	String MAILAPPNOTFOUND = "Gmail not Installed on this Device. Please Install and Try Again.";
	String NONETCONNECTION = "Network connectivity not available. Please try again.";
	String NONETCONNECTIONFORMAP = "No Data Connection for Map";
	String LOCATIONFETCHING = "Please wait! Location is Fetching";
	String SERVER_NO_ERROR = "";
	long WORKINGEXTRATIME = 22000;
	/**
	 * DBOperation looks for this text in stack traces to decide when to close the shared instance.
	 */
	String SQLITEDATABASELOCKED = "SQLiteDatabaseLocked";
	String NONETCONNECTIONFORLOCATION = "Network connection not available to fetch location";
	String DEFULTIMAGEURL = "images/ficon.png";
	String NONETGOINGOFFLINE = "No Internet Connection";
	String MEMORYFULL = "Memory Full: Insufficient Space on the Device";
	String IMAGESCRKEY = "scr";
	String BARCODESCANNER = "barcode";	
	String SETUPKEY = "Setup";

}
