/*
 * Shows a web page in an X5 WebView whose address, title and share options come from the launching
 * Intent's extras. onCreate reads the extras, then initViews builds the views, applySourceConfig
 * rewrites the address or fetches share data for the given source, and initWebView attaches two
 * script bridges and the clients before loading the address. The WebViewClient keeps ownSite in
 * step with the host of each page, and showsOwnSite exposes it. Share data comes from activity
 * info, from a share URL template kept in preferences, or from a delayed automatic share request.
 * Bus events registered in addEvent restyle the screen, rebuild it or call script functions in the
 * page until onDestroy unregisters them.
 */
package com.solrovia.account.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.changdupay.util.PackageUtil;
import com.solrovia.account.R;
import com.solrovia.account.model.ActivityInfo;
import com.solrovia.account.model.ShareInfo;
import com.solrovia.account.business.AnalyticsEventJsObject;
import com.solrovia.account.business.WxinCashBackJSObject;
import com.solrovia.account.business.ShareInfoRequest;
import com.solrovia.account.business.ShareRequest;
import com.solrovia.account.business.ActivityInfoResponse;
import com.solrovia.account.business.AccountService;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.commonlib.LocalConfigStore;
import com.solrovia.commonlib.bean.ReportUrlBean;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventListener;
import com.solrovia.commonlib.base.NobackActivity;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.requestor.UrlHelper;
import com.solrovia.commonlib.ui.ScreenConfig;
import com.solrovia.commonlib.ui.WxBindDialogHelper;
import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.commonlib.utils.ContextUtils;
import com.solrovia.commonlib.utils.NetworkUtil;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.commonlib.utils.StatusBarUtils;
import com.solrovia.commonlib.utils.UrlBuilder;
import com.solrovia.commonlib.webivew.X5WebView;
import com.solrovia.mobo.sdk.analytics.AnalyticsEventReporter;
import com.solrovia.mobo.sdk.util.StringUtils;
import com.solrovia.mobo.sdk.util.MessageUtils;
import com.solrovia.my.branch.BranchHelper;
import com.solrovia.stats.StatisticsReporter;
import com.solrovia.umengshare.dialog.ShareDialog;
import com.solrovia.umengshare.tool.ShareListener;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that also acts as its own click, bus-event and download listener, so onClick, onEvent and
 * onDownloadStart below are reached through this one object.
 */
