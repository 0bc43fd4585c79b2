/*
 * Shows the invitation popup with people and cash figures from an InvitationInfo. Its button opens
 * a web page in this app's SimpleWebViewActivity and reports event 200233 to two analytics
 * reporters. Each dismissal is reported to PopupHelper under slot 4, the slot RewardManager
 * enables when the invitation data is complete.
 */
package com.solrovia.account.popupwindow.reward;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.solrovia.account.R;
import com.solrovia.account.activity.SimpleWebViewActivity;
import com.solrovia.resmodule.ApiUrls;
import com.solrovia.account.popupwindow.PopupDialog;
import com.solrovia.account.popupwindow.PopupHelper;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.commonlib.utils.UrlBuilder;
import com.solrovia.mobo.sdk.analytics.AnalyticsEventReporter;
import com.solrovia.stats.StatisticsReporter;

public class InvitationDialog extends Dialog implements PopupDialog {

    Context context;

    private InvitationInfo info;

    private TextView peopleText, cashText;

    public InvitationDialog(@NonNull Context context, InvitationInfo info) {
        super(context, R.style.GiftDialog);
        this.context = context;

        this.info = info;

        setContentView(R.layout.events_invitation_dialog);

        peopleText = (TextView) findViewById(R.id.events_invitation_people);
        cashText = (TextView) findViewById(R.id.events_invitation_cash);

        // A null info leaves both text views at their layout defaults, and the button then falls
        // back to the default invitation URL.
        if (this.info != null) {
            peopleText.setText(this.info.getPeoplenum());
            cashText.setText(this.info.getGetmoneynum());
        }


        findViewById(R.id.events_invitation_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InvitationDialog.this.dismiss();
            }
        });

        findViewById(R.id.events_invitation_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsEventReporter.onEvent(InvitationDialog.this.context, "200233");
                StatisticsReporter.onSimpleEvent(context, 200233, AnalyticsConstants.channelCode);
                //进入推荐有礼页面
                Intent intent = new Intent(InvitationDialog.this.context, SimpleWebViewActivity.class);
                // Starting an activity from a non-Activity context requires a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (AccountManager.getAccount() != null) {
                    intent.putExtra("account", AccountManager.getAccount().account);
                }
                if (InvitationDialog.this.info != null) {
                    UrlBuilder urlBuilder = new UrlBuilder();
                    // The server-given relateurl gets the account appended as a parameter. The
                    // account is also passed separately as the "account" extra above.
                    urlBuilder.setUrl(InvitationDialog.this.info.getRelateurl());
                    if (AccountManager.getAccount() != null) {
                        urlBuilder.addParam("account", AccountManager.getAccount().account);
                    }
                    intent.putExtra("URL", urlBuilder.toString());
                } else {
                    intent.putExtra("URL", ApiUrls.getInvitationUrl());
                }

                // Restricting the intent to this app's package keeps it from resolving to another
                // app.
                intent.setPackage(context.getPackageName());
                context.startActivity(intent);
                // Dismissing after the activity starts also sends the slot 4 notification.
                InvitationDialog.this.dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();

        PopupHelper.onPopupDismissed(4);
    }

    @Override
    public void display() {
        // Requires an Activity context. A finishing Activity gets no dialog.
        if (!((Activity) context).isFinishing()) {
            this.show();
        }
    }
}
