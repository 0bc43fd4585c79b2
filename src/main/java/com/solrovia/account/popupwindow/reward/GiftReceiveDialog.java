/*
 * Runs the gift popup. It starts with an unopened layout that the user taps to claim a prize, then
 * switches to an opened layout that shows the amount and closes itself after 1.5 seconds. Claiming
 * sends a GiftRequest of type 1. When that returns a result, the dialog marks the prize received,
 * shows it, and chains a type 2 GiftRequest that stores the latest red bag index in GiftCountdown.
 * The requesting flag stops further taps from sending a second claim while one is in flight. Each
 * dismissal reports slot 1 to PopupHelper, the slot RewardManager enables when the server reports
 * a red bag.
 */
package com.solrovia.account.popupwindow.reward;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.account.R;
import com.solrovia.account.business.AccountService;
import com.solrovia.account.business.GiftRequest;
import com.solrovia.account.gift.GiftCountdown;
import com.solrovia.account.model.GiftResult;
import com.solrovia.account.popupwindow.PopupDialog;
import com.solrovia.account.popupwindow.PopupHelper;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.mobo.sdk.util.MessageUtils;
import com.solrovia.mobo.sdk.util.StringUtils;

public class GiftReceiveDialog extends Dialog implements PopupDialog {

    Context context;

    /**
     * True from sending the claim until either callback of the first request runs. The chained
     * second request does not hold it.
     */
    private boolean requesting;

    /**
     * Once set, taps on the unopened layout or the empty dialog area close the dialog instead of
     * claiming again.
     */
    private boolean prizeReceived;

    private RelativeLayout notOpenLayout, openLayout;

    private TextView moneyText, moneyUnitText, tipText;

    public GiftReceiveDialog(@NonNull Context context) {
        super(context, R.style.GiftDialog);
        this.context = context;

        // Because the dialog is not cancelable, the back key does not close it by itself. The key
        // listener below closes it explicitly on back release.
        setCancelable(false);

        setContentView(R.layout.gift_receive_dialog);

        notOpenLayout = (RelativeLayout) findViewById(R.id.gift_not_open_rel);
        openLayout = (RelativeLayout) findViewById(R.id.gift_open_rel);

        moneyText = (TextView) findViewById(R.id.receive_money);
        moneyUnitText = (TextView) findViewById(R.id.receive_money_unit);
        tipText = (TextView) findViewById(R.id.receive_tip);

        openLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GiftReceiveDialog.this.dismiss();
            }
        });

        notOpenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (prizeReceived) {
                    GiftReceiveDialog.this.dismiss();
                } else {
                    receivePrize();
                }
            }
        });

        findViewById(R.id.gift_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GiftReceiveDialog.this.dismiss();
            }
        });

        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //按返回键要关闭
                if (keyCode == KeyEvent.KEYCODE_BACK && event.ACTION_UP == event.getAction()) {
                    //关闭UI
                    GiftReceiveDialog.this.dismiss();
                }
                // Returning false passes the key on to default handling, which cannot cancel this
                // non-cancelable dialog.
                return false;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The dialog receives touches that no view inside it handled. A release there claims the
        // prize, or closes the dialog once the prize has been received.
        if (MotionEvent.ACTION_UP == event.getAction()) {
            if (prizeReceived) {
                this.dismiss();
            } else {
                receivePrize();
            }
        }
        return false;
    }

    public void showPrize(String moneyNum, String moneyUnit) {
        moneyText.setText(moneyNum);
        moneyUnitText.setText(moneyUnit);

        // The tip is the gift_cash string with the unit filled in, such as the integral or modo
        // unit string passed from receivePrize.
        tipText.setText(String.format(context.getResources().getString(R.string.gift_cash), moneyUnit));

        openLayout.setVisibility(View.VISIBLE);
        // Swaps to the opened layout. The close is posted on notOpenLayout, so it runs 1500 ms
        // later on the UI thread.
        notOpenLayout.setVisibility(View.GONE);

        //1.5秒后自动关闭提示框
        notOpenLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                GiftReceiveDialog.this.dismiss();
            }
        }, 1500);

    }

    /**
     * 领取奖品
     */
    public void receivePrize() {

        // Guards against duplicate claims while a request is pending.
        if (!requesting) {
            requesting = true;
            // Type 1 with index 0 claims the prize. A non-empty server message s is shown as a
            // toast.
            new GiftRequest(context, 1, 0).request(new Requestor.RequestCallback() {
                @Override
                public void onSuccess(Requestor requestor, String s) {
                    if (!StringUtils.isEmpty(s)) {

                        MessageUtils.showToast(context, s);
                    }
                    GiftResult result = ((GiftRequest) requestor).getResult();
                    // A null result closes the dialog without showing anything.
                    if (result != null) {
                        prizeReceived = true;

                        // The prize is shown only for a non-empty amount with prizetype 1 or 2.
                        // For prizetype 3, the unopened layout stays visible while prizeReceived
                        // is set, so the next tap closes the dialog.
                        if (!TextUtils.isEmpty(result.amount)) {
                            if (result.prizetype == 1) {
                                showPrize(result.amount, context.getResources().getString(R.string.gift_integral));
                            } else if (result.prizetype == 2) {
                                showPrize(result.amount, context.getResources().getString(R.string.gift_modo));
                            }
                        }

                        // The chained request sends the stored index and, on success, replaces it
                        // with the server's lastredbagindex. On failure it refreshes user info
                        // with the error code.
                        int redBagIndex = GiftCountdown.getInstance(context).getRedBagIndex();
                        new GiftRequest(context, 2, redBagIndex).request(new Requestor.RequestCallback() {
                            @Override
                            public void onSuccess(Requestor requestor, String s) {
                                GiftResult result = ((GiftRequest) requestor).getResult();
                                if (result != null) {
                                    GiftCountdown.getInstance(context).setRedBagIndex(result.lastredbagindex);
                                }
                            }

                            @Override
                            public void onFailure(Requestor requestor, int i, String s) {
                                AccountService.getInstance().loadUserInfoByType(context, i);
                            }
                        });

                    } else {
                        GiftReceiveDialog.this.dismiss();
                    }
                    // Cleared once the chained request has been sent, not when that request
                    // finishes.
                    requesting = false;
                }

                @Override
                public void onFailure(Requestor requestor, int i, String s) {
                    if (!StringUtils.isEmpty(s)) {
                        MessageUtils.showToast(context, s);
                    }
                    AccountService.getInstance().loadUserInfoByType(context, i);
                    // Clearing the flag before dismissing lets a later claim proceed if this
                    // dialog is shown again.
                    requesting = false;
                    GiftReceiveDialog.this.dismiss();
                }
            });
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();

        // The close button, back key, auto-close and failure paths all reach PopupHelper through
        // this override.
        PopupHelper.onPopupDismissed(1);
    }

    @Override
    public void display() {
        // Requires an Activity context. Nothing is shown for a finishing Activity.
        if (!((Activity) context).isFinishing()) {
            this.show();
        }
    }
}
