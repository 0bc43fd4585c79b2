/*
 * Maps AccountInfo to rows of the userSessionInfo table, using the SessionDbHelper singleton built
 * from AppContext.context. saveAccount upserts by account, findAccount and findFirstAccount read a
 * single row back into a new AccountInfo, and clear deletes every row. Every method catches its
 * own exceptions and prints them, so on failure callers get -1 or null rather than an exception.
 * saveAccount and clear are synchronized on the class; the two readers are not.
 */
package com.solrovia.account.session;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrovia.account.model.AccountInfo;
import com.solrovia.commonlib.AppContext;

public class UserSessionDao {

	// 表名
	public static final String TABLE_NAME = "userSessionInfo";

	// 列1：account
	public static final String COLUMN_ACCOUNT = "account";
	// 列2：st
	public static final String COLUMN_ST = "st";
	// 列3：name昵称
	public static final String COLUMN_NAME = "name";
	// 列4：sex性别
	public static final String COLUMN_SEX = "sex";

	public static final String COLUMN_NICK = "nick";
	public static final String COLUMN_HEADURL = "headurl";
	public static final String COLUMN_MOBILE = "mobile";
	public static final String COLUMN_EMAIL = "email";
	public static final String COLUMN_WX = "wx";
	public static final String COLUMN_BIRTHDAY = "birthday";
	public static final String COLUMN_COUNTRY = "country";
	public static final String COLUMN_PROVINCE = "province";
	public static final String COLUMN_CITY = "city";

	public static final String COLUMN_BOUND_MOBILE = "boundmobile";
	public static final String COLUMN_BOUND_WX = "boundwx";
	public static final String COLUMN_BOUND_MAIL = "boundmail";
	public static final String COLUMN_HAS_PWS = "haspws";
	public static final String COLUMN_LV = "lv";
	public static final String COLUMN_LV_IMG = "lvImg";
	public static final String COLUMN_SCORE = "score";
	public static final String COLUMN_SCORE_UNIT = "scoreUnit";

	public static final String COLUMN_SIGNIN_SCORE = "signinScore";// 今日签到奖励多少积分
	public static final String COLUMN_SIGNIN_DAYS = "signinDays";// 连续签到天数
	public static final String COLUMN_SIGNIN_DAYS_SCORE = "signinDaysScore";// 连续签到天数获得的积分

