/*
 * Holds one shared manager that asks the server whether the guidance popup should appear and
 * records the answer in PopupHelper slot 3. Call show first. It stores the context that both
 * recordShown and createDialog use, and createDialog returns null until then.
 */
package com.solrovia.account.popupwindow.guidance;

import android.content.Context;

import com.solrovia.account.popupwindow.PopupHelper;
import com.solrovia.commonlib.requestor.Requestor;

/**
 * 指引弹窗管理类
 */
public class GuidanceManager {

    private static GuidanceManager instance = null;
    private Context context;

    private GuidanceManager() {
    }

    public static GuidanceManager getInstance() {
        // Double-checked locking. The outer check skips the lock once the instance exists, and the
        // inner check stops two threads from both creating one.
        if (instance == null) {
            synchronized (GuidanceManager.class) {
                if (instance == null)
                    instance = new GuidanceManager();
            }
        }
        return instance;
    }

    public void show(Context context) {
        this.context = context;
        new GuidanceRequest(this.context).request(new Requestor.RequestCallback() {
            @Override
            public void onSuccess(Requestor requestor, String s) {
                // Only a showtip of exactly "true" enables the popup. Any other value, or a failed
                // request, disables it.
                if (((GuidanceRequest) requestor).isShowTip()) {
                    recordShown(true);
                } else {
                    recordShown(false);
                }
            }

            @Override
            public void onFailure(Requestor requestor, int i, String s) {
                recordShown(false);
            }
        });

    }

    public void recordShown(boolean show) {
        PopupHelper.setPopupEnabled(context, 3, show);
    }

    public GuidanceDialog createDialog() {
        if (context != null) {
            return new GuidanceDialog(context);
        }
        return null;
    }

    /**
     * Dropping the instance also drops its stored context. The next getInstance builds a fresh
     * manager that needs show again.
     */
    public void reset() {
        instance = null;
    }

}
