/*
 * Static entry point for push setup. init stores the application and its context in static fields
 * that the other push classes read, creates the notification channel on API 26 and above, and then
 * starts the channels through PushManager and opens the record store. init must therefore run
 * before any push message is handled.
 */
package com.solrovia.mobonews.push;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.solrovia.mobonews.R;

import com.solrovia.mobonews.push.record.PushRecordStore;

public class PushHelper {
    public static Context appContext;
    public static Application application;
    public static final String CHANNEL_ID = "news_push";
    
    public static void init(Application app) {
        application = app;
        appContext = app.getApplicationContext();
        if (Build.VERSION.SDK_INT >= 26) {
            ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, app.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        
        // 初始化各频道
        PushManager.getInstance().initChannels();
        
        PushRecordStore.init(appContext);
    }
    
    public static void setUserTag(String key, String value) {
        // getInstance makes sure the singleton exists; setUserTag itself is a static call.
        PushManager.getInstance();
        PushManager.setUserTag(key, value);
    }
    
    public static void setPushEnabled(boolean enabled) {
        PushManager.getInstance();
        PushManager.setPushEnabled(enabled);
    }
}
