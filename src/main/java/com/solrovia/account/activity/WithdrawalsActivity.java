/*
 * Lets the user pick a cash-out amount and a payout channel, then sends a withdrawal request.
 * onCreate reads the balance from the launching intent and builds the tier list from a cached
 * CashAmountBean, sorted ascending. Tapping either channel row opens a dialog whose list is drawn
 * by CashAmountListAdapter over that same list, so selection flags set in onClick show after
 * notifyDataSetChanged. The withdraw button calls withdraw, which first requires both a WeChat id
 * and a mobile number on the account. It then requests the selected amount and, on success, lowers
 * the local balance and fires CASH_SUCCESS.
 */
package com.solrovia.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.account.R;
import com.solrovia.account.model.AccountInfo;
import com.solrovia.account.bean.CashAmountBean;
import com.solrovia.account.adapter.CashAmountListAdapter;
import com.solrovia.account.business.AccountService;
import com.solrovia.account.business.WeixinLoginHandler;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.account.login.PhoneBoundActivity;
import com.solrovia.commonlib.LocalConfigStore;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.ui.CenterDialog;
import com.solrovia.commonlib.utils.StatusBarUtils;
import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.commonlib.utils.TitleBarUtils;
import com.solrovia.mobo.sdk.analytics.AnalyticsEventReporter;
import com.solrovia.mobo.sdk.util.MessageUtils;
import com.solrovia.mobo.sdk.util.StringUtils;
import com.solrovia.stats.StatisticsReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WithdrawalsActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private LocalConfigStore cacheManager;
    private TextView wechatCashView;
    private TextView alipayCashView;
    /**
     * Amount dialog currently shown; it is cleared to null wherever it is dismissed, so a null
     * check tells whether one is open.
     */
    private CenterDialog dialog;
    private android.app.ProgressDialog loadingDialog;
    /**
     * These type values only choose the dialog title; both channels go through the same withdraw
     * request.
     */
    private final int TYPE_WECHAT = 0;
    private final int TYPE_ALIPAY = 1;
    /**
     * Tiers shared by reference with the adapter; each entry's isSelected flag is the only record
     * of the user's choice, and withdraw reads it.
     */
    private List<CashAmountBean> cashAmounts = new ArrayList<>();
    private CashAmountListAdapter amountAdapter;
    /**
     * Balance from the intent extra, 0 when absent; lowered after each successful withdrawal so
     * the next dialog reflects it.
     */
    private double balance = 0;
    /**
     * Set by preselectAmount; decides whether the dialog's withdraw button is enabled.
     */
    private boolean canWithdraw = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdrawals_activity);
        context = this;
        cacheManager = new LocalConfigStore(context);
        TitleBarUtils.setTitle(this, getString(R.string.select_withdrawals));
        StatusBarUtils.setLightMode(this, true);
        loadingDialog = new android.app.ProgressDialog(context);
        loadingDialog.setIndeterminate(true);
        // initViews must come first, since bindListeners dereferences the views it finds.
        initViews();
        bindListeners();
        loadCashAmounts();
    }

    private void initViews() {
        wechatCashView = (TextView) findViewById(R.id.tv_wechat_cash);
        alipayCashView = (TextView) findViewById(R.id.tv_alipay_cash);
    }

    private void bindListeners() {
        wechatCashView.setOnClickListener(this);
        alipayCashView.setOnClickListener(this);
    }

    private void loadCashAmounts() {
        Intent intent = getIntent();
        if (intent != null) {
            //余额
            balance = intent.getDoubleExtra("balance",0);
        }
        //读取缓存，展示列表
        Object object = cacheManager.read("/cash_amount_file_new/");
        // When nothing is cached or the object has another type, the list stays empty, every
        // dialog shows no tiers and the withdraw button stays disabled.
        if (object != null && object instanceof CashAmountBean) {
            CashAmountBean amountBean = (CashAmountBean) object;
            Map<String, String> amountMap = amountBean.getCashAmountMap();
            Iterator iterator = amountMap.entrySet().iterator();
            // Clearing first keeps a second call from duplicating tiers.
            cashAmounts.clear();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                CashAmountBean bean = new CashAmountBean();
                bean.name = (String) entry.getKey();
                // Map keys become the labels shown in the list, and each value must parse as a
                // decimal; Double.valueOf throws NumberFormatException otherwise, and this method
                // does not catch it.
                bean.value = Double.valueOf((String) entry.getValue());
                bean.isSelected = false;
                cashAmounts.add(bean);
            }
            //根据金额大小排序
            Collections.sort(cashAmounts, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareAmounts((CashAmountBean) o1, (CashAmountBean) o2);
                }

                // Orders by numeric value, so tiers worth 5, 20 and 100 end up in that order
                // whatever the map's iteration order; index 0 is then the smallest tier, which
                // preselectAmount relies on.
                public int compareAmounts(CashAmountBean o1, CashAmountBean o2) {
                    return Double.valueOf(o1.value).compareTo(Double.valueOf(o2.value));
                }
            });
        }
    }

    /**
     * Resets every flag and selects only the first, smallest tier, and only when the balance
     * covers it. Example: tiers 1, 5, 10 with balance 3 select tier 1 and enable withdrawal;
     * balance 0.5 selects nothing and leaves canWithdraw false. Runs each time the dialog opens,
     * so a choice from an earlier dialog is discarded.
     */
    private void preselectAmount() {
        canWithdraw = false;
        for (int i = 0; i < cashAmounts.size(); i++) {
            CashAmountBean bean = cashAmounts.get(i);
            //默认选择最小档位的提现金额
            if (i == 0 && balance >= bean.value) {
                bean.isSelected = true;
                canWithdraw = true;
            }else{
                bean.isSelected = false;
            }
        }
    }

    /**
     * Builds a fresh dialog and adapter on every call, passing the current balance, so the
     * adapter's copy is only as recent as this call.
     */
    public void showAmountDialog(int type) {
        //上报统计
        AnalyticsEventReporter.onEvent(context, "200157");
        StatisticsReporter.onEvent(context, 200157, "200157", 0, 200157, "200157", 0, AnalyticsConstants.channelCode, null);
        // Must precede adapter creation so the rows are drawn with the reset selection.
        preselectAmount();
        //根据选择弹出提现档位UI
        dialog = new CenterDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_cash_amount, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        amountAdapter = new CashAmountListAdapter(context, cashAmounts, balance, this);
        recyclerView.setAdapter(amountAdapter);
        TextView textView = (TextView) view.findViewById(R.id.tv_cash_type);
        if (type == TYPE_WECHAT) {
            textView.setText(getResources().getString(R.string.wechat_cash));
        } else {
            textView.setText(getResources().getString(R.string.alipay_cash));
        }
        //关闭dialog的图标
        ImageView closeView = (ImageView) view.findViewById(R.id.iv_close);
        closeView.setOnClickListener(this);
        //用户余额
        TextView tv_bablance_amount = (TextView) view.findViewById(R.id.tv_bablance_amount);
        tv_bablance_amount.setText(String.format(getResources().getString(R.string.cash_banlance), String.valueOf(balance)));
        //提现按钮
        TextView textCash = (TextView) view.findViewById(R.id.tv_cash);
        // The button's enabled state is decided once here, from the preselection done above.
        if (canWithdraw) {
            textCash.setClickable(true);
            textCash.setBackgroundResource(R.drawable.common_bg_button);
            textCash.setOnClickListener(this);
        }else{
            textCash.setClickable(false);
            textCash.setBackgroundResource(R.color.common_pay_bg_gray);
            textCash.setOnClickListener(null);
        }

        dialog.setView(view);
        //设置dialog的layout以适应整个屏幕
        FrameLayout containerLayout = (FrameLayout) view.getParent().getParent();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) containerLayout.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        containerLayout.setLayoutParams(params);
        // Skips showing when the activity is finishing, since a dialog cannot be shown on a window
        // that is going away.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_wechat_cash) {
            showAmountDialog(TYPE_WECHAT);
        } else if (id == R.id.tv_alipay_cash) {
            showAmountDialog(TYPE_ALIPAY);
        } else if (id == R.id.iv_close) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        } else if (id == R.id.rl_cash_value) {
            // The tag is the row position set by CashAmountListAdapter; only rows the balance
            // covers carry this listener, so only affordable tiers can be selected, and exactly
            // one flag ends up true.
            Integer position = (Integer) v.getTag();
            for (int i = 0; i < cashAmounts.size(); i++) {
                CashAmountBean bean = cashAmounts.get(i);
                if (i == position) {
                    bean.isSelected = true;
                } else {
                    bean.isSelected = false;
                }
            }
            if (amountAdapter != null) {
                amountAdapter.notifyDataSetChanged();
            }
        } else if (id == R.id.tv_cash) {
            withdraw();
        }
    }

    //提现金额
    private void withdraw() {
        //上报统计
        AnalyticsEventReporter.onEvent(context, "200158");
        StatisticsReporter.onEvent(context, 200158, "200158", 0, 200158, "200158", 0, AnalyticsConstants.channelCode, null);
        // Without a logged-in account nothing happens, and the loading dialog has not been shown
        // yet.
        AccountInfo accountInfo = AccountManager.getAccount();
        if (accountInfo == null)
            return;
        boolean isWeixin = false; //是否绑定了微信
        boolean isBindMobile = false;//是否绑定了手机

        if (!TextUtils.isEmpty(accountInfo.wx)) {
            isWeixin = true;
        }
        if (!TextUtils.isEmpty(accountInfo.mobile)) {
            isBindMobile = true;
        }
        //微信或手机没有绑定
        if (!isWeixin || !isBindMobile) {
            //提示需要绑定微信和手机
            MessageUtils.showToast(context, context.getString(R.string.please_bind_wx_and_mobile));
            // One prompt per tap: a missing WeChat binding is handled first, and the phone binding
            // screen opens only once WeChat is bound.
            if (!isWeixin) {
                //跳转微信授权
                WeixinLoginHandler.getInstance().setLoginType(1);
            } else if (!isBindMobile) {
                //绑定手机号
                Intent intent = new Intent(context, PhoneBoundActivity.class);
                context.startActivity(intent);

            }
        } else {
            //提现逻辑
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            //选择的提现金额
            CashAmountBean selectedAmount = null;
            // At most one tier is flagged, since onClick and preselectAmount clear the others; if
            // none is, the loading dialog is dismissed and no request is sent.
            for (int i = 0; i < cashAmounts.size(); i++) {
                CashAmountBean bean = cashAmounts.get(i);
                if (bean.isSelected) {
                    selectedAmount = bean;
                }
            }
            if (selectedAmount == null) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                return;
            }
            // The amount sent is the tier's numeric value, not its label.
            final double amount = selectedAmount.value;
            AccountService.getInstance().requestRebate(context, amount, new Requestor.RequestCallback() {
                @Override
                public void onSuccess(Requestor requestor, String content) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    // Example: balance 30 after withdrawing the 10 tier becomes 20, which the next
                    // dialog shows and uses to disable tiers above 20.
                    balance -= amount;
                    if (!StringUtils.isEmpty(content)) {
                        MessageUtils.showToast(context, content);
                    }
                    EventBus.fireEvent(AppEvent.CASH_SUCCESS);
                }

                @Override
                public void onFailure(Requestor requestor, int status, String content) {
                    // On failure the amount dialog stays open, so the user can choose again.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    if (!StringUtils.isEmpty(content)) {
                        MessageUtils.showToast(context, content);
                    }
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        // Dismisses both dialogs before the activity goes away so neither stays attached to its
        // window.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
