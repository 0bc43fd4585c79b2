/*
 * Lazily created singleton that owns a single PushNotifier and coordinates the push channels.
 * initChannels creates the notifier and starts both channel singletons. handleMessage takes a raw
 * JSON payload, posts it to the main thread, parses it into the shared notifier, checks
 * PushRecordStore to skip an article that was already received, and shows a notification. Tag and
 * enable settings go to both channels. Everything reads PushHelper.appContext, so PushHelper.init
 * must run first.
 */
package com.solrovia.mobonews.push;

import android.os.Handler;
import android.text.TextUtils;

import com.solrovia.account.business.AccountService;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.mobonews.push.channel.huawei.HuaweiPushChannel;
import com.solrovia.mobonews.push.channel.umeng.PushMessageHandler;
import com.solrovia.mobonews.push.channel.umeng.UmengPushChannel;
import com.solrovia.mobonews.push.record.PushRecordStore;

import org.json.JSONException;

/**
 * 推送管理
 */

public class PushManager {
    /**
     * Built on the first getInstance call and shared from then on.
     */
    private static PushManager instance = null;

    
    private PushNotifier notifier;
    
    private PushManager() {
        
    }
    
    public static PushManager getInstance() {
        if (instance == null) {
            // The second null check inside the class lock keeps two racing threads from each
            // building an instance.
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }

    public void initChannels() {
        try {
            // The PushNotifier constructor registers EventBus listeners; if it throws, notifier
            // stays null and handleMessage creates one later.
            notifier = new PushNotifier();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        // 华为推送
        HuaweiPushChannel.getInstance().init();
        
        // 友盟推送
        UmengPushChannel.getInstance().init();
    }
    
    public void reportClick(String articleId, int articleType){
        // Both callback outcomes are ignored, so the caller gets no feedback on whether the report
        // succeeded.
        AccountService.getInstance().reportPushClick(PushHelper.appContext,
                articleId,
                articleType, new Requestor.RequestCallback() {

                    @Override
                    public void onSuccess(Requestor requestor, String s) {

                    }

                    @Override
                    public void onFailure(Requestor requestor, int error,
                            String message) {
                    }
                });
    }
    
    public void handleMessage(final String messageJson) {
        // Null or empty payloads are dropped without posting anything.
        if (!TextUtils.isEmpty(messageJson)) {
            // A Handler on the main looper runs each message in turn on the UI thread, so the
            // shared notifier and its pushMessage are never filled by two messages at once.
            Handler handler = new Handler(PushHelper.appContext.getMainLooper());
            Runnable runnable = new Runnable() {
                
                @Override
                public void run() {
                    try {
                        
                        if (notifier == null) {
                            // Covers the case where initChannels was never called or its
                            // constructor call failed.
                            notifier = new PushNotifier();
                        }
                        notifier.parseMessage(messageJson);
                        
                        // 是否接收过
                        boolean received = PushRecordStore
                                .hasRecord(PushHelper.appContext,
                                        notifier
                                                .pushMessage.articleId);
                        
                        // Type 7 skips the received-before check and is not recorded; it goes
                        // through showNotification, which reuses one fixed notification id, so
                        // each such message replaces the previous one.
                        if (notifier.pushMessage.type == 7){
                            notifier.showNotification();
                        }
                        else{
                            // Other types are shown once per articleId; the record is saved before
                            // showing, so a second payload with the same id is dropped.
                            if (!received) {
                                PushRecordStore
                                        .saveRecord(PushHelper.appContext, notifier
                                                .pushMessage.articleId,
                                                messageJson);
                                
                                notifier.showMessage(PushHelper.appContext, PushMessageHandler.DEFAULT_TYPE);
                            }
                        }
                    } catch (Exception e) {
                        // Any parse or display failure is printed and that message is dropped.
                        e.printStackTrace();
                    }
                }
            };
            handler.post(runnable);
        }
    }
    
    public static void setUserTag(String key, String value) {
        // Both channels receive the same key and value.
        UmengPushChannel.getInstance().setTag(key, value);
        
        HuaweiPushChannel.getInstance().setTag(key, value);
    }
    
    public static void setPushEnabled(boolean enabled) {
        UmengPushChannel.getInstance().setEnabled(enabled);
        
        HuaweiPushChannel.getInstance().setEnabled(enabled);
    }
}
