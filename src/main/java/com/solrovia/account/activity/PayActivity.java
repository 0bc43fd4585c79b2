/*
 * Runs a top-up screen: it lays out recharge amounts, lets the user pick one or, when the config
 * allows, type a custom amount, and on a tap of the Alipay or WeChat row sends an order request
 * through the shared request sender. The chosen amount and item live in editMoney, shopItemId and
 * selectedTextView; the tap handlers rewrite them and startPayment reads them. Server replies
 * reach the two listeners registered in initViews, which pass successful responses to
 * handlePayResult to launch the matching payment client. The final outcome arrives as an event bus
 * event, and onEvent reports it, sets the activity result and may offer phone binding.
 */
package com.solrovia.account.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.changdu.zone.novelzone.ROChapterActivity;
import com.changdupay.app.PaySettings;
import com.changdupay.app.TradeInfo;
import com.changdupay.app.TradeInfoManager;
import com.changdupay.payment.alipay.AlipayHelper;
import com.changdupay.protocol.ProtocolData;
import com.changdupay.protocol.ProtocolManager;
import com.changdupay.protocol.listener.PayCallbacks;
import com.changdupay.protocol.request.OrderRequest;
import com.changdupay.protocol.request.PointPayRequest;
import com.changdupay.protocol.request.RequestSender;
import com.changdupay.util.ContextUtil;
import com.changdupay.util.PackageUtil;
import com.changdupay.util.PayConfig;
import com.changdupay.util.PayConfigManager;
import com.changdupay.util.ResourceUtil;
import com.changdupay.util.ToastHelper;
import com.solrovia.StaticParameter;
import com.solrovia.account.R;
import com.solrovia.account.login.PhoneBoundActivity;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.event.EventListener;
import com.solrovia.commonlib.ui.CenterDialog;
import com.solrovia.commonlib.ui.ScreenConfig;
import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.commonlib.utils.StatusBarUtils;
import com.solrovia.commonlib.utils.TitleBarUtils;
import com.solrovia.mobo.sdk.analytics.AnalyticsEventReporter;
import com.solrovia.mobo.sdk.util.MessageUtils;
import com.solrovia.commonlib.utils.NetworkUtil;
import com.solrovia.stats.StatisticsReporter;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Serves as the click listener for every fixed amount view and both payment rows, and as the bus
 * listener for payment outcomes, registered in addEvent and removed in romveEvent.
 */
public class PayActivity extends BaseActivity implements View.OnClickListener, EventListener {

    /**
     * Payment type and id codes that the Alipay and WeChat branches of onClick pass to
     * startPayment; the WeChat branch takes its id from StaticParameter instead.
     */
    private static final int WECHAT_PAY_TYPE = 10030;
    private static final int ALIPAY_PAY_TYPE = 50005;
    private static final int ALIPAY_PAY_ID = 101205;

    /**
     * 只展示一年会员栏目的标记
     */
    public static final String ONLY_YEARLY_PACKAGE_EXTRA = "is_only_yearly_package";

    /**
     * 打开来源标记
     */
    public static final String FROM_EXTRA = "from";
    /**
     * Matches none of the source checks, so opening with this value, or with no extra at all (read
     * as -1), sends no source-specific analytics.
     */
    public static final int FROM_DEFAULT = 1;

    /**
     * Equal to Activity.RESULT_OK, so callers can test the result in the usual way.
     */
    public static final int RESULT_OK_CODE = -1;
    /**
     * Source values compared with fromType in startPayment, finish and onEvent: two and three fire
     * only exit and success events, while four and five also fire a start event.
     */
    public static int FROM_SOURCE_TWO = 2;
    public static int FROM_SOURCE_THREE = 3;
    public static int FROM_SOURCE_FOUR = 4;
    public static int FROM_SOURCE_FIVE = 5;
    /**
     * Result extra key set to true on payment success; PersonPropertyActivity reads it to decide
     * whether to reload its list.
     */
    public static String PAY_SUCCESS_EXTRA = "isPaySuccess";
    /**
     * wechat api
     */
    public static IWXAPI wxApi;
    /**
     * The eight fixed amount views; onClick maps their taps to moneyValues indexes 0 to 7 and
     * never touches shopItemId, so the item id from an earlier choice stays in place.
     */
    private TextView tvTen;
    private TextView tvTwenty;
    private TextView tvThirty;
    private TextView tvFifty;
    private TextView tvHundred;
    private TextView tvTwoHundreds;
    private TextView tvFiveHundreds;
    private TextView tvThousand;

