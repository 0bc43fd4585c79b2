/*
 * Holds one app entry shown on a card: its identity, version, download and image links, size and
 * the current button status, which is one of the int constants below. An entry is filled either
 * from a server JSON object through initDataFromJson, which always resets status to INITIAL_STATE,
 * or from a stored cursor row through initDataFromCursor, which restores the saved status along
 * with placement fields. CardGroup builds these entries from JSON and sets placeid and showtype
 * afterwards, and DownloadButtonHelper reads and rewrites status as a download moves along.
 */
package com.solrovia.cardsmodule.model;

import android.database.Cursor;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo implements Serializable {
    private static final long serialVersionUID = 550155484549024208L;
    /**
     * Button status codes; the values skip 13, 14 and 17, so status should be matched against
     * these constants and not treated as a dense range.
     */
    public static final int BUTTON_DOWNLOAD_STATE = 0;// 显示下载
    public static final int BUTTON_DOWNLOADING_STATE = 1;// 显示下载中
    public static final int BUTTON_PAY_STATE = 2;
    public static final int BUTTON_INSTALL_STATE = 3;
    public static final int BUTTON_UPDATE_STATE = 4;
    public static final int BUTTON_INSTALLED_STATE = 5;
    public static final int BUTTON_CANCEL_STATE = 6;
    public static final int BUTTON_REFRESH_STATE = 7;
    public static final int BUTTON_INSTALLING = 8;// 显示安装中
    public static final int BUTTON_PAUSE = 9;// 暂停
    public static final int BUTTON_ERROR = 10;// 下载错误
    public static final int BUTTON_INSTALL_ING = 11;// 安装中
    public static final int BUTTON_UNSTALL_ING = 12;// 卸载中
    public static final int BUTTON_APK_ERROR = 15;
    public static final int BUTTON_NO_SPACE = 16;//安装包空间不足
    public static final int BUTTON_WATIING = 18; // 等待状态
    public static final int BUTTON_DELETE = 19;

    /**
     * Two further states past the button codes: INITIAL_STATE is what every freshly parsed JSON
     * entry starts with, and CONNECTING_STATE is a download that has no progress yet.
     */
    public static final int INITIAL_STATE = 20;// 显示下载,最初状态
    public static final int CONNECTING_STATE = 21;// 显示下载,还没有进度时状态

    public String name;
    public String packageName;
    public int versionCode;
    public String versionName;
    public String iconUrl;
    public String downloadUrl;
    public String sourceDir;
    public int star;
    public String summary;
    public String imageUrl;
    public String addTime;

    public long size;
    public int status;
    /**
     * Boxed so that null can mean no progress is known; the button drawing code checks for null
     * before using it.
     */
    public Double progress;


    /**
     * placeid and showtype are not read from the per-app JSON; CardGroup copies them from its
     * group, while the cursor path reads them from columns.
     */
    public int placeid;
    public int id;
    public int index;
    public int showtype;


    /**
     * 根据json初始化数据
     */
    public void initDataFromJson(JSONObject curApp) throws JSONException {
        // A null object leaves every field unchanged, and a missing key falls back to the opt
        // defaults instead of throwing.
        if (curApp != null) {
            name = curApp.optString("name");
            // The JSON keys differ from the field names (pname, vercode, vername, imgurl), unlike
            // the cursor column names used below.
            packageName = curApp.optString("pname");
            versionCode = curApp.optInt("vercode");
            versionName = curApp.optString("vername");
            iconUrl = curApp.optString("iconurl");
            downloadUrl = curApp.optString("downloadurl");
            star = curApp.optInt("star");
            summary = curApp.optString("summary");
            imageUrl = curApp.optString("imgurl");
            status = INITIAL_STATE;
            addTime = curApp.optString("addTime");
            size = curApp.optLong("size");
            index = curApp.optInt("index");
            id = curApp.optInt("id");
        }
    }

    /**
     * 从cursor中获取信息
     */
    public void initDataFromCursor(Cursor curApp) throws Exception {
        if (curApp != null) {
            // The cursor must carry every column named here; getColumnIndex gives -1 for an absent
            // column, and the read at -1 does not return a value for it.
            name = curApp.getString(curApp.getColumnIndex("name"));
            packageName = curApp.getString(curApp.getColumnIndex("packageName"));
            versionCode = curApp.getInt(curApp.getColumnIndex("versionCode"));
            versionName = curApp.getString(curApp.getColumnIndex("versionName"));
            iconUrl = curApp.getString(curApp.getColumnIndex("iconUrl"));

            downloadUrl = curApp.getString(curApp.getColumnIndex("downloadUrl"));
            star = curApp.getInt(curApp.getColumnIndex("star"));
            // summary is not read from the cursor, so it keeps whatever value the object already
            // had.
            imageUrl = curApp.getString(curApp.getColumnIndex("imageUrl"));

            status = curApp.getInt(curApp.getColumnIndex("status"));
            addTime = curApp.getString(curApp.getColumnIndex("addTime"));
            size = curApp.getLong(curApp.getColumnIndex("size"));
            placeid = curApp.getInt(curApp.getColumnIndex("placeid"));
            // The stored id comes from the resid column and index from _index_, not from columns
            // named after the fields.
            id = curApp.getInt(curApp.getColumnIndex("resid"));
            showtype = curApp.getInt(curApp.getColumnIndex("showtype"));
            index = curApp.getInt(curApp.getColumnIndex("_index_"));
        }
    }
}
