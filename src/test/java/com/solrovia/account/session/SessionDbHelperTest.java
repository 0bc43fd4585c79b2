package com.solrovia.account.session;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionDbHelperTest {

	@Test
	public void storesTheSessionRow() {
		SQLiteDatabase db = SessionDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("account", "u1");
		values.put("nick", "Reader");
		db.insert("userSessionInfo", null, values);
		Cursor cursor = db.rawQuery("select nick, sex from userSessionInfo where account = ?", new String[] { "u1" });
		cursor.moveToFirst();
		assertEquals("Reader", cursor.getString(0));
		assertEquals(0, cursor.getInt(1));
		cursor.close();
		SessionDbHelper.closeInstance();
	}
}