    private RelativeLayout alipayLayout;
    private RelativeLayout wechatLayout;

    /**
     * Currently highlighted amount view. It starts as tvTen so that the first selectMoneyTextView
     * call has a view to reset, and it must not be null there.
     */
    private TextView selectedTextView;
    /**
     * Holds the amount string that startPayment sends as OrderMoney, whether an amount tap filled
     * it or the user typed it.
     */
    private EditText editMoney;
    private RelativeLayout editMoneyLayout;
    private LinearLayout rowsLayout;

    private Context context;
    private LayoutInflater inflater;

    /**
     * Set from ONLY_YEARLY_PACKAGE_EXTRA; it makes showPayItems stop at the item whose id is
     * "365".
     */
    private boolean onlyYearlyPackage = false;

    /**
     * Source code read from FROM_EXTRA, or -1 when the extra is absent.
     */
    private int fromType;
    /**
     * 固定的充值面额
     */
    private int[] moneyValues = new int[8];

    /**
     * 充值选项
     */
    public String shopItemId = "";
    /**
     * 是否跳过finish事件的埋点
     */
    private boolean skipFinishEvent = false;

    /**
     * A successful PayResponse goes to handlePayResult, and a failed one or an ErrorResponse shows
     * its errorMsg as a toast; any other object is ignored.
     */
    private PayCallbacks.PayResultListener paymentListener = new PayCallbacks.PayResultListener() {

        @Override
        public void onResult(Object s) {
            if (s instanceof ProtocolData.PayResponse) {
                ProtocolData.PayResponse result = (ProtocolData.PayResponse) s;
                if (true == result.result) {
                    handlePayResult(result);
                } else {
                    ToastHelper.showToast(result.errorMsg);
                }
            } else if (s instanceof ProtocolData.ErrorResponse) {
                ToastHelper.showToast(((ProtocolData.ErrorResponse) s).errorMsg);
            }
        }
    };

