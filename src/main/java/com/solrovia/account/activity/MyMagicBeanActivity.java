/*
 * Shows the user's wallet screen: a balance header, recharge and withdraw buttons, and a two-page
 * pager of income and expenditure fragments under a custom tab strip. onCreate wires the views,
 * the pager, the listeners and the event subscriptions, then requests wallet data, and the
 * callback fills in the balance texts. The last wallet result is kept in a field so a withdraw tap
 * can pass the withdrawable amount to the next screen. Recharge or cash-out success events from
 * the event bus trigger a fresh wallet request, and onDestroy removes those subscriptions.
 */
package com.solrovia.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrovia.StaticParameter;
import com.solrovia.account.R;
import com.solrovia.account.bean.WalletInfo;
import com.solrovia.account.business.AccountService;
import com.solrovia.account.business.WalletRequestor;
import com.solrovia.account.fragment.ExpenditureFragment;
import com.solrovia.account.fragment.IncomeFragment;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.event.EventListener;
import com.solrovia.commonlib.base.NobackActivity;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.ui.CustomViewPager;
import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.commonlib.utils.StatusBarUtils;
import com.solrovia.commonlib.utils.TitleBarUtils;
import com.solrovia.mobo.sdk.analytics.AnalyticsEventReporter;
import com.solrovia.mobo.sdk.util.LogUtil;
import com.solrovia.mobo.sdk.util.StringUtils;
import com.solrovia.stats.StatisticsReporter;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * 我的魔豆
 */
public class MyMagicBeanActivity extends NobackActivity implements View.OnClickListener, EventListener {

    /**
     * Holds the activity itself, so it is valid from onCreate until destruction and is used for
     * inflating, strings and intents.
     */
    private Context context;
    //tab
    private ViewGroup tabContainer;
    private View tabView; //tab
    private CustomViewPager viewPager;
    private SmartTabLayout tabLayout;
    private FragmentPagerItemAdapter tabAdapter;
    private FragmentPagerItems tabItems;
    private TextView rechargeText, balanceText, withdrawalsValueText, withdrawalsText;
    /**
     * Stays null until the first successful wallet response, and is replaced by each later
     * response.
     */
    private WalletInfo accountInfo;