	// 更新账号信息
	public synchronized static int saveAccount(AccountInfo ai) {
		// Stays -1 if an exception is thrown before the update runs.
		int id = -1;
		try {
			SQLiteDatabase db = SessionDbHelper.getInstance(
					AppContext.context).getWritableDatabase();

			ContentValues cv = new ContentValues();
			cv.put(COLUMN_ACCOUNT, ai.account);
			cv.put(COLUMN_ST, ai.st);
			cv.put(COLUMN_NAME, ai.name);
			cv.put(COLUMN_SEX, ai.sex);
			cv.put(COLUMN_NICK, ai.nick);
			cv.put(COLUMN_HEADURL, ai.headurl);
			cv.put(COLUMN_MOBILE, ai.mobile);
			cv.put(COLUMN_EMAIL, ai.email);
			cv.put(COLUMN_WX, ai.wx);
			cv.put(COLUMN_BIRTHDAY, ai.birthday);
			cv.put(COLUMN_COUNTRY, ai.country);
			cv.put(COLUMN_PROVINCE, ai.province);
			cv.put(COLUMN_CITY, ai.city);
			cv.put(COLUMN_BOUND_MOBILE, ai.boundmobile);
			cv.put(COLUMN_BOUND_WX, ai.boundwx);
			cv.put(COLUMN_BOUND_MAIL, ai.boundmail);
			cv.put(COLUMN_HAS_PWS, ai.haspws);
			cv.put(COLUMN_LV, ai.lv);
			cv.put(COLUMN_LV_IMG, ai.lvImg);
			cv.put(COLUMN_SCORE, ai.score);
			cv.put(COLUMN_SCORE_UNIT, ai.scoreUnit);
                cv.put(COLUMN_SIGNIN_SCORE, ai.signinScore); //当天签到奖励的积分
                cv.put(COLUMN_SIGNIN_DAYS, ai.signinDays);
                cv.put(COLUMN_SIGNIN_DAYS_SCORE, ai.signinDaysScore);

			// update returns the number of rows changed, e.g. 1 when the account already has a
			// row. With 0 it falls through to insert, so the result is either a row count or a new
			// row id. A null ai.account makes binding throw IllegalArgumentException, which the
			// catch turns into -1.
			id = db.update(TABLE_NAME, cv, COLUMN_ACCOUNT + "=?", new String[] { ai.account });
			if (id < 1) {
				// insert returns -1 when the row cannot be written; the long row id is narrowed to
				// int.
				id = (int) db.insert(TABLE_NAME, null, cv);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return id;
	}

	// 删除账号信息
	public synchronized static void clear() {
		try {
			// A null where clause deletes every row, i.e. all stored accounts.
			SessionDbHelper.getInstance(AppContext.context).getWritableDatabase().delete(TABLE_NAME, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 读取账号信息
	public static AccountInfo findAccount(String account) {
		// Stays null when no row matches or the query fails.
		AccountInfo ai = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = SessionDbHelper.getInstance(
					AppContext.context).getReadableDatabase();

			cursor = db.query(TABLE_NAME, null, COLUMN_ACCOUNT + "=?",
					new String[] { account }, null, null, null);

			// On a fresh cursor, moveToNext moves to the first row; any further matching rows are
			// ignored.
			if (cursor.moveToNext()) {
				ai = new AccountInfo();

				// Columns are looked up by name, so the order of columns in the table does not
				// matter here.
				ai.account = cursor.getString(cursor
						.getColumnIndex(COLUMN_ACCOUNT));
				ai.st = cursor.getString(cursor.getColumnIndex(COLUMN_ST));
				ai.name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
				ai.sex = cursor.getInt(cursor.getColumnIndex(COLUMN_SEX));
				ai.nick = cursor.getString(cursor.getColumnIndex(COLUMN_NICK));
				ai.headurl = cursor.getString(cursor.getColumnIndex(COLUMN_HEADURL));
				ai.mobile = cursor.getString(cursor.getColumnIndex(COLUMN_MOBILE));
				ai.email = cursor.getString(cursor.getColumnIndex(COLUMN_EMAIL));
				ai.wx = cursor.getString(cursor.getColumnIndex(COLUMN_WX));
				ai.birthday = cursor.getString(cursor.getColumnIndex(COLUMN_BIRTHDAY));
				ai.country = cursor.getString(cursor.getColumnIndex(COLUMN_COUNTRY));
				ai.province = cursor.getString(cursor.getColumnIndex(COLUMN_PROVINCE));
				ai.city = cursor.getString(cursor.getColumnIndex(COLUMN_CITY));
				ai.boundmobile = cursor.getInt(cursor.getColumnIndex(COLUMN_BOUND_MOBILE));
				ai.boundwx = cursor.getInt(cursor.getColumnIndex(COLUMN_BOUND_WX));
				ai.boundmail = cursor.getInt(cursor.getColumnIndex(COLUMN_BOUND_MAIL));
				ai.haspws = cursor.getInt(cursor.getColumnIndex(COLUMN_HAS_PWS));
				ai.lv = cursor.getString(cursor.getColumnIndex(COLUMN_LV));
				ai.lvImg = cursor.getString(cursor.getColumnIndex(COLUMN_LV_IMG));
				ai.score = cursor.getInt(cursor.getColumnIndex(COLUMN_SCORE));
				ai.scoreUnit = cursor.getInt(cursor.getColumnIndex(COLUMN_SCORE_UNIT));
				ai.signinScore = cursor.getInt(cursor.getColumnIndex(COLUMN_SIGNIN_SCORE));
				ai.signinDays = cursor.getInt(cursor.getColumnIndex(COLUMN_SIGNIN_DAYS));
				ai.signinDaysScore = cursor.getInt(cursor.getColumnIndex(COLUMN_SIGNIN_DAYS_SCORE));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closed in finally so the cursor is released even when reading a column throws.
			if (cursor != null)
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		return ai;
	}

    /**
     * Returns whichever row the unfiltered query yields first, or null when the table is empty or
     * the query fails.
     */
    public static AccountInfo findFirstAccount() {
        AccountInfo ai = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = SessionDbHelper.getInstance(AppContext.context).getReadableDatabase();

            // With no selection and no ORDER BY, the query does not fix which row comes first when
            // several exist.
            cursor = db.query(TABLE_NAME, null, null, null, null, null, null);

            if (cursor.moveToNext()) {
                ai = new AccountInfo();

                ai.account = cursor.getString(cursor.getColumnIndex(COLUMN_ACCOUNT));
                ai.st = cursor.getString(cursor.getColumnIndex(COLUMN_ST));
                ai.name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
                ai.sex = cursor.getInt(cursor.getColumnIndex(COLUMN_SEX));
                ai.nick = cursor.getString(cursor.getColumnIndex(COLUMN_NICK));
                ai.headurl = cursor.getString(cursor.getColumnIndex(COLUMN_HEADURL));
                ai.mobile = cursor.getString(cursor.getColumnIndex(COLUMN_MOBILE));
                ai.email = cursor.getString(cursor.getColumnIndex(COLUMN_EMAIL));
                ai.wx = cursor.getString(cursor.getColumnIndex(COLUMN_WX));
                ai.birthday = cursor.getString(cursor.getColumnIndex(COLUMN_BIRTHDAY));
                ai.country = cursor.getString(cursor.getColumnIndex(COLUMN_COUNTRY));
                ai.province = cursor.getString(cursor.getColumnIndex(COLUMN_PROVINCE));
                ai.city = cursor.getString(cursor.getColumnIndex(COLUMN_CITY));
                ai.boundmobile = cursor.getInt(cursor.getColumnIndex(COLUMN_BOUND_MOBILE));
                ai.boundwx = cursor.getInt(cursor.getColumnIndex(COLUMN_BOUND_WX));
                ai.boundmail = cursor.getInt(cursor.getColumnIndex(COLUMN_BOUND_MAIL));
                ai.haspws = cursor.getInt(cursor.getColumnIndex(COLUMN_HAS_PWS));
                ai.lv = cursor.getString(cursor.getColumnIndex(COLUMN_LV));
                ai.lvImg = cursor.getString(cursor.getColumnIndex(COLUMN_LV_IMG));
                ai.score = cursor.getInt(cursor.getColumnIndex(COLUMN_SCORE));
                ai.scoreUnit = cursor.getInt(cursor.getColumnIndex(COLUMN_SCORE_UNIT));
                ai.signinScore = cursor.getInt(cursor.getColumnIndex(COLUMN_SIGNIN_SCORE));
                ai.signinDays = cursor.getInt(cursor.getColumnIndex(COLUMN_SIGNIN_DAYS));
                ai.signinDaysScore = cursor.getInt(cursor.getColumnIndex(COLUMN_SIGNIN_DAYS_SCORE));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Same cleanup as findAccount: the cursor is released even after a failed read.
            if (cursor != null)
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        return ai;
    }
}