    /**
     * Handles responses the same way as paymentListener, but is registered as a request-result
     * listener; null and Integer results do nothing.
     */
    private PayCallbacks.RequestResultListener secondaryPaymentListener = new PayCallbacks.RequestResultListener() {
        @Override
        public void onResult(Object s) {
            if (s != null)
                if (s instanceof ProtocolData.PayResponse) {
                    ProtocolData.PayResponse result = (ProtocolData.PayResponse) s;
                    if (true == result.result) {
                        handlePayResult(result);
                    } else {
                        ToastHelper.showToast(result.errorMsg);
                    }
                } else if (s instanceof ProtocolData.ErrorResponse) {
                    ToastHelper.showToast(((ProtocolData.ErrorResponse) s).errorMsg);
                } else if (s instanceof Integer) {

                }
        }
    };
    /**
     * Holds the immersive setup created in onCreate and stays null below API 19.
     */
    private ScreenConfig tintManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.pay);
        // Both extras are read before any view work, so fromType and onlyYearlyPackage are already
        // set when showPayItems, startPayment and finish consult them.
        fromType = getIntent().getIntExtra(FROM_EXTRA, -1);
        onlyYearlyPackage = getIntent().getBooleanExtra(ONLY_YEARLY_PACKAGE_EXTRA, false);
        inflater = LayoutInflater.from(context);
        // Runs before initPayItemsAsync, which resolves its waiting message through
        // ContextUtil.getContext().
        ContextUtil.init(this);

        TitleBarUtils.setTitle(this, getString(R.string.pay));
        // The translucent status flag only exists from API 19, so the whole immersive setup is
        // limited to those versions.
        if (Build.VERSION.SDK_INT >= 19) {

            // 激活状态栏透明
            setTranslucentStatus(true);

            tintManager = new ScreenConfig(this);
            tintManager.setImmersive(true);
            // The page starts below the bar painted over the top of the window.
            ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0).setLayoutParams(getContentLayoutParams(tintManager));

        }
        StatusBarUtils.setLightMode(this, Boolean.valueOf(true));
        // Order matters: initViews must set the views and selectedTextView before bindListeners
        // attaches handlers and before the asynchronous showPayItems starts selecting items.
        initViews();
        bindListeners();
        initPayItemsAsync();
        addEvent();
    }

    /**
     * 初始控件命名
     */
    public void initViews() {
        editMoney = (EditText) findViewById(R.id.pay_edit);
        tvTen = (TextView) findViewById(R.id.pay_tv_ten);
        tvTwenty = (TextView) findViewById(R.id.pay_tv_twenty);
        tvThirty = (TextView) findViewById(R.id.pay_tv_thirty);
        tvFifty = (TextView) findViewById(R.id.pay_tv_fifty);
        tvHundred = (TextView) findViewById(R.id.pay_tv_hundred);
        tvTwoHundreds = (TextView) findViewById(R.id.pay_tv_two_hundreds);
        tvFiveHundreds = (TextView) findViewById(R.id.pay_tv_five_hundreds);
        tvThousand = (TextView) findViewById(R.id.pay_tv_thousand);

        alipayLayout = (RelativeLayout) findViewById(R.id.pay_rly_alipay);
        wechatLayout = (RelativeLayout) findViewById(R.id.pay_rly_wechat);
        editMoneyLayout = (RelativeLayout) findViewById(R.id.edit_money_layout);

        rowsLayout = (LinearLayout) findViewById(R.id.pay_rows_lly);

        // The custom amount row starts hidden; showPayItems shows it unless the config's
        // amountMode is 1.
        editMoneyLayout.setVisibility(View.GONE);

        // Replaces the empty array with the amounts the fixed views send, in index order; for
        // example, tvFifty is index 3 and sends 50.
        moneyValues = new int[]{10, 20, 30, 50, 100, 200, 500, 1000};
        // The cursor stays hidden until the double touch in bindListeners, so until then the field
        // only displays the chosen amount.
        editMoney.clearFocus();
        editMoney.setCursorVisible(false);

        selectedTextView = tvTen;
        // 微信
        wxApi = WXAPIFactory.createWXAPI(context, null);
        // Registers both reply listeners with the shared protocol manager, which is how replies to
        // startPayment's requests reach handlePayResult.
        ProtocolManager.getInstance().getListenerManager().addListener(paymentListener);
        ProtocolManager.getInstance().getListenerManager().addListener(secondaryPaymentListener);
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        // 选择价格
        tvTen.setOnClickListener(this);
        tvTwenty.setOnClickListener(this);
        tvThirty.setOnClickListener(this);
        tvFifty.setOnClickListener(this);
        tvHundred.setOnClickListener(this);
        tvTwoHundreds.setOnClickListener(this);
        tvFiveHundreds.setOnClickListener(this);
        tvThousand.setOnClickListener(this);

        // 支付方式的点击事件
        alipayLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);

        // 选择自定义金额需要双击编辑框激活输入状态
        editMoney.setOnTouchListener(new View.OnTouchListener() {
            // Counts every touch event delivered to the field, not whole taps, and is reset when
            // it reaches two.
            int touchCount = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchCount++;
                // On the second event the field becomes a custom-amount entry: shopItemId is
                // cleared so the order carries no item id, and the highlighted view gets the
                // unselected background.
                if (touchCount == 2) {
                    touchCount = 0;
                    shopItemId = "";
                    editMoney.setCursorVisible(true);
                    editMoney.setSelection(editMoney.getText().length());
                    if (selectedTextView != null) {
                        selectedTextView.setTextColor(
                                context.getResources().getColor(R.color.common_text_color));
                        selectedTextView.setBackgroundResource(R.drawable.button_shape_pay);
                    }
                }
                // Returning false leaves the event to the EditText, so its normal focus and cursor
                // handling still happen.
                return false;
            }
        });
    }

    /**
     * 异步初始化所有充值项
     */
    private void initPayItemsAsync() {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                // Only the readiness check runs off the main thread; onPostExecute runs back on
                // the main thread, where views may be touched.
                return PayConfigManager.getInstance().isInitialized();
            }

            @Override
            protected void onPostExecute(Boolean isInitialized) {
                // When the config is not ready, a message is shown and no retry follows; this
                // instance never calls showPayItems again, so no amount rows appear.
                if (!isInitialized) {
                    com.changdupay.app.BaseActivity.showMessage(null,
                            context.getString(ResourceUtil.getIdentifier(ContextUtil.getContext(), "string",
                                    "ipay_wait_for_initializing")));
                } else {
                    showPayItems();
                }
            }

        }.execute();
    }

    /**
     * 初始化充值面额(每行两个)
     */
    private void showPayItems() {
        // Reads the shop items from the loaded config, which is why this only runs after the
        // readiness check succeeds.
        final ArrayList<PayConfig.ShopItem> items = PayConfigManager.getInstance().config.shopItems;
        final int length = items.size();
        // 容错
        if (length <= 0)
            return;
        if (rowsLayout != null) {
            // Clears earlier rows so that calling this again does not duplicate them.
            rowsLayout.removeAllViews();
        }
        if (PayConfigManager.getInstance().config.amountMode == 1) {
            // 没有自定义金额
            editMoneyLayout.setVisibility(View.GONE);
        } else {
            editMoneyLayout.setVisibility(View.VISIBLE);
        }
        LinearLayout rowsLy = null;
        // Walks the items with a 1-based index: odd positions open a new row in its first slot,
        // and even positions fill the second slot of the row just opened. With five items the rows
        // are (1,2), (3,4) and (5), and the last row has only its first slot filled.
        for (int i = 1; i <= length; i++) {
            final PayConfig.ShopItem shopItem = items.get(i - 1);
            // In yearly-only mode, the item with id "365" gets its own one-slot row and the method
            // returns. Later items are never added, but rows already built for earlier items stay.
            if (onlyYearlyPackage && shopItem.ShopItemId.equals("365")) {
                // 需要直接显示一年栏目
                LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.view_pay_money_item, null);

                TextView priceView = (TextView) itemLayout.findViewById(R.id.pay_tv_first);
                priceView.setVisibility(View.VISIBLE);
                final String price = shopItem.Text;
                final int value = shopItem.Value;

                priceView.setText(price);
                // Preselects the yearly item only when it is also the first item in the list.
                if (i == 1) {
                    selectMoneyTextView(priceView);
                    // 初始化充值面值
                    editMoney.setText(value + "");
                    // 初始化充值档位
                    shopItemId = shopItem.ShopItemId;
                }

                final TextView p = priceView;
                // Tapping a dynamic item hides the custom cursor, highlights the item and sets
                // both the amount and shopItemId, unlike the fixed views handled in onClick.
                priceView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editMoney != null) {
                            editMoney.setCursorVisible(false);
                        }
                        selectMoneyTextView(p);
                        editMoney.setText(value + "");
                        shopItemId = shopItem.ShopItemId;
                    }
                });
                rowsLayout.addView(itemLayout);
                return;
            }
            if (i % 2 == 1) {
                LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.view_pay_money_item, null);
                rowsLy = itemLayout;

                TextView priceView = (TextView) itemLayout.findViewById(R.id.pay_tv_first);
                priceView.setVisibility(View.VISIBLE);
                final String price = shopItem.Text;
                final int value = shopItem.Value;

                priceView.setText(price);
                // Only the first item is preselected: its view is highlighted, its value is
                // written to the amount field and its id is stored, so an immediate pay tap has
                // both.
                if (i == 1) {
                    selectMoneyTextView(priceView);
                    // 初始化充值面值
                    editMoney.setText(value + "");
                    // 初始化充值档位
                    shopItemId = shopItem.ShopItemId;
                }

                final TextView p = priceView;
                priceView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editMoney != null) {
                            editMoney.setCursorVisible(false);
                        }
                        selectMoneyTextView(p);
                        editMoney.setText(value + "");
                        shopItemId = shopItem.ShopItemId;
                    }
                });
                rowsLayout.addView(itemLayout);
            } else if (i % 2 == 0 && rowsLy != null) {
                TextView priceView = (TextView) rowsLy.findViewById(R.id.pay_tv_second);
                priceView.setVisibility(View.VISIBLE);
                final int value = shopItem.Value;
                final String price = shopItem.Text;

                priceView.setText(price);
                final TextView p = priceView;
                priceView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editMoney != null) {
                            editMoney.setCursorVisible(false);
                        }
                        selectMoneyTextView(p);
                        editMoney.setText(value + "");
                        shopItemId = shopItem.ShopItemId;
                    }
                });
                rowsLy = null;
            }
        }
    }

    /**
     * 选中充值面额，并将其他TextView从选中状态变成未选中状态
     *
     * @param priceView
     */
    private void selectMoneyTextView(TextView priceView) {
        // Resets the previous selection before highlighting the new one. If the same view is
        // passed, it still ends up highlighted because the highlight is applied second.
        selectedTextView.setTextColor(context.getResources().getColor(R.color.pay_choice));
        selectedTextView.setBackgroundResource(R.drawable.button_shape_pay);

        priceView.setTextColor(context.getResources().getColor(R.color.new_common_tab_text));
        priceView.setBackgroundResource(R.drawable.button_shape_pay_choice);

        selectedTextView = priceView;
    }

    @Override
    public void onClick(View view) {
        int buttonId = view.getId();
        // Any tap hides the custom-amount cursor, including taps on the payment rows.
        editMoney.setCursorVisible(false);
        // 栏目点击
        if (buttonId == R.id.pay_tv_ten) {
            selectMoneyTextView(tvTen);
            editMoney.setText(String.valueOf(moneyValues[0]));
        } else if (buttonId == R.id.pay_tv_twenty) {
            selectMoneyTextView(tvTwenty);
            editMoney.setText(String.valueOf(moneyValues[1]));
        } else if (buttonId == R.id.pay_tv_thirty) {
            selectMoneyTextView(tvThirty);
            editMoney.setText(String.valueOf(moneyValues[2]));
        } else if (buttonId == R.id.pay_tv_fifty) {
            selectMoneyTextView(tvFifty);
            editMoney.setText(String.valueOf(moneyValues[3]));
        } else if (buttonId == R.id.pay_tv_hundred) {
            selectMoneyTextView(tvHundred);
            editMoney.setText(String.valueOf(moneyValues[4]));
        } else if (buttonId == R.id.pay_tv_two_hundreds) {
            selectMoneyTextView(tvTwoHundreds);
            editMoney.setText(String.valueOf(moneyValues[5]));
        } else if (buttonId == R.id.pay_tv_five_hundreds) {
            selectMoneyTextView(tvFiveHundreds);
            editMoney.setText(String.valueOf(moneyValues[6]));
        } else if (buttonId == R.id.pay_tv_thousand) {
            selectMoneyTextView(tvThousand);
            editMoney.setText(String.valueOf(moneyValues[7]));
        } else if (buttonId == R.id.pay_rly_alipay) {
            // 点击支付宝，启动支付
            final String price = editMoney.getText().toString();
            if (NetworkUtil.isNetworkAvailable(context)) {
                // Checks for the installed Alipay client by its package name before sending the
                // order.
                if (PackageUtil.isAppInstalled(context, "com.eg.android.AlipayGphone")) {
                    startPayment(ALIPAY_PAY_TYPE, ALIPAY_PAY_ID, price, new String(shopItemId), context);
                } else {
                    MessageUtils.showToast(context, R.string.ipay_alipay_not_installed);
                }
            } else {
                MessageUtils.showToast(context, context.getString(R.string.connect_wif_network_unavailable));
            }
        } else if (buttonId == R.id.pay_rly_wechat) {
            // 点击微信，启动支付
            final String price = editMoney.getText().toString();
            if (NetworkUtil.isNetworkAvailable(context)) {
                if (wxApi != null && wxApi.isWXAppInstalled()) {
                    String shopItemIdCopy = new String(shopItemId);
                    // Requires the SDK handle created in initViews and an installed WeChat client;
                    // the pay id comes from StaticParameter.
                    startPayment(WECHAT_PAY_TYPE, StaticParameter.wxPayId, price, shopItemIdCopy, context);
                } else {
                    MessageUtils.showToast(context, R.string.pay_wechat_install);
                }
            } else {
                MessageUtils.showToast(context, context.getString(R.string.connect_wif_network_unavailable));
            }
        }
    }

    /**
     * 开始支付
     *
     * @param payType    支付类型
     * @param payId      支付ID
     * @param price      价格
     * @param shopItemId 商品ID
     * @param paycontext 支付上下文
     */
    public void startPayment(int payType, int payId, String price, String shopItemId, Context paycontext) {
        try {
            // Start events are sent only for sources four and five.
            if (fromType == FROM_SOURCE_FOUR) {
                AnalyticsEventReporter.onEvent(paycontext, "200147");
                StatisticsReporter.onEvent(paycontext, 200147, "200147",
                        0, 200147, "200147", 0, AnalyticsConstants.channelCode, null);
            } else if (fromType == FROM_SOURCE_FIVE) {
                AnalyticsEventReporter.onEvent(paycontext, "200153");
                StatisticsReporter.onEvent(paycontext, 200153, "200153",
                        0, 200153, "200153", 0, AnalyticsConstants.channelCode, null);
            }

            // When point payment is enabled, the request carries a fixed amount of 1 and does not
            // use price or shopItemId.
            if (PaySettings.getInstance().usePointPay) {
                //点付也走点数支付
                PointPayRequest request = new PointPayRequest();
                ((PointPayRequest.Params) request.params).PayId = payId;
                ((PointPayRequest.Params) request.params).PayType = payType;
                ((PointPayRequest.Params) request.params).Amount = Double.parseDouble("1");

                RequestSender.getInstance().send(request, paycontext);

            } else {
                // Otherwise the order combines the merchandise fields of the current TradeInfo
                // with the chosen amount and item id.
                TradeInfo tradeInfo = TradeInfoManager.getInstance().getTradeInfo();
                OrderRequest request = new OrderRequest();

                ((OrderRequest.Params) request.params).PayId = payId;
                ((OrderRequest.Params) request.params).PayType = payType;
                ((OrderRequest.Params) request.params).MerchandiseID = tradeInfo.merchandiseId;
                ((OrderRequest.Params) request.params).MerchandiseName = tradeInfo.merchandiseName;
                ((OrderRequest.Params) request.params).CooperatorOrderSerial = tradeInfo.cooperatorOrderSerial;
                ((OrderRequest.Params) request.params).PhoneNumber = null;

                ((OrderRequest.Params) request.params).OrderMoney = price;
                ((OrderRequest.Params) request.params).ShopItemId = shopItemId;
                // User name and id are filled in only when an account is logged in; otherwise they
                // are not set here.
                if (AccountManager.getAccount() != null) {
                    ((OrderRequest.Params) request.params).UserName = AccountManager.getAccount().account;
                    ((OrderRequest.Params) request.params).UserID = AccountManager.getAccount().accountid;
                }
                // The reply arrives later, asynchronously, at the listeners registered in
                // initViews rather than as a return value.
                RequestSender.getInstance().send(request, paycontext);
            }
        } catch (Exception e) {
            // Any exception while building or sending, such as from a null TradeInfo, is printed
            // and dropped, and the user sees no message.
            e.printStackTrace();
        }

    }

    /**
     * 处理支付结果
     *
     * @param result 支付结果
     */
    private void handlePayResult(ProtocolData.PayResponse result) {
        // Acts only when url equals the empty string. A null url fails TextUtils.equals, so
        // nothing is launched.
        if (TextUtils.equals(result.url, "")) {
            // A package name selects a client, and only the Alipay client name launches
            // AlipayHelper with the response content. A null packageName also enters this branch,
            // where it matches nothing and nothing runs.
            if (!TextUtils.equals(result.packageName, "")) {
                if (TextUtils.equals("com.alipay.android.app", result.packageName)) {
                    new AlipayHelper().pay(result.content, (Activity) context, false);
                }
            } else {
                // With an empty package name, payType picks the route: 6 with content, and 7 or 8
                // regardless of content, open WeChat Pay. For example, payType 7 with empty
                // content still calls startWechatPay, where parsing fails quietly.
                if ((5 == result.payType) && (!TextUtils.isEmpty(result.content))) {
                    String sms = result.content;
                    String[] arr = sms.split("\\|");
                } else if ((6 == result.payType) && (!TextUtils.isEmpty(result.content))) {
                    startWechatPay(result);
                } else if (7 == result.payType) {
                    startWechatPay(result);
                } else if (8 == result.payType) {
                    startWechatPay(result);
                }
            }

        }
    }

    /**
     * 用返回的订单数据调起微信支付
     *
     * @param result 请求的返回数据
     */
    public void startWechatPay(ProtocolData.PayResponse result) {
        // The app is registered with the SDK on every call, before sendReq.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        try {
            // Content must be a JSON object holding appid, partnerid, prepayid, package, noncestr,
            // timestamp and sign. A missing key or malformed JSON throws and is swallowed, so no
            // request is sent and no message appears.
            JSONObject json = new JSONObject(result.content);
            PayReq request = new PayReq();
            request.appId = json.getString("appid");
            request.partnerId = json.getString("partnerid");
            request.prepayId = json.getString("prepayid");
            request.packageValue = json.getString("package");
            request.nonceStr = json.getString("noncestr");
            request.timeStamp = json.getString("timestamp");
            request.sign = json.getString("sign");
            wxApi.sendReq(request);
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 退出埋点
     */
    @Override
    public void finish() {
        // The exit event fires after super.finish, on each finish call, for sources two to five,
        // unless skipFinishEvent is set.
        super.finish();
        if (!skipFinishEvent) {
            if (fromType == FROM_SOURCE_TWO) {
                AnalyticsEventReporter.onEvent(PayActivity.this, "200221");
                StatisticsReporter.onSimpleEvent(PayActivity.this, 200221, AnalyticsConstants.channelCode);
            } else if (fromType == FROM_SOURCE_THREE) {
                AnalyticsEventReporter.onEvent(PayActivity.this, "200227");
                StatisticsReporter.onSimpleEvent(PayActivity.this, 200227, AnalyticsConstants.channelCode);
            } else if (fromType == FROM_SOURCE_FOUR) {
                AnalyticsEventReporter.onEvent(context, "200149");
                StatisticsReporter.onEvent(context, 200149, "200149",
                        0, 200149, "200149", 0, AnalyticsConstants.channelCode, null);
            } else if (fromType == FROM_SOURCE_FIVE) {
                AnalyticsEventReporter.onEvent(context, "200155");
                StatisticsReporter.onEvent(context, 200155, "200155",
                        0, 200155, "200155", 0, AnalyticsConstants.channelCode, null);
            }
        }
    }

    @Override
    public void onEvent(AppEvent event, Intent intent) {
        if (event == AppEvent.APY_SUCCESS) {
            if (fromType == FROM_SOURCE_TWO) {
                AnalyticsEventReporter.onEvent(PayActivity.this, "200220");
                StatisticsReporter.onSimpleEvent(PayActivity.this, 200220, AnalyticsConstants.channelCode);
            } else if (fromType == FROM_SOURCE_THREE) {
                AnalyticsEventReporter.onEvent(PayActivity.this, "200226");
                StatisticsReporter.onSimpleEvent(PayActivity.this, 200226, AnalyticsConstants.channelCode);
            } else if (fromType == FROM_SOURCE_FOUR) {
                AnalyticsEventReporter.onEvent(context, "200148");
                StatisticsReporter.onEvent(context, 200148, "200148",
                        0, 200148, "200148", 0, AnalyticsConstants.channelCode, null);
            } else if (fromType == FROM_SOURCE_FIVE) {
                AnalyticsEventReporter.onEvent(context, "200154");
                StatisticsReporter.onEvent(context, 200154,
                        "200154", 0, 200154,
                        "200154", 0, AnalyticsConstants.channelCode, null);
            }

            // The result intent is set before the toast and dialog, so it is already in place
            // whenever the activity later finishes; the caller reads PAY_SUCCESS_EXTRA from it.
            Intent result = new Intent();
            //传回的值可用于判断
            result.putExtra(PAY_SUCCESS_EXTRA, true);
            setResult(RESULT_OK_CODE, result);

            MessageUtils.showToast(context, getString(R.string.pay_success));
            //如果没有绑定且没有提示过，展示绑定手机提示
            if (!isPhoneBound() && !shouldShowBindDialog()) {
                showPhoneBindDialog();

            }
            //补充一下对阅读界面的通知
            sendChapterBroadcast();

        } else if (event == AppEvent.APY_FAIL) {
            // A failure only shows a toast and leaves the activity result unchanged.
            MessageUtils.showToast(context, getString(R.string.pay_fail));
        }

    }

    public void showPhoneBindDialog() {

        // Writes the prompt flag, keyed by account name, before the dialog is displayed, so later
        // successes for the same account skip the prompt even if this one is cancelled.
        if (AccountManager.getAccount() != null) {
            PreferenceUtil.putBoolean(context,
                    "SHOW_BONE_PHONE_DIALOG" + AccountManager.getAccount().account, true);

        }
        View view = View.inflate(this, R.layout.user_switch_dialog_layout, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        CenterDialog.Builder classcalss = new CenterDialog.Builder(this);
        classcalss.setTitle(R.string.user_phone);
        classcalss.setView(view);
        classcalss.setPositiveButton(R.string.user_switch_nowbound, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                AnalyticsEventReporter.onEvent(context, "100419");
                StatisticsReporter.onEvent(context, 100419, "100419", 0, 100419, "100419", 0, AnalyticsConstants.channelCode, null);
                dialog.dismiss();
                // Dismisses the dialog first, then opens the phone binding screen.
                startPhoneBoundActivity();
            }
        });
        classcalss.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                AnalyticsEventReporter.onEvent(context, "100420");
                StatisticsReporter.onEvent(context, 100420, "100420", 0, 100420, "100420", 0, AnalyticsConstants.channelCode, null);
                dialog.dismiss();
            }
        });
        CenterDialog switchDialog = classcalss.create();
        switchDialog.show();
        switchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    private boolean isPhoneBound() {

        // Bound means boundmobile equals 1; any other value, or no account at all, counts as
        // unbound.
        return AccountManager.getAccount() != null && AccountManager.getAccount().boundmobile == 1;


    }



    private void startPhoneBoundActivity() {

        startActivity(new Intent(context, PhoneBoundActivity.class));

    }

    /**
     * 判断当前账号是否提示过绑定手机的dialog
     *
     * @return true 提示过
     */
    private boolean shouldShowBindDialog() {

        // Returns true only when an account exists and showPhoneBindDialog has stored its flag,
        // meaning the prompt was already shown; onEvent negates this result.
        return AccountManager.getAccount() != null && PreferenceUtil.getBoolean(context,
                "SHOW_BONE_PHONE_DIALOG" + AccountManager.getAccount().account, false);


    }

    private void sendChapterBroadcast() {
        // 延迟5秒发送广播
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent_r = new Intent();
                intent_r.setAction(ROChapterActivity.ACTION_REFRESH);
                sendBroadcast(intent_r);
            }
        }, 5000);
    }


    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {

        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR-ing adds the translucent status bit, and AND-ing with its complement clears only
            // that bit, so other window flags are left intact.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // The changed flags take effect only once the attributes are written back to the window.
        win.setAttributes(winParams);

    }

    /**
     * Paired with romveEvent in onDestroy, so the bus stops delivering outcomes once the activity
     * is destroyed.
     */
    private void addEvent() {
        EventBus.register(AppEvent.APY_SUCCESS, this);

        EventBus.register(AppEvent.APY_FAIL, this);
    }


    private void romveEvent() {
        EventBus.unregister(AppEvent.APY_SUCCESS, this);


        EventBus.unregister(AppEvent.APY_FAIL, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        romveEvent();
    }
}
