/*
 * Shows one news article with its comment thread and lets the reader comment, reply, collect and
 * share it. onCreate reads the article from the launching intent and builds the layout. It then
 * runs a fixed sequence: initViews, bindListeners, loadAccountId, loadNewsData, loadComments,
 * loadShareInfo and addEvent. onRestart repeats that sequence when the static needReload flag is
 * set; event handlers set that flag for night mode, font size and refreshed detail, then call
 * onRestart directly. commentList and commentCursor hold the paging state of the comments.
 * collectionStatus mirrors the collect button. The emoji flags coordinate the emoji panel with the
 * soft keyboard.
 */
package com.solrovia.discover.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.changdu.NightModeHelper;
import com.changdu.WaitingHandler;
import com.changdu.zone.ndaction.NdActionHandler;
import com.solrovia.StaticParameter;
import com.solrovia.account.model.ShareInfo;
import com.solrovia.account.business.AccountService;
import com.solrovia.account.business.AccountUploader;
import com.solrovia.account.business.ShareInfoRequest;
import com.solrovia.account.business.ShareRequest;
import com.solrovia.account.cache.offline.OfflineStore;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.account.login.UserLoginActivity;
import com.solrovia.account.userinfo.UserInfoHelper;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.DarkModeUtil;
import com.solrovia.commonlib.LocalConfigStore;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.event.EventListener;
import com.solrovia.commonlib.event.TimeConstants;
import com.solrovia.commonlib.base.ActivityStackManager;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.ui.ScreenConfig;
import com.solrovia.commonlib.ui.WaitingDialog;
import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.commonlib.utils.ContextUtils;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.commonlib.utils.StatusBarUtils;
import com.solrovia.commonlib.utils.emoji.EmojiFragment;
import com.solrovia.commonlib.utils.emoji.EmojiGridFragment;
import com.solrovia.commonlib.utils.emoji.EmojiHelper;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.requestor.Requestor.RequestCallback;
import com.solrovia.commonlib.requestor.Requestor.RequestStateListener;
import com.solrovia.discover.R;
import com.solrovia.discover.adapter.NewsDetailAdapter;
import com.solrovia.discover.bean.CommentBean;
import com.solrovia.discover.bean.CommentListBean;
import com.solrovia.discover.bean.NewsBean;
import com.solrovia.discover.bean.NewsDetailBean;
import com.solrovia.discover.request.CommentRequestor;
import com.solrovia.discover.request.NewsDetailRequestor;
import com.solrovia.discover.remote.DiscoverManager;
import com.solrovia.discover.remote.RequestHelper;
import com.solrovia.discover.remote.WeatherNotifier;
import com.solrovia.discover.util.CollectAction;
import com.solrovia.discover.util.newsdetail.LoadingStateHelper;
import com.solrovia.discover.util.newsdetail.NewsDetailHeader;
import com.solrovia.discover.view.CollectionAndThumbUpGuideImageView;
import com.solrovia.discover.view.popup.CommentPopup;
import com.solrovia.discover.view.popup.callback.CommentCallback;
import com.solrovia.discover.view.recyclerview.LRecyclerAdapter;
import com.solrovia.discover.view.recyclerview.LRecyclerView;
import com.solrovia.discover.view.recyclerview.listener.ScrollListener;
import com.solrovia.mobo.sdk.analytics.AnalyticsEventReporter;
import com.solrovia.mobo.sdk.util.MessageUtils;
import com.solrovia.commonlib.utils.NetworkUtil;
import com.solrovia.mobo.sdk.util.StringUtils;
import com.solrovia.mobo.sdk.util.date.DateUtils;
import com.solrovia.mobo.sdk.util.helper.KeyboardUtils;
import com.solrovia.my.branch.BranchHelper;
import com.solrovia.stats.StatisticsReporter;
import com.solrovia.umengshare.dialog.ShareDialog;
import com.solrovia.umengshare.tool.MyUMShareListener;
import com.solrovia.umengshare.tool.ShareListener;
import com.solrovia.umengshare.tool.ShareUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:app的新闻详细页
 */