@SuppressWarnings({ "deprecation"})
public class SimpleWebViewActivity extends NobackActivity implements
        View.OnClickListener,EventListener, DownloadListener {

	private X5WebView webView;
    private LinearLayout webContainer;
    private ImageView backButton;

	private ImageView shareButton;
	private TextView titleView;
	private ProgressBar progressBar;
	private String title;
	private String url;
    private String account;
	// Read from the Intent with a default of 0 and kept as it stands.
	private int type;
	// The default of -1 matches none of the SOURCE_ constants, so applySourceConfig, onKeyDown and
	// onClick then take their generic paths.
	private int source = -1;
    // Source codes passed in EXTRA_SOURCE: list and detail load activity info for sharing, hide
    // hides the share button, auto schedules an automatic share, report swaps in a stored report
    // address, and no-back hands the back key to the page.
    public static final int SOURCE_LIST_SHARE = 1;
    public static final int SOURCE_DETAIL_SHARE = 2;
    public static final int SOURCE_HIDE_SHARE = 3;
    public static final int SOURCE_AUTO_SHARE = 4;
    public static final int SOURCE_REPORT = 5;
    public static final int SOURCE_NO_BACK = 6;
    private IWXAPI wxApi;
    View titleBar = null;
    /** 返回该结果码时关闭页面 */
    public final static int RESULT_CLOSE = 100;
	public final static String EXTRA_TYPE = "TYPE";
	public final static String EXTRA_URL = "URL";
	public final static String EXTRA_FROM = "FROM";
	public final static String EXTRA_TITLE = "TITLE"; // 标题
    public final static String EXTRA_ACCOUNT = "account"; // 用户id
    public final static String EXTRA_SOURCE = "SOURCE"; // 来源
    public final static String EXTRA_ACTIVITY_ID = "ACTIVITY_ID"; // 活动id
    public final static String EXTRA_SUMMARY = "SUMMARY"; // 分享的内容摘要
	public final static String EXTRA_ACTIVITY_IMG_URL = "ACTIVITYIMGURL"; // 活动图片地址
    public final static String EXTRA_GET_SOURCE = "GETSOURCE"; // 为 GETSOURCE 时使用默认字号
    public final static String EXTRA_DETAIL_ID = "DETAIL_ID";
	private String summary;
	private String imageUrl;
	private String getSource;
	private String activityUrl;
    private int activityId;
	private ShareDialog shareDialog;
	private BranchHelper branchHelper;
	private int from;
    private int detailId;

	protected Context appContext;
    // Gates both share dialogs so a second tap does nothing; it goes back to true only through a
    // SHARE_DIALOG event.
    private Boolean shareAllowed = true;
    private ShareInfo shareInfo;
    // Replaced with detailId in the COMMENT_SHARE template, e.g. "…/share?id={id}" with detailId
    // 42 becomes "…/share?id=42".
    public static final String ID_PLACEHOLDER = "{id}";
    private WxBindDialogHelper wxBindDialogHelper;
    private ScreenConfig tintManager;
    private TextView nightScreenView;
    private RelativeLayout headBackground;
    public static final String EXTRA_DIALOG_KEY = "DIALOG_KEY";

    // Created while the activity is built, so it posts to that thread's looper and
    // autoShareRunnable runs there too.
    Handler handler = new Handler();
    Runnable autoShareRunnable;
    /** Whether the page shown is on the site the screen was opened on, the only one its script bridges answer. */
    private volatile boolean ownSite = true;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, which is why this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        tintManager = new ScreenConfig(this);
		setContentView(R.layout.videoweb_layout);
		appContext = this;
		branchHelper = new BranchHelper();
        wxBindDialogHelper = new WxBindDialogHelper(this);
		// Missing int extras take the defaults given here, e.g. detailId and from become -1 and
		// activityId becomes 0.
		url = getIntent().getStringExtra(EXTRA_URL);
		title = getIntent().getStringExtra(EXTRA_TITLE);
        type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        account = getIntent().getStringExtra(EXTRA_ACCOUNT);
		source = getIntent().getIntExtra(EXTRA_SOURCE, -1);
        activityId = getIntent().getIntExtra(EXTRA_ACTIVITY_ID, 0);
        getSource = getIntent().getStringExtra(EXTRA_GET_SOURCE);
        detailId = getIntent().getIntExtra(EXTRA_DETAIL_ID, -1);
		from = getIntent().getIntExtra(EXTRA_FROM, -1);
        // A missing or empty value is replaced by the constant itself, so initWebView can call
        // equals on it safely and then uses the normal text size.
        if (StringUtils.isEmpty(getSource))
            getSource = EXTRA_GET_SOURCE;
		// An empty title lets onReceivedTitle show the page's own title; any title passed in is
		// kept instead.
		if (title == null)
			title = "";

		// initViews runs applySourceConfig before initWebView, so the page that loads is the
		// rewritten address and not the raw extra.
		initViews();
		scheduleAutoShare();
        loadShareConfig();
		addEvent();
        StatusBarUtils.setLightMode(this, true);
		// Used by the weixin branch of shouldOverrideUrlLoading to check whether that app is
		// installed.
		wxApi = WXAPIFactory.createWXAPI(appContext, null);

	}

    // Every event registered here is delivered to onEvent; removeEvent undoes the same six in
    // onDestroy.
    private void addEvent() {
        EventBus.register(AppEvent.SHARE_DIALOG, this);
        EventBus.register(AppEvent.WORD_SIZE_CHANGE, this);
        EventBus.register(AppEvent.NIGHT_MODE, this);
        EventBus.register(AppEvent.ACCOUNT_MOBILE_BOUND, this);
        EventBus.register(AppEvent.WXIN_ACCOUNT_INFO, this);
        EventBus.register(AppEvent.WEB_BIND_WXIN_SUCCESS, this);
    }

    private void removeEvent() {
        EventBus.unregister(AppEvent.SHARE_DIALOG, this);
        EventBus.unregister(AppEvent.WORD_SIZE_CHANGE, this);
        EventBus.unregister(AppEvent.NIGHT_MODE, this);
        EventBus.unregister(AppEvent.ACCOUNT_MOBILE_BOUND, this);
        EventBus.unregister(AppEvent.WXIN_ACCOUNT_INFO, this);
        EventBus.unregister(AppEvent.WEB_BIND_WXIN_SUCCESS, this);
    }

    /**
	 * 初始化view
	 */
	private void initViews() {
        // Besides looking up views, the method ends by applying the source settings and loading
        // the page, so calling it again (as WORD_SIZE_CHANGE does) also starts a new page load.
        headBackground = (RelativeLayout) findViewById(R.id.head_background);
        titleView = (TextView) findViewById(R.id.titleTV);
        titleView.setText(title);
        backButton = (ImageView) findViewById(R.id.back);

        webContainer = (LinearLayout) findViewById(R.id.web_main);

        shareButton = (ImageView) findViewById(R.id.rightBtn);
        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);//用来放视屏视图
        titleBar = findViewById(R.id.titlebar);

        nightScreenView = (TextView) findViewById(R.id.night_srceen);

        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        // 100 matches the 0–100 scale that onProgressChanged reports.
        progressBar.setMax(100);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.color_progressbar));
		applySourceConfig();
		initWebView();
	}

    // Sets share-button state per source: auto shows it ready, list and detail show it but leave
    // it unclickable until loadActivityInfo succeeds, hide makes it invisible, and other sources
    // keep the layout default. It then rewrites url for list, hide and report sources, or hides
    // the back button for no-back.
    public void applySourceConfig() {
        switch (source) {
            case SOURCE_AUTO_SHARE:
                shareButton.setVisibility(View.VISIBLE);
                break;
            case SOURCE_LIST_SHARE:
            case SOURCE_DETAIL_SHARE:
                shareButton.setVisibility(View.VISIBLE);
                shareButton.setClickable(false);
                loadActivityInfo();
                break;
            case SOURCE_HIDE_SHARE:
                shareButton.setVisibility(View.INVISIBLE);
                break;
        }
        if (source == SOURCE_LIST_SHARE || source == SOURCE_HIDE_SHARE) {

            UrlBuilder builder = new UrlBuilder();
            builder.setUrl(url);
            // When no account extra was passed, the signed-in account is used; if there is none,
            // account stays as it was and is passed on unchanged.
            if (StringUtils.isEmpty(account) && null != AccountManager.getAccount())
                account = AccountManager.getAccount().account;
            url = UrlHelper.buildAccountUrl(builder, account);
        } else if (source == SOURCE_REPORT
                ) {

            Object obj = new LocalConfigStore(appContext).read("/report_config_file/");

            // The instanceof test already fails on null; if the stored config is missing or of
            // another type, url stays the Intent's address.
            if (null != obj && obj instanceof ReportUrlBean) {
                ReportUrlBean urlBean = (ReportUrlBean) obj;
                UrlBuilder builder = new UrlBuilder();
                builder.setUrl(urlBean.reportUrl);
                if (StringUtils.isEmpty(account) && null != AccountManager.getAccount())
                    account = AccountManager.getAccount().account;
                // Replaces the whole address with the stored report URL plus account, detail id
                // and report key, so the Intent's own URL is dropped.
                url = UrlHelper.buildReportUrl(builder, account, detailId, urlBean.reportKey);
            }

        }else if(source==SOURCE_NO_BACK){
            findViewById(R.id.back).setVisibility(View.INVISIBLE);
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {
        webView = (X5WebView) findViewById(R.id.webview);
        webView.setDownloadListener(this);
        final WebSettings settings = webView.getSettings();
        // getSource is never null here because onCreate replaces a missing value.
        if (getSource.equals(EXTRA_GET_SOURCE)) {
            settings.setTextSize(WebSettings.TextSize.NORMAL);
        }

        // Mode 0 is MODE_PRIVATE, so the cache, database and geolocation folders are private to
        // the app.
        settings.setAppCachePath(getDir("appcache", 0).getPath());
        settings.setDatabasePath(getDir("databases", 0).getPath());
        settings.setGeolocationDatabasePath(getDir("geolocation", 0).getPath()
                );
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setBuiltInZoomControls(false);

        // Pages reach these objects through the script names "android" and "mobo_event".
        webView.addJavascriptInterface(new WxinCashBackJSObject(this, branchHelper, from,source), "android");
        webView.addJavascriptInterface(new AnalyticsEventJsObject(this), "mobo_event");


        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView tview, String ttitle) {
                // Only fills the title bar when no title was passed in, so a passed title is never
                // overwritten by the page.
                if (!TextUtils.isEmpty(ttitle) && TextUtils.isEmpty(title)){
                    titleView.setText(ttitle);
                }

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar stays visible during loading and is hidden once progress reaches 100.
                progressBar.setProgress(newProgress);
                if (progressBar != null && newProgress != 100)
                    progressBar.setVisibility(View.VISIBLE);
                else if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result;
                Uri uri = Uri.parse(url);
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    result = false;
                    // Recorded when the navigation starts and again in onPageFinished.
                    ownSite = isOwnSite(url);
                } else if ("alipays".equals(uri.getScheme())) {
                    result = true;
                    if (NetworkUtil.isNetworkAvailable(appContext)) {
                        // The launch is attempted only when that package is installed; if no
                        // activity accepts the Intent, the exception is caught and nothing else
                        // happens.
                        if (PackageUtil.isAppInstalled(appContext, "com.eg.android.AlipayGphone")) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            } catch (ActivityNotFoundException ex) {
                            }
                        } else {
                            // 未安装支付宝
                            MessageUtils.showToast(appContext, R.string.ipay_alipay_not_installed);
                        }
                    } else {
                        MessageUtils.showToast(appContext, appContext.getString(R.string.connect_wif_network_unavailable));
                    }
                } else if ("weixin".equals(uri.getScheme())) {
                    result = true;
                    if (NetworkUtil.isNetworkAvailable(appContext)) {
                        if (wxApi.isWXAppInstalled()) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            } catch (ActivityNotFoundException ex) {
                            }
                        } else {
                            MessageUtils.showToast(appContext, R.string.pay_wechat_install);
                        }
                    } else {
                        MessageUtils.showToast(appContext, appContext.getString(R.string.connect_wif_network_unavailable));
                    }
                } else {
                    result = true;
                }

                return result;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Passes every request through unchanged.
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Also set when a page comes back from the history.
                ownSite = isOwnSite(url);
            }
        });
        // The sync manager is created before cookies are turned on for all pages this view loads.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().setAcceptCookie(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.requestFocus();

        // url may already have been rewritten by applySourceConfig.
        webView.loadUrl(url);
	}

	private boolean isOwnSite(String address) {
		return TextUtils.equals(Uri.parse(address).getHost(), Uri.parse(url).getHost());
	}

	// Returns the value last recorded by the WebViewClient; it is volatile, so a read from any
	// thread sees the latest write.
	public boolean showsOwnSite() {
		return ownSite;
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
        // Unregisters first so no bus event reaches views or a WebView that is being torn down.
        removeEvent();
		if (webView != null) {
			webView.destroy();
			// Set to null so later checks such as those in onKeyDown and onSaveInstanceState skip
			// the destroyed view.
			webView = null;
		}
		// 从推送进入时重新打开应用主界面
		if (getIntent().getBooleanExtra("frompush", false)) {
			// When the screen was opened with the frompush extra, closing it starts the app's
			// launch activity in a new task, so the user lands in the app.
			Intent in = appContext.getPackageManager()
					.getLaunchIntentForPackage(ContextUtils.getPackageName(appContext));
			in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			startActivity(in);
		}
        // Drops an automatic share that has not run yet, so no request starts after the screen is
        // gone.
        if (source == SOURCE_AUTO_SHARE && handler != null && autoShareRunnable != null)
            handler.removeCallbacks(autoShareRunnable);
	}


	@Override
	public void onResume() {
		super.onResume();
		// Each time the screen comes back to the front, cancelShare is called on the last dialog
		// built by showShareDialog; the dialog from onClick is not kept in this field.
		if (shareDialog != null)
			shareDialog.cancelShare();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Successful results are forwarded to UMShareAPI so the share library can finish its flow;
		// a child returning RESULT_CLOSE (100) closes this screen as well.
		if (RESULT_OK == resultCode) {
			UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		} else if (RESULT_CLOSE == resultCode) {
			finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

            // For the no-back source the key is always consumed and handed to the page's goback()
            // script, so the page decides whether to leave.
            if(source==SOURCE_NO_BACK) {
                if (webView!=null) {
                    webView.loadUrl("javascript:goback()");
                }
                return true;
            }else {

                // For frompush launches, every back press also starts the launch activity, even
                // when it only goes back in the page history.
                if (getIntent().getBooleanExtra("frompush", false)) {
                    Intent in = appContext.getPackageManager().getLaunchIntentForPackage(ContextUtils.getPackageName(appContext));
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    startActivity(in);
                }
                // Walks back through page history first and closes the screen only when there is
                // no history left.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                } else {
                    finish();
                    return true;
                }
            }
		}
		// Keys other than back return false and are not consumed.
		return false;
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the WebView history in the bundle so onRestoreInstanceState can bring it back
		// after recreation.
		if (webView != null)
			webView.saveState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (webView != null)
			webView.restoreState(savedInstanceState);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.rightBtn) {
            // Without network only a toast is shown. The auto source logs an analytics event and
            // opens showShareDialog; other sources open a copy-mode dialog filled with the
            // activity fields from loadActivityInfo.
            if (NetworkUtil.isNetworkAvailable(appContext)) {
                if (source == SOURCE_AUTO_SHARE){
                    AnalyticsEventReporter.onEvent(appContext, "100210");
                    StatisticsReporter.onEvent(appContext, 100210, "100210", 0, 100210, "100210", 0,
                            AnalyticsConstants.channelCode,null);
                    showShareDialog(0);
                }else if (shareAllowed) {
                    // Cleared before the dialog opens; only a SHARE_DIALOG event can set it back,
                    // so until then further taps do nothing.
                    shareAllowed = false;
                    new ShareDialog(this, ShareDialog.MODE_WITH_COPY)
                            .setShareTitle(title)
                            .setShareDescription(summary)
                            .setShareUrl(activityUrl)
                            .setImageUrl(imageUrl)
                            .setAccount(account)
                            .setDetailId(activityId)
                            .setShareListener(new ShareListener() {
                                @Override
                                public void onShareSuccess(int point) {
                                    // Lets other listeners react to a finished share from this
                                    // dialog.
                                    EventBus.fireEvent(AppEvent.SHARE_SUCCESS);
                                }
                            }, 0).show();
                }
            } else {
                Toast.makeText(appContext,appContext.getString(R.string.connect_wif_network_unavailable),Toast.LENGTH_SHORT).show();
            }

		} else if (id == R.id.back) {
			finish();
		}
	}
    // Fetches share info from the COMMENT_SHARE template in preferences with {id} replaced by
    // detailId. With no template, no request is made and shareInfo stays null; a failed request is
    // ignored.
    public  void loadShareConfig(){
        String shareUrl = PreferenceUtil.getString(appContext,"COMMENT_SHARE",null);
        if (!TextUtils.isEmpty(shareUrl)) {
            shareUrl = shareUrl.replace(ID_PLACEHOLDER, String.valueOf(detailId));
            final ShareInfoRequest request = new ShareInfoRequest(appContext,shareUrl);
            request.execute(new Requestor.RequestCallback() {
                @Override
                public void onSuccess(Requestor requestor, String msg) {
                    shareInfo = request.getShareInfo();
                }

                @Override
                public void onFailure(Requestor requestor, int errCode, String errStr) {

                }
            });
        }
    }

	// Defaults every field to an empty string, so a dialog opened before loadShareConfig has
	// finished shares blank data. The point argument is shadowed in the listener by the callback's
	// own parameter.
	public  void showShareDialog(final int point) {
        if (NetworkUtil.isNetworkAvailable(appContext) && shareAllowed) {
            shareAllowed = false;
            String title="",link="",image="",post="";
            if (null != shareInfo) {
                title = shareInfo.title;
                link =  shareInfo.url;
                image = shareInfo.imageUrl;
                post = shareInfo.description;
            }
            shareDialog = new ShareDialog(this, ShareDialog.MODE_NIGHT);
            shareDialog
                    .setShareTitle(title)
                    .setShareDescription(post)
                    .setShareUrl(link)
                    .setImageUrl(image)
                    .setAccount(account)
                    .setDetailId(detailId)
                    .setShareListener(new ShareListener() {
                        @Override
                        public void onShareSuccess(int point) {
                            // A finished share is reported to the account service with the value
                            // 1.
                            AccountService.getInstance().requestShareWithToast(appContext, 1);
                        }
                    }, 0).show();
        }
    }

	@Override
	public void onEvent(AppEvent event, Intent data) {
		if (event == AppEvent.SHARE_DIALOG) {
			// The key matches EXTRA_DIALOG_KEY; an Intent without it re-enables sharing, since the
			// default is true.
			shareAllowed = data.getBooleanExtra("DIALOG_KEY", true);
        }else if(event== AppEvent.WORD_SIZE_CHANGE) {
            // Builds a fresh copy of the layout under the root view, then re-runs initViews, which
            // reapplies the source settings and reloads the page, and registers the events again.
            View rootView = resetRootView();
            View view = View.inflate(this, R.layout.videoweb_layout, null);
            if(rootView!=null) {
                ((ViewGroup) rootView).addView(view,getContentLayoutParams(tintManager));
            }
            initViews();
            addEvent();
        }else if(event==AppEvent.NIGHT_MODE){
            StatusBarUtils.setLightMode(this,true);
            if (data != null) {
                // Mode 2 selects the night palette; any other value, including the default 1,
                // selects the day palette.
                int mode = data.getIntExtra("currentMode",1);
                if(mode == 2){
                    nightScreenView.setBackgroundColor(this.getResources().getColor(R.color.common_night_screen));
                    titleView.setTextColor(getResources().getColor(R.color.new_common_text_night));
                    headBackground.setBackgroundColor(this.getResources().getColor(R.color.night_center_dialog_bg));
                    backButton.setImageResource(R.drawable.new_back_btn_bg_night);
                    shareButton.setImageResource(R.drawable.new_discover_morefunction_night);

                }else{
                    nightScreenView.setBackgroundColor(this.getResources().getColor(R.color.view_bg));
                    titleView.setTextColor(getResources().getColor(R.color.new_common_text));
                    headBackground.setBackgroundColor(this.getResources().getColor(R.color.android_white));
                    backButton.setImageResource(R.drawable.new_back_btn_bg);
                    shareButton.setImageResource(R.drawable.new_discover_morefunction);

                }
            }
        }else if(event== AppEvent.ACCOUNT_MOBILE_BOUND){
            if(data!=null){
                // This local source shadows the field; the page's ReceiveBag() runs only when both
                // source and type are 1.
                int source  = data.getIntExtra("source",0);
                int flag = data.getIntExtra("type",1);
                if(source==1&&flag==1) {
                    webView.loadUrl("javascript:ReceiveBag()");
                }
            }
        }else if(event== AppEvent.WXIN_ACCOUNT_INFO) {
            if (data != null) {
                // A missing flag counts as false and dismisses the bind dialog.
                boolean showDialog = data.getBooleanExtra("showDialog", false);
                if (showDialog) {
                    wxBindDialogHelper.show();
                } else {
                    wxBindDialogHelper.dismiss();
                }

            }
        }else if(event== AppEvent.WEB_BIND_WXIN_SUCCESS) {
            // Calls the page's ActWithdrawals() once the bind has succeeded.
            webView.loadUrl("javascript:ActWithdrawals()");
        }
	}

	/*
	 * 加载活动的分享信息
	 */
	private void loadActivityInfo() {
			// Only a nonzero activityId starts the request; 0 (the default) hides the share
			// button. On success the button becomes clickable and summary, imageUrl, title and
			// activityUrl are filled for onClick; on failure the button stays visible but
			// unclickable.
			if (activityId != 0) {
				AccountService.getInstance().requestActivityInfo(appContext,
						activityId, new Requestor.RequestCallback() {
							@Override
							public void onSuccess(Requestor requestor, String message) {
								shareButton.setVisibility(View.VISIBLE);
								shareButton.setClickable(true);
								ActivityInfoResponse aitResponse = (ActivityInfoResponse) requestor;
								JSONObject jsonObject = aitResponse.getJsonObject();
								ActivityInfo activityInfo = new ActivityInfo();
								try {
									activityInfo.initDataFromJson(jsonObject);
									summary = activityInfo.summary;
									imageUrl = activityInfo.ExciteImgUrl;
									// Only the share title changes; the title bar text set earlier
									// is left as it is.
									title =  activityInfo.activityTitle;
									activityUrl = activityInfo.activityrl;
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onFailure(Requestor requestor, int errCode,
									String errStr) {
							}
						});
			} else {
                shareButton.setVisibility(View.INVISIBLE);
            }
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {

		// Downloads are not handled here; the URL is handed to whatever app accepts an ACTION_VIEW
		// Intent for it.
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

    @Override
    public void onStop() {
        super.onStop();
    }


    // Only for the auto source: after 5000 ms a ShareRequest with the value 20 is sent; on success
    // any server message is shown as a toast and getReward is called, and failures are ignored.
    // onDestroy cancels it if it has not run yet.
    public void scheduleAutoShare() {
        if (source == SOURCE_AUTO_SHARE) {
            autoShareRunnable = new Runnable() {
                @Override
                public void run() {
                    final ShareRequest request = new ShareRequest(appContext,20);
                    request.execute(new Requestor.RequestCallback() {
                        @Override
                        public void onSuccess(Requestor requestor, String message) {
                            if (!StringUtils.isEmpty(message))
                                MessageUtils.showToast(appContext,message);
                            if (requestor instanceof ShareRequest) {
                                ((ShareRequest)requestor).getReward();
                            }
                        }

                        @Override
                        public void onFailure(Requestor requestor, int errCode, String errStr) {

                        }
                    });
                }
            };
            handler.postDelayed(autoShareRunnable, 5000);
        }
    }
}
