/*
 * Hosts the app's main screen in two phases: a full-screen launch phase run by SplashManager, then
 * a bottom-tab pager with Discover, Video, an optional Pandora page and Account, plus a sliding
 * drawer for editing custom channels. onCreate registers for EventBus events and calls initView,
 * which builds MainBusiness and the float view in initContentView and hands the launch image to
 * SplashManager. directLoadMain, which implements SplashManager.SplashCallback, then runs
 * initMainView and loadMainActivity to build the pager. Most later changes arrive through onEvent,
 * which updates shared fields and posts message codes to the handler field, so tab badges, the
 * home refresh icon and the float view change on the main thread. The static tab indices are
 * rewritten whenever the page list is built, and every tab comparison reads them.
 */
package com.solrovia.mobonews.main;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.changdu.ChangduAccount;
import com.changdu.WaitingHandler;
import com.changdu.zone.ndaction.NdActionHandler;
import com.solrovia.account.AccountFragment;
import com.solrovia.account.business.AccountService;
import com.solrovia.account.business.GiftRequest;
import com.solrovia.account.customtab.data.CustomTab;
import com.solrovia.account.customtab.data.CustomTabManager;
import com.solrovia.account.gift.GiftCountdown;
import com.solrovia.account.model.AccountInfo;
import com.solrovia.account.model.GiftResult;
import com.solrovia.account.popupwindow.PopupHelper;
import com.solrovia.account.popupwindow.reward.InvitationInfo;
import com.solrovia.account.redbag.RedBagManager;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.account.userinfo.UserInfoHelper;
import com.solrovia.cardsmodule.download.DownloadChecker;
import com.solrovia.cardsmodule.model.AppInfo;
import com.solrovia.commonlib.DarkModeUtil;
import com.solrovia.commonlib.LocalConfigStore;
import com.solrovia.commonlib.base.ActivityStackManager;
import com.solrovia.commonlib.base.BaseFragment;
import com.solrovia.commonlib.base.NobackActivity;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.event.EventListener;
import com.solrovia.commonlib.event.TimeConstants;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.ui.CustomViewPager;
import com.solrovia.commonlib.ui.ScreenConfig;
import com.solrovia.commonlib.ui.WaitingView;
import com.solrovia.commonlib.ui.dragview.DragRecyclerView;
import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.commonlib.utils.AppState;
import com.solrovia.commonlib.utils.ContextUtils;
import com.solrovia.commonlib.utils.DisplayUtil;
import com.solrovia.commonlib.utils.FileUtils;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.commonlib.utils.StatusBarUtils;
import com.solrovia.discover.baidutts.BaiduTtsManager;
import com.solrovia.discover.baidutts.FloatViewManager;
import com.solrovia.discover.customchannel.CustomChannelBusiness;
import com.solrovia.discover.customchannel.CustomChannelViewAdapter;
import com.solrovia.discover.fragment.DiscoverFragment;
import com.solrovia.discover.fragment.PandoraFragment;
import com.solrovia.discover.fragment.ReaderFragment;
import com.solrovia.discover.fragment.SubscriptionFragment;
import com.solrovia.discover.fragment.VideoFragment;
import com.solrovia.discover.remote.ServerUrlConfig;
import com.solrovia.discover.remote.WeatherManager;
import com.solrovia.discover.request.WeatherRequest;
import com.solrovia.discover.util.CityListUtil;
import com.solrovia.discover.view.MultiDirectionSlidingDrawer;
import com.solrovia.discover.manager.WeatherRefreshManager;
import com.solrovia.mobo.ads.model.AdBean;
import com.solrovia.mobo.ads.model.AdCacheManager;
import com.solrovia.mobo.sdk.analytics.AnalyticsEventReporter;
import com.solrovia.mobo.sdk.config.SdkConfig;
import com.solrovia.mobo.sdk.data.SystemConst;
import com.solrovia.mobo.sdk.util.MessageUtils;
import com.solrovia.mobo.sdk.util.StringUtils;
import com.solrovia.mobonews.R;
import com.solrovia.mobonews.WMApplication;
import com.solrovia.mobonews.splash.SplashManager;
import com.solrovia.my.branch.BranchManager;
import com.solrovia.stats.StatisticsReporter;
import com.solrovia.video.VideoController;
import com.solrovia.video.VideoManager;
import com.mobo.branch.AdBranch;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.umeng.socialize.UMShareAPI;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WaitingHandler by counting nested show and hide calls, EventListener through onEvent,
 * ReaderFragment.OnReaderSelectedListener so back presses can reach the selected reader page, and
 * SplashManager.SplashCallback so the launch phase can hand over to the tab pager.
 */