public class NewsDetailPlusActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
		View.OnTouchListener, WaitingHandler, EventListener, EmojiFragment.Listener, EmojiGridFragment.ClickListener,
		ContextUtils.KeyboardListener, LoadingStateHelper.RetryListener,
		LRecyclerView.RefreshLoadListener, ScrollListener {

	/**
	 * Intent extra holding a serialized NewsBean. It is read only when the articleid or detailurl
	 * extra is missing.
	 */
	public static final  String EXTRA_NEWSBEAN =  "extra_newsbean";
	public static final String EXTRA_BEAN_FOR_COMMENT = "bean_for_comment"; 

	/**
	 * Launch sources. Source 1 makes back hand the collection status to the caller. Sources 2 and
	 * 3 make the page jump to the comments after the first comment load and skip restoring the
	 * saved scroll position.
	 */
	public static final int START_SOURCE_1 = 1;
	public static final int START_SOURCE_2 = 2;
	public static final int START_SOURCE_3 = 3;
	/**
	 * Token in the COMMENT_SHARE preference template that loadShareInfo replaces with the article
	 * id.
	 */
	public static final String ID_PLACEHOLDER = "{id}";
	/** 资源类型 **/
	public static final int RESOURCE_TYPE_0 = 0;
	/**
	 * refreshNewsView compares newsBean.type against RESOURCE_TYPE_2.
	 */
	public static final int RESOURCE_TYPE_1 = 1;
	public static final int RESOURCE_TYPE_2 = 2;
	public static final int RESOURCE_TYPE_3 = 3;
	
	/** 上次点击时间，用于防止连续点击 **/
	private static long lastClickTime;
	/** 是否需要重新加载整个页面 **/
	private static boolean needReload = false;

	private RelativeLayout backTopLayout;//回到顶部的RelativeLayout
	private ImageView backButton;//返回图标按钮
	private ImageView moreButton;//更多操作(分享)按钮
	private RelativeLayout subHeaderLayout;//顶部的订阅来源布局
	private ImageView subHeaderImage;//新闻的主题来源头图标
	private TextView subTitleText;//新闻的主题来源标题
	/**
	 * Bottom bar shown while not typing. toggleCommentInput swaps it with commentContainer, so at
	 * most one of the two is visible after that call.
	 */
	private RelativeLayout commentLayout;//评论布局
	private Button collectButton;//收藏按钮
	private Button shareButton;//分享按钮
	/** 回复布局，点击滚动到评论 **/
	private RelativeLayout replyLayout;
	private TextView commentCountText;//评论数量文本
	private RelativeLayout commentHintLayout;//评论输入布局
	/**
	 * Input bar with the edit field, emoji switch and send button. It is visible only while
	 * composing a comment or reply.
	 */
	private LinearLayout commentContainer;//选中输入框的评论布局
	private EditText commentEdit;//评论输入框
	private ImageView emojiSwitch;//Emoji开关
	private Button sendButton;//发送按钮
	private LinearLayout emojiContainer;//表情布局
	/**
	 * Container that every pageStateHelper.setState call in this class receives.
	 */
	private RelativeLayout loadingLayout;//加载布局

	/**
	 * Created only when a NewsBean was resolved. It stores the scroll position per article under
	 * "/detail_location/<id>".
	 */
	private LocalConfigStore pageCache;//当前的缓存存储

	/**
	 * The list shows wrapperAdapter. That adapter wraps newsAdapter and carries the header view
	 * built by detailHeaderHelper.
	 */
	private LRecyclerView recyclerView;
	private LRecyclerAdapter wrapperAdapter;
	private NewsDetailAdapter newsAdapter;
	private InputMethodManager inputMethodManager;//输入法管理者
	/**
	 * setState receives 0 before a network request and 3 once a detail with a title or content is
	 * bound. It receives 2 when both are empty or the request fails with error type 2, and 1
	 * otherwise.
	 */
	private LoadingStateHelper pageStateHelper;//页面的加载状态
	/**
	 * Assigned only on KitKat and later; on older systems it stays null when handed to
	 * getContentLayoutParams.
	 */
	private ScreenConfig systemBarManager;
	private WaitingDialog waitingDialog;//对话框

	/**
	 * Holds this activity. It is assigned before initIntentData so the analytics calls there
	 * receive a context.
	 */
	private Context context;
	/** 是否读取本地保存的数据 **/
	private boolean fromDisconnect = false;
	/** 是否来自于段子回复 **/
	private boolean fromJokeReply = false;
	/** 数据是否已经加载 **/
	private boolean dataLoaded = false;
	/** 数据资源的新闻Bean **/
	private NewsBean newsBean; // 新闻数据资源类
	private String articleId;//文章主题id
	private String detailUrl;//文章的详情页url
	private String recommendUrl;//文章的推荐对应的url
	private int resourceType;//资源类型
	/**
	 * Read from the "startSource" extra and defaults to 0, which matches none of the START_SOURCE
	 * constants.
	 */
	private int startSource;
	/** 顶部订阅来源布局是否显示 **/
	private boolean subHeaderVisible = false;
	/** 首次加载的时候，是否要滚动到评论的位置 **/
	private boolean scrollToCommentPending = true;
	
	/**
	 * Built on the first fetch and reused afterwards. onRestart does not clear it, so later
	 * fetches go through the same requestor.
	 */
	private NewsDetailRequestor detailRequestor;//新闻文章的请求
	/**
	 * Created with the activity, so delayed posts run on the thread that constructed it.
	 */
	private Handler handler = new Handler();

	/** 引入新闻详情页的头部 **/
	private NewsDetailHeader detailHeaderHelper;

	/** 存放评论数据的集合 **/
	public List<CommentBean> commentList = new ArrayList<CommentBean>();
	private CommentListBean commentResponse;
	/** 下一页评论的请求参数 **/
	private String commentCursor;
	/** 首次评论请求返回之前为true **/
	private boolean hasMoreComments = true;
	
	/** 新闻详情数据 **/
	protected NewsDetailBean newsDetail;

	private ShareDialog shareHelper;
	private String accountId = null;
	/** 收藏操作 **/
	private CollectAction collectionHelper;
	/**
	 * Value 7 sets the not-collected background and CollectAction.COLLECTED the collected one.
	 * With any other value, a collect click only re-enables the button.
	 */
	private int collectionStatus;
	
	/**
	 * Updated from the detail, from the comment response and from SUBSCRIPTION_STATUS_CHANGE
	 * events.
	 */
	public int subscribeStatus = 0;//订阅的状态 ：0：表示未订阅，1：表示已经订阅
	/**
	 * The latest reward task posted by startDelayedTask. onDestroy removes it.
	 */
	private Runnable delayedTask;
	private NdActionHandler ndActionHandler ;
	/**
	 * Cleared after the first report in onStop, so stay time is reported once per activity
	 * instance.
	 */
	private boolean shouldReportStay = true;
	private BranchHelper myBranchHelper ;
	/** 统计停留时间 **/
	private long startTime;
	private long stopTime;
	
	/**
	 * The first three scroll callbacks only hide the subscription bar. Reloads reset this counter
	 * to 0 so a rebuilt list starts hidden again.
	 */
	private int subHeaderSkipCount = 0;//前几次滚动回调不处理顶部订阅来源布局
	
    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        //透明状态栏
        initStatusBar();
        // The page sits below the status bar that initStatusBar paints, in a frame that onRestart refills alike.
        FrameLayout rootView = new FrameLayout(this);
        // The inflated page is wrapped in a FrameLayout and laid out with params derived from
        // systemBarManager, which initStatusBar has just set up.
        rootView.addView(View.inflate(this, R.layout.news_detail, null), getContentLayoutParams(systemBarManager));
        setContentView(rootView);
        context = this;
        initIntentData();
		// initIntentData has already shown a toast and called finish when no article could be
		// resolved. Returning here keeps views and requests from being set up for a finishing
		// activity.
		if (newsBean == null) {
			return;
		}
		// The order matters: bindListeners needs the views from initViews, and loadComments writes
		// into the recycler view and adapters created there.
		initViews();
		bindListeners();
		loadAccountId();
		loadNewsData();
		loadComments();
		loadShareInfo();
		addEvent();
		initCommentPopup();
    }  
    
    /** 统一初始化Intent传进来的参数信息 **/
    private void initIntentData(){
    	// Explicit extras take precedence. A bean is built from them only when both articleid and
    	// detailurl are non-empty.
    	articleId = getIntent().getStringExtra("articleid");
		detailUrl = getIntent().getStringExtra("detailurl");
		recommendUrl = getIntent().getStringExtra("recommendurl");
		startSource = getIntent().getIntExtra("startSource", 0);
		resourceType = getIntent().getIntExtra("resourcetype", 0);
		fromDisconnect = getIntent().getBooleanExtra("fromdisconnect", false);
		fromJokeReply = getIntent().getBooleanExtra("fromjokereply", false);
		final boolean fromWeatherNotify = getIntent().getBooleanExtra("fromWeatherNotify", false);
		// Launches from the weather notification report an event and refresh the notifier before
		// the article loads.
		if (fromWeatherNotify) {
			AnalyticsEventReporter.onEvent(context, "200034");
			StatisticsReporter.onEvent(context, 200034,
					"200034", 0,
					200034, "200034", 0, AnalyticsConstants.channelCode,null);
			WeatherNotifier.getInstance(context).refresh();
		}
		
		/**
		 * 有id和详情页url时直接构造新闻Bean，否则从Intent中读取
		 */
		if (StringUtils.isEmpty(articleId) || StringUtils.isEmpty(detailUrl)) {
			// Example: articleid "123" with a detail url gives a bean with id 123 via
			// StringUtils.toInt. If either extra is missing, the serialized bean from
			// EXTRA_NEWSBEAN is used instead and may be null.
			newsBean = (NewsBean) getIntent().getSerializableExtra(EXTRA_NEWSBEAN);
		} else {
			newsBean = new NewsBean();
			newsBean.id = StringUtils.toInt(articleId);
			newsBean.detailurl = detailUrl;
			newsBean.recommendurl = recommendUrl;
			newsBean.type = resourceType;
		}
		if (newsBean == null) {
			MessageUtils.showToast(context, R.string.user_loading_failure);
			this.finish();
		} else {
			// The scroll-position store is created only for a resolved article. saveScrollPosition
			// and restoreScrollPosition both skip work while it is null.
			this.pageCache = new LocalConfigStore(context);
		}
    }
	@Override
	public void onRestart() {
		// Ordinary restarts do nothing here. A rebuild happens only when needReload is set, either
		// before the activity returns to the foreground or when handlers call this method
		// directly.
		super.onRestart();
		if (needReload) {
			// Paging state and views are dropped first, so the reload below starts from the first
			// comment page with fresh adapters and header.
			commentList.clear();
			commentCursor = null;
			wrapperAdapter = null;
			newsAdapter = null;
			recyclerView = null;
			detailHeaderHelper = null;
			newsDetail = null;
			View rootView = resetRootView(); // 要清空原来的视图
			View contentView = View.inflate(this, R.layout.news_detail, null);
			if (rootView != null) {
				((ViewGroup) rootView).addView(contentView,
						getContentLayoutParams(systemBarManager));
			}
			StatusBarUtils.setLightMode(this,true);
			initViews();
			bindListeners();
			loadAccountId();
			loadNewsData();
			loadComments();
			loadShareInfo();			
			addEvent();
			// The flag is static and therefore shared by every instance of this activity. Clearing
			// it here prevents a second rebuild on the next restart.
			needReload = false;
		}
	}

	/**
	 * 初始化视图
	 * 
	 */
	private void initViews() {
		this.pageStateHelper = new LoadingStateHelper(context);
		this.waitingDialog = new WaitingDialog(this);
		this.recyclerView = (LRecyclerView) findViewById(R.id.recycler_view);
		// Pull-to-refresh is disabled; only load-more at the bottom is used.
		this.recyclerView.setPullRefreshEnabled(false);//不要下拉刷新
		newsAdapter = new NewsDetailAdapter(this, newsBean, this);
		wrapperAdapter = new LRecyclerAdapter(newsAdapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// Detaches any previous adapter before attaching the new wrapper.
		if (recyclerView.getAdapter() != null) {
			recyclerView.setAdapter(null);
		}
		recyclerView.setAdapter(wrapperAdapter);

		backButton = (ImageView) findViewById(R.id.iv_back);
		backTopLayout = (RelativeLayout) findViewById(R.id.rl_back_top);
		moreButton = (ImageView) findViewById(R.id.iv_more);
		moreButton.setVisibility(View.VISIBLE);
		// The more/share icon is hidden when the global hide-share flag is set.
		if (StaticParameter.getIsHideShare()) {
			moreButton.setVisibility(View.GONE);
		}
		subHeaderLayout = (RelativeLayout) findViewById(R.id.rl_sub_desc);
		subHeaderImage = (ImageView) findViewById(R.id.iv_sub_header);
		subTitleText = (TextView) findViewById(R.id.tv_sub_title);
		commentLayout = (RelativeLayout) findViewById(R.id.rl_comment);
		collectButton = (Button) findViewById(R.id.btn_collect);
		shareButton = (Button) findViewById(R.id.btn_share);
		replyLayout = (RelativeLayout) findViewById(R.id.rl_reply);
		commentCountText = (TextView) findViewById(R.id.tv_comment_count);
		commentHintLayout = (RelativeLayout) findViewById(R.id.rl_comment_hint);
		commentContainer = (LinearLayout) findViewById(R.id.ll_comment);
		commentEdit = (EditText) findViewById(R.id.edit_comment);
		emojiSwitch = (ImageView) findViewById(R.id.iv_swich);
		sendButton = (Button) findViewById(R.id.btn_send);
		emojiContainer = (LinearLayout) findViewById(R.id.ll_emojis);
		loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
		collectionGuide = (CollectionAndThumbUpGuideImageView) findViewById(R.id.collection_guide);
		thumbUpGuide = (CollectionAndThumbUpGuideImageView) findViewById(R.id.thumb_up_guide);
		
		detailHeaderHelper = new NewsDetailHeader(this, newsBean);
		detailHeaderHelper.setThumbUpGuide(thumbUpGuide);
		// Clearing before adding keeps exactly one article header at the top of the list.
		if (detailHeaderHelper.getHeaderView() != null) {
			wrapperAdapter.clearHeaderViews();
			wrapperAdapter.addHeaderView(detailHeaderHelper.getHeaderView());
		}

		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		myBranchHelper = new BranchHelper();

		// The emoji grid fragment is replaced on every initViews call. commitAllowingStateLoss
		// lets the commit go through even after the activity state has been saved.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_emojicons, EmojiFragment.newInstance())
				.commitAllowingStateLoss();
	}
	

    /**
     * 绑定监听器
     */
    private void bindListeners() {
    	backButton.setOnClickListener(this);
    	backTopLayout.setOnClickListener(this);
    	moreButton.setOnClickListener(this);
    	subHeaderImage.setOnClickListener(this);
    	collectButton.setOnClickListener(this);
    	shareButton.setOnClickListener(this);
    	replyLayout.setOnClickListener(this);
    	commentHintLayout.setOnClickListener(this);
    	commentEdit.setOnClickListener(this);
    	// The same activity both handles taps on the edit field and watches its text to recolour
    	// the send button.
    	commentEdit.addTextChangedListener(this);
    	emojiSwitch.setOnClickListener(this);
    	sendButton.setOnClickListener(this);
    	recyclerView.setOnTouchListener(this);
    	pageStateHelper.setRetryListener(this);
    	// Keyboard show and hide reports arrive in onKeyboardStateChanged, which opens a pending
    	// emoji panel.
    	ContextUtils.addKeyboardListener(this, this);
		recyclerView.setLScrollListener(this);
		// Reaching the bottom of the list calls onLoadMore, which pages the comments using
		// commentCursor.
		recyclerView.setOnLoadMoreListener(this);
		collectionGuide.setOnClickListener(this);
		thumbUpGuide.setOnClickListener(this);
    }

	/**
	 * 获得当前新闻资讯的数据
	 */
    private void loadNewsData() {
		// The source is chosen in this order: the offline copy when launched from disconnect mode,
		// then the local cache, then the network. Example: id 42 checks cache key
		// "newDetailData_42", the same key fetchNewsDetail registers.
		Boolean isShowCache = false;
		String key = null;
		if (newsBean != null) {
			key = "newDetailData_" + newsBean.id;
			isShowCache = DiscoverManager.isCacheExists(key);
		}
		if (this.fromDisconnect) {
			// A JSON error here is only printed and refreshNewsView is not reached, so the page
			// keeps whatever loading state it had.
			try {
				JSONObject data = new JSONObject(
						OfflineStore.readNewsDetail(articleId));
				newsDetail = new NewsDetailBean();
				newsDetail.initDataFromJson(data.getJSONObject("data"));
				refreshNewsView();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (isShowCache && key != null) {
			loadCachedNews(key);
		} else {
			if (pageStateHelper != null) {
				// State 0 is set before the network request so the loading layout is up while it
				// runs.
				pageStateHelper.setState(loadingLayout, 0);
			}
			requestNewsDetail();
		}
    }
    
	/**
	 * Falls back to a network request when the cache is empty or unreadable. A missing "data"
	 * object throws from getJSONObject and also lands in the catch, which requests from the
	 * network.
	 */
	private void loadCachedNews(String key) {
		try {
			String data = DiscoverManager.readCache(key);
			if (TextUtils.isEmpty(data)) {
				requestNewsDetail();
			} else {
				JSONObject json = new JSONObject(data);
				if (json == null) {
					requestNewsDetail();
				} else {
					JSONObject dataObj = json.getJSONObject("data");
					if (dataObj != null) {
						newsDetail = new NewsDetailBean();
						newsDetail.initDataFromJson(dataObj);
					}
					refreshNewsView();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			requestNewsDetail();
		}
	}
	
	private void requestNewsDetail() {
		fetchNewsDetail(false);
	}
	
	/**
	 * 请求新闻详情的数据
	 * @param needBack 请求成功后是否重新加载页面
	 */
	private void fetchNewsDetail(boolean needBack) {
		// Without a context or article there is nothing to request, and the call silently does
		// nothing.
		if (context == null || newsBean == null)
			return;
		// The cache key and an empty state listener are registered only when the requestor is
		// first built.
		if (detailRequestor == null) {
			detailRequestor = new NewsDetailRequestor(context, newsBean, AnalyticsConstants.channelCode);
			String cacheKey = "newDetailData_" + String.valueOf(newsBean.id);
			detailRequestor.requestWithListener(cacheKey,
					new RequestStateListener() {

						@Override
						public void onStart(Requestor task) {

						}

						@Override
						public void onEnd() {

						}
					});
		}
		// A new request is issued on every call, through the same requestor.
		detailRequestor.request(new RequestCallback() {

			@Override
			public void onSuccess(Requestor task, String message) {
				if (!StringUtils.isEmpty(message) && NewsDetailPlusActivity.this.context != null)
					MessageUtils.showToast(NewsDetailPlusActivity.this.context, message);

				NewsDetailRequestor t = (NewsDetailRequestor) task;
				// The result may be null. refreshNewsView then sets the failure state.
				newsDetail = t.getResult();
				refreshNewsView();
				/** 开启延时任务 **/
				startDelayedTask();
				// With needBack, the page is rebuilt through onRestart, which also restarts detail
				// and comment loading. subHeaderSkipCount is reset first so the rebuilt list
				// starts with the bar hidden.
				if (needBack) {
					needReload = true;
					subHeaderSkipCount = 0;
					onRestart();
				}
			}

			@Override
			public void onFailure(Requestor task, int errorType, String message) {
				dataLoaded = false;
				if (pageStateHelper != null) {
					int state;
					// Error type 2 maps to state 2; every other failure maps to state 1.
					if (errorType == 2) {
						state = 2;
					} else {
						state = 1;
					}
					pageStateHelper.setState(loadingLayout, state);
				}
			}
		});
	}
	
	/**
	 * 开启延时任务，5秒后发起请求
	 */
	public void startDelayedTask() {
		// After 5000 ms a ShareRequest with argument 20 is sent. On success it shows any server
		// message and calls getReward.
		delayedTask = new Runnable() {
			@Override
			public void run() {
				ShareRequest task = new ShareRequest(context, 20);
				task.request(new RequestCallback() {
					@Override
					public void onSuccess(Requestor task, String message) {
						if (!StringUtils.isEmpty(message)) {
							MessageUtils.showToast(context, message);
						}
						if (task instanceof ShareRequest) {
							((ShareRequest) task).getReward();
						}
					}

					@Override
					public void onFailure(Requestor task, int errorType, String message) {

					}
				});
			}
		};
		handler.postDelayed(delayedTask, 5000);
	}
	
	/**
	 * 刷新新闻详情视图
	 */
	private void refreshNewsView() {
		// dataLoaded becomes true even when no detail arrived. NETWORK_AVAILABLE then no longer
		// triggers a reload.
		dataLoaded = true;
		if (newsDetail == null) {
			if (pageStateHelper != null) {
				pageStateHelper.setState(loadingLayout, 1);
			}
		} else {
			if (detailHeaderHelper != null) {
				detailHeaderHelper.bindDetail(newsDetail);
			}
			if (newsBean.type == RESOURCE_TYPE_2) {
				commentLayout.setVisibility(View.VISIBLE);
				// A zero count hides the badge; a non-zero count is shown as text.
				if (newsDetail.commentcount == 0) {
					commentCountText.setVisibility(View.INVISIBLE);
				} else {
					commentCountText.setText(String.valueOf(newsDetail.commentcount));
				}
			} else {
				commentLayout.setVisibility(View.VISIBLE);
				if (newsDetail.commentcount == 0) {
					commentCountText.setVisibility(View.INVISIBLE);
				} else {
					commentCountText.setText(String.valueOf(newsDetail.commentcount));
				}
			}

			// A subscription with id 0 counts as no subscription, and the subscription bar is left
			// unfilled.
			if (newsDetail.subscription != null
					&& newsDetail.subscription.id != 0) {
				UserInfoHelper.loadAvatar(subHeaderImage,
						newsDetail.subscription.headerImg);
				subTitleText.setText(newsDetail.subscription.subName);
				if (newsDetail.subscription.isfollow == 1) {
					subscribeStatus = 1;
				} else {
					subscribeStatus = 0;
				}
			}
			
			// Whichever of the detail and the comment response arrives last decides
			// collectionStatus and the button background.
			collectionStatus = newsDetail.collection;
			if (this.newsDetail.collection == 7) {
				collectButton
						.setBackgroundResource(R.drawable.discover_news_notcollected);
			} else if (newsDetail.collection == CollectAction.COLLECTED) {
				collectButton
				.setBackgroundResource(R.drawable.discover_new_collected);
			}

			// A new CollectAction is built on each refresh with the status just read.
			collectionHelper = new CollectAction(context, collectButton, String.valueOf(newsDetail.id), collectionStatus);

			if (pageStateHelper != null) {
				int state = 3;
				// A detail with neither title nor content gets state 2 instead of the loaded state
				// 3.
				if (StringUtils.isEmpty(newsDetail.title)
						&& StringUtils.isEmpty(newsDetail.content)) {
					state = 2;
				}
				pageStateHelper.setState(loadingLayout, state);
			}
			
			/**
			 * 需要滚动到评论时，不恢复上次浏览的位置
			 */
			if (this.startSource != START_SOURCE_2
					&& this.startSource != START_SOURCE_3
					&& !this.fromJokeReply) {
				restoreScrollPosition();
			}
		}
	}
	
	/**
	 * 滚动到相应评论位置
	 */
	public void scrollToComments() {
		// The flag is cleared before the null checks, so even a call that returns early uses up
		// the one automatic jump.
		scrollToCommentPending = false;
		if(recyclerView == null || wrapperAdapter == null){
			return;
		}
		CommentBean firstComment = null;
		if (commentList.size() > 0) {
			firstComment = commentList.get(0);
		}
		// 第一条是空的占位评论时，直接滚动到底部
		if(firstComment != null && TextUtils.isEmpty(firstComment.nickname)){
			//没有评论
			int targetPosition = wrapperAdapter.getItemCount();
			recyclerView.smoothScrollToPosition(targetPosition);
		}else{
			int targetPosition = 0;
			if(wrapperAdapter.getInnerAdapter() == null){
				targetPosition = 0;
			}else{
				targetPosition = wrapperAdapter.getInnerAdapter().getItemCount();
			}
			// Example: if the inner adapter reports 8 items, the target is the header count plus
			// 3. If it reports 3 items, the target is the wrapper's full item count.
			if(targetPosition >= 5){
				targetPosition = wrapperAdapter.getHeaderViewsCount() + 3;
			}else{
				targetPosition = wrapperAdapter.getItemCount();
			} 
			recyclerView.smoothScrollToPosition(targetPosition);
		}
		
	}
	/**
	 * 获取评论相关信息
	 */
	private void loadComments() {
		// The request carries commentCursor. Null fetches the first page, and a value fetches the
		// page after it.
		RequestHelper.fetch(NewsDetailPlusActivity.this.context, String.valueOf(newsBean.id), newsBean.placeId, newsBean.index, commentCursor, new RequestCallback() {

			@Override
			public void onSuccess(Requestor task, String message) {
				// Only CommentRequestor results are parsed. Any other task still reaches the
				// adapter update below.
				if (task != null && task instanceof CommentRequestor) {
					JSONObject response = ((CommentRequestor) task).getResult();
					try {
						JSONArray array = response.optJSONArray("comments");
						commentResponse = new CommentListBean();
						commentResponse.initData(response);
						// The counts, collect state, follow state and votes are applied before
						// "callback" is read. getString throws when "callback" is absent; the
						// catch then skips appending, but the adapter is still refreshed.
						applyCommentData(commentResponse);
						commentResponse.callback = response.getString("callback");
						// Later pages are appended even when their array is empty, because
						// commentList already has entries. Only an empty first page gets the
						// placeholder.
						if (array != null
								&& (array.length() > 0 || commentList.size() > 0)) {
							for (int i = 0; i < array.length(); i++) {
								commentResponse.initDataFromJson(array
										.getJSONObject(i));
							}
							if (commentResponse != null) {
								// A non-empty callback means another page exists, so the footer
								// shows load-more. An empty callback clears the cursor and shows
								// the no-more footer.
								if (!StringUtils.isEmpty(commentResponse.callback)) {
									commentCursor = commentResponse.callback;
									commentList.addAll(commentResponse.commentBeanList);
									recyclerView.setNoMore(false, false);
								} else {
									commentCursor = null;
									commentList.addAll(commentResponse.commentBeanList);
									recyclerView.setNoMore(true, true);
								}
							}
						} else {
							// Placeholder with no nickname, which scrollToComments uses to detect
							// that there are no comments.
							commentList.add(new CommentBean());
							recyclerView.setNoMore(true, false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// The adapter receives the same list instance that paging appends to.
				newsAdapter.setCommentList(commentList);
				wrapperAdapter.notifyDataSetChanged();
				// The automatic jump runs only on the first qualifying load for comment-oriented
				// launches (source 2, 3 or a joke reply).
				if (scrollToCommentPending
						&& (startSource == START_SOURCE_2 || startSource == START_SOURCE_3 || fromJokeReply)) {
					scrollToComments();
				}
				hasMoreComments = false;
			}

			@Override
			public void onFailure(Requestor task, int errorType, String message) {
				// A placeholder is added only when the list is empty, so repeated failures do not
				// stack placeholders.
				if (commentList.size() <= 0) {
					commentList.add(new CommentBean());
					wrapperAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	/**
	 * 根据评论接口返回的数据，更新评论数、收藏、订阅状态和头部
	 * @param commentData
	 */
	private void applyCommentData(CommentListBean commentData) {
		// Returns until the views are bound, so a response arriving before initViews changes
		// nothing.
		if (commentData == null || commentLayout == null || commentCountText == null
				|| collectButton == null ) 
			return;
		// A zero count leaves the badge text as it was.
		if (commentData.commentcount != 0) {
			commentCountText.setText(String.valueOf(commentData.commentcount));
		}
		
		collectionStatus = commentData.collection;
		if (commentData.collection == 7) {
			collectButton
			.setBackgroundResource(R.drawable.discover_news_notcollected);
		} else if (commentData.collection == CollectAction.COLLECTED) {
			collectButton
			.setBackgroundResource(R.drawable.discover_new_collected);
		}
		
		// An empty isfollow leaves subscribeStatus unchanged; "1" means subscribed and any other
		// number means not subscribed.
		if (!TextUtils.isEmpty(commentData.isfollow)) {
			if (Integer.valueOf(commentData.isfollow) == 1) {
				subscribeStatus =  1;
			} else {
				subscribeStatus =  0; 
			}
		}
		
		if(detailHeaderHelper != null && commentData != null){
			detailHeaderHelper.bindVote(commentData);
		}
		
	}
	
	/**
	 * 设置透明的状态栏
	 * 
	 * @param on
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatusBar(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// The translucent-status bit is set with OR and cleared with AND NOT, leaving the other
		// window flags untouched.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * 加载Account帐号id
	 */
	public void loadAccountId() {
		// accountId stays null for guests. The share dialog then receives a null account.
		if (AccountManager.isLoggedIn() && AccountManager.getAccount() != null)
			this.accountId = AccountManager.getAccount().account;
	}
	
	/**
	 * 切换到评论评论模式
	 * 
	 * @param show
	 */
	public void toggleCommentInput(boolean show) {
		// Showing the input hides the bottom bar and focuses the edit field. Hiding it restores
		// the bar and drops focus.
		if (show) {
			commentLayout.setVisibility(View.GONE);
			commentContainer.setVisibility(View.VISIBLE);
			focusCommentInput(commentEdit);
		} else {
			commentLayout.setVisibility(View.VISIBLE);
			commentContainer.setVisibility(View.GONE);
			commentEdit.clearFocus();
		}
	}
	
	/**
	 * 聚焦评论输入框，弹出键盘
	 * @param editText
	 */
	public void focusCommentInput(EditText editText) {
		editText.requestFocus();
		// The emoji panel is closed before the keyboard is requested, so the two do not show at
		// the same time.
		emojiContainer.setVisibility(View.GONE);
		emojiSwitch.setImageResource(R.drawable.emoji_icon);
		emojiPanelShown = false;
		inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);// 弹出软键盘
	}

	/**
	 * Reply target. A null id and user 0 mean a top-level comment. Tapping a comment row sets
	 * them, and cancelling or sending that reply clears them.
	 */
	private String replyToCommentId = null;
	private int replyToUserId = 0;
	
	/**
	 * 发送评论
	 */
	private void sendComment() {
		//获得评论编辑框的内容
		final String commentStr = EmojiHelper.encode(commentEdit.getText()
				.toString());
		// The checks run in this order: login, non-empty text, network. A guest is sent to the
		// login screen and nothing is posted.
		if (AccountManager.isLoggedIn()) {
			if (!StringUtils.isEmpty(commentStr)) {
				if (NetworkUtil.isNetworkAvailable(context)) {
					AnalyticsEventReporter.onEvent(context, "100225");
					StatisticsReporter.onEvent(context, 100225, "100225", 0,
							100225, "100225",
							newsBean==null?0:newsBean.id, AnalyticsConstants.channelCode,null);
					// Send stays disabled until the upload answers, which blocks duplicate posts
					// from repeated taps.
					this.sendButton.setEnabled(false);
					// replyToCommentId and replyToUserId are null and 0 for a top-level comment.
					// Tapping a comment row sets them for a reply.
					AccountUploader.uploadComment(context, String.valueOf(newsBean.id), newsBean.placeId, newsBean.index, replyToCommentId, commentStr, replyToUserId, new RequestCallback() {

						@Override
						public void onSuccess(Requestor task, String message) {
							try {
								if (!StringUtils.isEmpty(message)) {
									MessageUtils.showToast(context, message);
								}
								commentEdit.setText(null);
								commentEdit.setHint(context.getString(R.string.comment_write));
								replyToCommentId = null;
								replyToUserId = 0;
								inputMethodManager.hideSoftInputFromWindow(commentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
								// Example: badge "12" becomes "13"; an empty badge counts as 0 and
								// becomes "1".
								String commentCount = commentCountText.getText().toString();
								commentCount = StringUtils.isEmpty(commentCount) ? String.valueOf(0) : commentCount;
								commentCountText.setText(String.valueOf(Integer.parseInt(commentCount) + 1));
								commentCountText.setVisibility(View.VISIBLE);
								sendButton.setEnabled(true);
								Intent intent = new Intent();
								intent.putExtra("articleId", String.valueOf(newsBean.id));
								intent.putExtra("nowCommentNum",Integer.parseInt(commentCountText.getText().toString()));
								// The new count is broadcast with the article id so other screens
								// can update their counts.
								EventBus.fireEvent(AppEvent.JOKE_SEND_COMMENT, intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
							//清空评论数据和分页参数，然后重新加载
							commentList.clear();
							commentCursor = null;
							loadComments();
						}

						@Override
						public void onFailure(Requestor task, int errorType, String message) {
							// On failure the button is re-enabled so the user can resend the same
							// text.
							sendButton.setEnabled(true);
							AnalyticsEventReporter.onEvent(context, "100224");
							StatisticsReporter.onEvent(context, 100224, "100224", 0,
									100224, "100224", newsBean==null?0:newsBean.id, AnalyticsConstants.channelCode,null);
							if (!StringUtils.isEmpty(message)) {
								MessageUtils.showToast(context, message);
							}
						}
					});
				} else {
					MessageUtils.showToast(context, context.getString(R.string.connect_wif_network_unavailable));
				}
			} else {
				MessageUtils.showToast(context, context.getString(R.string.comment_content_null));
			}
		} else {
			startActivity(new Intent(context, UserLoginActivity.class));
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Some ids handled here (rly_layout, rly_comment) are not bound in bindListeners.
		// rly_layout views carry their CommentBean as the view tag.
		int id = v.getId();
		if (id == R.id.rl_comment_hint) { // 1.点击评论
			toggleCommentInput(true);

		} else if (id == R.id.btn_send) { // 2.发表评论
			sendComment();

		} else if (id == R.id.rl_reply) { // 3.手动滚动到评论
			scrollToComments();

		} else if (id == R.id.rl_back_top) { // 4.滚动到顶部
			if (recyclerView != null){
				recyclerView.smoothScrollToPosition(0);
			}

		} else if (id == R.id.btn_collect) { // 5.更新收藏状态
			if (AccountManager.isLoggedIn()) {
				// The button is made unclickable before the toggle. In this class only the
				// fall-through branch below re-enables it.
				collectButton.setClickable(false);
				if (collectionStatus == 7 && collectionHelper != null) {
					this.collectionHelper
							.setClickEvent(CollectAction.COLLECTED);
					collectionStatus = CollectAction.COLLECTED;
					
					AnalyticsEventReporter.onEvent(context, "100202");
					StatisticsReporter.onEvent(context, 100202, "100202", 0,
							100202, "100202",
							newsBean==null?0:newsBean.id, AnalyticsConstants.channelCode,null);

					// The collection guide appears at most once per calendar day; the time of the
					// last showing is stored in preferences.
					if (!DateUtils.isToday(PreferenceUtil.getLong(context, "COLLECTION_GUIDE_TIME",0L))) {
						long curTime = System.currentTimeMillis();
						PreferenceUtil.putLong(context,"COLLECTION_GUIDE_TIME", curTime);
						if (collectionGuide != null){
							collectionGuide.setVisibility(View.VISIBLE);
						}
					}

				} else if (collectionStatus == CollectAction.COLLECTED && collectionHelper != null) {
					this.collectionHelper
							.setClickEvent(7);
					collectionStatus = 7;
					AnalyticsEventReporter.onEvent(context, "100203");
					StatisticsReporter.onEvent(context, 100203, "100203", 0,
							100203, "100203",
							newsBean==null?0:newsBean.id, AnalyticsConstants.channelCode,null);
				} else {
					collectButton.setClickable(true);
				}
			} else {
				startActivity(new Intent(context, UserLoginActivity.class));
			}

		} else if (id == R.id.iv_back) { // 6.后退
			handleBack();

		} else if (id == R.id.iv_more) { // 7.更多
			// Taps within one second of the last accepted tap are ignored, which guards against
			// opening the share dialog twice.
			if (isFastClick())
				return;
			AnalyticsEventReporter.onEvent(context, "100210");
			StatisticsReporter.onEvent(context, 100210, "100210", 0,
					100210, "100210",
					newsBean==null?0:newsBean.id, AnalyticsConstants.channelCode,null);
			shareToPlatform(null);

		} else if (id == R.id.iv_sub_header) { // 8.跳到文章的主题首页，订阅页面
			Intent intent = new Intent(context,
					SubscriptionHomePageActivity.class);
			// The subscription page opens only when the detail has a subscription.
			if (newsDetail.subscription != null) {
				intent.putExtra("subscriptionBean", newsDetail.subscription);
				context.startActivity(intent);
			}

		} else if (id == R.id.iv_swich) {
			if (!emojiPanelShown) {
				// When the keyboard is up, it is hidden first and the panel opening is deferred to
				// onKeyboardStateChanged, so keyboard and panel never overlap.
				if (keyboardShown) {
					// 键盘已经显示了，需要先关闭掉
					KeyboardUtils.hideKeyboard(commentEdit);
					this.emojiPendingOpen = true;
				} else {
					toggleEmojiPanel(true);
				}
			} else {
				toggleEmojiPanel(false);
			}

		} else if (id == R.id.edit_comment) {
			toggleEmojiPanel(false);

		} else if (id == R.id.rly_layout) {
			CommentBean bean = (CommentBean) v.getTag();
			if (bean != null) {
				// true 说明是键盘打开状态
				if (inputMethodManager.isActive(commentEdit)) {
					commentEdit.clearFocus();
					inputMethodManager.hideSoftInputFromWindow(
							commentEdit.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					commentEdit.setHint(context.getString(R.string.comment_write));
					this.replyToCommentId = null;
					this.replyToUserId = 0;
					commentLayout.setVisibility(View.VISIBLE);
					commentContainer.setVisibility(View.GONE);
				} else {
					this.toggleEmojiPanel(false);
					this.replyToCommentId = String.valueOf(bean.commentid);
					this.replyToUserId = bean.userid;

					inputMethodManager.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
					if (StringUtils.isEmpty(bean.nickname)) {
						commentEdit.setHint(context.getString(R.string.comment_write));
					} else {
						commentEdit.setHint(context.getString(R.string.comment_call_user, bean.nickname));
					}
					commentEdit.requestFocus();

					commentLayout.setVisibility(View.GONE);
					commentContainer.setVisibility(View.VISIBLE);

				}
			}
		} else if (id == R.id.btn_share) {
			if (isFastClick())
				return;
			AnalyticsEventReporter.onEvent(context, "100210");
			StatisticsReporter.onEvent(context, 100210, "100210", 0,
					100210, "100210",
					newsBean==null?0:newsBean.id, AnalyticsConstants.channelCode,null);
			shareToPlatform(null);

		} else if (id == R.id.rly_comment) {
			toggleCommentInput(true);

		} else if (id == R.id.collection_guide) {
			if (isFastClick())
				return;
			collectionGuide.setVisibility(View.GONE);
			shareToPlatform(null);
			AnalyticsEventReporter.onEvent(context, "200258");
			StatisticsReporter.onSimpleEvent(context, 200258,
					AnalyticsConstants.channelCode);

		} else if (id == R.id.thumb_up_guide) {
			if (isFastClick())
				return;
			thumbUpGuide.setVisibility(View.GONE);
			shareToPlatform(null);
			AnalyticsEventReporter.onEvent(context, "200259");
			StatisticsReporter.onSimpleEvent(context, 200259,
					AnalyticsConstants.channelCode);
		}
	}
	
	/** 表情面板是否显示 **/
	private boolean emojiPanelShown = false;
	/** 键盘是否显示 **/
	private boolean keyboardShown = false;
	/** 键盘收起后是否打开表情面板 **/
	private boolean emojiPendingOpen = false;
	/**
	 * 切换表情面板
	 * 
	 * @param show
	 */
	public void toggleEmojiPanel(boolean show) {
		// Showing the panel does not hide the keyboard itself; the switch handler hides it first.
		// Hiding the panel brings the keyboard back.
		if (show) {
			emojiContainer.setVisibility(View.VISIBLE);
			emojiSwitch.setImageResource(R.drawable.keybord_icon);
			emojiPanelShown = true;
			AnalyticsEventReporter.onEvent(context, "101619");
			StatisticsReporter.onEvent(context, 101619, "101619", 0,
					101619, "101619",0, AnalyticsConstants.channelCode,null);

		} else {
			emojiContainer.setVisibility(View.GONE);
			KeyboardUtils.showKeyboard(commentEdit);
			emojiSwitch.setImageResource(R.drawable.emoji_icon);
			emojiPanelShown = false;
		}
	}

	private void handleBack() {
		// When opened from a push or notification while the app is in the foreground, the app's
		// launch intent is started before finishing. Back then lands inside the app.
		if (!ActivityStackManager.isBackground) {
			if (getIntent().getBooleanExtra("frompush", false)
					|| getIntent().getBooleanExtra("fromnotify", false)) {
				Intent intent = context.getPackageManager()
						.getLaunchIntentForPackage(
								ContextUtils.getPackageName(context));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				startActivity(intent);
			}
		}

		// Source 1 returns the collection status to the caller with result code 1. Other sources
		// close an open emoji panel on the first back press and finish on the next.
		if (startSource == START_SOURCE_1) {
			setCollectionResult();
			finish();
		} else {
			if (emojiPanelShown) {
				emojiPanelShown = false;
				toggleCommentInput(false);
			} else {
				finish();
			}
		}
	}
	
	/**
	 * 跳到指定的URL页面
	 * 
	 * @param url
	 */
	public void openUrl(String url) {
		// The action handler is created on first use and reused.
		if (this.ndActionHandler == null) {
			ndActionHandler = NdActionHandler.create(this);
		}
		this.ndActionHandler.handleUrl(null, url, null, null,true);
	}
	
	/**
	 * 防止连续点击跳转
	 * @return
	 */
	public synchronized static boolean isFastClick() {
		// The time is shared by all instances and updated only for accepted taps. Example: taps at
		// 0 ms, 600 ms and 1100 ms give false, true, false, since 1100 − 0 ≥ 1000.
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
	
	/** 分享信息 **/
	private ShareInfo shareInfo;
	public void loadShareInfo(){
		// Without a stored template there is no share info, and sharing later falls back to empty
		// strings.
		String shareInfoUrl = PreferenceUtil.getString(context, "COMMENT_SHARE", null);
		if (TextUtils.isEmpty(shareInfoUrl)) {
			return;
		}
		// Example: template "a{id}b" for article 7 becomes "a7b".
		shareInfoUrl = shareInfoUrl.replace(ID_PLACEHOLDER,
				String.valueOf(newsBean.id));
		final ShareInfoRequest request = new ShareInfoRequest(context,
				shareInfoUrl);
		request.request(new RequestCallback() {
			@Override
			public void onSuccess(Requestor task, String message) {
				shareInfo = request.getShareInfo();
				// 拿到shareInfo后才允许点击
				if (shareInfo != null) {
					moreButton.setClickable(true);
				}
			}

			@Override
			public void onFailure(Requestor task, int errorType, String message) {
			}
		});
	}
	
	/** 分享到指定平台，platform为null时弹出平台选择界面 **/
	public void shareToPlatform(SHARE_MEDIA platform) {
		// Without a network nothing happens. shareDialogShown is a gate cleared here and restored
		// through the SHARE_DIALOG event, so a second share cannot start while one is open.
		if (!NetworkUtil.isNetworkAvailable(context))
			return;
		if (!shareDialogShown)
			return;

		shareDialogShown = false;
		String title = "";
		String shareUrl = "";
		String imgUrl = "";
		String desc = "";

		// Without loaded share info, the title, url, image and description stay empty strings.
		if (this.shareInfo != null) {
			title = this.shareInfo.title;
			shareUrl = this.shareInfo.url;
			imgUrl = this.shareInfo.imageUrl;
			desc = this.shareInfo.description;
		}

		if (platform != null) {
			ShareListener listener = new ShareListener() {
				@Override
				public void onShareSuccess(int code) {
					AccountService.getInstance().requestShareWithToast(context, 1);
				}
			};
			MyUMShareListener shareListener = new MyUMShareListener(context,
					listener, 0);
			UMImage image = ShareUtils.createImage(context, imgUrl);
			// Sina receives text built from title and url plus the image; every other platform
			// receives a web card.
			if (platform == SHARE_MEDIA.SINA) {
				String content = ShareUtils.createSinaContent(context, title,
						shareUrl);
				ShareUtils.shareText((Activity) context, platform, content,
						image, shareListener);
			} else {
				UMWeb web = ShareUtils.createWeb(context, shareUrl, title,
						desc, image);
				ShareUtils.shareWeb((Activity) context, platform, web,
						shareListener);
			}
			ShareUtils.sendShareEvent(context, 0, platform);
		} else {
			// 弹出平台选择界面
			shareHelper = new ShareDialog(this, ShareDialog.MODE_WITH_COPY);
			shareHelper.setShareTitle(title).setShareDescription(desc)
					.setShareUrl(shareUrl).setImageUrl(imgUrl)
					.setAccount(accountId).setDetailId(newsBean.id).setSourceUrl(shareUrl)
					.setShareListener(new ShareListener() {
						@Override
						public void onShareSuccess(int code) {
							AccountService.getInstance().requestShareWithToast(context, 1);
						}
					}, 0).show();
		}
	}
	
	private void setCollectionResult() {
		Intent data = new Intent();
		data.putExtra("collection_status", this.collectionStatus);
		// Result code 1 with the "collection_status" extra is the contract for source-1 callers.
		setResult(1, data);
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are passed to the share SDK.
		if(resultCode == RESULT_OK){
			//分享回调
			UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		} 
	}
	
	
	/** 分享弹框是否可以弹出，避免重复点击 **/
	private Boolean shareDialogShown = true;
	
	@Override
	public void onEvent(AppEvent event, Intent data) {
		if(event == AppEvent.SHARE_DIALOG){
			// The share dialog reports its state here. A missing DIALOG_KEY defaults to true,
			// which allows the next share.
			this.shareDialogShown = data.getBooleanExtra(
					"DIALOG_KEY", true);
		} else if (event == AppEvent.NIGHT_MODE) {
			// 切换到夜间模式，先获取当前的模式，然后转换成另一种模式
			boolean isNight = !DarkModeUtil.isNightMode();
			NightModeHelper.setNightMode(isNight);
			if (data != null) {
				int mode = data.getIntExtra("currentMode", 1);
				if (mode == 2) {
					commentLayout.setBackgroundColor(getResources().getColor(R.color.common_list));
				} else {
					commentLayout.setBackgroundColor(getResources().getColor(R.color.android_white));
				}
				int source = data.getIntExtra("source", 0);
				// Source 3 forces a full page rebuild.
				if (source == 3) {
					needReload = true;
					subHeaderSkipCount = 0;
					onRestart();
				}
			}
		} else if (event == AppEvent.WORD_SIZE_CHANGE) {
			float fontScale = data.getFloatExtra("fontScale", 1f);
			DisplayMetrics dm = AppContext.context.getResources().getDisplayMetrics();
			Configuration config = AppContext.context.getResources()
					.getConfiguration();
			// The new font scale is written into the app-wide configuration, then the page is
			// rebuilt so its views are inflated with that scale.
			config.fontScale = fontScale;
			AppContext.context.getResources().updateConfiguration(config, dm);
			needReload = true;
			onRestart();
		} else if (event == AppEvent.SUBSCRIPTION_STATUS_CHANGE) {
			int subscriptionId = data.getIntExtra("subscriptionId", -1);
			int status = data.getIntExtra("status", -1);
			// Missing extras default to -1 and are ignored, as are changes for another
			// subscription.
			if (subscriptionId != -1 && status != -1
					&& newsDetail != null && newsDetail.subscription != null
					&& subscriptionId == newsDetail.subscription.id) {

				if (status == 1) {

					subscribeStatus =  1;
					if(detailHeaderHelper != null){
						detailHeaderHelper.setSubscribeText(context.getString(R.string.subscribed_text));
					}

				} else if (status == 0) {

					subscribeStatus =  0;  
					if(detailHeaderHelper != null){
						detailHeaderHelper.setSubscribeText(context.getString(R.string.subscribe_text));
					}

				}
				// The new state is written back into the detail so later reads agree with the
				// header text.
				newsDetail.subscription.isfollow = subscribeStatus;
			}

		} else if (event == AppEvent.NETWORK_AVAILABLE) {
			// Only a page that never handled a detail result reloads when the network returns. It
			// reloads the detail and the comments from page one.
			if (!this.dataLoaded) {
				loadNewsData();
				commentList.clear();
				commentCursor = null;
				loadComments();
			}
		} else if(event == AppEvent.UPDATA_NEWS_DETAILS){
			//重新请求新闻详情并刷新页面
			fetchNewsDetail(true);
		}
	}

	private CollectionAndThumbUpGuideImageView collectionGuide;//收藏引导图

	private CollectionAndThumbUpGuideImageView thumbUpGuide;//点赞引导图
	
	/**
	 * 根据订阅来源在屏幕中的位置，更新顶部订阅来源布局的显示和隐藏
	 */
	public void updateSubHeaderAnimation() {
		int paramArray[] = new int[2];
		// The first three scroll callbacks only keep the bar hidden.
		if (subHeaderSkipCount < 3) {
			subHeaderSkipCount++;
			if (subHeaderLayout != null) {
				subHeaderLayout.setVisibility(View.GONE);
			}
			return;
		}
		// No bar is shown for offline reading, a missing subscription, subscription id 0 or empty
		// content.
		if (fromDisconnect || newsDetail == null || newsDetail.subscription == null 
				|| newsDetail.subscription.id == 0 || TextUtils.isEmpty(newsDetail.content) 
				|| subHeaderLayout == null) {
			return;
		}
		if(detailHeaderHelper != null){
			detailHeaderHelper.getSubSourceLocation(paramArray);
		}
		// The bar slides in from −144 px over 300 ms when the source's y-position drops below 20,
		// and slides out once it passes 96. Between those values nothing changes, so small scrolls
		// do not make the bar flicker. Example: y 15 shows it, y 60 keeps the current state, y 100
		// hides it.
		if (paramArray[1] < 18 + 2 && !this.subHeaderVisible) {
			TranslateAnimation animation = new TranslateAnimation(0, 0, -144,
					0);
			animation.setDuration(300); // 动画时间为300ms
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					subHeaderLayout.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					subHeaderLayout.setVisibility(View.VISIBLE);
				}
			});
			subHeaderLayout.startAnimation(animation);

			this.subHeaderVisible = true;

		} else if (paramArray[1] > 96 && this.subHeaderVisible) {
			TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -144);
			animation.setDuration(300);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					subHeaderLayout.setVisibility(View.GONE);
				}
			});
			subHeaderLayout.startAnimation(animation);
			this.subHeaderVisible = false;
		}
	}

	@Override
	public void onStart(){
		super.onStart();
		// The start time is stamped only while the stay time is still unreported.
		if(shouldReportStay){
			startTime = System.currentTimeMillis();
		}
	}
	/**
	 * Every registration here has a matching unregister in removeEvent, which onDestroy calls.
	 */
	private void addEvent() {
		EventBus.register(AppEvent.NIGHT_MODE, this);
		EventBus.register(AppEvent.WORD_SIZE_CHANGE, this);
		EventBus.register(AppEvent.SHARE_DIALOG, this);
		EventBus.register(AppEvent.SHARE_SUCCESS, this);
		EventBus.register(AppEvent.SUBSCRIPTION_STATUS_CHANGE, this);
		EventBus.register(AppEvent.NETWORK_AVAILABLE, this);
		EventBus.register(AppEvent.UPDATA_NEWS_DETAILS, this);
	}
	private void removeEvent() {
		EventBus.unregister(AppEvent.NIGHT_MODE, this);
		EventBus.unregister(AppEvent.WORD_SIZE_CHANGE, this);
		EventBus.unregister(AppEvent.SHARE_DIALOG, this);
		EventBus.unregister(AppEvent.SHARE_SUCCESS, this);
		EventBus.unregister(AppEvent.SUBSCRIPTION_STATUS_CHANGE, this);
		EventBus.unregister(AppEvent.NETWORK_AVAILABLE, this);
		EventBus.unregister(AppEvent.UPDATA_NEWS_DETAILS, this);
	}
	
	private void initStatusBar(){
		// Translucent status and the status bar colour apply from KitKat on; light status-bar
		// icons are set on every version.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			// 透明状态栏
			setTranslucentStatusBar(true);
			// 创建状态栏的管理实例
			systemBarManager = new ScreenConfig(this);
			// 激活状态栏设置
			systemBarManager.setImmersive(true);
			// 设置一个颜色给系统栏
			systemBarManager.setStatusBarColor(R.color.common_black_color);
		}
		//更新当前的状态栏图标颜色
		StatusBarUtils.setLightMode(this,true);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Dragging the list dismisses the keyboard and collapses the input bar. Returning false
		// lets the list still handle the touch and scroll.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// 更新键盘的显示状态 true 说明是键盘打开状态
			if (inputMethodManager.isActive(commentEdit)) {
				commentEdit.clearFocus();
				inputMethodManager.hideSoftInputFromWindow(commentEdit.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				commentEdit.setHint(context.getString(R.string.comment_write));
				toggleCommentInput(false);
			}
		}

		return false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any text gives the send button its active colour; empty text restores the inactive
		// colour.
		if (s.toString().length() > 0) {
			sendButton.setTextColor(getResources().getColor(R.color.new_common_tab_bg));
		} else {
			sendButton.setTextColor(getResources().getColor(R.color.send_btn_text_color));
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
	
	@Override
	public void showWaiting(boolean cancelable, int touchoutmsg, boolean hideBackButton) {
		// The cancel and message arguments are not used; only the dialog is shown.
		if (waitingDialog != null){
			waitingDialog.show();
		}
	}

	@Override
	public void hideWaiting() {
		if (waitingDialog != null){
			waitingDialog.dismiss();
		}
	}

	@Override
	public boolean isWaiting() {
		// Reports false regardless of the dialog.
		return false;
	}
	
	@Override
	public void retryLoad() {
		// Retry reloads only the article detail, not the comments.
		loadNewsData();
	}

	@Override
	public void onKeyboardStateChanged(int statusBarHeight, boolean shown) {
		// Once the keyboard has closed after the emoji switch requested the panel, the panel opens
		// and the pending flag clears.
		keyboardShown = shown;
		if (this.emojiPendingOpen && !this.emojiPanelShown && !this.keyboardShown) {
			this.emojiPendingOpen = false;
			toggleEmojiPanel(true);
		}
	}

	/**
	 * 触底，加载更多
	 */
	@Override
	public void onLoadMore() {
		// A cursor fetches the next page. Without one, the footer shows load-more until the first
		// response arrives and no-more afterwards.
		if (!StringUtils.isEmpty(commentCursor)) {
			loadComments();
		} else if(hasMoreComments){
			this.recyclerView.setNoMore(false, false);
		}else{
			this.recyclerView.setNoMore(true, true);
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onReset() {

	}

	@Override
	public void onScrolled(int dx, int dy) {
		// Every scroll step re-evaluates the subscription bar.
		updateSubHeaderAnimation();
	}

	@Override
	public void onScrollStateChanged(int newState) {
		if (recyclerView != null && recyclerView.getLayoutManager() != null) {
			// State 0 is RecyclerView's idle state, so the position is saved only when scrolling
			// stops.
			if (newState == 0) {
				saveScrollPosition();
			}
		}
	}

	/**
	 * Reused for each save, so only the latest position is kept in memory.
	 */
	private Map<String, Integer> scrollPositionMap = new HashMap<String, Integer>();
	private void saveScrollPosition() {
		LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
		View v = lm.getChildAt(0);
		if (v == null) {
			return;
		}
		if (pageCache != null) {
			// Example: a first visible item at adapter position 4 whose top is at −120 px saves 4
			// and −120. Restoring calls scrollToPositionWithOffset(4, −120).
			int offset = v.getTop();
			int position = lm.getPosition(v);
			scrollPositionMap.put("lastOffset", offset);
			scrollPositionMap.put("lastPosition", position);
			pageCache.save("/" + "detail_location" + "/" + newsBean.id, scrollPositionMap);
		}
	}

	private void restoreScrollPosition() {
		if (pageCache == null || recyclerView == null || newsBean == null) {
			return;
		}
		String tempKey = "/" + "detail_location" + "/" + newsBean.id;
		Object cacheObj = pageCache.read(tempKey);
		// Nothing is restored unless a Map was saved for this article.
		if (cacheObj != null && cacheObj instanceof Map) {
			Map<String, Integer> logMap = (HashMap<String, Integer>) cacheObj;
			int offset = logMap.get("lastOffset");
			int position = logMap.get("lastPosition");
			//滚动到上次浏览的位置
			RecyclerView.LayoutManager mLayoutManager = recyclerView.getLayoutManager();
			if (mLayoutManager != null && position >= 0){
				((LinearLayoutManager) mLayoutManager).scrollToPositionWithOffset(position, offset);
			}
		}
	}

    @Override
    public void onEmojiconBackspaceClicked(View v) {
		EmojiFragment.deleteEmoji(commentEdit);
    }

    @Override
    public void insertEmoji(String emoji) {
		EmojiFragment.insertEmoji(commentEdit, emoji);
    }
	
	@Override
	public void onBackPressed() {
		handleBack();
	}

	@Override
	public void onResume() {
		super.onResume();
		// When the edit field is focusable, the emoji panel is closed on every resume.
		if (commentEdit.isFocusable()) {
			emojiContainer.setVisibility(View.GONE);
			emojiSwitch.setImageResource(R.drawable.emoji_icon);
			emojiPanelShown = false;
		}
		if (this.shareHelper != null) {
			// Any pending share in the dialog is cancelled when the page comes back.
			this.shareHelper.cancelShare();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if(shouldReportStay && newsDetail != null){
			stopTime = System.currentTimeMillis();
			// The elapsed milliseconds are divided by TimeConstants.SECOND and truncated by the
			// int cast.
			int stayTime = (int) ((stopTime - startTime) / (TimeConstants.SECOND));
			StatisticsReporter.onEvent(context, 100227,
					"100227", stayTime,
					100227, "100227", newsDetail.id, AnalyticsConstants.channelCode,null);
			shouldReportStay = false;
		}
		if(detailHeaderHelper != null){
			// The header's resources are released on every stop, even when the page is only
			// hidden.
			detailHeaderHelper.release();
		}
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		removeEvent();
		// Removes the pending reward request so it cannot run after the activity is gone.
		if(delayedTask != null){
			handler.removeCallbacks(delayedTask);
		}
		if(commentPopup != null){
			commentPopup.release();
		}
	}
	
	private CommentPopup commentPopup;
	
	public void initCommentPopup() {
		// Called only from onCreate, so a rebuild through onRestart keeps the same popup.
		commentPopup = new CommentPopup(this);
		commentPopup.setListener(new CommentCallback() {
			@Override
			public void onAction(String action) {
				// The height of whichever bottom bar is visible is passed to submit; it is 0 when
				// neither is visible.
				int anchorId = 0;
				if (commentLayout.getVisibility() == View.VISIBLE) {
					anchorId = commentLayout.getHeight();
				} else if (commentContainer.getVisibility() == View.VISIBLE){
					anchorId = commentContainer.getHeight();
				}
				commentPopup.submit(action, shareInfo, newsBean, anchorId);
			}
		});
	}
	
}
