/*
 * Opens the SQLite database that holds the userSessionInfo table and hands out one shared helper.
 * getInstance creates it lazily, and closeInstance closes it and drops it so the next getInstance
 * call builds a new one.
 */
package com.solrovia.account.session;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 用户模块DB
 * 
 */
public class SessionDbHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "userSessionInfoDB";

	public static int DB_VERSION = 1;

	public SessionDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table has no primary key or unique constraint; UserSessionDao.saveAccount keeps one
		// row per account by updating before it inserts.
		String sql = "CREATE TABLE IF NOT EXISTS userSessionInfo (account VARCHAR, st VARCHAR,name VARCHAR,sex int default 0,nick VARCHAR,headurl VARCHAR,mobile VARCHAR,email VARCHAR,wx VARCHAR,birthday VARCHAR,country VARCHAR,province VARCHAR,city VARCHAR,boundmobile int default 0,boundwx int default 0,boundmail int default 0,haspws  default 0,lv int,lvImg VARCHAR,score int,scoreUnit int,signinScore int ,signinDays int,signinDaysScore int);";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private static SessionDbHelper instance = null;

	public static SessionDbHelper getInstance(Context context) {
		if (instance == null) {
			// Double-checked so that concurrent first calls create only one helper.
			synchronized (SessionDbHelper.class) {
				if (instance == null)
					instance = new SessionDbHelper(context);
			}
		}
		return instance;
	}

	public static void closeInstance() {
		if (null == instance)
			return;
		instance.close();
		// Cleared after close so that getInstance does not return a closed helper.
		instance = null;
	}
}
