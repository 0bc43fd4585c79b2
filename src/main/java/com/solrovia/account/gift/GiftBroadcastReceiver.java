/*
 * Receives a broadcast whose int extra under EXTRA_KEY picks a dialog, launching GiftRewardDialog
 * for TYPE_REWARD or UpgradeDialog for TYPE_UPGRADE; GiftCountdown sends the TYPE_REWARD broadcast
 * when its timer reaches zero.
 */
package com.solrovia.account.gift;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solrovia.account.popupwindow.PopupHelper;
import com.solrovia.account.popupwindow.upgrade.UpgradeDialog;
import com.solrovia.commonlib.utils.ContextUtils;

public class GiftBroadcastReceiver extends BroadcastReceiver {

    public static final String EXTRA_KEY = "BroadcastReceiverDialog";
    // dialog类型
    public static final int TYPE_REWARD = 0;
    public static final int TYPE_UPGRADE = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A launch happens only when ContextUtils.isAppInBackground returns true; a null context
        // or intent, or a false result, calls PopupHelper.closeAllDialogs instead.
        if (context != null && ContextUtils.isAppInBackground(context) && intent != null) {
            // A missing extra yields -1, which matches neither type, so nothing is launched.
            int type = intent.getIntExtra(EXTRA_KEY, -1);
            if (type == TYPE_REWARD) {
                Intent it = new Intent(context, GiftRewardDialog.class);
                // A receiver's context is not an activity, so the new-task flag is needed to start
                // one from it.
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(it);
            } else if (type == TYPE_UPGRADE) {
                Intent it = new Intent(context, UpgradeDialog.class);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(it);
            }
        } else {
            PopupHelper.closeAllDialogs();
        }
    }

}
