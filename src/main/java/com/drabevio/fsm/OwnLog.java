/*
 * Appends timestamped log lines to one shared file in the app storage directory and keeps the last
 * message in shared preferences. Each write method checks that the file exists and otherwise only
 * calls filecreate, so that call's message is not appended. At 1 MiB the file is replaced and a
 * flag in preferences marks it as ready for upload. All state is static and shared by every
 * caller.
 */
package com.drabevio.fsm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.drabevio.fsm.autopunch.DacamUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class OwnLog
{
    /**
     * Preference key holding the latest filewrite message, which filecreate copies into a new file
     * as its "Previous Content".
     */
    private static final  String	_KEY					= "Last value";
	private static File				myFile					= null;
	private static FileOutputStream	fOut					= null;
	private static OutputStreamWriter			myOutWriter				= null;
	/**
	 * Both size limits are 1048576 bytes, so a file that sets the upload flag is deleted in the
	 * same call, and filecreate then clears the flag again.
	 */
	private static int				MAX_FILESIZEINB			= 1048576 * 1;
	private static int				UPLOAD_MAX_FILESIZEINB	= 1048576 * 1;

	private static String			logfilename				= "MOBAPPSLOG.txt";
	private static String			_tagname				= "LogFile";

	private static SharedPreferences	_shprefs				= null;

	private static String getTag()
	{
		return _tagname;
	}

	public static void filewrite(Context context,int Priority, String TagDir, String TagandMthd, String LogMessage)
	{
		// Refreshes the shared preferences on every call. The other write methods rely on this or
		// on setsharedpre having run, because their size checks call _shprefs.edit() and a null
		// reference makes the catch block skip the write.
		_shprefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Logcat output happens only when the device model is "sdk". Priority 0 is error, 1 debug,
		// 2 info, and above 2 verbose.
		if (Build.MODEL.equals("sdk"))
		{
			if (Priority == 0)
				Log.e(TagDir + " " + TagandMthd, LogMessage);
			else if (Priority == 1)
				Log.d(TagDir + " " + TagandMthd, LogMessage);
			else if (Priority == 2)
				Log.i(TagDir + " " + TagandMthd, LogMessage);
			else if (Priority > 2)
				Log.v(TagDir + " " + TagandMthd, LogMessage);
		}
		// Only priorities 0 to 2 reach the preferences and the file.
		if (Priority <= 2)
		{
			if (_shprefs != null)
			{
				Editor editor = _shprefs.edit();
				// Saved before the file check, so on the first call, when no file exists, the
				// message still appears in the new file through filecreate's "Previous Content"
				// line.
				editor.putString(_KEY, LogMessage);
				editor.commit();
			}

			if (myFile != null && myFile.exists() == true)
			{
				try
				{	
					if (myFile.length() >= UPLOAD_MAX_FILESIZEINB)
					{
						Editor editor = _shprefs.edit();
						editor.putBoolean("UPLOAD_MAX_FILESIZEINB", true);
						editor.commit();
					}
					if (myFile.length() >= MAX_FILESIZEINB)
					{
						myFile.delete();
						filecreate(context);
					}
					String str_final = DacamUtil.getCurrentDateAndTime() + "||" + TagDir + "||" + TagandMthd + "  ||   " + LogMessage + "\n";
					myOutWriter.append(str_final);
					myOutWriter.flush();
				}
				catch (Exception e)
				{
				}
			}
			else
				filecreate(context);
		}
		return;
	}
	
	public static void writeOperation(Context context,int Priority, String LogMessage)
	{
		if (Priority <= 2)
		{
			if (myFile != null && myFile.exists() == true)
			{
				try
				{
					if (myFile.length() >= UPLOAD_MAX_FILESIZEINB)
					{
						Editor editor = _shprefs.edit();
						editor.putBoolean("UPLOAD_MAX_FILESIZEINB", true);
						editor.commit();
					}
					if (myFile.length() >= MAX_FILESIZEINB)
					{
						myFile.delete();
						filecreate(context);
					}
					// Marks an operation boundary with arrow brackets.
					String str_final =  "||" + DacamUtil.getCurrentDateAndTime() + "------>>>  " + LogMessage + "  <<<------\n";
					myOutWriter.append(str_final);
					myOutWriter.flush();
				}
				catch (Exception e)
				{
				}
			}
			else
				filecreate(context);
		}
		return;
	}
	
	public static void writeLog(Context context, String StrMessage)
	{
			if (myFile != null && myFile.exists() == true)
			{
				try
				{	
					if (myFile.length() >= UPLOAD_MAX_FILESIZEINB)
					{
						Editor editor = _shprefs.edit();
						editor.putBoolean("UPLOAD_MAX_FILESIZEINB", true);
						editor.commit();
					}
					if (myFile.length() >= MAX_FILESIZEINB)
					{
						myFile.delete();
						filecreate(context);
					}
					// No timestamp or newline, so successive calls build one comma-separated line.
					String str_final = "," + StrMessage + " ";
					myOutWriter.append(str_final);
					myOutWriter.flush();
				}
				catch (Exception e)
				{
				}
			}
			else
				filecreate(context);
	}
	
	public static void writeAdditionnalInfo(Context context,String Msg)
	{
			if (myFile != null && myFile.exists() == true)
			{
				try
				{	
					if (myFile.length() >= UPLOAD_MAX_FILESIZEINB)
					{
						Editor editor = _shprefs.edit();
						editor.putBoolean("UPLOAD_MAX_FILESIZEINB", true);
						editor.commit();
					}
					if (myFile.length() >= MAX_FILESIZEINB)
					{
						myFile.delete();
						filecreate(context);
					}
					String str_final =  "||" + DacamUtil.getCurrentDateAndTime() + "|| " + Msg + "\n";
					myOutWriter.append(str_final);
					myOutWriter.flush();
				}
				catch (Exception e)
				{
				}
			}
			else
				filecreate(context);
	}
	
	private static void filecreate(Context context)
	{
		/**
		 * File Check
		 */
		try
		{
			File pathext = new File(DacamUtil.getStoragePath(context));
			if (pathext.isDirectory() == true)
			{
				// With an empty app id, no file is made, and every later write call tries
				// filecreate again.
				if(Util.getAppid(context).equals(""))
					return;
				// Create a file to save the logs
				myFile = new File(DacamUtil.getStoragePath(context) + "/" + logfilename + "." + 0);
				if (myFile.exists() == false)
				{
					myFile.createNewFile();
				}
				// The writer of the previous file is closed first.
				if (myOutWriter != null)
					myOutWriter.close();
				// Opened in append mode, so an existing file from an earlier run keeps its
				// contents.
				fOut = new FileOutputStream(myFile, true);
				myOutWriter = new OutputStreamWriter(fOut);
				{
					if (_shprefs != null)
					{
						Editor editor = _shprefs.edit();
						editor.putBoolean("UPLOAD_MAX_FILESIZEINB", false);
						editor.commit();
						String pvious_content = _shprefs.getString(_KEY, "");

						myOutWriter.append("Previous Content" + "\n");
						myOutWriter.append("" + "Content - " + pvious_content + "\n");
					}
				}
				writeCurrentStatus(context);
			}
		}
		catch (IOException e)
		{
			Log.e(getTag(), OwnLog.getstacktrace(e));
		}
	}

	private static String getstacktrace(Exception e)
	{
		String x = Log.getStackTraceString(e);
		return x;
	}

	public static void setsharedpre(SharedPreferences shref)
	{
		_shprefs = shref;
	}

	public static void writeCurrentStatus(Context context)
	{
		if (myFile != null && myFile.exists() == true)
		{
			try
			{
				// These lines are not flushed here, so they reach the file on the next write
				// call's flush.
				myOutWriter.append("Application Version: " + Util.getApplicationVersion(context) + "\n");
				myOutWriter.append("Mobile Info: \n");
				myOutWriter.append("	Version: " + Util.getDeviceVersion() + "\n");
				myOutWriter.append("	Manufacture: " + Util.getDeviceManufacture() + "\n");
				myOutWriter.append("	Model: " + Util.getDeviceModel() + "\n");
				myOutWriter.append("************************************************************************************************\n");
			}
			catch (IOException e)
			{
			}
		}
	}

	public static void setNewFile(File mfile)
	{
		// Only the File reference changes. Writes still go to the stream that filecreate last
		// opened.
		myFile = mfile;
	}

	public static void deleteFile()
	{
		if (myFile != null && myFile.exists() == true)
		{
			// The writer is left open. The next write call finds no file and runs filecreate,
			// which closes it.
			myFile.delete();
			if (_shprefs != null)
			{
				Editor editor = _shprefs.edit();
				editor.putBoolean("UPLOAD_MAX_FILESIZEINB", false);
				editor.commit();
			}
		}
	}

}
