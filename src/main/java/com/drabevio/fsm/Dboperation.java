/*
 * Opens the app's SQLite database through SQLiteOpenHelper at version 1, with a name computed once
 * when the class loads; no schema is created or upgraded here.
 */
package com.drabevio.fsm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;

public class Dboperation extends SQLiteOpenHelper {

	public static String PATH = "";
	/**
	 * PATH is declared first, so its initializer runs before getAppDatabaseName and cannot
	 * overwrite anything assigned to PATH during that call.
	 */
	private static final String DATABASE_NAME = getAppDatabaseName();

	private static final int DATABASE_VERSION = 1;

	public Dboperation(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		System.out.println("comming db opearation class");
	}

	@Override
	public void onCreate(SQLiteDatabase database) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		this.onCreate(db);
	}

	public static String getAppDatabaseName() {
		File fromFile = new File(Environment.getDataDirectory() + "/data/"
				+ Util.getPackageNameString());
		Util.getDatabasePath(fromFile, "Databases.db", true);
		return PATH;
	}
}
