/*
 * SQLite helper for the offline database DacamUtil names, at schema version 1, with no create or
 * upgrade steps.
 */
package com.drabevio.fsm.autopunch;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBController extends SQLiteOpenHelper 
{
	/**
	 * Created on the first getInstance call; later calls return it and ignore their context.
	 */
	private static DBOperation _dbcnt = null;
	public static DBOperation getInstance(Context context)
	{
		if(_dbcnt == null)
			_dbcnt = new DBOperation(context);

		return _dbcnt;
	}
	public DBController(Context applicationcontext) 
	{
		super(applicationcontext, DacamUtil.getOfflineDBName(applicationcontext), null, 1);
		getWritableDatabase();
	}
	@Override
	public void onCreate(SQLiteDatabase database)
	{
		
	}
	@Override
	public void onUpgrade(SQLiteDatabase database, int version_old, int current_version)
	{
		
	}

}
