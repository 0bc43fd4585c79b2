/*
 * Keeps one row per package in SQLite, and save replaces any earlier row of that package. The
 * helper follows AppContext.context and is rebuilt when that reference changes. Queries turn rows
 * back into AppInfo, newest addTime first, and isDownloaded checks the apk file and, in mode 1,
 * the stored row as well.
 */
package com.solrovia.cardsmodule.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solrovia.cardsmodule.model.AppInfo;
import com.solrovia.commonlib.AppContext;
import com.solrovia.mobo.sdk.download.DownloadFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Download records of app cards, one per package, kept in SQLite. */
public class DownloadChecker {
    private static final String TABLE = "download";
    private static Helper helper;
    private static Context helperContext;

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // Schema version 1; onUpgrade is empty, so raising the version leaves the existing
            // table as it is.
            super(context, "card_download.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // packageName is the primary key, which is what lets save's replace keep one row per
            // package.
            db.execSQL("CREATE TABLE " + TABLE + " (packageName TEXT PRIMARY KEY, name TEXT, versionCode INTEGER,"
                    + " versionName TEXT, iconUrl TEXT, downloadUrl TEXT, star INTEGER, imageUrl TEXT, status INTEGER,"
                    + " addTime TEXT, size INTEGER, placeid INTEGER, resid INTEGER, showtype INTEGER, _index_ INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static synchronized SQLiteDatabase db() {
        // The check compares references, so any different context object closes the helper and
        // opens a new one.
        if (helper == null || helperContext != AppContext.context) {
            if (helper != null) {
                helper.close();
            }
            helperContext = AppContext.context;
            helper = new Helper(helperContext);
        }
        return helper.getWritableDatabase();
    }

    public static synchronized void save(AppInfo info) {
        ContentValues v = new ContentValues();
        v.put("packageName", info.packageName);
        v.put("name", info.name);
        v.put("versionCode", info.versionCode);
        v.put("versionName", info.versionName);
        v.put("iconUrl", info.iconUrl);
        v.put("downloadUrl", info.downloadUrl);
        v.put("star", info.star);
        v.put("imageUrl", info.imageUrl);
        v.put("status", info.status);
        v.put("addTime", info.addTime);
        v.put("size", info.size);
        v.put("placeid", info.placeid);
        v.put("resid", info.id);
        v.put("showtype", info.showtype);
        v.put("_index_", info.index);
        // CONFLICT_REPLACE drops the old row of the same package and inserts this one, so a
        // repeated save rewrites every column, addTime included.
        db().insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static synchronized void delete(String packageName) {
        db().delete(TABLE, "packageName = ?", new String[]{packageName});
    }

    public static synchronized AppInfo findByPackage(String packageName) {
        List<AppInfo> found = query("packageName = ?", new String[]{packageName});
        return found.isEmpty() ? null : found.get(0);
    }

    public static synchronized List<AppInfo> findAll() {
        return query(null, null);
    }

    /** Mode 1: the record must say downloaded as well; any mode needs the apk file on disk. */
    public static boolean isDownloaded(AppInfo info, int mode) {
        // The file name is built from name, versionName and versionCode, so only that exact
        // version's apk counts.
        File apk = new File(DownloadFiles.toPath(DownloadFiles.buildName(info.name, info.versionName, info.versionCode)));
        if (!apk.isFile()) {
            return false;
        }
        if (mode != 1) {
            return true;
        }
        AppInfo record = findByPackage(info.packageName);
        // The stored status must be BUTTON_INSTALL_STATE and the stored versionCode must equal
        // info's, so a row for another version fails.
        return record != null && record.status == AppInfo.BUTTON_INSTALL_STATE && record.versionCode == info.versionCode;
    }

    private static List<AppInfo> query(String where, String[] args) {
        List<AppInfo> list = new ArrayList<>();
        // Rows come newest first by addTime; since that column is TEXT, they are ordered by string
        // comparison.
        Cursor c = db().query(TABLE, null, where, args, null, null, "addTime DESC");
        try {
            while (c.moveToNext()) {
                AppInfo info = new AppInfo();
                info.initDataFromCursor(c);
                list.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            c.close();
        }
        return list;
    }
}
