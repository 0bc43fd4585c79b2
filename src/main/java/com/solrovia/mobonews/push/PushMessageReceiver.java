/*
 * Handles taps on push notifications. It reads the PushMessage that PushNotifier stored under the
 * "newspush" extra and fires an event that clears the desktop badge. Then it either jumps inside
 * the app, when openType is 1 and the main activity is on top, or opens detailUrl through an
 * external app chooser.
 */
package com.solrovia.mobonews.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.utils.ContextUtils;
import com.solrovia.discover.util.JumpUtil;
import com.solrovia.mobonews.R;
import com.solrovia.mobonews.push.model.PushMessage;

/**
 * 推送消息点击广播接收类.
 */

public class PushMessageReceiver extends BroadcastReceiver {
    /**
     * Must match the action PushNotifier puts on its notification intents, since those broadcasts
     * are addressed by this action and the app's package.
     */
    public static final String ACTION_PUSH = "com.solrovia.mobonews.umengpush.PushMessageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        
        PushMessage message = (PushMessage) intent.getSerializableExtra("newspush");
        
        // 清除图标数字提示
        if (message != null) {
            // PushNotifier listens for this event and resets the badge count to 0.
            EventBus.fireEvent(AppEvent.SET_DESKTOP_ICON_NUM_OFF);
            
            // Compares the class name of the current top activity with the main activity.
            boolean isMainActivity = ActivityChecker.isMainActivity(AppContext.context,
                    ContextUtils.getTopActivityName(AppContext.context));
            if (message.openType == 1 && isMainActivity) {
                JumpUtil.jumpByType(context, message.type, 0, message.articleId,
                        message.detailUrl, message.sourceType, message.message);
            } else {
                // Reached when openType is not 1 or when the main activity is not on top.
                Intent intentWeb = new Intent();
                intentWeb.setAction(android.content.Intent.ACTION_VIEW);
                Uri contentUrl = Uri.parse(message.detailUrl);
                intentWeb.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentWeb.setData(contentUrl);
                
                // The chooser needs its own FLAG_ACTIVITY_NEW_TASK because a receiver's context is
                // not an activity and cannot start one in an existing task.
                Intent webIntent = Intent.createChooser(intentWeb,
                        AppContext.context.getString(R.string.webclient_chooser));
                webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(webIntent);
            }
        }

    }

}
