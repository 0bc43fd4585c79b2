/*
 * Builds and posts system notifications for a push message. parseMessage fills the public
 * pushMessage field, and one of two show methods then posts a notification whose tap broadcasts
 * that message to PushMessageReceiver. showNotification first checks that notifications are
 * allowed and reuses one fixed id, so its notifications replace each other. showNewNotification
 * takes a fresh id each time, so its notifications stack. Every instance registers itself on
 * EventBus in its constructor to clear the badge and to cancel the fixed-id notification.
 */
package com.solrovia.mobonews.push;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.DarkModeUtil;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventListener;
import com.solrovia.commonlib.event.TimeConstants;
import com.solrovia.commonlib.ui.CenterDialog;
import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.commonlib.utils.ContextUtils;
import com.solrovia.discover.util.JumpUtil;
import com.solrovia.mobo.sdk.analytics.AnalyticsEventReporter;
import com.solrovia.mobonews.R;
import com.solrovia.mobonews.push.badge.BadgeManager;
import com.solrovia.mobonews.push.model.PushMessage;
import com.solrovia.stats.StatisticsReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotifier implements EventListener {
    /**
     * Serves as the notification id, the PendingIntent request code in showNotification, and the
     * id cancelled on CANCEL_GIFT_NOTIFICATION.
     */
    private static final int NOTIFICATION_ID = 100;
    
    private static final long SHOW_INTERVAL = 10L
            * TimeConstants.SECOND;
    
    private static long lastShownTime = 0;
    
    /**
     * Last id handed out by nextNotifyId, shared by all instances.
     */
    private static int lastNotifyId = 0;
    
    /**
     * Starts from the current epoch time in seconds and bumps the id to the previous value plus
     * one when it would not be larger, so ids strictly increase: two calls in the same second,
     * both reading 500, yield 500 and 501. synchronized keeps concurrent callers from getting the
     * same id.
     */
    private static synchronized int nextNotifyId() {
        int id = (int) (System.currentTimeMillis() / 1000);
        if (id <= lastNotifyId) {
            id = lastNotifyId + 1;
        }
        lastNotifyId = id;
        return id;
    }
    
    /**
     * Holds the most recently parsed message; the show methods and dialog buttons read it.
     */
    public PushMessage pushMessage;
    
    public PushNotifier() throws JSONException {

        // Every constructed instance registers itself, so each one receives badge and cancel
        // events.
        addEvent();
    }
    
    public void parseMessage(String messageJson) {
        try {
            // A fresh object is created before parsing, so on malformed JSON the field holds an
            // unfilled message rather than the previous one.
            pushMessage = new PushMessage();
            JSONObject json = new JSONObject(messageJson);
            pushMessage.initDataFromJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    public void showMessage(Context context, int type) {
        showNewNotification();
        return;
    }
    
    public void showNotification() {
        // Posts nothing when ContextUtils reports that notifications cannot be shown.
        if (ContextUtils.canShowNotification(AppContext.context)) {
            NotificationManager nm = (NotificationManager) AppContext.context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                    AppContext.context, PushHelper.CHANNEL_ID).setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(pushMessage.title)
                    .setContentText(pushMessage.text).setAutoCancel(true);

            // setPackage limits the broadcast to this app, and the serialized message travels
            // under "newspush", the key PushMessageReceiver reads.
            Intent intent = new Intent(PushMessageReceiver.ACTION_PUSH).setPackage(AppContext.context.getPackageName());
            Bundle bundle = new Bundle();
            bundle.putSerializable("newspush", pushMessage);
            intent.putExtras(bundle);

            PendingIntent notifyPend = null;
            // Since the request code is always NOTIFICATION_ID, FLAG_UPDATE_CURRENT replaces the
            // extras of any existing PendingIntent, so a tap opens the latest message.
            notifyPend = PendingIntent.getBroadcast(AppContext.context,
                    NOTIFICATION_ID,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            mBuilder.setContentIntent(notifyPend);
            
            nm.notify(NOTIFICATION_ID, mBuilder.build());
            // The badge is set to 1, not incremented, however many notifications are pending.
            BadgeManager.getInstance(AppContext.context).setBadgeCount(1);
        }
    }
    
    public void showNewNotification() {
        NotificationManager nm = (NotificationManager) AppContext.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                AppContext.context, PushHelper.CHANNEL_ID).setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(pushMessage.title)
                .setContentText(pushMessage.text).setAutoCancel(true);
        
        Intent intent = new Intent(PushMessageReceiver.ACTION_PUSH).setPackage(AppContext.context.getPackageName());
        Bundle bundle = new Bundle();
        bundle.putSerializable("newspush", pushMessage);
        intent.putExtras(bundle);

        // Using the same fresh id as request code and notification id gives each notification its
        // own PendingIntent and message, instead of replacing earlier ones.
        int notifyId = nextNotifyId();
        PendingIntent notifyPend = null;
        notifyPend = PendingIntent.getBroadcast(AppContext.context,
                notifyId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        
        mBuilder.setContentIntent(notifyPend);
        
        nm.notify(notifyId,
                mBuilder.build());
        BadgeManager.getInstance(AppContext.context).setBadgeCount(1);
    }
    
    /**
     * Shows an in-app dialog with the message ticker. The open button records event 101403 and
     * jumps to the article. The close button records event 101404 and only dismisses the dialog.
     */
    private void showPushDialog(final Activity activity) {
        try {
            LayoutInflater layoutInflater = LayoutInflater.from(activity);
            View view;
            CenterDialog dialog;
            // Night mode picks the night content layout and dialog frame; otherwise the day
            // versions are used.
            if (DarkModeUtil.isNightMode()) {
                view = layoutInflater.inflate(R.layout.night_push_dialog, null);
                dialog = new CenterDialog(activity, R.layout.custom_night_center_dialog);
            } else {
                view = layoutInflater.inflate(R.layout.push_dialog, null);
                dialog = new CenterDialog(activity, R.layout.custom_center_dialog);
            }
            TextView titleView = (TextView) view.findViewById(R.id.news_content);
            titleView.setText(pushMessage.ticker);
            
            dialog.setTitle(R.string.news_push_dialog_title);
            dialog.setView(view);
            
            // 设置正面按钮
            dialog.setPositiveButton(activity.getString(R.string.news_push_dialog_open),
                    new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (pushMessage != null) {
                                AnalyticsEventReporter.onEvent(AppContext.context,
                                        "101403");
                                StatisticsReporter.onEvent(
                                        AppContext.context,
                                        101403,
                                        "101403",
                                        0,
                                        101403,
                                        "101403",
                                        Integer.valueOf(pushMessage.articleId).intValue(),
                                        AnalyticsConstants.channelCode, null);
                                // Passes 1 as the third argument, where PushMessageReceiver passes
                                // 0.
                                JumpUtil.jumpByType(activity,
                                        pushMessage.type,
                                        1,
                                        pushMessage.articleId,
                                        pushMessage.detailUrl,
                                        pushMessage.sourceType,
                                        pushMessage.message);
                            }
                            dialog.dismiss();
                        }
                    });
            // 设置反面按钮
            dialog.setNegativeButton(activity.getString(R.string.news_push_dialog_close),
                    new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AnalyticsEventReporter.onEvent(AppContext.context,
                                    "101404");
                            StatisticsReporter.onEvent(
                                    AppContext.context,
                                    101404,
                                    "101404",
                                    0,
                                    101404,
                                    "101404",
                                    Integer.valueOf(pushMessage.articleId).intValue(),
                                    AnalyticsConstants.channelCode, null);
                            dialog.dismiss();
                        }
                    });
            
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface arg0) {
                    
                }
            });
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEvent(AppEvent event, Intent msg) {
        // Clears the launcher badge when a notification tap fires this event.
        if (event == AppEvent.SET_DESKTOP_ICON_NUM_OFF) {
            BadgeManager.getInstance(AppContext.context).setBadgeCount(0);
        } else if (event == AppEvent.CANCEL_GIFT_NOTIFICATION) {
            NotificationManager nm = (NotificationManager) AppContext.context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels only the notification posted under the fixed id; those posted by
            // showNewNotification use other ids and stay.
            nm.cancel(NOTIFICATION_ID);
        }
    }

    public void addEvent() {
        // Both events go to this instance's onEvent.
        EventBus.register(AppEvent.SET_DESKTOP_ICON_NUM_OFF, this);
        EventBus.register(AppEvent.CANCEL_GIFT_NOTIFICATION, this);
    }

}