public class MainActivity extends NobackActivity implements WaitingHandler, EventListener, ReaderFragment.OnReaderSelectedListener,
        SplashManager.SplashCallback {

    /**
     * Intent extras checked by cancelNotify and notifyAction: the PAGEFROM extra must equal
     * FROMNOTIFY for either to act, and the FROMNOTIFYID extra carries the notification id to
     * cancel.
     */
    public static final String FROMNOTIFY = "Mainnotify";
    public static final String FROMNOTIFYID = "Mainnotifyid";

    public static final String PAGEFROM = "MainFROM";
    private static final int MIN_SHOW_TIME = 1500;

    private Context mContext;
    /**
     * Runs delayed UI tasks: the splash start, the tap-count reset, the back-press debounce,
     * loading-view removal and delayed loads. onDestroy clears and nulls it, and directLoadMain
     * creates a new one if it is null.
     */
    private Handler mHandler = new Handler();
    private TextView headStatusBar;

    private View loadingView;
    private Toast mQuitToast;
    /**
     * Static so other code can reach the tab strip; setviewPager assigns it, and loadMainActivity
     * and setNightPage bind it to viewPager.
     */
    public static SmartTabLayout viewPagerTab;

    FragmentPagerItems pages;

    FragmentPagerItemAdapter adapter;

    /**
     * Time of the first back press in the quit sequence; 0 means no press is pending.
     */
    private long mQuitPressedTime = 0;
    /**
     * Tab positions, rewritten by loadMainActivity and setNightPage. Discover 0 and video 1 never
     * change; the optional Pandora page takes 2 and pushes account to 3, while without it the
     * reader index becomes -1, which no pager position matches, and account becomes 2.
     */
    private static int LAUNCHER_DISCOVER_INDEX = 0;
    private static int LAUNCHER_VIDEO_INDEX = 1;
    private static int LAUNCHER_READER_INDEX = 2;
    private static int LAUNCHER_ACCOUNT_INDEX = 3;
    private View tabPager, pandoraPagerView, discoverPagerView;

    private boolean isShowYellowPointByMessage = false;
    private boolean isShowYellowPointBySysMessage = false;
    private boolean isLeaveDiscover = false;
    private boolean isShowYellowPointByAction = false;
    private boolean isFeedback = false;
    /**
     * true while the discover tab shows its plain icon and title, false while it shows the refresh
     * icon; setIconImg keeps it in step with the tab view.
     */
    public boolean mHomeOrRefresh = true;
    /**
     * Used by setDiscoverRefreshIcon: mLeaveHome holds the icon state recorded when discover was
     * left, and mLeaveCount counts tab switches since then.
     */
    public boolean mLeaveHome = true;
    public int mLeaveCount = 0;
    /**
     * Message codes for the handler field; each makes handleMessage refresh one tab badge or the
     * float view's visibility.
     */
    private static final int ACCOUNT_MASSAGE_DOT_VISIBLE = 600;
    private static final int DISCOVER_MASSGAGE_COUNT_VISIBLE = 700;
    private static final int SHOW_FLOATVIEWMANAGER = 800;
    private static final int PANDORA_MASSAGE_DOT_VISIBLE = 900;
    /**
     * Counts ACCOUNT_LOGIN_SUCCESS events, so weather is fetched only on the first one.
     */
    public int firstLogin = 0;
    // 判断是否存在浮窗
    private boolean isExistFloatview = false;
    // 发现.资讯.视频 tab
    CustomViewPager viewPager;
    private MainBusiness mainBusiness;
    private ImageView splashImage, launcherImage;
    private RelativeLayout splash_image_ad;
    private Button btn_countdown;

    private RelativeLayout mMainTabLayout;
    private SplashManager splashBusiness;
    private MultiDirectionSlidingDrawer mDrawer;
    private DragRecyclerView dragRecyclerView;
    private int statusBarHeight;
    private RelativeLayout.LayoutParams layoutParams = null;
    /**
     * Set by directLoadMain and cleared by quit; login events report the login and show popups
     * only while this is true.
     */
    private boolean initializationCompleted;
    private CustomChannelBusiness dragGridViewBusiness;
    /**
     * Latest comment and praise counts from account events; hasNotifyNum is true when either one
     * is positive.
     */
    private int CommentCount, PraiseCount;
    private FloatViewManager floatViewManager;
    private boolean isShowRandomGift;
    /**
     * Pager position treated as current; pageSelected and the tab touch listener both set it, and
     * it is mirrored into ReaderFragment.currentPosition.
     */
    private int mCurrentPos;
    private InvitationInfo strwtipData;

    public static boolean isMainActivityShown = false;
    /**
     * Back-press debounce for reader navigation; it stays false for 500 ms after a reader back
     * step.
     */
    private boolean isCanGoBack = true;
    /**
     * The float view is attached to the Pandora page only the first time that page is selected.
     */
    private boolean isFirstInPandora = true;
    private View lineView;
    private VideoController videoController;
    // 自定义Tab事件
    class TabTouchListener implements View.OnTouchListener {
        int tabIndex;
        /**
         * Counts ACTION_DOWN taps on the tab that is already selected. The first tap refreshes the
         * page, and later taps are swallowed until a reset posted one second later sets the count
         * back to 0.
         */
        int clickCount = 0;
        public TabTouchListener(int index) {
            tabIndex = index;
        }

        /**
         * Consumes every touch on the tab view, so a tab changes only through setCurrentItem here
         * and never through a default click. Every event, not only ACTION_DOWN, posts
         * SHOW_FLOATVIEWMANAGER, except taps swallowed by the repeat check, which return before
         * reaching it.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                clickCount++;
                // Switching to another tab resets the counter, so the next tap on the tab that is
                // now current counts as its first.
                if (mCurrentPos != tabIndex) {
                    viewPager.setCurrentItem(tabIndex);
                    clickCount = 0;
                    // 连续点击 刷新
                } else {
                    // Example: a tap at 0 ms refreshes (count 1); a tap at 400 ms makes the count
                    // 2 and returns early, skipping the refresh, the mCurrentPos update and the
                    // float-view message. After the reset posted at 0 ms runs at 1000 ms, the next
                    // tap refreshes again.
                    if (clickCount > 1) {
                        return true;
                    }

                    if (tabIndex == LAUNCHER_DISCOVER_INDEX) {
                        // A repeat tap on discover clears the refresh-clicked flag, reports the
                        // tap, refreshes the page and hides the unread-count badge on the discover
                        // tab.
                        AppState.isRefreshClicked = false;
                        AnalyticsEventReporter.onEvent(mContext, "100232");
                        StatisticsReporter.onEvent(mContext, 100232,
                                "100232", 0,
                                100232, "100232",
                                0, AnalyticsConstants.channelCode, null);
                        doubleOnclickForRefresh(tabIndex);
                        if (discoverPagerView != null)
                            discoverPagerView.findViewById(R.id.index_tab_msg_num).setVisibility(
                                    View.INVISIBLE);
                    } else if (tabIndex == LAUNCHER_READER_INDEX) {
                        doubleOnclickForRefresh(tabIndex);
                    } else if (tabIndex == LAUNCHER_VIDEO_INDEX) {
                        doubleOnclickForRefresh(tabIndex);
                    }

                    // mHandler is null after onDestroy, so no reset is posted then.
                    if (mHandler != null) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clickCount = 0;
                            }
                        }, 1000);
                    }
                }

                // Recorded on every ACTION_DOWN that is not swallowed, even when the tab did not
                // change.
                mCurrentPos = tabIndex;
                ReaderFragment.currentPosition = mCurrentPos;
            }

            if (handler != null)
                handler.sendEmptyMessage(SHOW_FLOATVIEWMANAGER);
            return true;
        }

    }

    /**
     * Callback for the user-info request made in loadMainActivity. On success it fires
     * ACCOUNT_LOGIN_SUCCESS only if an account is stored, and that event comes back to onEvent
     * here; failures are ignored.
     */
    Requestor.RequestCallback listener = new Requestor.RequestCallback() {

        @Override
        public void onSuccess(Requestor r, String result) {
            if (AccountManager.getAccount() != null) // 登录成功
                EventBus.fireEvent(AppEvent.ACCOUNT_LOGIN_SUCCESS);
        }

        @Override
        public void onFailure(Requestor r, int errCode, String errMessage) {
        }
    };

    private WaitingView waitingView;
    /**
     * Number of showWaiting calls not yet matched by hideWaiting.
     */
    private int invokeWaitingCnt = 0;

    /**
     * Subscribes to every event that onEvent handles. removeEvent must list the same events, since
     * the subscriptions last until onDestroy.
     */
    public void addEvent() {
        EventBus.register(AppEvent.NEWS_PUSH_SETTING, this);
        EventBus.register(AppEvent.ACCOUNT_LOGIN_SUCCESS, this);
        EventBus.register(AppEvent.EVENT_TYPE_INSTALL, this);
        EventBus.register(AppEvent.ACCOUNT_SIGN_BYHAND, this);
        EventBus.register(AppEvent.DISCOVER_REFRESH_OVER, this);
        EventBus.register(AppEvent.ACCOUNT_COMMENT_SUCCESS, this);
        EventBus.register(AppEvent.ACCOUNT_PRAISE_SUCCESS, this);
        EventBus.register(AppEvent.ACCOUNT_Comment_PRAISE_SUCCESS, this);
        EventBus.register(AppEvent.ACCOUNT_SYSTEM_MESSAGE_SUCCESS, this);
        EventBus.register(AppEvent.HEADER_REFRESH_CLICK, this);
        EventBus.register(AppEvent.NIGHT_MODE, this);
        EventBus.register(AppEvent.SHOW_MSG_NUM, this);
        EventBus.register(AppEvent.OPEN_CUSTOM_MENU_TAB, this);
        EventBus.register(AppEvent.CLOSE_CUSTOM_MENU_TAB, this);
        EventBus.register(AppEvent.LOCATION_SUCCESS, this);
        EventBus.register(AppEvent.BOTTOM_TAB_CHANGE, this);
        EventBus.register(AppEvent.FEEDBACK_REPLY, this);
        EventBus.register(AppEvent.SIGN_SUCCESS, this);
        EventBus.register(AppEvent.SHARE_SUCCESS, this);
        EventBus.register(AppEvent.IS_HAVE_NEW_ACTION, this);
        EventBus.register(AppEvent.HOME_REFRESH, this);
        EventBus.register(AppEvent.SHRINK_FLOATVIEW, this);
        EventBus.register(AppEvent.MAIN_INTO_CHANGDU_SDK, this);
        EventBus.register(AppEvent.SHOW_MAIN_ACCOUNT_REDPOINT, this);
        EventBus.register(AppEvent.NETWORK_AVAILABLE, this);
        EventBus.register(AppEvent.ACCOUNT_SCROLLVIEW_LISTENER, this);
        EventBus.register(AppEvent.MAIN_INDEX_NEWS_NUM_TIP, this);
        EventBus.register(AppEvent.POST_READ_PROGRESS, this);
        EventBus.register(AppEvent.GO_TO_RED_PAPER, this);
        EventBus.register(AppEvent.TASK_HALL_GOTO_MAIN, this);
        EventBus.register(AppEvent.UPDATE_GIFT, this);
    }

    public void removeEvent() {
        EventBus.unregister(AppEvent.NEWS_PUSH_SETTING, this);
        EventBus.unregister(AppEvent.ACCOUNT_LOGIN_SUCCESS, this);
        EventBus.unregister(AppEvent.EVENT_TYPE_INSTALL, this);
        EventBus.unregister(AppEvent.ACCOUNT_SIGN_BYHAND, this);
        EventBus.unregister(AppEvent.DISCOVER_REFRESH_OVER, this);
        EventBus.unregister(AppEvent.ACCOUNT_PRAISE_SUCCESS, this);
        EventBus.unregister(AppEvent.ACCOUNT_COMMENT_SUCCESS, this);
        EventBus.unregister(AppEvent.ACCOUNT_Comment_PRAISE_SUCCESS, this);
        EventBus.unregister(AppEvent.ACCOUNT_SYSTEM_MESSAGE_SUCCESS, this);
        EventBus.unregister(AppEvent.HEADER_REFRESH_CLICK, this);
        EventBus.unregister(AppEvent.NIGHT_MODE, this);
        EventBus.unregister(AppEvent.SHOW_MSG_NUM, this);
        EventBus.unregister(AppEvent.OPEN_CUSTOM_MENU_TAB, this);
        EventBus.unregister(AppEvent.CLOSE_CUSTOM_MENU_TAB, this);
        EventBus.unregister(AppEvent.LOCATION_SUCCESS, this);
        EventBus.unregister(AppEvent.BOTTOM_TAB_CHANGE, this);
        EventBus.unregister(AppEvent.FEEDBACK_REPLY, this);
        EventBus.unregister(AppEvent.SIGN_SUCCESS, this);
        EventBus.unregister(AppEvent.SHARE_SUCCESS, this);
        EventBus.unregister(AppEvent.IS_HAVE_NEW_ACTION, this);
        EventBus.unregister(AppEvent.HOME_REFRESH, this);
        EventBus.unregister(AppEvent.SHRINK_FLOATVIEW, this);
        EventBus.unregister(AppEvent.MAIN_INTO_CHANGDU_SDK, this);
        EventBus.unregister(AppEvent.SHOW_MAIN_ACCOUNT_REDPOINT, this);
        EventBus.unregister(AppEvent.NETWORK_AVAILABLE, this);
        EventBus.unregister(AppEvent.ACCOUNT_SCROLLVIEW_LISTENER, this);
        EventBus.unregister(AppEvent.MAIN_INDEX_NEWS_NUM_TIP, this);
        EventBus.unregister(AppEvent.POST_READ_PROGRESS, this);
        EventBus.unregister(AppEvent.GO_TO_RED_PAPER, this);
        EventBus.unregister(AppEvent.TASK_HALL_GOTO_MAIN, this);
        EventBus.unregister(AppEvent.UPDATE_GIFT, this);
    }

    /**
     * Setup order matters. SdkConfig.init runs before loadMainActivity reads config 105.
     * statusBarHeight is measured before initView sizes the header with it. addEvent runs before
     * initView, so events fired during setup, such as the login success from the user-info
     * request, reach onEvent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Night mode is applied before setContentView inflates the layout; both branches pass the
        // current night-mode flag.
        if (!DarkModeUtil.isNightMode()) {
            DarkModeUtil.applyDarkMode(this, false);
        } else {
            DarkModeUtil.applyDarkMode(this, true);
        }
        ActivityStackManager.isMainActivityActive = true;
        mContext = this;
        ServerUrlConfig config = new ServerUrlConfig(mContext);
        config.fetchDomainNames();
        mainBusiness = new MainBusiness(mContext);
        SdkConfig.init(mContext);
        statusBarHeight = ContextUtils.getStatusBarHeight(mContext);
        setContentView(R.layout.activity_main_layout);
        // Resets the shared launch flags for this launch.
        AppState.lastFrom = "";
        isMainActivityShown = true;
        AppState.isSplashShown = false;
        AppState.isLaunchFinished = false;
        MessageUtils.init(this);
        addEvent();
        initView();

    }
    /**
     * Creates the pager's shared LayoutParams with a 49 dp bottom margin, puts the window in
     * full-screen for the launch phase, finds the header and splash views, and then starts the
     * splash.
     */
    private void initView() {
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.bottomMargin = DisplayUtil.dp2px(MARGINBOTTOM);

        setFullScreenProperty(true, layoutParams);
        tintManager = new ScreenConfig(this);
        videoController = VideoManager.getInstance().createController(this);
        headStatusBar = (TextView) findViewById(R.id.header);
        // The header view is exactly as tall as the status bar and fills the area behind it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                statusBarHeight);
        headStatusBar.setLayoutParams(params);
        mMainTabLayout = (RelativeLayout) findViewById(R.id.mainactivity_tab_layout);
        loadingView = findViewById(R.id.loadingView);
        launcherImage = (ImageView) findViewById(R.id.launcher_image_id);
        splashImage = (ImageView) findViewById(R.id.splash_image_id);
        splash_image_ad = (RelativeLayout) findViewById(R.id.splash_image_ad);
        btn_countdown = (Button) findViewById(R.id.btn_countdown);

        // 直接跳过启动页
        if (needToDisplayLauncherImage()) {
            checkLauncherImg();
        } else {
            directLoadMain();
            loadMainActivity();
        }
    }

    /**
     * Teardown order: the gift timer and temporary files, then both handlers, so pending posts
     * cannot touch released views, then the event subscriptions, the float view and its companion
     * manager, video, the ad cache, weather refresh, the page list and MainBusiness.
     */
    protected void onDestroy() {
        super.onDestroy();
        GiftCountdown.getInstance(mContext).stopTimer();
        FileUtils.deleteFile(SystemConst.JOKE_FILE);
        FileUtils.deleteFile(SystemConst.UMENG_SHARE_PIC_DIR);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        removeEvent();

        if (floatViewManager != null) {
            floatViewManager.hide();
            floatViewManager.detach();
            isExistFloatview = false;
        }
        BaiduTtsManager.getInstance().stop();
        videoController.release();
        videoController = null;
        AdCacheManager.getInstance(this).clearAdCache();
        WeatherRefreshManager.getInstance().stop();
        if(pages != null){
                pages.clear();
        }
        if (mainBusiness != null) {
            mainBusiness.release(mContext);
        }

    }

    /**
     * Hides or restores the visibility hint of the Discover and Pandora fragments around host
     * pauses; onResume passes true and onPause passes false. On pause, each visible one is hidden
     * and marked paused-by-host. Resume restores only fragments with that mark, so pages the pager
     * hid on its own stay hidden.
     */
    private void setIsVisibleFlag(boolean pause) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if(fragmentManager != null){
            List<Fragment> fragmentList = fragmentManager.getFragments();

            if (fragmentList != null && fragmentList.size() > 0){
                // The manager also holds fragments that are no BaseFragment (Glide's request manager).
                if(pause){
                    for (Fragment fragment : fragmentList) {
                        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).isPausedByHost()) {
                            if (fragment instanceof  DiscoverFragment || fragment instanceof  PandoraFragment ) {
                                ((BaseFragment) fragment).setPausedByHost(false);
                                fragment.setUserVisibleHint(true);
                            }
                        }
                    }
                }else {
                    for (Fragment fragment : fragmentList) {
                        if (fragment.getUserVisibleHint()) {
                            if (fragment instanceof  DiscoverFragment || fragment instanceof  PandoraFragment ) {
                                fragment.setUserVisibleHint(false);
                                ((BaseFragment) fragment).setPausedByHost(true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * cancelNotify must run before notifyAction, because notifyAction removes the PAGEFROM extra
     * that cancelNotify checks. floatViewManager is created in initContentView during onCreate,
     * before the first onResume.
     */
    public void onResume() {
        super.onResume();
        setIsVisibleFlag(true);
        cancelNotify();
        notifyAction();

        videoController.onResume();
        WeatherRefreshManager.getInstance().resume();
        EventBus.fireEvent(AppEvent.UMENG_SHARE_DIALOG_DISMISS);
        floatViewManager.refreshPosition();
        EventBus.fireEvent(AppEvent.CANCEL_GIFT_NOTIFICATION);
    }

    /**
     * On return from the background, reapplies night mode and matches the float view to its stored
     * on/off preference. If the setting is on and the view is not attached, it is attached and
     * expanded. If the setting is off and the view is attached, it is detached and hidden, and its
     * companion manager is stopped.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (DarkModeUtil.isNightMode()) {
            DarkModeUtil.applyDarkMode(this, true);
        } else {
            DarkModeUtil.applyDarkMode(this, false);
            if (lineView != null)
                lineView.setBackgroundColor(getResources().getColor(R.color.center_dialog_divider_line));
        }
        if (PreferenceUtil.getBoolean(mContext, "SETTING_BAIDUTTS",
                false))  {
                if (!isExistFloatview) {
                    if (floatViewManager != null) {
                        floatViewManager.attach();
                        isExistFloatview = true;
                        floatViewManager.expand();
                        // A newly attached float view is visible only on the discover tab.
                        if (mCurrentPos == LAUNCHER_DISCOVER_INDEX) {
                            floatViewManager.setVisibleForTab(true);
                        } else {
                            floatViewManager.setVisibleForTab(false);
                        }
                    }
                }
        } else {
            if (isExistFloatview) {
                if (floatViewManager != null) {
                    floatViewManager.detach();
                    floatViewManager.hide();
                    isExistFloatview = false;
                    BaiduTtsManager.getInstance().stop();
                }
            }
        }
        // With branching enabled, BranchManager.launch runs again on every restart.
        if (SdkConfig.branchEnabled) {
            new BranchManager().launch(this, true);
        }
    }

    /**
     * Called back by the reader fragment; onKeyDown uses the stored fragment to step back through
     * reader pages.
     */
    @Override
    public void setSelectedFragment(ReaderFragment f) {
        selectedFragment = f;
    }

    private ReaderFragment selectedFragment;

    /**
     * 拦截返回键 收起 底部 channel
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back-key priority: an open drawer closes first, then reader pages with a depth above 0
        // step back, then the video controller may take the press, and only then does the
        // double-press quit sequence run. Other keys go to the superclass.
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // isClosing is set before the close event fires, so a repeat press during the close
            // animation does nothing. While the drawer is open, result stays false.
            if (mDrawer != null && mDrawer.isOpened()) {
                if (!MultiDirectionSlidingDrawer.isClosing && !MultiDirectionSlidingDrawer.isAnimating) {
                    MultiDirectionSlidingDrawer.isClosing = true;
                    EventBus.fireEvent(AppEvent.CLOSE_CUSTOM_MENU_TAB);
                }
            } else if (selectedFragment != null && ReaderFragment.pageDepth > 0) {

                // The first press steps back and blocks for 500 ms; a press inside that window
                // sets forceBack on the fragment before stepping back.
                if (isCanGoBack) {
                    isCanGoBack = false;
                    selectedFragment.navigateBack(true, "goback");
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isCanGoBack = true;
                        }
                    }, 500);
                } else {
                    selectedFragment.forceBack = true;
                    selectedFragment.navigateBack(true, "goback");
                }
                result = true;

            } else {
                // When onBackPressed returns true, the press goes only to the video, and no quit
                // step is recorded.
                if (!videoController.onBackPressed()) {
                    fireQuitMission();
                }
                result = true;
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Two back presses within QUIT_AWAIT_THRESHOLD, 2 seconds, quit the app. The first press
     * records the time and shows a toast: the press_again_to_quit text followed by the app name.
     * Example: presses at 10.0 s and 11.5 s quit, since 1.5 s is under 2 s; presses at 10.0 s and
     * 12.5 s only restart the wait from 12.5 s.
     */
    private void fireQuitMission() {
        if (isQuitAwait()) {
            quit();
        } else {
            startQuitWait();
            String msg = getResources().getString(R.string.press_again_to_quit) + getString(R.string.app_name);
            MessageUtils.showToast(mContext, msg);
        }
    }

    @Override
    public void onPause() {
        setIsVisibleFlag(false);
        // A pending first back press does not carry over after the activity leaves the foreground.
        cancelQuitWait();
        super.onPause();
        videoController.onPause();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // State is intentionally not saved.
    }

    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes the new extras visible to cancelNotify and notifyAction on the next onResume.
        setIntent(intent);
    }

    private boolean needToDisplayLauncherImage() {
        return true;
    }

    /**
     * initContentView must run before SplashManager is built, so that MainBusiness and the float
     * view exist. loadSplash is posted 150 ms later. loadMainActivity later reads
     * splashBusiness.getJumpPlaceId(), so splashBusiness must be set by then.
     */
    private void checkLauncherImg() {
        initContentView();
        splashBusiness = new SplashManager(mContext, splashImage, launcherImage, splash_image_ad,
                btn_countdown);
        splashBusiness.setSplashCallback(this);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                splashBusiness.loadSplash();
            }
        }, 150);
    }

    /**
     * Builds the bottom tabs and pager. It leaves full-screen, inflates the tab strip, fills the
     * pages in the order Discover, Video, optional Pandora, Account while setting the static
     * indices to match, binds the adapter and tab layout, and looks up the tab views used for
     * badges. It ends by requesting user info, re-announcing night mode, opening a red-bag target
     * from the splash and, if someone is already logged in, reporting the login and showing
     * popups.
     */
    private void loadMainActivity() {
        setFullScreenProperty(false, layoutParams);
        waitingView = new WaitingView(this);

        ViewGroup placeholder = (ViewGroup) findViewById(R.id.mainactivity_tab);
        tabPager = LayoutInflater.from(mContext).inflate(R.layout.custom_tab_text, placeholder, false);
        placeholder.addView(tabPager);

        viewPager = (CustomViewPager) findViewById(R.id.mainactivity_viewpager);

        viewPager.setLayoutParams(layoutParams);
        viewPager.setSmoothScroll(false);
        viewPager.setScanScroll(false);
        // Installs the tab-view provider. It reads the static indices when tab views are created,
        // so the indices must match the page list by the time the tab layout is bound.
        setviewPager(1);
        pages = new FragmentPagerItems(mContext);
        pages.add(FragmentPagerItem.of(mContext.getString(R.string.launcher_label_discover), DiscoverFragment.class));
        pages.add(FragmentPagerItem.of(mContext.getString(R.string.launcher_label_video), VideoFragment.class));
        // Config 105 gates the Pandora page: any value other than the string "false", including
        // the default "true", adds it at position 2.
        if (!SdkConfig.getConfig(105,
                "true").equals("false")) {
            pages.add(FragmentPagerItem.of(mContext.getString(R.string.tab_item_title_discover), PandoraFragment.class));
            LAUNCHER_ACCOUNT_INDEX = 3;
            LAUNCHER_READER_INDEX = 2;
        } else {
            LAUNCHER_ACCOUNT_INDEX = 2;
            LAUNCHER_READER_INDEX = -1;
        }
        pages.add(FragmentPagerItem.of(mContext.getString(R.string.launcher_label_user), AccountFragment.class));
        adapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), pages);
        viewPager.setAdapter(adapter);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        viewPagerTab.setViewPager(viewPager);
        viewPager.setCurrentItem(LAUNCHER_DISCOVER_INDEX);
        StatusBarUtils.setDarkStatusBar(this, false);
        mCurrentPos = LAUNCHER_DISCOVER_INDEX;
        ReaderFragment.currentPosition = mCurrentPos;

        // Every page change stops video playback before pageSelected updates the tabs, margins and
        // reports.
        ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int arg0) {
            }
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            public void onPageSelected(int position) {
                videoController.stopPlay();
                pageSelected(position);
            }
        };

        // Tab views are looked up after binding, so the badge helpers below can reach their dots;
        // pandoraPagerView stays null when the Pandora page is absent.
        accountPagerView = viewPagerTab.getTabAt(LAUNCHER_ACCOUNT_INDEX);
        discoverPagerView = viewPagerTab.getTabAt(LAUNCHER_DISCOVER_INDEX);
        if (LAUNCHER_READER_INDEX != -1)
            pandoraPagerView = viewPagerTab.getTabAt(LAUNCHER_READER_INDEX);
        setPandoraYelloPoint(false);
        setVisiviPoint();
        viewPager.addOnPageChangeListener(pageListener);
        AccountService.getInstance().requestUserInfo(this, 1, listener);

        // When night mode is stored, this fires NIGHT_MODE with currentMode 2. onEvent treats that
        // value as night colours and rebuilds the pages through setNightPage.
        if (DarkModeUtil.isNightMode()) {
            try {
                boolean isSystemNightMode = ContextUtils.isSystemNightMode();
                boolean isAppNightMode = DarkModeUtil.isNightMode();
                if (isSystemNightMode || isAppNightMode) {

                    Intent intent = new Intent();
                    intent.putExtra("currentMode", 2);
                    DarkModeUtil.saveNightMode(mContext, true);
                    EventBus.fireEvent(AppEvent.NIGHT_MODE, intent);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A non-zero place id from the splash opens the red bag for that place; 0 means there is
        // none.
        int placeId = splashBusiness.getJumpPlaceId();
        if (placeId != 0)
            RedBagManager.getInstance().show(mContext, placeId);
        // Covers a user who is already logged in when the pager is built; later logins are handled
        // in onEvent once initializationCompleted is true.
        if (AccountManager.isLoggedIn()) {
            if (mainBusiness != null) {
                mainBusiness.reportLogin(mContext);
            }
            PopupHelper.showPopups(this);
        }
    }

    private View accountPagerView;

    /**
     * Hides the account tab's dot only after the account tab has been opened at least once
     * (pageSelected stores KEY_IS_SHOW_ACCOUNT) and isMessageNotRead finds nothing pending.
     * Example: tab visited, all counters 0 and a signed-in account hide the dot; a stored comment
     * count of 2 shows it.
     */
    private void setVisiviPoint() {
        if (accountPagerView != null) {
            if (PreferenceUtil
                    .getBoolean(mContext,
                            "KEY_IS_SHOW_ACCOUNT", false)
                    && !isMessageNotRead()) {
                accountPagerView.findViewById(R.id.yellowPointIV).setVisibility(View.INVISIBLE);
            } else {
                accountPagerView.findViewById(R.id.yellowPointIV).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The Pandora tab dot shows until PANDORA_YELLOPOINT_SHOW is stored. Passing true, as the
     * PANDORA_MASSAGE_DOT_VISIBLE message does when that tab is selected, stores the flag and
     * hides the dot, so it stays hidden from then on.
     */
    private void setPandoraYelloPoint(boolean isLast) {
        if (pandoraPagerView != null) {
            if (!PreferenceUtil.getBoolean(mContext, "PANDORA_YELLOPOINT_SHOW", false)) {
                pandoraPagerView.findViewById(R.id.yellowPointIV).setVisibility(View.VISIBLE);
                if (isLast) {
                    PreferenceUtil.putBoolean(mContext, "PANDORA_YELLOPOINT_SHOW", true);
                    pandoraPagerView.findViewById(R.id.yellowPointIV).setVisibility(View.INVISIBLE);
                }
            } else {
                pandoraPagerView.findViewById(R.id.yellowPointIV).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Installs a TabProvider that picks each tab's icon and title by comparing its position with
     * the static indices. The discover tab shows the refresh icon and text while mHomeOrRefresh is
     * false.
     */
    private void setviewPager(int firstTabSeleted) {
        viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);
        viewPagerTab.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                int iconId = R.drawable.launcher_btn_discover;
                int titleId = R.string.launcher_label_discover;
                if (position == LAUNCHER_DISCOVER_INDEX) {
                    if (mHomeOrRefresh) {
                        iconId = R.drawable.launcher_btn_discover;
                        titleId = R.string.launcher_label_discover;
                        mHomeOrRefresh = true;
                    } else {
                        iconId = R.drawable.home_refresh_icon;
                        titleId = R.string.refresh_home;
                        mHomeOrRefresh = false;
                    }
                } else if (position == LAUNCHER_VIDEO_INDEX) {
                    iconId = R.drawable.launcher_btn_video;
                    titleId = R.string.launcher_label_video;
                } else if (position == LAUNCHER_READER_INDEX) {
                    iconId = R.drawable.launcher_btn_find;
                    titleId = R.string.tab_item_title_discover;
                } else if (position == LAUNCHER_ACCOUNT_INDEX) { // Account
                    iconId = R.drawable.launcher_btn_account;
                    titleId = R.string.launcher_label_user;
                }
                return tabView(container, position, iconId, titleId);
            }
        });
    }

    /**
     * Example: with mQuitPressedTime at 0, the difference equals the current epoch milliseconds,
     * far above the threshold, so this returns false.
     */
    private boolean isQuitAwait() {
        long currentTime = System.currentTimeMillis();
        return currentTime - mQuitPressedTime < QUIT_AWAIT_THRESHOLD;
    }

    /**
     * Resets the session flags, clears the reader depth, hides toasts, releases MainBusiness,
     * dismisses popups and logs out through the application. The process is killed only when
     * AdBranch.isNeedSwitch() is true.
     */
    private void quit() {
        isShowRandomGift = false;
        initializationCompleted = false;
        ActivityStackManager.isMainActivityActive = false;
        ActivityStackManager.isAppQuitting = true;
        if (selectedFragment != null)
            ReaderFragment.pageDepth = 0;
        hideQuitToast();
        MessageUtils.cancelToast();
        if (mainBusiness != null)
            mainBusiness.release(mContext);
        PopupHelper.dismissPopups();
        ((WMApplication) getApplication()).logout(mContext);
        if (AdBranch.isNeedSwitch()) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * 2 × TimeConstants.SECOND: the longest gap between two back presses that still quits.
     */
    private static final long QUIT_AWAIT_THRESHOLD = 2L * TimeConstants.SECOND;

    private void hideQuitToast() {
        if (mQuitToast != null) {
            mQuitToast.cancel();
            mQuitToast = null;
        }
    }

    private void startQuitWait() {
        mQuitPressedTime = System.currentTimeMillis();
    }

    private void cancelQuitWait() {
        mQuitPressedTime = 0;
    }

    /**
     * Cancels the notification that launched the activity, but only when PAGEFROM equals
     * FROMNOTIFY and the id is positive; a missing id reads as 0 and cancels nothing. Errors from
     * the notification service are printed and swallowed.
     */
    private void cancelNotify() {
        String notify = getIntent().getStringExtra(PAGEFROM);
        int notifyId = getIntent().getIntExtra(FROMNOTIFYID, 0);

        if (!TextUtils.isEmpty(notify) && FROMNOTIFY.equals(notify)) {
            if (notifyId > 0) {
                try {
                    NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    nm.cancel(notifyId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }
    /**
     * Bottom margin in dp applied to the pager on every tab except the Pandora page, which gets 0.
     */
    private final static int MARGINBOTTOM = 49;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are forwarded to the share API; other result codes are not
        // passed on.
        if (resultCode == RESULT_OK) {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Runs once per notification intent. Actions 0 and 1 both select position 0, because the
     * discover index is always 0; the action is then reset to 0 and PAGEFROM is removed, so later
     * resumes skip this.
     */
    private void notifyAction() {
        // A missing action key reads as 0 and also selects the first tab.
        if (FROMNOTIFY.equals(getIntent().getStringExtra(PAGEFROM))) {
            int ret = getIntent().getIntExtra("NOTIFYCATION_ACTION_KEY", 0);
            switch (ret) {
                case 0:
                    if (viewPager != null) {
                        viewPager.setCurrentItem(0);
                        getIntent().putExtra("NOTIFYCATION_ACTION_KEY", 0);
                    }
                    break;

                case 1:
                    if (viewPager != null) {
                        viewPager.setCurrentItem(LAUNCHER_DISCOVER_INDEX);
                        getIntent().putExtra("NOTIFYCATION_ACTION_KEY", 0);
                    }
                    break;
                default:
                    break;
            }
            getIntent().removeExtra(PAGEFROM);
        }
    }

    /**
     * True when any stored counter for likes, comments, actions or system messages is positive,
     * when the feedback flag is set, or when an account exists but is not signed in. With no
     * stored account, the visitor test counts as false.
     */
    private boolean isMessageNotRead() {
        int liked = PreferenceUtil.getInt(mContext, "message_liked_read", 0);
        int comment = PreferenceUtil.getInt(mContext, "message_comment_read", 0);
        int action = PreferenceUtil.getInt(mContext, "ACCOUNT_ACTION_COUNT", 0);
        int activity = PreferenceUtil.getInt(mContext, "system_message_read", 0);
        boolean isFeedback = PreferenceUtil.getBoolean(mContext, "feed_back", false);
        boolean result = false;
        AccountInfo info = AccountManager.getAccount();
        boolean havevisitor = info != null ? !info.isSignin() : false;
        if (liked > 0 || comment > 0 || action > 0 || activity > 0 || isFeedback || havevisitor) {
            result = true;
        }
        return result;
    }

    /**
     * Dispatches each registered event by type. Most branches update fields and post handler
     * messages, so the badge views change in handleMessage. Some branches fire events that come
     * back here; for example, NETWORK_AVAILABLE can fire ACCOUNT_LOGIN_SUCCESS.
     */
    @Override
    public void onEvent(AppEvent type, Intent data) {

        if (type == AppEvent.ACCOUNT_LOGIN_SUCCESS) {// 登录成功加载用户频道数据
            // The account is synced only when it has a non-empty name.
            if (AccountManager.getAccount() != null
                    && !TextUtils.isEmpty(AccountManager.getAccount().account))
                ChangduAccount.syncAccount(AccountManager.getAccount().account,
                        AccountManager.getAccount().st);
            mainBusiness.loadChannels();
            mainBusiness.loadHotList();
            mainBusiness.loadTopNews();
            mainBusiness.loadBanner();
            mainBusiness.loadRecommend();
            mainBusiness.loadUserData(this);
            mainBusiness.loadTaskEntries();
            mainBusiness.loadFloatEntries();

            // Splash ads still held by SplashManager go to MainBusiness once and are then cleared,
            // so a later login does not add them again.
            if (splashBusiness != null && splashBusiness.getAds() != null && splashBusiness.getAds().size() > 0) {
                List<AdBean> ads = splashBusiness.getAds();
                mainBusiness.addSplashAds(ads);
                splashBusiness.clearAds();
            }
            firstLogin++;
            // Only the first login event of this activity fetches weather; firstLogin keeps
            // counting after that.
            if (firstLogin == 1) {
                // 登录成功情况下获取天气信息
                WeatherManager.fetchWeather(mContext, new Requestor.RequestCallback() {

                    @Override
                    public void onSuccess(Requestor requestor, String message) {
                        WeatherRequest r = (WeatherRequest) requestor;
                        JSONObject json;
                        try {
                            json = r.getJson();

                            // getJSONArray throws JSONException when "data" is missing, and the
                            // catch prints it. An empty array skips the save, so only a non-empty
                            // result is saved.
                            if (json.getJSONArray("data") == null || json.getJSONArray("data").length() == 0) {
                                return;
                            }

                            CityListUtil.save(json.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Requestor requestor, int errCode, String errMessage) {

                    }
                });
            }

            // Logins that arrive after directLoadMain are reported and show popups here; before
            // that, loadMainActivity does it.
            if (initializationCompleted) {
                if (mainBusiness != null) {
                    mainBusiness.reportLogin(mContext);
                }
                PopupHelper.showPopups(this);
            }
        } else if (type == AppEvent.EVENT_TYPE_INSTALL) {// 应用安装
            if (data != null) {
                String packageName = data.getStringExtra("packageName");
                if (!TextUtils.isEmpty(packageName)) {
                    reportInstallEvent(packageName);
                }
            }
        } else if (type == AppEvent.ACCOUNT_SIGN_BYHAND) {
            if (AccountManager.isLoggedIn() && AccountManager.getAccount() != null
                    && !UserInfoHelper.hasSignedByHand(mContext, AccountManager.getAccount().account)) {
                if (handler != null)
                    handler.sendEmptyMessage(ACCOUNT_MASSAGE_DOT_VISIBLE);
            } else {
                if (handler != null)
                    handler.sendEmptyMessage(ACCOUNT_MASSAGE_DOT_VISIBLE);
            }
        } else if (type == AppEvent.DISCOVER_REFRESH_OVER) {
            isFirstClick = true;
        } else if (type == AppEvent.ACCOUNT_COMMENT_SUCCESS) {
            // CommentCount takes this event's count, or 0 without data, while PraiseCount keeps
            // its last value. Both outcomes post ACCOUNT_MASSAGE_DOT_VISIBLE, and setVisiviPoint
            // then sets the dot from the stored preferences.
            CommentCount = getCommnetCount(data);
            if (hasNotifyNum()) {
                if (handler != null) {
                    isShowYellowPointByMessage = true;
                    handler.sendEmptyMessage(ACCOUNT_MASSAGE_DOT_VISIBLE);
                }
            } else {
                if (handler != null) {
                    isShowYellowPointByMessage = false;
                    handler.sendEmptyMessage(ACCOUNT_MASSAGE_DOT_VISIBLE);
                }
            }
        } else if (type == AppEvent.ACCOUNT_PRAISE_SUCCESS) {
            PraiseCount = getPraiseCount(data);
            if (hasNotifyNum()) {
                if (handler != null) {
                    isShowYellowPointByMessage = true;
                    handler.sendEmptyMessage(ACCOUNT_MASSAGE_DOT_VISIBLE);
                }
            } else {
                if (handler != null) {
                    isShowYellowPointByMessage = false;
                    handler.sendEmptyMessage(ACCOUNT_MASSAGE_DOT_VISIBLE);
                }
            }

        } else if (type == AppEvent.ACCOUNT_Comment_PRAISE_SUCCESS) {
            if (data != null) {
                // Missing extras keep the previous counts, because the defaults are the current
                // values.
                CommentCount = data.getIntExtra("commentNum", CommentCount);
                PraiseCount = data.getIntExtra("praiseNum", PraiseCount);
            }
            if (hasNotifyNum()) {
                if (handler != null) {
                    isShowYellowPointByMessage = true;
                    handler.sendEmptyMessage(ACCOUNT_MASSAGE_DOT_VISIBLE);
                }
            } else {
                if (handler != null) {
                    isShowYellowPointByMessage = false;
                    handler.sendEmptyMessage(ACCOUNT_MASSAGE_DOT_VISIBLE);
                }
            }
        } else if (type == AppEvent.ACCOUNT_SYSTEM_MESSAGE_SUCCESS) {
            if (data != null) {
                // hasSysMsg treats any non-zero count, including a negative one, as pending.
                int count = data.getIntExtra("sysmsgcount", 0);
                if (hasSysMsg(count)) {
                    if (handler != null) {
                        isShowYellowPointBySysMessage = true;
                        handler.sendEmptyMessage(ACCOUNT_MASSAGE_DOT_VISIBLE);
                    }
                } else {
                    if (handler != null) {
                        isShowYellowPointBySysMessage = false;
                        handler.sendEmptyMessage(ACCOUNT_MASSAGE_DOT_VISIBLE);
                    }
                }
            }
        } else if (type == AppEvent.SIGN_SUCCESS) {
            if (handler != null) {
                handler.sendEmptyMessage(ACCOUNT_MASSAGE_DOT_VISIBLE);
            }
        } else if (type == AppEvent.HEADER_REFRESH_CLICK) {
            if (viewPager != null) {
                doubleOnclickForRefresh(viewPager.getCurrentItem());
            }
        } else if (type == AppEvent.NIGHT_MODE) {
            // Marks the account page for re-inflation and resets the status bar. It recolours the
            // header and divider: currentMode 2 means night, and any other value, including the
            // default 1, means day. It then rebuilds the pages at the current position with
            // setNightPage, closes an open drawer and refreshes the weather.
            AccountFragment.needReinflate = true;
            clearDarkStatusBar();
            if (data != null) {
                int num = data.getIntExtra("currentMode", 1);
                if (num == 2) {
                    headStatusBar.setBackgroundColor(getResources().getColor(R.color.common_white_background_night));
                    lineView.setBackgroundColor(getResources().getColor(R.color.common_line_night));
                } else {
                    headStatusBar.setBackgroundColor(getResources().getColor(R.color.common_white_background));
                    lineView.setBackgroundColor(getResources().getColor(R.color.center_dialog_divider_line));
                }
                setNightPage(mCurrentPos);
            }

            if (mDrawer != null) {
                if (mDrawer.isOpened()) {
                    // An open drawer is closed through the same CLOSE_CUSTOM_MENU_TAB event the
                    // back key uses.
                    MultiDirectionSlidingDrawer.isClosing = true;
                    EventBus.fireEvent(AppEvent.CLOSE_CUSTOM_MENU_TAB);
                }
            }

            WeatherRefreshManager.getInstance().refreshNow();
        } else if (type == AppEvent.NEWS_PUSH_SETTING) { // 系统消息设置
            if (mainBusiness != null) {
                mainBusiness.refreshPushSetting();
            }

        } else if (type == AppEvent.SHOW_MSG_NUM) {
            if (data != null) {
                // num holds the badge text for handleMessage; a null or empty value hides the
                // discover badge.
                num = data.getStringExtra("msg_num");
                handler.sendEmptyMessage(DISCOVER_MASSGAGE_COUNT_VISIBLE);
            } else {
                num = null;
                handler.sendEmptyMessage(DISCOVER_MASSGAGE_COUNT_VISIBLE);
            }

        } else if (type == AppEvent.OPEN_CUSTOM_MENU_TAB) {// 打开
            this.opencustomtab();
        } else if (type == AppEvent.CLOSE_CUSTOM_MENU_TAB) { // 关闭
            closeDrawer(data);
        } else if (type == AppEvent.BOTTOM_TAB_CHANGE) {
            if (viewPager != null && data != null) {
                // A missing extra selects position 0.
                int place = data.getIntExtra("bottomTabPlace", 0);
                viewPager.setCurrentItem(place);
            }
        } else if (type == AppEvent.FEEDBACK_REPLY) {
            isFeedback = PreferenceUtil.getBoolean(mContext, "feed_back", false);
            if (handler != null) {
                handler.sendEmptyMessage(ACCOUNT_MASSAGE_DOT_VISIBLE);
            }
        } else if (type == AppEvent.SHARE_SUCCESS) {
            if (mainBusiness != null) {
                mainBusiness.onShareSuccess();
            }
        } else if (type == AppEvent.IS_HAVE_NEW_ACTION) {
            int count = 0;
            if (data != null) {
                count = data.getIntExtra("count", 0);
            }
            if (hasSysMsg(count)) {
                isShowYellowPointByAction = true;
            } else {
                isShowYellowPointByAction = false;
            }
            if (handler != null) {
                handler.sendEmptyMessage(ACCOUNT_MASSAGE_DOT_VISIBLE);
            }

        } else if (type == AppEvent.HOME_REFRESH) {
            if (data != null) {
                // Away from the discover tab, the plain icon is restored. On the discover tab, the
                // preference NOW_TAB_PLACE_STATUS plus the current place id decides: true switches
                // to the refresh icon and false back to the plain icon, each only when the icon
                // differs. Example: place id 5 reads NOW_TAB_PLACE_STATUS5. setDiscoverRefreshIcon
                // fires this event too.
                int tabplaceId = DiscoverFragment.getCurrentPlaceId();
                int placeId = data.getIntExtra("PLACEID", 0);
                if (mCurrentPos != 0) {
                    setIconImg(false);
                } else {
                    if (PreferenceUtil
                            .getBoolean(mContext,
                                    "NOW_TAB_PLACE_STATUS" + tabplaceId,
                                    false)) {
                        if (mHomeOrRefresh) {
                            setIconImg(true);
                        }
                    } else {
                        if (!mHomeOrRefresh) {
                            setIconImg(false);
                        }
                    }
                }
            }

        } else if (type == AppEvent.SHRINK_FLOATVIEW) {
            if (floatViewManager != null) {
                floatViewManager.shrink();
            }
        } else if (type == AppEvent.MAIN_INTO_CHANGDU_SDK) {
            // Only URLs starting with "ndaction:" are handled; empty ones are ignored.
            invokeChangduSDK(data.getStringExtra("SDKUrl"));
        } else if (type == AppEvent.MAIN_INDEX_NEWS_NUM_TIP) {
            if (mainBusiness != null) {
                mainBusiness.refreshNewsNum();
            }
        } else if (type == AppEvent.SHOW_MAIN_ACCOUNT_REDPOINT) {
            if (accountPagerView != null)
                accountPagerView.findViewById(R.id.yellowPointIV).setVisibility(View.VISIBLE);
        } else if (type == AppEvent.NETWORK_AVAILABLE) {
            // When the network returns and no one is logged in, user info is requested again.
            // Success fires ACCOUNT_LOGIN_SUCCESS without further checks, and a non-empty error
            // message is shown as a toast.
            if (!AccountManager.isLoggedIn()) {
                AccountService.getInstance().requestUserInfo(mContext, 1,
                        new Requestor.RequestCallback() {

                            @Override
                            public void onSuccess(Requestor r, String result) {
                                EventBus.fireEvent(AppEvent.ACCOUNT_LOGIN_SUCCESS);
                            }

                            @Override
                            public void onFailure(Requestor r, int errCode,
                                                  String errMessage) {
                                if (!StringUtils.isEmpty(errMessage))
                                    MessageUtils.showToast(mContext, errMessage);
                            }
                        });
            }
        } else if (type == AppEvent.ACCOUNT_SCROLLVIEW_LISTENER) {
            // Acts only with tint support and a ScreenConfig. It turns on immersive mode and makes
            // the status bar white when changeBarBg is true, otherwise fully transparent.
            if (data != null && StatusBarUtils.tintSupported && tintManager != null) {
                tintManager.setImmersive(true);
                if (data.getBooleanExtra("changeBarBg", false))
                    tintManager.setStatusBarColor(R.color.common_white_background);
                else
                    tintManager.setStatusBarColor(R.color.transparent_full);
            }
        } else if (type == AppEvent.POST_READ_PROGRESS) {
            if (data != null) {
                ReaderFragment.openBook(data.getStringExtra("bookId"), data.getStringExtra("chapterName"), data.getStringExtra("readUrl"), 1);
            }
        } else if (type == AppEvent.GO_TO_RED_PAPER) {
            if (AccountManager.isLoggedIn()) {
                if (handler != null) {
                    handler.sendEmptyMessage(ACCOUNT_MASSAGE_DOT_VISIBLE);
                }
            }
        } else if (type == AppEvent.TASK_HALL_GOTO_MAIN) {
            if (viewPager != null) {
                viewPager.setCurrentItem(LAUNCHER_DISCOVER_INDEX);
            }
        } else if (type == AppEvent.UPDATE_GIFT) {
            requestGiftCountdown();
        }

    }

    /**
     * Opens the custom channel drawer if it is closed. It reloads the editor with the current
     * channel lists, registers a listener that fires ANIMATION_END with isopened true once opening
     * finishes, then shows and opens the drawer. Whether or not the drawer was already open, the
     * float view is hidden and the open is reported. Both this method and closeDrawer synchronize
     * on the activity.
     */
    private synchronized void opencustomtab() {
        if (mDrawer != null) {
            if (!mDrawer.isOpened()) {
                dragGridViewBusiness.reset();
                dragGridViewBusiness.setChannels(CustomTab.customTabList,
                        CustomTab.recmmontTabList);
                mDrawer.setOnDrawerOpenListener(new MultiDirectionSlidingDrawer.OnDrawerOpenListener() {
                    @Override
                    public void onDrawerOpened() {
                        EventBus.fireEvent(AppEvent.ANIMATION_END, new Intent().putExtra("isopened", true));

                    }
                });

                mDrawer.setVisibility(View.VISIBLE);
                mDrawer.prepareOpen();
                mDrawer.open();
            }
            floatViewManager.setVisibleForTab(false);
            AnalyticsEventReporter.onEvent(mContext, "200011");
            StatisticsReporter.onEvent(mContext, 200011,
                    "200011", 0,
                    200011, "200011",
                    0, AnalyticsConstants.channelCode, null);
        }
    }

    /**
     * Closes the drawer and saves the channel order; mDrawer must be set, which initMainView does.
     * The close listener hides the drawer and fires ANIMATION_END with isopened false.
     */
    private synchronized void closeDrawer(Intent data) {
        mDrawer.prepareClose();
        mDrawer.setOnDrawerCloseListener(new MultiDirectionSlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                mDrawer.setVisibility(View.INVISIBLE);
                EventBus.fireEvent(AppEvent.ANIMATION_END, new Intent().putExtra("isopened", false));

            }
        });

        // The stored lists are reloaded first, so the editor's marked lists are compared with what
        // is persisted. With data, the order is saved with its click position (default 0). Without
        // data, it is saved only when either list differs, and then CUSTOM_TAB_REVISE is set and
        // the default click position is used.
        CustomTab.customTabList = CustomTabManager.getTabs(mContext, "1", false);
        CustomTab.recmmontTabList = CustomTabManager.getTabs(mContext, "1", true);
        if (CustomTab.customTabList != null && CustomTab.recmmontTabList != null) {
            if (dragGridViewBusiness != null) {
                CustomChannelViewAdapter adapter = dragGridViewBusiness.getAdapter();
                if (adapter != null) {
                    if (data != null) {
                        int click = data.getIntExtra("click", 0);
                        CustomTabManager.saveTabOrder(mContext,
                                adapter.getMyChannelsMarked(),
                                adapter.getOthersChannelsMarked(), click);
                    } else {
                        if (!CustomTabManager.isSameTabList(
                                CustomTab.customTabList,
                                adapter.getMyChannelsMarked())
                                || !CustomTabManager.isSameTabList(
                                CustomTab.recmmontTabList,
                                adapter.getOthersChannelsMarked())) {
                            PreferenceUtil.putBoolean(mContext, "CUSTOM_TAB_REVISE", true);
                            CustomTabManager.saveTabOrder(mContext,
                                    adapter.getMyChannelsMarked(),
                                    adapter.getOthersChannelsMarked(), CustomTabManager.getDefaultClickPosition(adapter.getMyChannelsMarked()));
                        }
                    }
                }

            }
        }
        mDrawer.close();
        floatViewManager.setVisibleForTab(true);
        AnalyticsEventReporter.onEvent(mContext, "200012");
        StatisticsReporter.onEvent(mContext, 200012,
                "200012", 0,
                200012, "200012", 0,
                AnalyticsConstants.channelCode, null);
    }

    /**
     * Rebuilds the page list from scratch with a new adapter, using the same order and index rules
     * as loadMainActivity, so the two must change together. It then restores the current position,
     * looks up the new tab views, and posts the badge updates again, since the tab views were
     * replaced.
     */
    public void setNightPage(int current) {

        pages.clear();
        pages.add(FragmentPagerItem.of(
                mContext.getString(R.string.launcher_label_discover),
                DiscoverFragment.class));
        pages.add(FragmentPagerItem.of(
                mContext.getString(R.string.launcher_label_video),
                VideoFragment.class));
        if (!SdkConfig.getConfig(105,
                "true").equals("false")) {
            pages.add(FragmentPagerItem.of(
                    mContext.getString(R.string.tab_item_title_discover),
                    PandoraFragment.class));
            LAUNCHER_ACCOUNT_INDEX = 3;
            LAUNCHER_READER_INDEX = 2;
        } else {
            LAUNCHER_ACCOUNT_INDEX = 2;
            LAUNCHER_READER_INDEX = -1;
        }
        pages.add(FragmentPagerItem.of(
                mContext.getString(R.string.launcher_label_user),
                AccountFragment.class));

        adapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), pages);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(1);
        viewPagerTab.setViewPager(viewPager);
        viewPager.setCurrentItem(current);
        accountPagerView = viewPagerTab.getTabAt(LAUNCHER_ACCOUNT_INDEX);
        discoverPagerView = viewPagerTab.getTabAt(LAUNCHER_DISCOVER_INDEX);
        if (LAUNCHER_READER_INDEX != -1)
            pandoraPagerView = viewPagerTab.getTabAt(LAUNCHER_READER_INDEX);
        if (handler != null) {
            handler.sendEmptyMessage(ACCOUNT_MASSAGE_DOT_VISIBLE);
            handler.sendEmptyMessage(DISCOVER_MASSGAGE_COUNT_VISIBLE);
            setPandoraYelloPoint(false);
        }
        addEvent();
    }

    // 获取是否更新评论数
    private int getCommnetCount(Intent data) {
        int count = 0;
        if (data != null) {
            count += data.getIntExtra("commentNum", 0);
        }
        return count;
    }

    // 获取是否更新点赞数
    private int getPraiseCount(Intent data) {
        int count = 0;
        if (data != null) {
            count += data.getIntExtra("praiseNum", 0);
        }
        return count;
    }

    // 判断是否有消息提示
    private boolean hasNotifyNum() {
        // Either count above 0 means there are new comments or praises to flag.
        if (CommentCount > 0 || PraiseCount > 0) {
            return true;
        } else {
            return false;
        }
    }

    // 判断是否有系统消息提示
    private boolean hasSysMsg(int count) {
        if (count != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Looks up the installed package among tracked downloads and reports one event for showtype 7,
     * 3 or 4; other showtypes and unknown packages report nothing.
     */
    public void reportInstallEvent(String packageName) {
        AppInfo appItem = DownloadChecker.findByPackage(packageName);
        if (appItem != null) {
            if (appItem.showtype == 7) {
                StatisticsReporter.onEvent(mContext, 101301,
                        "101301",
                        0,
                        101301,
                        "101301", 0,
                        AnalyticsConstants.channelCode, null);
            } else if (appItem.showtype == 3) {
                StatisticsReporter.onEvent(mContext, 101303,
                        "101303",
                        0,
                        101303,
                        "101303", 0,
                        AnalyticsConstants.channelCode, null);
            } else if (appItem.showtype == 4) {
                StatisticsReporter.onEvent(mContext, 101305,
                        "101305",
                        0,
                        101305,
                        "101305", 0,
                        AnalyticsConstants.channelCode, null);
            }
        }
    }
    /**
     * showWaiting and hideWaiting nest: each show adds one and each hide removes one, and the view
     * hides only at 0 or below. Example: two shows and one hide leave the count at 1 and the view
     * visible; the second hide brings it to 0 and hides the view.
     */
    @Override
    public void showWaiting(boolean isShowToast, int gravity, boolean em) {
        this.invokeWaitingCnt++;
        waitingView.show();
    }

    @Override
    public void hideWaiting() {
        this.invokeWaitingCnt--;
        if (this.invokeWaitingCnt <= 0) {
            waitingView.hide();
        }
    }

    @Override
    public boolean isWaiting() {
        return waitingView.isShowing();
    }

    /**
     * Replaces the MainBusiness created in onCreate with a new one, initialises it, and creates
     * the float view manager. Where the status bar cannot be translucent (below KitKat or
     * unsupported), the splash countdown button is set to 54 × 24 dp at the top right, 13 dp from
     * the top and 10 dp from the right.
     */
    private void initContentView() {
        mainBusiness = new MainBusiness(this);
        mainBusiness.init();
        floatViewManager = new FloatViewManager(this);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || ContextUtils.isTranslucentUnsupported()) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtil.dp2px(54), DisplayUtil.dp2px(24));
            params.setMargins(0, DisplayUtil.dp2px(13), DisplayUtil.dp2px(10), 0);

            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            btn_countdown.setLayoutParams(params);
        }
    }


    /**
     * Splash hand-over: marks initialization complete, creates mHandler again if onDestroy nulled
     * it, builds the main view, and removes the loading view from its parent 5 seconds later.
     */
    @Override
    public void directLoadMain() {
        initializationCompleted = true;
        if (mHandler == null) {
            mHandler = new Handler();
        }
        initMainView();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup parent = (ViewGroup) loadingView.getParent();
                if (parent != null) {
                    parent.removeView(loadingView);
                }
            }
        }, 5L * TimeConstants.SECOND);
    }

    /**
     * Binds the divider and drawer, pushing the drawer down 65 dp where status bars can be
     * translucent. It then creates the channel editor on the drag list, hides the loading view,
     * builds the pager, attaches the float view if its preference is on, and schedules
     * MainBusiness.loadDelayed after 12 seconds.
     */
    public void initMainView() {
        lineView = findViewById(R.id.layout_diver);
        mDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !ContextUtils.isTranslucentUnsupported()) {
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParam.topMargin = DisplayUtil.dp2px(65.0f);
            mDrawer.setLayoutParams(layoutParam);
        }
        dragRecyclerView = (DragRecyclerView) findViewById(R.id.dragrecycleview);
        dragGridViewBusiness = new CustomChannelBusiness(this, dragRecyclerView);
        loadingView.setVisibility(View.GONE);
        loadMainActivity();
        if (PreferenceUtil.getBoolean(mContext, "SETTING_BAIDUTTS",
                false)) {
            if (floatViewManager != null) {
                floatViewManager.attach();
                isExistFloatview = true;
            }
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mainBusiness.loadDelayed();
            }
        }, 12L * TimeConstants.SECOND);
    }

    private void clearDarkStatusBar() {
        // Runs only once the pager exists.
        if (viewPager != null) {
            StatusBarUtils.setDarkStatusBar(this, false);
        }
    }

    public void invokeChangduSDK(String url) {
        if (!TextUtils.isEmpty(url))
            if (url.startsWith("ndaction:")) {
                NdActionHandler.create(this).handleUrl(null, url, null, null, true);
            }
    }

    /**
     * Applies a page change: updates mCurrentPos and the header, then for each tab sets the
     * pager's bottom margin and the home-icon state and reports the switch. isInAccountFragment is
     * read before mCurrentPos changes, so the account event is reported only on arrival from
     * another tab. mainBusiness.onLeaveDiscover runs once per stay away from discover, tracked by
     * isLeaveDiscover, and again on entering discover.
     */
    private void pageSelected(int position) {
        boolean isInAccountFragment = mCurrentPos == LAUNCHER_ACCOUNT_INDEX;
        mCurrentPos = position;
        setHeadStatusVisible(mCurrentPos);
        ReaderFragment.currentPosition = mCurrentPos;
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        if (mCurrentPos == LAUNCHER_ACCOUNT_INDEX) {
            if (!isInAccountFragment) {
                AnalyticsEventReporter.onEvent(mContext, "100003");
                StatisticsReporter.onEvent(mContext, 100003,
                        "100003", 0,
                        100003,
                        "100003", 0,
                        AnalyticsConstants.channelCode, null);
            }
            UserInfoHelper.loadUserInfo(mContext);
            PreferenceUtil.putBoolean(mContext, "KEY_IS_SHOW_ACCOUNT", true);
            setVisiviPoint();
            if (!isLeaveDiscover) {
                mainBusiness.onLeaveDiscover();
                isLeaveDiscover = true;
            }
            layoutParams.bottomMargin = DisplayUtil.dp2px(MARGINBOTTOM);
            viewPager.setLayoutParams(layoutParams);
            setDiscoverRefreshIcon(mCurrentPos);
            EventBus.fireEvent(AppEvent.REQUEST_ACCOUNT_USERINFO);
        } else if (mCurrentPos == LAUNCHER_DISCOVER_INDEX) {
            AnalyticsEventReporter.onEvent(mContext, "100000");
            StatisticsReporter.onEvent(mContext, 100000,
                    "100000", 0,
                    100000,
                    "100000", 0,
                    AnalyticsConstants.channelCode, null);
            isLeaveDiscover = false;
            AppState.isNeedRefreshHome = false;
            try {
                // A failed city lookup is printed and ignored.
                DiscoverFragment.setCity(LocalConfigStore.getCity(mContext));
                mainBusiness.onLeaveDiscover();
            } catch (Exception e) {
                e.printStackTrace();
            }
            layoutParams.bottomMargin = DisplayUtil.dp2px(MARGINBOTTOM);
            viewPager.setLayoutParams(layoutParams);
            setDiscoverRefreshIcon(mCurrentPos);
        } else if (mCurrentPos == LAUNCHER_READER_INDEX) {
            AnalyticsEventReporter.onEvent(mContext, "200029");
            StatisticsReporter.onEvent(mContext,
                    200029,
                    "200029", 0,
                    200029,
                    "200029", 0,
                    AnalyticsConstants.channelCode, null);
            if (handler != null)
                handler.sendEmptyMessage(PANDORA_MASSAGE_DOT_VISIBLE);

            // A pending reset from the reader fragment clears its page depth when the tab is
            // opened again.
            if (ReaderFragment.needResetDepth)
                ReaderFragment.pageDepth = 0;
            ReaderFragment.needResetDepth = false;

            // The reader index holds a PandoraFragment whenever it is not -1; if getPage returns
            // null, loading is skipped.
            PandoraFragment f = (PandoraFragment) adapter
                    .getPage(mCurrentPos);
            if (f != null) {
                if (isFirstInPandora) {
                    if (f != null && floatViewManager != null) {
                        f.attachFloatView(floatViewManager);
                        f.loadPage();
                    }
                    isFirstInPandora = false;
                } else {
                    f.loadPage();
                }

            }

            if (!isLeaveDiscover) {
                mainBusiness.onLeaveDiscover();
                isLeaveDiscover = true;
            }
            // The Pandora page gets no bottom margin; every other tab keeps 49 dp.
            layoutParams.bottomMargin = 0;
            viewPager.setLayoutParams(layoutParams);
            setDiscoverRefreshIcon(mCurrentPos);
        } else if (mCurrentPos == LAUNCHER_VIDEO_INDEX) {
            layoutParams.bottomMargin = DisplayUtil.dp2px(MARGINBOTTOM);
            viewPager.setLayoutParams(layoutParams);
            setDiscoverRefreshIcon(mCurrentPos);
            AnalyticsEventReporter.onEvent(mContext, "200028");
            StatisticsReporter.onEvent(mContext,
                    200028,
                    "200028", 0,
                    200028,
                    "200028", 0,
                    AnalyticsConstants.channelCode, null);
        }

    }

    /**
     * Inflates one tab view with its icon and title and attaches a TabTouchListener for the same
     * position.
     */
    private View tabView(ViewGroup parent, int position, int iconId, int titlrId) {
        View layout = LayoutInflater.from(mContext).inflate(
                R.layout.custom_tab_icon, parent, false);
        if (layout != null) {
            ImageView iconView = (ImageView) layout.findViewById(R.id.tab_icon);
            TextView textView = (TextView) layout.findViewById(R.id.tab_text);
            iconView.setImageDrawable(mContext.getResources().getDrawable(iconId));
            textView.setText(mContext.getString(titlrId));
            layout.setOnTouchListener(new TabTouchListener(position));
        }
        return layout;
    }

    /**
     * Applies badge and float-view updates on the main thread; onDestroy clears and nulls it, so
     * senders check for null.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ACCOUNT_MASSAGE_DOT_VISIBLE:// 点赞数，评论数
                    if (accountPagerView != null) {
                        setVisiviPoint();
                    }
                    break;
                case DISCOVER_MASSGAGE_COUNT_VISIBLE:

                    if (discoverPagerView != null) {
                        // A non-empty num shows the discover badge with that text; otherwise the
                        // badge is hidden and num reset.
                        if (!StringUtils.isEmpty(num)) {
                            discoverPagerView.findViewById(R.id.index_tab_msg_num).setVisibility(View.VISIBLE);
                            ((TextView) discoverPagerView.findViewById(R.id.index_tab_msg_num)).setText(num);
                        } else {
                            discoverPagerView.findViewById(R.id.index_tab_msg_num).setVisibility(View.INVISIBLE);
                            num = null;
                        }

                    }

                    break;
                case SHOW_FLOATVIEWMANAGER:

                    // The float view is visible on discover, hidden on other tabs, and left as it
                    // is on the Pandora tab, which was given the float view in pageSelected.
                    if (floatViewManager != null) {
                        if (mCurrentPos == LAUNCHER_DISCOVER_INDEX) {
                            floatViewManager.setVisibleForTab(true);
                        } else {
                            if (mCurrentPos != LAUNCHER_READER_INDEX) {
                                floatViewManager.setVisibleForTab(false);
                            }
                        }
                    }
                    break;
                case PANDORA_MASSAGE_DOT_VISIBLE:
                    if (pandoraPagerView != null) {
                        setPandoraYelloPoint(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private boolean isFirstClick = true;
    private String num;

    /**
     * Refreshes the page at index if it is one of the four refreshable fragment types; other
     * pages, such as the account page, and pages not yet created are ignored.
     */
    private void doubleOnclickForRefresh(int index) {
        Fragment f = adapter.getPage(index);
        if (f instanceof SubscriptionFragment) {
            ((SubscriptionFragment) f).refresh();
            isFirstClick = false;
        } else if (f instanceof DiscoverFragment) {
            ((DiscoverFragment) f).refresh();
            isFirstClick = false;
        } else if (f instanceof PandoraFragment) {
            ((PandoraFragment) f).refresh();
            isFirstClick = false;
        } else if (f instanceof VideoFragment) {
            ((VideoFragment) f).refresh();
            isFirstClick = false;
        }
    }

    /**
     * Drives the discover tab's home/refresh icon across tab switches. On leaving discover, the
     * first switch records in mLeaveHome whether the plain icon was showing; every switch away
     * fires HOME_REFRESH with ICON_FLAG 1 and adds to the count. Example: with the refresh icon on
     * discover, switching to video sets mLeaveHome false (count 0 to 1), and account leaves it
     * unchanged (count 1 to 2). Returning to discover then fires ICON_FLAG 2 and resets the count
     * to 0.
     */
    private void setDiscoverRefreshIcon(int position) {
        if (position == LAUNCHER_DISCOVER_INDEX) {
            if (!mLeaveHome) {
                Intent it = new Intent();
                it.putExtra("ICON_FLAG", 2);
                EventBus.fireEvent(AppEvent.HOME_REFRESH, it);
            }
            mLeaveCount = 0;
        } else {
            // Unless AppState.isRefreshClicked is set, leaving discover sets isNeedRefreshHome;
            // pageSelected clears it again on entering discover.
            if (!AppState.isRefreshClicked) {
                AppState.isNeedRefreshHome = true;
            }
            if (mLeaveCount == 0) {
                if (mHomeOrRefresh) {
                    mLeaveHome = true;
                } else {
                    mLeaveHome = false;
                }
            }
            Intent it = new Intent();
            it.putExtra("ICON_FLAG", 1);
            EventBus.fireEvent(AppEvent.HOME_REFRESH, it);
            mLeaveCount++;
        }
    }

    /**
     * true shows the refresh icon and text and sets mHomeOrRefresh false; false restores the plain
     * icon and text and sets it true. Does nothing until the tab strip and the discover tab exist.
     */
    private void setIconImg(boolean isRefresh) {
        if (viewPagerTab != null && viewPagerTab.getTabAt(LAUNCHER_DISCOVER_INDEX) != null) {
            ImageView iconView = (ImageView) viewPagerTab.getTabAt(LAUNCHER_DISCOVER_INDEX)
                    .findViewById(R.id.tab_icon);
            if (isRefresh) {
                iconView.setImageDrawable(mContext.getResources()
                        .getDrawable(R.drawable.home_refresh_icon));
                ((TextView) viewPagerTab.getTabAt(LAUNCHER_DISCOVER_INDEX).findViewById(R.id.tab_text)).setText(mContext
                        .getString(R.string.refresh_home));
                mHomeOrRefresh = false;
            } else {
                iconView.setImageDrawable(mContext.getResources()
                        .getDrawable(R.drawable.launcher_btn_discover));
                ((TextView) viewPagerTab.getTabAt(LAUNCHER_DISCOVER_INDEX).findViewById(R.id.tab_text))
                        .setText(mContext.getString(R.string.launcher_label_discover));
                mHomeOrRefresh = true;
            }
        }
    }

    /**
     * Where status bars can be translucent, the account tab drops the header and the pager's top
     * margin, while other tabs show the header and offset the pager by the status bar height.
     * pageSelected sets the bottom margin on the same shared LayoutParams object.
     */
    private void setHeadStatusVisible(int currenIndex) {
        if (headStatusBar != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    && !ContextUtils.isTranslucentUnsupported()) {
                if (currenIndex == LAUNCHER_ACCOUNT_INDEX) {// 用户中心没有标题栏
                    layoutParams.topMargin = 0;
                    viewPager.setLayoutParams(layoutParams);
                    headStatusBar.setVisibility(View.GONE);
                } else {
                    layoutParams.topMargin = statusBarHeight;
                    viewPager.setLayoutParams(layoutParams);
                    headStatusBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Sets or clears FLAG_FULLSCREEN in the window attributes, and always adds
     * FLAG_LAYOUT_NO_LIMITS so the window may extend past the screen limits.
     */
    private void setFullScreenEnable(boolean isFullScreen) {
        Window window = getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        if (isFullScreen) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.setAttributes(attrs);
    }

    /**
     * Forwards the change to the video controller first. In portrait it reapplies night mode,
     * resets the status bar, leaves full-screen on translucent-capable devices and turns on light
     * status mode; in landscape it turns light mode off.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        videoController.onConfigurationChanged(newConfig);
        boolean isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        if (isPortrait) {
            boolean isNighMode = DarkModeUtil.isNightMode();
            DarkModeUtil.applyDarkMode(mContext, isNighMode);
            StatusBarUtils.setDarkStatusBar(this, false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !ContextUtils.isTranslucentUnsupported()) {
                setFullScreenEnable(false);
            }
            StatusBarUtils.setLightMode(this, true);
        } else {
            StatusBarUtils.setLightMode(this, false);
        }

    }

    /**
     * Only on translucent-capable devices: offsets the given LayoutParams by the status bar height
     * and sets full-screen. initView passes true for the launch phase, and loadMainActivity passes
     * false for the tabs.
     */
    private void setFullScreenProperty(boolean isNeedFullScreen, RelativeLayout.LayoutParams layoutParams) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !ContextUtils.isTranslucentUnsupported()) {
            layoutParams.topMargin = statusBarHeight;
            setFullScreenEnable(isNeedFullScreen);
        }
    }

    /**
     * Created in initView; ACCOUNT_SCROLLVIEW_LISTENER uses it to tint the status bar.
     */
    private ScreenConfig tintManager;
    /**
     * Asks the server for the gift state. On success it stores the last red bag index, then starts
     * the countdown from the returned value or hides the gift; on failure it hides the gift.
     * Either way isShowRandomGift becomes true, and a success with a null result changes nothing
     * else.
     */
    private void requestGiftCountdown() {
        GiftRequest request = new GiftRequest(mContext);

        request.request(new Requestor.RequestCallback() {
            @Override
            public void onSuccess(Requestor r, String result) {
                GiftResult giftInfo = ((GiftRequest) r).getResult();
                if (giftInfo != null) {
                    GiftCountdown.getInstance(mContext)
                            .setRedBagIndex(giftInfo.lastredbagindex);
                    if (giftInfo.isHasRedBag()) {
                        GiftCountdown.getInstance(mContext).startCountdown(
                                giftInfo.countdown);
                    } else {
                        GiftCountdown.getInstance(mContext).hideGift();
                    }
                }

                isShowRandomGift = true;
            }

            @Override
            public void onFailure(Requestor r, int errCode, String errMessage) {
                isShowRandomGift = true;
                GiftCountdown.getInstance(mContext).hideGift();
            }
        });
    }
}
