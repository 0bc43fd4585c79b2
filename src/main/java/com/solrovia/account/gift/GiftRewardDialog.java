/*
 * Activity styled as a transparent dialog that opens the gift. Tapping the closed layout or
 * touching the window sends a GiftRequest with the red-bag index stored in GiftCountdown. On
 * success it saves the returned index and shows the amount with a unit chosen by prizetype. 1.5
 * seconds later it either closes or, when result.isHasRedBag() is false, shows GiftTipDialog and
 * hides the gift view; either way it fires UPDATE_GIFT. On failure it shows a toast, passes the
 * code to AccountService and closes. The requesting flag stops overlapping requests, and every
 * finish also calls PopupHelper.closeDialog(5).
 */
package com.solrovia.account.gift;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.account.R;
import com.solrovia.account.model.GiftResult;
import com.solrovia.account.business.AccountService;
import com.solrovia.account.business.GiftRequest;
import com.solrovia.account.popupwindow.DialogDismissListener;
import com.solrovia.account.popupwindow.PopupHelper;
import com.solrovia.account.usertask.TaskDispatcher;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.mobo.sdk.util.StringUtils;
import com.solrovia.mobo.sdk.util.MessageUtils;

/**
 * 红包弹窗
 */
public class GiftRewardDialog extends BaseActivity {

    private RelativeLayout notOpenLayout;
    private RelativeLayout openLayout;
    private TextView receiveMoneyText;
    private TextView receiveMoneyUnitText;
    private TextView receiveTipText;
    private boolean requesting;
    private View transparentView;
    private boolean rewardReceived;
    private boolean tipDialogShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setBackgroundDrawableResource(R.color.transparent);
        setIsScrollFinish(false);
        // setFinishOnTouchOutside exists from API 11, so older devices skip it; set to false, an
        // outside tap does not close the activity before the gift is opened.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            setFinishOnTouchOutside(false);
        }
        setContentView(R.layout.gift_reward_dialog);

        notOpenLayout = (RelativeLayout) findViewById(R.id.gift_not_open_rel);
        openLayout = (RelativeLayout) findViewById(R.id.gift_open_rel);
        receiveMoneyText = (TextView) findViewById(R.id.receive_money);
        receiveMoneyUnitText = (TextView) findViewById(R.id.receive_money_unit);
        receiveTipText = (TextView) findViewById(R.id.receive_tip);
        transparentView = findViewById(R.id.transparent_view);

        // The first tap on the closed gift requests the reward; once rewardReceived is true, the
        // same tap closes the activity.
        notOpenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rewardReceived) {
                    finish();
                } else {
                    requestReward();
                }
            }
        });
        findViewById(R.id.gift_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Action 1 is MotionEvent.ACTION_UP, so each finger lift not consumed by a view either
        // requests the reward or closes the activity. Returning false leaves the event unconsumed.
        if (1 == event.getAction()) {
            if (rewardReceived) {
                finish();
            } else {
                requestReward();
            }
        }
        return false;
    }

    /**
     * 领取红包
     */
    public synchronized void requestReward() {
        // Both callbacks clear requesting, so a tap while a request is pending does nothing.
        if (!requesting) {
            requesting = true;
            int index = GiftCountdown.getInstance(this).getRedBagIndex();
            new GiftRequest(this, 2, index)
                    .request(new Requestor.RequestCallback() {
                        @Override
                        public void onSuccess(Requestor requestor, String msg) {
                            if (!StringUtils.isEmpty(msg)) {
                                MessageUtils.showToast(GiftRewardDialog.this, msg);
                            }

                            final GiftResult result = ((GiftRequest) requestor).getResult();
                            if (result != null) {
                                // Storing lastredbagindex means the next request, from this dialog
                                // or a later one, sends the updated index.
                                GiftCountdown.getInstance(GiftRewardDialog.this).setRedBagIndex(result.lastredbagindex);
                                if (!TextUtils.isEmpty(result.amount)) {
                                    rewardReceived = true;
                                    // prizetype 1 uses the integral unit and 2 the modo unit; any
                                    // other value sets rewardReceived without changing the
                                    // layouts, so the next tap closes the activity.
                                    if (result.prizetype == 1) {
                                        showReward(result.amount, getResources().getString(R.string.gift_integral));
                                    } else if (result.prizetype == 2) {
                                        showReward(result.amount, getResources().getString(R.string.gift_modo));
                                    }
                                }
                                // The 1500 ms delay keeps the opened amount on screen before the
                                // activity closes or the tip replaces it; result is final so the
                                // runnable can read it.
                                notOpenLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (result.isHasRedBag()) {
                                            finish();
                                        } else {
                                            showGiftTipDialog();
                                            GiftCountdown.getInstance(GiftRewardDialog.this).hideGift();
                                        }
                                        EventBus.fireEvent(AppEvent.UPDATE_GIFT);
                                    }
                                }, 1500);
                            } else {
                                // With a null result, the gift view is hidden through
                                // GiftCountdown, but this activity stays open with rewardReceived
                                // still false, so another tap retries.
                                GiftCountdown.getInstance(GiftRewardDialog.this).hideGift();
                            }

                            requesting = false;
                        }

                        @Override
                        public void onFailure(Requestor requestor, int code, String msg) {
                            if (!StringUtils.isEmpty(msg)) {
                                MessageUtils.showToast(GiftRewardDialog.this, msg);
                            }

                            // AccountService gets the failure code, and the activity closes
                            // whatever the code is.
                            AccountService.getInstance().loadUserInfoByType(GiftRewardDialog.this, code);
                            requesting = false;
                            finish();
                        }
                    });
        }
    }

    /**
     * Swaps the closed layout for the opened one; R.string.gift_cash is used as a format string
     * with prizeName as its only argument.
     */
    public void showReward(String amount, String prizeName) {
        receiveMoneyText.setText(amount);
        receiveMoneyUnitText.setText(prizeName);
        receiveTipText.setText(String.format(this.getResources().getString(R.string.gift_cash), prizeName));
        openLayout.setVisibility(View.VISIBLE);
        notOpenLayout.setVisibility(View.GONE);
    }

    /**
     * tipDialogShown limits this to one run per activity. Both layouts are hidden and the
     * transparent view stays behind the tip. The isFinishing check avoids showing a dialog on a
     * closing activity. Dismissing the tip, including through the Go button after it opens the
     * task hall, finishes this activity.
     */
    public void showGiftTipDialog() {
        if (!tipDialogShown) {
            tipDialogShown = true;
            openLayout.setVisibility(View.GONE);
            notOpenLayout.setVisibility(View.GONE);
            transparentView.setVisibility(View.VISIBLE);
            if (!isFinishing()) {
                new GiftTipDialog(this).showAfterReceivingTip().setDismissListener(new DialogDismissListener() {
                    @Override
                    public void onDismiss() {
                        finish();
                    }
                }).setGoClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TaskDispatcher.openTaskHall(GiftRewardDialog.this);
                    }
                }).show();
            }
        }
    }

    @Override
    public void finish() {
        // Every exit path goes through this override, so PopupHelper.closeDialog(5) also runs for
        // finishes triggered by the tip dialog or by the failure callback.
        super.finish();
        PopupHelper.closeDialog(5);
    }
}
