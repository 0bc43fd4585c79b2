/*
 * Keeps one shared manager that sends an InvitationRequest and turns the reply into two
 * PopupHelper flags: slot 1 for the gift popup and slot 4 for the invitation popup. show must run
 * first, because it stores the context and the InvitationInfo that the create methods need. Until
 * then they return null.
 */
package com.solrovia.account.popupwindow.reward;

import android.content.Context;
import android.text.TextUtils;

import com.solrovia.account.popupwindow.PopupHelper;
import com.solrovia.commonlib.requestor.Requestor;

/**
 * 红包及推荐有礼弹窗管理类
 */
public class RewardManager {

    private static RewardManager instance = null;
    private Context context;
    private InvitationInfo info;

    private RewardManager() {
    }

    public static RewardManager getInstance() {
        if (instance == null) {
            synchronized (RewardManager.class) {
                if (instance == null)
                    instance = new RewardManager();
            }
        }
        return instance;
    }

    public void show(Context context) {
        this.context = context;
        //推荐有礼弹窗
        new InvitationRequest(this.context).request(new Requestor.RequestCallback() {
            @Override
            public void onSuccess(Requestor requestor, String s) {
                InvitationRequest invitationRequest = ((InvitationRequest) requestor);
                info = invitationRequest.getInfo();
                boolean hasRedbag = invitationRequest.isRedbag();
                // The invitation is enabled only if info exists and its people count, cash amount
                // and URL are all non-empty. For example, an empty relateurl disables slot 4 even
                // when a red bag is present.
                boolean hasInfo = (info != null && !TextUtils.isEmpty(info.getPeoplenum()) && !TextUtils.isEmpty(info.getGetmoneynum()) && !TextUtils.isEmpty(info.getRelateurl()));
                recordState(hasRedbag, hasInfo);
            }

            @Override
            public void onFailure(Requestor requestor, int i, String s) {
                // A failed request disables both popups.
                recordState(false, false);
            }
        });

    }

    public void recordState(boolean hasRedbag, boolean hasInfo) {
        PopupHelper.setPopupEnabled(context, 1, hasRedbag);
        PopupHelper.setPopupEnabled(context, 4, hasInfo);
    }

    public GiftReceiveDialog createGiftDialog() {
        if (context != null) {
            return new GiftReceiveDialog(context);
        }
        return null;
    }

    public InvitationDialog createInvitationDialog() {
        // Also returns null when the last reply had no invitation data.
        if (context != null && info != null) {
            return new InvitationDialog(context, info);
        }
        return null;
    }

    public void reset() {
        // The next getInstance builds a new manager without the stored context or info.
        instance = null;
    }

}
