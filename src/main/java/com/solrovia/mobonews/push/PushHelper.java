package com.solrovia.mobonews.push;

import android.app.Application;
import android.content.Context;

import com.solrovia.mobonews.push.record.PushRecordStore;

public class PushHelper {
    public static Context appContext;
    public static Application application;
    
    public static void init(Application app) {
        application = app;
        appContext = app.getApplicationContext();
        
        // 初始化各频道
        PushManager.getInstance().initChannels();
        
        PushRecordStore.init(appContext);
    }
    
    public static void setUserTag(String key, String value) {
        PushManager.getInstance();
        PushManager.setUserTag(key, value);
    }
    
    public static void setPushEnabled(boolean enabled) {
        PushManager.getInstance();
        PushManager.setPushEnabled(enabled);
    }
}