    /**
     * The order matters: the tab provider set in initViews must exist before setupViewPager
     * attaches the pager, and events are registered before the first load so a success event
     * arriving during the request still triggers a reload.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.my_magic_bean_activity);
        TitleBarUtils.setTitle(this, getString(R.string.my_magic_bean));
        StatusBarUtils.setLightMode(this, true);
        initViews();
        setupViewPager();
        setListeners();
        addEvent();
        loadAccountInfo();
    }

    /**
     * Besides finding the views, this builds the tab strip by hand and decides whether the payment
     * buttons are shown.
     */
    public void initViews() {
        rechargeText = (TextView) findViewById(R.id.tv_recharge);
        balanceText = (TextView) findViewById(R.id.tv_balance_value);
        withdrawalsValueText = (TextView) findViewById(R.id.tv_withdrawals_value);
        withdrawalsText = (TextView) findViewById(R.id.tv_withdrawals);
        tabContainer = (ViewGroup) findViewById(R.id.fl_tab);
        // Inflating with attachToRoot false keeps the container's layout params on the returned
        // view, which is then added explicitly.
        tabView = LayoutInflater.from(context).inflate(R.layout.magic_bean_tab, tabContainer, false);
        tabContainer.addView(tabView);
        viewPager = (CustomViewPager) findViewById(R.id.view_pager);
        tabLayout = (SmartTabLayout) tabView.findViewById(R.id.viewpagertab);
        // SmartTabLayout calls this provider once per pager page when the pager is attached, so
        // each tab's label and starting colour come from here.
        tabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                View view = LayoutInflater.from(MyMagicBeanActivity.this.context).inflate(R.layout.magic_bean_tab_icon, container, false);
                TextView textView = (TextView) view.findViewById(R.id.tv_tab_name);
                // Page 0 starts in the selected colour and page 1 in the normal colour, matching
                // the pager's initial page 0. Building each tab view also reports an event whose
                // id depends on the position.
                switch (position) {
                    case 0:
                        //收入
                        textView.setText(MyMagicBeanActivity.this.context.getString(R.string.income));
                        textView.setTextColor(getResources().getColor(R.color.magic_tag_selected));
                        AnalyticsEventReporter.onEvent(MyMagicBeanActivity.this.context, "200151");
                        StatisticsReporter.onEvent(MyMagicBeanActivity.this.context, 200151, "200151", 0, 200151, "200151", 0, AnalyticsConstants.channelCode, null);
                        break;
                    case 1:
                        //支出
                        textView.setText(MyMagicBeanActivity.this.context.getString(R.string.expenditure));
                        textView.setTextColor(getResources().getColor(R.color.magic_tag));
                        AnalyticsEventReporter.onEvent(MyMagicBeanActivity.this.context, "200152");
                        StatisticsReporter.onEvent(MyMagicBeanActivity.this.context, 200152, "200152", 0, 200152, "200152", 0, AnalyticsConstants.channelCode, null);
                        break;
                    // Only positions 0 and 1 exist with the two pages added in setupViewPager, so
                    // this branch mirrors page 0.
                    default:
                        textView.setText(MyMagicBeanActivity.this.context.getString(R.string.income));
                        textView.setTextColor(getResources().getColor(R.color.magic_tag_selected));
                        AnalyticsEventReporter.onEvent(MyMagicBeanActivity.this.context, "200151");
                        StatisticsReporter.onEvent(MyMagicBeanActivity.this.context, 200151, "200151", 0, 200151, "200151", 0, AnalyticsConstants.channelCode, null);
                        break;

                }
                return view;
            }
        });
        // When the global hide-pay flag is set, both recharge and withdraw are removed from the
        // layout, so their click handlers can never fire.
        if (StaticParameter.getIsHidePay()) {
            rechargeText.setVisibility(View.GONE);
            withdrawalsText.setVisibility(View.GONE);
        } else {
            rechargeText.setVisibility(View.VISIBLE);
            withdrawalsText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The pager gets exactly two pages, income then expenditure, so their indices match the
     * positions used by the tab provider.
     */
    public void setupViewPager() {
        viewPager.setSmoothScroll(true);
        viewPager.setScanScroll(true);
        tabItems = new FragmentPagerItems(context);
        tabItems.add(FragmentPagerItem.of(context.getString(R.string.income), IncomeFragment.class));
        tabItems.add(FragmentPagerItem.of(context.getString(R.string.expenditure), ExpenditureFragment.class));
        tabAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), tabItems);
        viewPager.setAdapter(tabAdapter);
        // This call is what makes SmartTabLayout build the tab views through the custom provider,
        // so it must come after the adapter is set.
        tabLayout.setViewPager(viewPager);
    }

    private void setListeners() {
        rechargeText.setOnClickListener(this);
        withdrawalsText.setOnClickListener(this);
        // The listener is set on the tab layout rather than the pager, and only page selection is
        // handled. It recolours the tabs because the custom tab views have no selected state of
        // their own.
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                updateTabColors(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Recolours every tab label. For example, selecting position 1 gives tab 1 the selected colour
     * and tab 0 the normal colour. Tabs or labels that cannot be found are skipped.
     */
    private void updateTabColors(int position) {
        if (tabLayout != null) {
            // The tab count is read from the layout's first child, the strip that holds the tab
            // views, rather than from the adapter.
            for (int i = 0; i < ((ViewGroup) tabLayout.getChildAt(0)).getChildCount(); i++) {
                View tabView = tabLayout.getTabAt(i);
                if (tabView != null) {
                    TextView textView = (TextView) tabView.findViewById(R.id.tv_tab_name);
                    if (textView != null) {
                        if (i == position) {
                            textView.setTextColor(getResources().getColor(R.color.magic_tag_selected));
                        } else {
                            textView.setTextColor(getResources().getColor(R.color.magic_tag));
                        }
                    }
                }
            }
        }
    }

    /**
     * Subscribes to cash-out success and recharge success, and both are handled in onEvent.
     */
    private void addEvent() {
        EventBus.register(AppEvent.CASH_SUCCESS, this);//提现成功
        EventBus.register(AppEvent.APY_SUCCESS, this);//充值成功
    }

    /**
     * Called from onDestroy so the bus no longer holds this activity after it is gone.
     */
    private void removeEvent() {
        EventBus.unregister(AppEvent.CASH_SUCCESS, this);
        EventBus.unregister(AppEvent.APY_SUCCESS, this);
    }

    /**
     * 请求用户信息
     */
    private void loadAccountInfo() {
        // Runs on first creation and again after each success event. The callback writes the
        // result into accountInfo before updating the texts.
        AccountService.getInstance().requestWallet(context, new Requestor.RequestCallback() {
            @Override
            public void onSuccess(Requestor request, String data) {
                // The requestor passed back is assumed to be a WalletRequestor; any other type
                // throws ClassCastException here.
                WalletRequestor mBusiness = (WalletRequestor) request;
                accountInfo = mBusiness.getWalletInfo();
                String moneyStr = getResources().getString(R.string.withdrawals_magic);
                if (accountInfo != null) {
                    // An empty or missing balance string shows as "0", as does a missing wallet
                    // object in the else branch.
                    String balance = StringUtils.isEmpty(accountInfo.getBalance()) ? "0" : accountInfo.getBalance();
                    balanceText.setText(balance);
                    String withdraw = StringUtils.isEmpty(accountInfo.getWithdrawable()) ? "0" : accountInfo.getWithdrawable();
                    // The withdrawable amount is inserted into a format string resource, so that
                    // resource must contain one string placeholder.
                    withdrawalsValueText.setText(String.format(moneyStr, withdraw));
                } else {
                    balanceText.setText("0");
                    withdrawalsValueText.setText(String.format(moneyStr, "0"));
                }
            }

            @Override
            public void onFailure(Requestor request, int errorCode, String message) {
                // On failure only the withdrawable text is reset to "0". The balance text keeps
                // whatever it showed before, and accountInfo is left unchanged.
                String moneyStr = getResources().getString(R.string.withdrawals_magic);
                withdrawalsValueText.setText(String.format(moneyStr, "0"));
                LogUtil.e(message);
            }
        });
    }

    /**
     * Both subscribed events lead to the same action, a full wallet reload, and any other event id
     * is ignored.
     */
    @Override
    public void onEvent(AppEvent eventId, Intent data) {
        if (eventId == AppEvent.CASH_SUCCESS || eventId == AppEvent.APY_SUCCESS) {
            loadAccountInfo();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The recharge screen is opened with a fixed source code in the "from" extra.
        if (id == R.id.tv_recharge) {//充值
            AnalyticsEventReporter.onEvent(context, "200153");
            StatisticsReporter.onEvent(context, 200153, "200153", 0, 200153, "200153", 0, AnalyticsConstants.channelCode, null);
            Intent intentPay = new Intent(MyMagicBeanActivity.this.context, PayActivity.class);
            intentPay.putExtra("from", PayActivity.FROM_SOURCE_FIVE);
            startActivity(intentPay);
        } else if (id == R.id.tv_withdrawals) {
            AnalyticsEventReporter.onEvent(context, "200156");
            StatisticsReporter.onEvent(context, 200156, "200156", 0, 200156, "200156", 0, AnalyticsConstants.channelCode, null);
            //提现
            double moneyDouble = 0;
            // If accountInfo is still null or its withdrawable value is not a number, the
            // exception is swallowed and 0 is sent. For example, "12.5" sends 12.5, while "" sends
            // 0.
            try {
                moneyDouble = Double.valueOf(accountInfo.getWithdrawable());
            } catch (Exception e) {
            }
            Intent intent = new Intent(MyMagicBeanActivity.this.context, WithdrawalsActivity.class);
            // The amount is passed as a double extra named "balance", even though it holds the
            // withdrawable amount rather than the balance.
            intent.putExtra("balance", moneyDouble);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering after super.onDestroy still runs before the activity is released, so no
        // event reaches it later.
        removeEvent();
    }
}
