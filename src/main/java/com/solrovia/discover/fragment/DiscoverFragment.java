/*
 * Hosts a tab strip and pager whose pages are built from stored custom tabs, together with a
 * search entry, a weather badge, a gift button and a panel for editing the tab selection.
 * onCreateView builds the view once. loadTabs then either shows cached tabs through bindTabs,
 * which calls buildTabPages, or puts up a loading or error page. loadTabConfig fetches the tab
 * configuration, stores it through CustomTabManager and, on a first load, calls loadTabs again.
 * The events registered in addEvent arrive in onEvent and drive theme changes, rebinding, tab
 * selection, login reloads, location-driven reloads and the weather display. Static state links
 * this screen with other classes: currentPlaceId, autoRefresh, the CityInfo flags and the drawer's
 * isAnimating and isClosing.
 */
package com.solrovia.discover.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.solrovia.account.activity.SimpleWebViewActivity;
import com.solrovia.account.model.GiftResult;
import com.solrovia.account.business.AccountService;
import com.solrovia.account.business.GiftRequest;
import com.solrovia.account.customtab.data.CustomTab;
import com.solrovia.account.customtab.data.CustomTabManager;
import com.solrovia.account.customtab.request.TabConfigRequest;
import com.solrovia.account.gift.GiftCountdown;
import com.solrovia.account.gift.GiftTipDialog;
import com.solrovia.account.gift.GiftView;
import com.solrovia.account.location.LocationCallback;
import com.solrovia.account.location.LocationHelper;
import com.solrovia.account.location.LocationStore;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.account.usertask.TaskDispatcher;
import com.solrovia.account.util.ClickGuard;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.DarkModeUtil;
import com.solrovia.commonlib.ImplicitStatic;
import com.solrovia.commonlib.LocalConfigStore;
import com.solrovia.commonlib.base.AbsListViewAdapter;
import com.solrovia.commonlib.base.BaseFragment;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.event.EventListener;
import com.solrovia.commonlib.event.TimeConstants;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.ui.CustomViewPager;
import com.solrovia.commonlib.ui.NewPullDownListView;
import com.solrovia.commonlib.ui.PullToRefreshListView;
import com.solrovia.commonlib.ui.pulltorefresh.PtrClassicFrameLayout;
import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.commonlib.utils.CityInfo;
import com.solrovia.commonlib.utils.ContextUtils;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.commonlib.webivew.X5WebView;
import com.solrovia.discover.R;
import com.solrovia.discover.baidutts.BaiduTtsManager;
import com.solrovia.discover.bean.WeatherBean;
import com.solrovia.discover.manager.WeatherRefreshManager;
import com.solrovia.discover.remote.WeatherNotifier;
import com.solrovia.discover.util.ClickFilter;
import com.solrovia.discover.view.MultiDirectionSlidingDrawer;
import com.solrovia.discover.wallapps.WallAppsFragment;
import com.solrovia.discover.wallpaper.WallpaperFragment;
import com.solrovia.mobo.sdk.analytics.AnalyticsEventReporter;
import com.solrovia.mobo.sdk.data.SystemConst;
import com.solrovia.commonlib.utils.FileUtils;
import com.solrovia.mobo.sdk.util.MessageUtils;
import com.solrovia.commonlib.utils.NetworkUtil;
import com.solrovia.mobo.sdk.util.StringUtils;
import com.solrovia.resmodule.ApiUrls;
import com.solrovia.stats.StatisticsReporter;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverFragment extends BaseFragment implements View.OnClickListener, EventListener {
    /**
     * Tab types from CustomTab.type that buildTabPages maps to a page: 1 gets a CustomBrowser, 2 a
     * WallpaperFragment and 4 a NewsFragment. Types 3 and 5 are matched as plain literals, giving
     * a WallAppsFragment and a SubscriptionFragment.
     */
    public static final int TYPE_ZERO = 0;
    public static final int TYPE_BROWSER = 1;
    public static final int TYPE_WALLPAPER = 2;
    public static final int TYPE_NEWS = 4;
    /**
     * Values of loadState, which records the page showLoadState last put into loadingLayout so
     * that NIGHT_MODE can inflate the same page again. showLoading stores 0 while the spinner is
     * up.
     */
    private static final int STATE_FAILED = 1;
    private static final int STATE_NO_NETWORK = 2;
    private static final int STATE_NORMAL = 3;
    public static final long WEATHER_REFRESH_INTERVAL = 30L * TimeConstants.MINUTE;
    /**
     * checkAutoRefresh fires an automatic refresh once the saved leave time is at least this old,
     * one hour.
     */
    private static final long REFRESH_THRESHOLD = 1L * TimeConstants.HOUR;
    /**
     * Static, so the flag set by checkAutoRefresh can be read by other classes. onStop clears it,
     * and the next resume or view creation sets it again from the saved time.
     */
    public static Boolean autoRefresh = false;
    /**
     * Place id of the tab last selected or scrolled to. It is static so getCurrentPlaceId can hand
     * it to other classes, and initGiftView hides the gift while it is 1300.
     */
    private static int currentPlaceId = 0;
    private RelativeLayout tabRoomLayout;
    private ImageView customNewTabImage;
    private RelativeLayout searchLayout;
    private ImageView appIconView;
    private ImageView searchIcon;
    private ImageView weatherIcon;
    private FrameLayout activeWindowLayout;
    private String cityName;
    private String districtName;
    private TextView weatherTemperatureText;
    private RelativeLayout weatherInfoLayout;
    private ImageView weatherTemperatureIcon;
    private GiftView giftView;
    /**
     * Set while requestGift waits for a reply. Both callbacks clear it, so a tap in the meantime
     * starts no second request.
     */
    private boolean giftRequesting;

    /**
     * Inflated once and kept across view re-creation; onCreateView detaches it from any earlier
     * parent before returning it.
     */
    private ViewGroup rootView;
    private Context context;
    private View tabView;
    private CustomViewPager viewPager;
    private SmartTabLayout smartTabLayout;
    private ViewGroup tabContainer;
    private FrameLayout loadingLayout;
    private FragmentPagerItemAdapter pagerAdapter;
    private LocalConfigStore localConfigStore;
    private View divider;
    /**
     * Mode from the last NIGHT_MODE event's currentMode extra, default 1; the value 2 selects the
     * night resources.
     */
    private int nightMode;
    private ImageView tabImage;
    private RelativeLayout customView;// 自选栏目布局
    private ImageView closeButton;// 叉叉
    private TextView customTabTitle;// 自选栏目标题
    /**
     * 0 while the spinner shows, otherwise one of the STATE_ constants.
     */
    private int loadState = STATE_NORMAL;
    /**
     * Posts the 500 ms delays that turn tab image clicks back on after a menu or theme change.
     */
    private Handler handler = new Handler();
    /**
     * Pager position kept by the page listeners; bindTabs passes it to updateTabStyles.
     */
    private int currentPageIndex = 0;
    /**
     * True until the first bindTabs that gets past its guards, which then picks the opening tab
     * itself.
     */
    private boolean firstLoad = true;
    /**
     * A Handler built without a Looper binds to the thread that constructs the fragment. The
     * onRefresh Timer runs on a thread of its own and sends its steps here, so the WebView and the
     * pull frame are only touched on that looper. what 1 scrolls to arg1, what 2 starts the pull
     * refresh and what 3 shows the new-tab dot.
     */
    private Handler uiHandler = new Handler() {

        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            if (msg.what == 1) {
                if (msg.obj != null) {
                    ((WebView) msg.obj).scrollTo(0, msg.arg1);
                }
            } else if (msg.what == 2) {
                // A null frame does neither the auto refresh nor the DISCOVER_REFRESH_OVER event.
                if (msg.obj != null) {
                    ((PtrClassicFrameLayout) msg.obj).autoRefresh();
                    EventBus.fireEvent(AppEvent.DISCOVER_REFRESH_OVER);
                }
            } else if (msg.what == 3) {
                // Shows the red dot and stores CUSTOM_OPENED as true. The key is the
                // account-prefixed one when logged in, else the plain key. onCreateView reads the
                // same keys when it decides on the dot.
                customNewTabImage.setVisibility(View.VISIBLE);
                if (AccountManager.getAccount() != null) {
                    PreferenceUtil.putBoolean(context, AccountManager.getAccount().account + "CUSTOM_OPENED", true);
                } else {
                    PreferenceUtil.putBoolean(context, "CUSTOM_OPENED", true);
                }
            }
        }

    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // context is the hosting activity; every later resource lookup, preference and request in
        // this class goes through it.
        context = getActivity();
        localConfigStore = new LocalConfigStore(context);

        // The layout, the views and the first tab load run only on the first call; later calls
        // reuse rootView as it stands.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.discover_main_layout, null);
            // initViews must run before loadTabs, which uses tabImage, loadingLayout and the
            // pager.
            initViews();
            loadTabs(context);

        }

        // A view can have only one parent, so the kept rootView is removed from the container it
        // joined last time before the framework adds it again.
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        try {
            // Compares the time saved at the last resume or stop with now and may fire
            // AUTO_REFRESH_DISCOVER; a bad stored value is caught here.
            checkAutoRefresh(LocalConfigStore.readRefreshTime(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With an account the dot shows when the account key is true. Without one it shows when
        // the plain key is false and is hidden otherwise.
        if (AccountManager.getAccount() != null) {

            if (PreferenceUtil.getBoolean(context, AccountManager.getAccount().account + "CUSTOM_OPENED", false)) {
                customNewTabImage.setVisibility(View.VISIBLE);
            }
        } else {
            if (!PreferenceUtil.getBoolean(context, "CUSTOM_OPENED", false)) {
                customNewTabImage.setVisibility(View.VISIBLE);
            } else {
                customNewTabImage.setVisibility(View.GONE);
            }
        }
        // Registers on every view creation; removeEvent runs only in onDestroy.
        addEvent();
        return rootView;
    }

    /**
     * Subscribes to the events onEvent handles; removeEvent lists the same eleven events.
     */
    private void addEvent() {
        EventBus.register(AppEvent.NIGHT_MODE, this);
        EventBus.register(AppEvent.CLOSE_CUSTOM_MENU_TAB, this);
        EventBus.register(AppEvent.CLOSE_CUSTOM_MENU_TAB_DATA_SUCCESS, this);
        EventBus.register(AppEvent.LOCATION_SUCCESS, this);
        EventBus.register(AppEvent.CUSTOM_NEW_MESSAGE, this);
        EventBus.register(AppEvent.DISCOVER_TAB_CHANGE, this);
        EventBus.register(AppEvent.ACCOUNT_LOGIN_SUCCESS, this);
        EventBus.register(AppEvent.ANIMATION_END, this);
        EventBus.register(AppEvent.SWITCH_CITY, this);
        EventBus.register(AppEvent.NETWORK_AVAILABLE, this);
        EventBus.register(AppEvent.UPDATE_WEATHER_INFO, this);
    }

    private void removeEvent() {
        EventBus.unregister(AppEvent.NIGHT_MODE, this);
        EventBus.unregister(AppEvent.CLOSE_CUSTOM_MENU_TAB, this);
        EventBus.unregister(AppEvent.CLOSE_CUSTOM_MENU_TAB_DATA_SUCCESS, this);
        EventBus.unregister(AppEvent.LOCATION_SUCCESS, this);
        EventBus.unregister(AppEvent.CUSTOM_NEW_MESSAGE, this);
        EventBus.unregister(AppEvent.DISCOVER_TAB_CHANGE, this);
        EventBus.unregister(AppEvent.ACCOUNT_LOGIN_SUCCESS, this);
        EventBus.unregister(AppEvent.ANIMATION_END, this);
        EventBus.unregister(AppEvent.SWITCH_CITY, this);
        EventBus.unregister(AppEvent.NETWORK_AVAILABLE, this);
        EventBus.unregister(AppEvent.UPDATE_WEATHER_INFO, this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Marks discovery as running again; onStop sets it back unless CityInfo.keepActive is
            // set.
            CityInfo.isDiscoverStopped = false;
            // The check reads the old time before the write below replaces it with now. In the
            // reverse order it would always see a gap of about zero.
            checkAutoRefresh(LocalConfigStore.readRefreshTime(context));
            localConfigStore.write("refreshtime.txt", String.valueOf(System.currentTimeMillis()));
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the day divider colour is restored here; night colours come from the NIGHT_MODE
        // event.
        if (!DarkModeUtil.isNightMode()) {
            divider.setBackgroundColor(context.getResources().getColor(R.color.center_dialog_divider_line));
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        try {
            if (!CityInfo.keepActive) {
                CityInfo.isDiscoverStopped = true;
            }
            // Saves the leave time that the next onResume or onCreateView compares with the
            // one-hour threshold.
            localConfigStore.write("refreshtime.txt", String.valueOf(System.currentTimeMillis()));
            autoRefresh = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Undoes addEvent, so no further events reach this instance; loadState goes back to
        // STATE_NORMAL.
        removeEvent();
        CustomTabManager.release();
        loadState = STATE_NORMAL;
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Finds every view, wires the listeners and applies the current theme. It is called once from
     * onCreateView.
     */
    private void initViews() {
        divider = rootView.findViewById(R.id.layout_diver);
        loadingLayout = (FrameLayout) rootView.findViewById(R.id.loadingview);
        tabRoomLayout = (RelativeLayout) rootView.findViewById(R.id.tab_room);
        customView = (RelativeLayout) rootView.findViewById(R.id.custom_view);
        closeButton = (ImageView) rootView.findViewById(R.id.close);
        customTabTitle = (TextView) rootView.findViewById(R.id.custom_tab_title);
        tabContainer = (ViewGroup) rootView.findViewById(R.id.tab);
        // The tab strip layout is inflated into the tab container, which stays hidden until
        // bindTabs has tabs to show.
        tabView = LayoutInflater.from(context).inflate(R.layout.discover_tab, tabContainer, false);
        tabContainer.addView(tabView);
        viewPager = (CustomViewPager) rootView.findViewById(R.id.viewpager);
        smartTabLayout = (SmartTabLayout) tabView.findViewById(R.id.discovertab);
        // SmartTabLayout forwards pager changes to this listener, which keeps currentPageIndex and
        // the bold title in step. bindTabs later clears the pager's listeners, and setViewPager
        // adds the strip's own listener again.
        smartTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPageIndex = position;
                updateTabStyles(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                currentPageIndex = viewPager.getCurrentItem();
            }
        });

        // Clicks on the custom panel go to onClick, which matches neither of its two ids, so they
        // do nothing.
        customView.setOnClickListener(this);

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The drawer's static flags block a close while one is running or any animation is
                // on; the ANIMATION_END event clears isAnimating.
                if (!MultiDirectionSlidingDrawer.isClosing && !MultiDirectionSlidingDrawer.isAnimating) {
                    MultiDirectionSlidingDrawer.isAnimating = true;
                    MultiDirectionSlidingDrawer.isClosing = true;
                    EventBus.fireEvent(AppEvent.CLOSE_CUSTOM_MENU_TAB);
                    closeCustomMenu();
                }
            }
        });

        tabContainer.setVisibility(View.GONE);
        tabImage = (ImageView) rootView.findViewById(R.id.tab_image);
        customNewTabImage = (ImageView) rootView.findViewById(R.id.custom_new_tab);
        // Colours are chosen once here; the NIGHT_MODE event repaints them later.
        if (DarkModeUtil.isNightMode()) {
            tabContainer.setBackgroundColor(context.getResources().getColor(R.color.new_common_tab_bg_night));
            tabRoomLayout.setBackgroundColor(context.getResources().getColor(R.color.new_common_tab_bg_night));
            tabImage.setImageResource(R.drawable.custom_btn_bg_night);
        } else {
            tabContainer.setBackgroundColor(context.getResources().getColor(R.color.common_backgroud_color));
            tabRoomLayout.setBackgroundColor(context.getResources().getColor(R.color.common_backgroud_color));
            tabImage.setImageResource(R.drawable.custom_btn_bg);
        }
        tabImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 自选框弹出过程中点击无效
                if (CityInfo.isCustomMenuOpen || MultiDirectionSlidingDrawer.isAnimating) {
                    return;
                }
                // When getSelectableTabs returns an empty list, the panel stays shut.
                if (CustomTabManager.getSelectableTabs(context).size() == 0) {
                    return;
                }
                // The flags are set before the panel opens, so a second tap or the close button is
                // ignored until ANIMATION_END arrives.
                MultiDirectionSlidingDrawer.isAnimating = true;
                MultiDirectionSlidingDrawer.isClosing = false;
                openCustomMenu();
                EventBus.fireEvent(AppEvent.OPEN_CUSTOM_MENU_TAB);
            }
        });
        searchLayout = (RelativeLayout) rootView.findViewById(R.id.discover_search);
        appIconView = (ImageView) rootView.findViewById(R.id.app_icon);
        searchIcon = (ImageView) rootView.findViewById(R.id.search_icon);
        weatherIcon = (ImageView) rootView.findViewById(R.id.weather_icon);
        activeWindowLayout = (FrameLayout) rootView.findViewById(R.id.fl_active_window);
        weatherTemperatureText = (TextView) rootView.findViewById(R.id.weather_temperature_text);
        weatherInfoLayout = (RelativeLayout) rootView.findViewById(R.id.weather_info_layout);
        weatherTemperatureIcon = (ImageView) rootView.findViewById(R.id.weather_temperature_icon);
        WeatherRefreshManager.getInstance().setContainer(activeWindowLayout);
        initGiftView();
        searchIcon.setOnClickListener(this);
        // Both views route to this fragment's onClick, which tells them apart by id.
        weatherInfoLayout.setOnClickListener(this);
    }

    /**
     * Does nothing until the views exist or when tabs is null or empty. defaultTab is found again
     * among the tabs that get a page, which buildTabPages leaves in tabs; tabs.get(defaultTab)
     * below is outside the IllegalStateException catch.
     */
    private void bindTabs(final List<CustomTab> tabs, int defaultTab) {
        if (!(tabContainer != null && viewPager != null && smartTabLayout != null)) {
            return;
        }
        if (tabs == null || tabs.size() <= 0) {
            return;
        }
        try {
            tabContainer.setVisibility(View.VISIBLE);
            // Each call builds a new adapter from tabs; the child manager keeps its pages by item id,
            // here the title, so each tab finds its own channel's page and not the one at its position.
            pagerAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), buildTabPages(tabs)) {
                @Override
                public long getItemId(int position) {
                    return getPageTitle(position).toString().hashCode();
                }
            };
            // The shown tab is found again among the tabs that got a page.
            defaultTab = CustomTabManager.getSelectedIndex(tabs);
            viewPager.setSmoothScroll(false);
            viewPager.setScanScroll(true);
            viewPager.setAdapter(pagerAdapter);
            // One page on each side of the current one is kept built.
            viewPager.setOffscreenPageLimit(1);
            viewPager.setCurrentItem(defaultTab);
            // Drops the listeners an earlier bind added, its own and the tab strip's, so each bind leaves one of each.
            viewPager.clearOnPageChangeListeners();
            // The listener captures this bind's tabs list; positions past its end are ignored.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Each selection makes the tab current and publishes its place id as PLACEID
                    // with HOME_REFRESH. It then refreshes the gift and weather state, all before
                    // the fast-click check.
                    currentPageIndex = position;
                    if (tabs.size() == 0 || position >= tabs.size()) {
                        return;
                    }
                    CustomTabManager.currentTab = tabs.get(position);
                    CustomTab customTab = tabs.get(position);
                    currentPlaceId = customTab.placeId;
                    Intent intent = new Intent();
                    intent.putExtra("PLACEID", customTab.placeId);
                    EventBus.fireEvent(AppEvent.HOME_REFRESH, intent);
                    Map<String, String> params = buildTabParams(tabs.get(position));
                    boolean isJokes = false;
                    // Only place id 1300 sets the jokes flag. The flag goes to the gift view and
                    // to WeatherRefreshManager, and initGiftView then hides the gift because
                    // currentPlaceId is 1300.
                    if(currentPlaceId == 1300){
                        isJokes = true;
                    }
                    giftView.setCurrentJokes(isJokes);
                    // initGiftView reads the currentPlaceId set just above.
                    initGiftView();
                    WeatherRefreshManager.getInstance().setJokesTab(isJokes);
                    WeatherRefreshManager.getInstance().setTabSelected(true);
                    // A second change in quick succession skips only the reports below; the state
                    // above is already updated.
                    if (ClickFilter.isFastClick()) {
                        return;
                    }
                    // A type 5 tab is also reported under its own event and announced with
                    // SELECT_SUBSCRIPTION_FRAGMENT.
                    if (customTab.type == 5) {
                        AnalyticsEventReporter.onEvent(context, "200005");
                        StatisticsReporter.onEvent(context, 200005, "200005", 0, 200005,
                                "200005", 0, AnalyticsConstants.channelCode, null);
                        EventBus.fireEvent(AppEvent.SELECT_SUBSCRIPTION_FRAGMENT);

                    }
                    AnalyticsEventReporter.onEvent(context, "100101", params);
                    StatisticsReporter.onEvent(context, 100101, "100101", 0, 100101,
                            "100101", tabs.get(position).placeId,
                            AnalyticsConstants.channelCode, null);
                }

                @Override
                public void onPageScrolled(int position, float arg1, int arg2) {
                    currentPageIndex = position;
                    if (tabs.size() == 0 || position >= tabs.size()) {
                        return;
                    }
                    CustomTab customTab = tabs.get(position);
                    currentPlaceId = customTab.placeId;
                    Intent intent = new Intent();
                    intent.putExtra("PLACEID", customTab.placeId);
                    EventBus.fireEvent(AppEvent.HOME_REFRESH, intent);
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                    currentPageIndex = viewPager.getCurrentItem();
                }
            });
            CustomTabManager.currentTab = tabs.get(defaultTab);
            // Rebuilds the strip's tabs from the new adapter and adds back the strip's pager
            // listener that was dropped above.
            smartTabLayout.setViewPager(viewPager);
            smartTabLayout.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // The first bind overrides defaultTab: index 1 when there is more than one tab and the
            // first is type 5, else index 0. Later binds keep the index from getSelectedIndex.
            if(firstLoad){
                firstLoad = false;
                // 订阅栏目在首位时默认选中第二个
                if(tabs.size() > 1 && tabs.get(0).type == 5){
                    viewPager.setCurrentItem(1);
                    currentPageIndex = 1;
                }else{
                    viewPager.setCurrentItem(0);
                }
            }
            updateTabStyles(currentPageIndex);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reselects defaultTab and recolours each tab title with the day or night colour list;
     * NIGHT_MODE calls it with the static tab list. It has the same null and empty guards as
     * bindTabs.
     */
    private void updateTabColors(List<CustomTab> tabs, int defaultTab) {
        if (!(tabContainer != null && viewPager != null && smartTabLayout != null)) {
            return;
        }
        if (tabs == null || tabs.size() <= 0) {
            return;
        }
        try {
            viewPager.setCurrentItem(defaultTab);
            CustomTabManager.currentTab = tabs.get(defaultTab);
            updateTabStyles(defaultTab);
            // The loop counts the children of the strip's first child, the row that holds one view
            // per tab.
            for (int i = 0; i < ((ViewGroup) smartTabLayout.getChildAt(0)).getChildCount(); i++) {
                View view = smartTabLayout.getTabAt(i);
                if (view != null) {
                    TextView textView = (TextView) view.findViewById(R.id.custom_text);
                    if (DarkModeUtil.isNightMode()) {
                        textView.setTextColor(context.getResources().getColorStateList(R.color.discover_tab_text_night));
                    } else {
                        textView.setTextColor(context.getResources().getColorStateList(R.color.discover_tab_text));
                    }
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Analytics parameters for a tab: just its name, or an empty map when the name is empty.
     */
    private Map<String, String> buildTabParams(CustomTab tab) {
        Map<String, String> extParams = new HashMap<>();
        if (!TextUtils.isEmpty(tab.name)) {
            extParams.put("name", tab.name);
        }
        return extParams;
    }

    /**
     * Turns tabs into pager items in list order, at most one page per tab, and updates the static
     * tab lists as it goes. It also sets the indicator colour: transparent for a single tab so no
     * underline shows, themed otherwise.
     */
    private FragmentPagerItems buildTabPages(List<CustomTab> customTabs) {

        FragmentPagerItems pages = new FragmentPagerItems(context);
        pages.clear();
        if (customTabs.size() == 1) {
            smartTabLayout.setSelectedIndicatorColors(context.getResources().getColor(R.color.transparent));
        } else {
            if (DarkModeUtil.isNightMode()) {
                smartTabLayout.setSelectedIndicatorColors(context.getResources().getColor(R.color.custom_tab_indicator_night));
            } else {
                smartTabLayout.setSelectedIndicatorColors(context.getResources().getColor(R.color.custom_tab_indicator));
            }
        }
        // An explicit Iterator is used because the loop removes tabs; removing inside a for-each
        // loop would throw ConcurrentModificationException on the standard lists.
        for (Iterator<CustomTab> it = customTabs.iterator(); it.hasNext();) {
            CustomTab tab = it.next();
            String tabName = tab.name;
            // A "native" tab is titled with its alias, or else the located city, which is also
            // saved as the alias. With neither, the tab gets no page and leaves customTabs, whose
            // indices are the pager's positions.
            if (tab.name.equals("native")) {
                if (StringUtils.isEmpty(tab.alias)) {
                    if (StringUtils.isEmpty(CityInfo.locationCity)) {
                        it.remove();
                        continue;
                    }
                    tab.alias = CityInfo.locationCity;
                    tabName = CityInfo.locationCity;
                } else {
                    tabName = tab.alias;
                }

                // Example: a url ending in ?id=9 gets &city= plus the URL-encoded title appended,
                // while a url that already holds &city= stays as it is. updateTab runs before
                // tab.url changes, so the stored copy gets the alias but not the appended
                // parameter.
                StringBuffer temp = new StringBuffer(tab.url);
                if (tab.url.contains("&city=")) {
                    CustomTabManager.updateTab(context, tab);
                } else {
                    temp = temp.append("&city=" + URLEncoder.encode(tabName));
                    CustomTabManager.updateTab(context, tab);
                    tab.url = temp.toString();
                }

            }

            // The tab type picks the fragment class. Every page gets URL and all but the browser
            // also get TAB_NAME. The title is tabName, so a local tab shows its city.
            if (tab.type == TYPE_BROWSER) {
                Bundle args = new Bundle();
                args.putString("URL", tab.url);
                pages.add(FragmentPagerItem.of(tabName, CustomBrowser.class, args));
            } else if (tab.type == TYPE_WALLPAPER) {
                Bundle args = new Bundle();
                args.putString("TAB_NAME", tabName);
                args.putString("URL", tab.url);
                pages.add(FragmentPagerItem.of(tabName, WallpaperFragment.class, args));
            } else if (tab.type == 3) {
                Bundle args = new Bundle();
                args.putString("TAB_NAME", tabName);
                args.putString("URL", tab.url);
                pages.add(FragmentPagerItem.of(tabName, WallAppsFragment.class, args));
            } else if (tab.type == TYPE_NEWS) {
                Bundle args = new Bundle();
                args.putString("TAB_NAME", tabName);
                args.putString("URL", tab.url);
                pages.add(FragmentPagerItem.of(tabName, NewsFragment.class, args));
            } else if (tab.type == 5) {
                Bundle args = new Bundle();
                args.putString("TAB_NAME", tabName);
                args.putString("URL", tab.url);
                pages.add(FragmentPagerItem.of(tabName, SubscriptionFragment.class, args));
            }
        }
        // Each static list is replaced only when it already holds a list; customTabList becomes
        // this list, without any local tab that was dropped.
        if (CustomTab.customTabList != null) {
            CustomTab.customTabList = customTabs;
        }
        if (CustomTab.recmmontTabList != null) {
            CustomTab.recmmontTabList = CustomTabManager.getTabs(context, "1", true);
        }
        return pages;
    }

    /**
     * With cached tabs, the strip shows at once and the config is refreshed in the background in
     * mode 1. Without them the loading page goes up first. It is replaced by the no-network page
     * when a fetch has already finished (load state 2), or by the failure page when the device is
     * offline. It stays up while a mode 0 fetch runs when the load state is 0.
     */
    public void loadTabs(Context context) {
        tabImage.setVisibility(View.VISIBLE);
        // getTabs with false gives the chosen tabs, the list the pager shows. The same call with
        // true fills recmmontTabList elsewhere.
        List<CustomTab> tabs = CustomTabManager.getTabs(this.context, "1", false);
        int tabsSize = tabs == null ? 0 : tabs.size();
        if (tabsSize > 0) {
            loadingLayout.setVisibility(View.GONE);
            loadState = STATE_NORMAL;
            bindTabs(tabs, CustomTabManager.getSelectedIndex(tabs));
            loadTabConfig(this.context, 1);
        } else {
            showLoadState(loadingLayout, 0);
            // tabsSize is always 0 in this branch, so only the load state and the network decide.
            if (CustomTabManager.getLoadState() == 2 && tabsSize == 0) {
                showLoadState(loadingLayout, 2);
            } else if (!NetworkUtil.isNetworkAvailable(this.context)) {
                showLoadState(loadingLayout, 1);
            } else if (CustomTabManager.getLoadState() == 0) {
                loadTabConfig(this.context, 0);
            }
        }
    }

    /**
     * Mode 0 is a first load that owns the loading page: it shows the failure page on error and
     * calls loadTabs again after storing tabs. Mode 1 only refreshes the stored tabs and shows
     * nothing. The stored version, default "0", goes with the request.
     */
    private void loadTabConfig(final Context context, final int loadMode) {
        final String tabVersion = PreferenceUtil.getString(context, "KEY_DISCOVER_TAB_VER", "0");
        CustomTabManager.requestTabConfig(context, tabVersion, new Requestor.RequestCallback() {

            @Override
            public void onSuccess(Requestor requestor, String response) {

                // Any other requestor type counts as a failure.
                if (requestor instanceof TabConfigRequest) {
                    try {
                        TabConfigRequest request = (TabConfigRequest) requestor;
                        JSONObject info = request.getResult();
                        // A null result keeps the stored tabs. Mode 0 still marks the load
                        // finished, so with nothing cached loadTabs falls into its no-network
                        // branch.
                        if (info == null) {
                            if (loadMode == 0) {
                                CustomTabManager.setLoadState(2);
                                loadTabs(DiscoverFragment.this.context);
                            }
                            CustomTabManager.reloadCache(context);
                            return;
                        }
                        String ver = info.getString("ver");
                        // Runs whenever both the stored and the new version are non-empty; the two
                        // are not compared, and the default "0" counts as non-empty. Resetting
                        // CUSTOM_OPENED to false and firing CUSTOM_NEW_MESSAGE shows the red dot
                        // through uiHandler.
                        if (!(StringUtils.isEmpty(tabVersion) || StringUtils.isEmpty(ver))) {
                            if (AccountManager.getAccount() != null && !StringUtils.isEmpty(AccountManager.getAccount().account)) {
                                PreferenceUtil.putBoolean(DiscoverFragment.this.context, AccountManager.getAccount().account + "CUSTOM_OPENED", false);
                            }
                            PreferenceUtil.putBoolean(DiscoverFragment.this.context, "CUSTOM_OPENED", false);
                            EventBus.fireEvent(AppEvent.CUSTOM_NEW_MESSAGE);

                        }
                        // The version is saved only after the arrays below are read and stored. A
                        // JSONException after this point leaves the old version stored.
                        // getJSONArray and getJSONObject throw JSONException when a key is
                        // missing. That ends the whole update, and the failure page is shown only
                        // in mode 0.
                        JSONArray menus = info.getJSONArray("menus");
                        JSONArray recomments = info.getJSONArray("recomments");
                        JSONObject jsonObject = info.getJSONObject("payconfig");
                        String payConfig = jsonObject.toString();
                        PreferenceUtil.putString(context, "PAYCONFIG", payConfig);
                        // A non-empty menus array clears the stored tabs and refills them with
                        // flag "0". A non-empty recomments array replaces the tabs with flag "1".
                        // An empty array skips its step.
                        if (menus != null && menus.length() > 0) {
                            CustomTabManager.clearTabs(context);
                            for (int i = 0; i < menus.length(); i++) {
                                JSONObject item = menus.getJSONObject(i);
                                CustomTab tab = new CustomTab();
                                tab.parseObject(item, "0");
                                CustomTabManager.insertTab(context, tab);
                            }
                        }
                        if (recomments != null && recomments.length() > 0) {
                            CustomTabManager.deleteTabsByFlag(context, "1");
                            for (int i = 0; i < recomments.length(); i++) {
                                JSONObject item = recomments.getJSONObject(i);
                                CustomTab tab = new CustomTab();
                                tab.parseObject(item, "1");
                                CustomTabManager.insertTab(context, tab);
                            }
                        }
                        PreferenceUtil.putString(context, "KEY_DISCOVER_TAB_VER", ver);
                        CustomTabManager.reloadCache(context);
                        // On this second pass loadTabs finds the stored tabs, binds them and
                        // requests once more in mode 1.
                        if (loadMode == 0) {
                            CustomTabManager.setLoadState(2);
                            loadTabs(DiscoverFragment.this.context);
                        }
                    } catch (JSONException e) {
                        // Only mode 0 shows the failure page; a mode 1 error keeps the current
                        // tabs on screen.
                        if (loadMode == 0) {
                            showLoadState(loadingLayout, 1);
                        }
                        e.printStackTrace();
                    }

                } else {
                    if (loadMode == 0) {
                        showLoadState(loadingLayout, 1);
                    }
                }

            }

            @Override
            public void onFailure(Requestor requestor, int statusCode, String title) {
                // Mode 1 failures show nothing.
                if (loadMode == 0) {
                    showLoadState(loadingLayout, 1);
                }

            }
        });
    }

    /**
     * State 0 shows the spinner, 1 the failure page and 2 the no-network page. The old content is
     * removed first, so pages never stack.
     */
    private void showLoadState(FrameLayout loadingView, int state) {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.removeAllViews();
        if (state == 0) {
            showLoading(loadingView);
        } else {
            showErrorState(loadingView, state);
        }
    }

    /**
     * Does nothing while context is null, which it is until onCreateView has run.
     */
    private void showLoading(FrameLayout loadingView) {
        if (context == null) {
            return;
        }
        try {
            View loadview = View.inflate(context, R.layout.layout_loading, null);
            loadingView.addView(loadview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            loadState = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hides the tab image and inflates the error page. It records STATE_NO_NETWORK for state 2 and
     * STATE_FAILED for any other value, so NIGHT_MODE can rebuild the same page.
     */
    private void showErrorState(FrameLayout loadingView, int state) {
        if (tabImage != null) {
            tabImage.setVisibility(View.GONE);
        }
        loadState = STATE_NORMAL;
        View errorLayout = View.inflate(context, R.layout.webview_error, null);
        loadingView.addView(errorLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView errorTextView = (TextView) errorLayout.findViewById(R.id.webview_error_msg);
        if (state == 2) {
            errorTextView.setText(R.string.blank_page_connet_network_null_msg);
            loadState = STATE_NO_NETWORK;
        } else {
            errorTextView.setText(R.string.blank_page_connet_network_fail_msg);
            loadState = STATE_FAILED;
        }

        errorLayout.findViewById(R.id.retry_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry swaps in the spinner and repeats the first load in mode 0.
                showLoadState(loadingLayout, 0);
                loadTabConfig(DiscoverFragment.this.context, 0);
            }
        });
        errorLayout.findViewById(R.id.go_network_setting).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the system settings; when the helper reports the screen could not be
                // started, a toast says so.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                if (!ContextUtils.startActivitySafely(v.getContext(), intent)) {
                    Toast.makeText(v.getContext(), R.string.cant_open_setting_page, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        if (viewPager == null || pagerAdapter == null) {
            return;
        }
        int currentIndex = viewPager.getCurrentItem();
        loadTabConfig(context, 1);
        List<CustomTab> tabs = CustomTabManager.getTabs(this.context, "1", false);
        for (int i = 0; i < tabs.size(); i++) {
            final CustomTab tab = tabs.get(i);
            if (i == currentIndex) {
                if (tab.type == TYPE_BROWSER) {
                    if ((pagerAdapter.getPage(i) instanceof CustomBrowser)) {
                        CustomBrowser browser = (CustomBrowser) pagerAdapter.getPage(i);
                        final X5WebView webView = browser.getWebView();
                        if (webView == null) {
                            return;
                        }
                        final PtrClassicFrameLayout refreshLayout = browser.getRefreshLayout();
                        // A one-element array, because the TimerTask may only capture effectively
                        // final locals yet must change the value.
                        final int[] scrollY = {webView.getScrollY()};
                        // 逐步回滚到顶部，到顶后触发刷新
                        final Timer timer = new Timer();
                        // Every 1 ms the task moves 15 px up. From scrollY 40 it sends 25 and 10;
                        // at -5 it sends what 2 to start the pull refresh and stops the timer.
                        timer.schedule(new TimerTask() {

                            @Override
                            public void run() {

                                scrollY[0] = scrollY[0] - 15;
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = webView;
                                if (scrollY[0] >= 0) {
                                    msg.arg1 = scrollY[0];
                                    uiHandler.sendMessage(msg);
                                } else {
                                    msg.what = 2;
                                    msg.obj = refreshLayout;
                                    uiHandler.sendMessage(msg);
                                    cancel();
                                    timer.cancel();
                                }

                            }

                        }, 0, 1);
                    } else {
                        return;
                    }
                } else if (tab.type == TYPE_WALLPAPER) {
                    if ((pagerAdapter.getPage(i) instanceof WallpaperFragment)) {
                        WallpaperFragment browser = (WallpaperFragment) pagerAdapter.getPage(i);
                        PullToRefreshListView refreshListView = browser.getListView();
                        if (refreshListView == null) {
                            return;
                        }
                        scrollToTop(refreshListView);
                        refreshListView.startRefresh();
                    } else {
                        return;
                    }
                } else if (tab.type == 3) {
                    if ((pagerAdapter.getPage(i) instanceof WallAppsFragment)) {
                        WallAppsFragment browser = (WallAppsFragment) pagerAdapter.getPage(i);
                        ListView listView = browser.getListView();
                        if (listView == null) {
                            return;
                        }
                        // This tab is not reloaded: it reports the refresh as over at once and
                        // scrolls to the top.
                        EventBus.fireEvent(AppEvent.DISCOVER_REFRESH_OVER);
                        scrollToTop(listView);
                    } else {
                        return;
                    }
                } else if (tab.type == TYPE_NEWS) {
                    if ((pagerAdapter.getPage(i) instanceof NewsFragment)) {
                        NewsFragment browser = (NewsFragment) pagerAdapter.getPage(i);
                        NewPullDownListView pullDownListView = browser.getPullDownListView();
                        if (pullDownListView == null) {
                            return;
                        }
                        if (browser.newsAdapter instanceof AbsListViewAdapter) {
                            browser.newsAdapter.reset();
                        }
                        pullDownListView.startRefresh();
                    } else {
                        return;
                    }
                } else if (tab.type == 5) {
                    if ((pagerAdapter.getPage(i) instanceof SubscriptionFragment)) {
                        SubscriptionFragment browser = (SubscriptionFragment) pagerAdapter.getPage(i);
                        browser.refresh();
                    } else {
                        return;
                    }
                }
            }
        }
    }

    /**
     * ACTION_CANCEL ends any touch gesture the list is tracking before it scrolls. When more than
     * four rows are above, the list first jumps to row 4. Example: with row 30 first visible, it
     * jumps to 4 and then smooth-scrolls the last four rows to 0.
     */
    private void scrollToTop(ListView listView) {
        MotionEvent cancelEvent =
                MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL,
                        0, 0, 0);
        listView.dispatchTouchEvent(cancelEvent);
        // The event came from obtain, so it goes back to the pool after use.
        cancelEvent.recycle();
        if (listView.getFirstVisiblePosition() > 4) {
            listView.setSelection(4);
        }
        listView.smoothScrollToPosition(0);
    }

    /**
     * A null or empty oldTime does nothing. Example: a time saved 61 minutes ago is at least one
     * hour old, so autoRefresh becomes true and AUTO_REFRESH_DISCOVER fires, while 59 minutes sets
     * false. parseLong throws NumberFormatException on a non-numeric string, and both callers
     * catch it.
     */
    public static void checkAutoRefresh(String oldTime) {
        if (StringUtils.isEmpty(oldTime)) {
            return;
        }
        long old = Long.parseLong(oldTime);
        long current = System.currentTimeMillis();
        if (current - old >= REFRESH_THRESHOLD) {
            autoRefresh = true;
            EventBus.fireEvent(AppEvent.AUTO_REFRESH_DISCOVER);
        } else {
            autoRefresh = false;
        }
    }

    @Override
    public void onEvent(AppEvent event, Intent data) {
        if (event == AppEvent.NIGHT_MODE) {
            if (data != null) {
                // Tab image clicks are off for 500 ms while the theme is applied.
                tabImage.setClickable(false);
                nightMode = data.getIntExtra("currentMode", 1);
                // Recolours titles from the static tab list that buildTabPages keeps.
                updateTabColors(CustomTab.customTabList, CustomTabManager.getSelectedIndex(CustomTab.customTabList));
                if (nightMode == 2) {
                    divider.setBackgroundColor(context.getResources().getColor(R.color.common_line_night));
                    tabContainer.setBackgroundColor(context.getResources().getColor(R.color.new_common_tab_bg_night));
                    tabRoomLayout.setBackgroundColor(context.getResources().getColor(R.color.new_common_tab_bg_night));
                    customNewTabImage.setImageResource(R.drawable.discover_tab_red_point_night);
                    tabImage.setImageResource(R.drawable.custom_btn_bg_night);

                    searchLayout.setBackgroundColor(getResources().getColor(R.color.new_common_tab_bg_night));
                    appIconView.setImageResource(R.drawable.discover_app_icon_night);
                    searchIcon.setImageResource(R.drawable.discover_search_icon_night);
                    weatherIcon.setColorFilter(getResources().getColor(R.color.common_discover_image));
                    weatherTemperatureText.setTextColor(getResources().getColor(R.color.night_center_dialog_text_color));
                    weatherTemperatureIcon.setImageResource(R.drawable.temperature_icon_night);
                } else {
                    divider.setBackgroundColor(context.getResources().getColor(R.color.common_line_divider));
                    tabContainer.setBackgroundColor(context.getResources().getColor(R.color.new_common_tab_bg_day));
                    tabRoomLayout.setBackgroundColor(context.getResources().getColor(R.color.common_backgroud_color));
                    customNewTabImage.setImageResource(R.drawable.discover_tab_red_point);
                    tabImage.setImageResource(R.drawable.custom_btn_bg);

                    searchLayout.setBackgroundColor(getResources().getColor(R.color.common_white_background));
                    appIconView.setImageResource(R.drawable.discover_app_icon);
                    searchIcon.setImageResource(R.drawable.discover_search_icon);
                    weatherIcon.setColorFilter(getResources().getColor(R.color.transparent_full));
                    weatherTemperatureText.setTextColor(getResources().getColor(R.color.discover_weather_temperature_textcolor));
                    weatherTemperatureIcon.setImageResource(R.drawable.temperature_icon);
                }
                if (handler != null) {
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            tabImage.setClickable(true);
                        }
                    }, 500);
                }
            }
            // Runs even when data is null. The gift view is rebuilt and the loading or error page
            // inflated again for the current loadState, so those pages take the new theme;
            // STATE_NORMAL leaves loadingLayout alone.
            initGiftView();
            if (loadState == STATE_FAILED) {
                showLoadState(loadingLayout, 1);
            } else if (loadState == 0) {
                showLoadState(loadingLayout, 0);
            } else if (loadState == STATE_NO_NETWORK) {
                showLoadState(loadingLayout, 2);
            }
        } else if (event == AppEvent.CLOSE_CUSTOM_MENU_TAB) {
            closeCustomMenu();
        } else if (event == AppEvent.LOCATION_SUCCESS) {
            // A new location can give the local tab a title, so the tabs are read again and
            // rebound.
            List<CustomTab> tabs = CustomTabManager.getTabs(context, "1", false);
            bindTabs(tabs, CustomTabManager.getSelectedIndex(tabs));
        } else if (event == AppEvent.CLOSE_CUSTOM_MENU_TAB_DATA_SUCCESS) {
            // The panel closed with saved changes, so the static list is rebound.
            bindTabs(CustomTab.customTabList, CustomTabManager.getSelectedIndex(CustomTab.customTabList));
        } else if (event == AppEvent.CUSTOM_NEW_MESSAGE) {
            // Handled by what 3 in uiHandler.
            Message msg = new Message();
            msg.what = 3;
            uiHandler.sendMessage(msg);

        } else if (event == AppEvent.DISCOVER_TAB_CHANGE) {
            // Without a tabPlaceId extra the place id defaults to 1200.
            int tabPlaceId = data.getIntExtra("tabPlaceId", 1200);
            CustomTab tab = CustomTabManager.getTabByPlaceId(context, tabPlaceId);
            // When no chosen tab has the place id, the recommended tabs are searched. A match gets
            // flag "0" and is saved, the static lists are read again and the order is saved with
            // the click extra. No match in either list ends the handling.
            if (tab == null) {
                List<CustomTab> recomments = CustomTabManager.getTabs(context, "1", true);
                for (CustomTab item : recomments) {
                    if (item.placeId == tabPlaceId) {
                        tab = item;
                        tab.flag = "0";
                        CustomTabManager.updateTab(context, tab);
                        CustomTab.customTabList = CustomTabManager.getTabs(context, "1", false);
                        CustomTab.recmmontTabList = CustomTabManager.getTabs(context, "1", true);
                        CustomTabManager.saveTabOrder(context, CustomTab.customTabList, CustomTab.recmmontTabList, data.getIntExtra("click", 0));
                    }
                }
                if (tab == null) {
                    return;
                }
            }
            List<CustomTab> tabs = CustomTabManager.getTabs(context, "1", false);
            int tabsSize = tabs == null ? 0 : tabs.size();
            if (tabsSize > 0) {// 有tab数据则刷新
                // currentTab is set before getSelectedIndex runs on the trimmed list.
                CustomTabManager.currentTab = tab;
                loadingLayout.setVisibility(View.GONE);
                // A local tab with neither alias nor located city has no page (buildTabPages), so
                // it takes no pager position.
                for (Iterator<CustomTab> it = tabs.iterator(); it.hasNext();) {
                    CustomTab shown = it.next();
                    if (shown.name.equals("native") && StringUtils.isEmpty(shown.alias) && StringUtils.isEmpty(CityInfo.locationCity)) {
                        it.remove();
                    }
                }
                int defaultTab = CustomTabManager.getSelectedIndex(tabs);
                // An index outside the trimmed list leaves the pager where it is.
                if (defaultTab >= 0 && defaultTab < tabs.size()) {
                    viewPager.setCurrentItem(defaultTab);
                }
            }
        } else if (event == AppEvent.ACCOUNT_LOGIN_SUCCESS) {
            if (data != null) {
                boolean isLogin = data.getBooleanExtra("login", false);
                // A login empties the stored tabs and resets the version to "0" and the load state
                // to 0. loadTabs then finds no tabs and, when online, makes a mode 0 request.
                if (isLogin) {
                    CustomTabManager.clearTabs(context);
                    PreferenceUtil.putString(context, "KEY_DISCOVER_TAB_VER", "0");
                    PreferenceUtil.putBoolean(context, "CUSTOM_TAB_REVISE", false);
                    CustomTabManager.setLoadState(0);
                    loadTabs(context);
                }
            }
        } else if (event == AppEvent.ANIMATION_END) {
            if (data != null) {
                // The drawer reports how it ended: isCustomMenuOpen takes isopened, and the
                // animation lock is released for both the open and close buttons.
                boolean isopened = data.getBooleanExtra("isopened", false);
                CityInfo.isCustomMenuOpen = isopened;
                MultiDirectionSlidingDrawer.isAnimating = false;
            }
        } else if (event == AppEvent.SWITCH_CITY) {
            if (data != null) {
                String name = data.getStringExtra("cityName");
                if (StringUtils.isEmpty(name)) {
                    return;
                }
                // The last tab named native decides the strip position, and index stays 0 when no
                // tab is. Only that title's text and colour change; the pages are not rebuilt.
                List<CustomTab> tabs = CustomTabManager.getTabs(context, "1", false);
                int index = 0;
                for (int i = 0; i < tabs.size(); i++) {
                    if (tabs.get(i).name.equals("native")) {
                        index = i;
                    }
                }
                if (smartTabLayout != null) {
                    View view = smartTabLayout.getTabAt(index);
                    if (view != null) {
                        TextView titleView = (TextView) view.findViewById(R.id.custom_text);
                        if (titleView != null) {
                            titleView.setText(name);
                            if (DarkModeUtil.isNightMode()) {
                                titleView.setTextColor(context.getResources().getColorStateList(R.color.discover_tab_text_night));
                            } else {
                                titleView.setTextColor(context.getResources().getColorStateList(R.color.discover_tab_text));
                            }
                        }
                    }
                }
            }
        } else if (event == AppEvent.NETWORK_AVAILABLE) {
            // Runs only while no pages exist: a location fix feeds the weather and a forced first
            // load.
            if (pagerAdapter == null || pagerAdapter.getCount() == 0) {
                showLoadState(loadingLayout, 0);
                new LocationHelper(context.getApplicationContext()).requestLocation(new LocationCallback() {

                    @Override
                    public void onLocated(String province, String city, String subLocality) {
                        // With no city, the located city is cleared and the failure page shown.
                        if (StringUtils.isEmpty(city)) {
                            CityInfo.locationCity = "";
                            showLoadState(loadingLayout, 1);
                            return;
                        }
                        new LocationStore();
                        cityName = CityInfo.formatCity(context, city);
                        if (!StringUtils.isEmpty(subLocality)) {
                            districtName = CityInfo.formatDistrict(context, subLocality);
                        }
                        // The formatted city is published to WeatherNotifier and saved before the
                        // weather refresh.
                        WeatherNotifier.cityCode = cityName;
                        LocationStore.saveCity(context, cityName);
                        WeatherNotifier.getInstance(context).refresh();
                        // Non-empty city: and subLocality: values from city.txt replace the
                        // located names.
                        File location = new File(SystemConst.CITY_DIR + "city.txt");
                        if (FileUtils.exists(location)) {
                            String cityInfo = FileUtils.readValue(location, "city:");
                            String subLocalityInfo = FileUtils.readValue(location, "subLocality:");
                            if (!StringUtils.isEmpty(cityInfo)) {
                                cityName = cityInfo;
                            }
                            if (!StringUtils.isEmpty(subLocalityInfo)) {
                                districtName = subLocalityInfo;
                            }
                        }
                        // With the version at "0", any non-empty version in the reply fires the
                        // new-tab dot in loadTabConfig.
                        PreferenceUtil.putString(context, "KEY_DISCOVER_TAB_VER", "0");
                        loadTabConfig(context, 0);
                    }

                    @Override
                    public void onFailed() {
                        showLoadState(loadingLayout, 1);
                    }
                });
            }
        } else if (event == AppEvent.UPDATE_WEATHER_INFO) {
            if (data != null) {
                // A missing bean hides the weather badge. The icon loads only when its URL is set,
                // and its tint follows the theme.
                WeatherBean weatherBean = (WeatherBean) data.getSerializableExtra("weatherBean");
                if (weatherBean != null) {
                    weatherInfoLayout.setVisibility(View.VISIBLE);
                    weatherTemperatureText.setText(String.valueOf(weatherBean.temp));
                    if (!StringUtils.isEmpty(weatherBean.icon)) {
                        Glide.with(context).load(weatherBean.icon).into(weatherIcon);
                        if (DarkModeUtil.isNightMode()) {
                            weatherIcon.setColorFilter(getResources().getColor(R.color.common_discover_image));
                        } else {
                            weatherIcon.setColorFilter(getResources().getColor(R.color.transparent_full));
                        }
                    }
                } else {
                    weatherInfoLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Swaps the tab strip for the custom panel, applies the theme and sets isCustomMenuOpen. The
     * search icon stays unclickable until closeCustomMenu, and the tab image is off for 500 ms.
     * CUSTOM_OPENED goes false under the account key and true under the plain key, and the red dot
     * is hidden.
     */
    private void openCustomMenu() {
        searchIcon.setClickable(false);
        tabImage.setClickable(false);
        if (AccountManager.getAccount() != null) {
            PreferenceUtil.putBoolean(context, AccountManager.getAccount().account + "CUSTOM_OPENED", false);
        }
        PreferenceUtil.putBoolean(context, "CUSTOM_OPENED", true);
        customNewTabImage.setVisibility(View.GONE);
        tabImage.setVisibility(View.VISIBLE);
        tabContainer.setVisibility(View.GONE);
        customView.setVisibility(View.VISIBLE);
        if (DarkModeUtil.isNightMode()) {
            closeButton.setImageResource(R.drawable.custom_close_bg_night);
            tabRoomLayout.setBackgroundColor(context.getResources().getColor(R.color.new_common_tab_bg_night));
            customView.setBackgroundColor(context.getResources().getColor(R.color.common_white_background_night));
            tabImage.setImageResource(R.drawable.custom_btn_bg_night);
            customTabTitle.setTextColor(context.getResources().getColor(R.color.common_title_night));
        } else {
            closeButton.setImageResource(R.drawable.custom_close_bg);
            tabRoomLayout.setBackgroundColor(context.getResources().getColor(R.color.common_backgroud_color));
            customView.setBackgroundColor(context.getResources().getColor(R.color.common_white_background));
            tabImage.setImageResource(R.drawable.custom_btn_bg);
            customTabTitle.setTextColor(context.getResources().getColor(R.color.common_text_color));
        }
        // 自选框是否弹出
        CityInfo.isCustomMenuOpen = true;
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                tabImage.setClickable(true);
            }
        }, 500);
    }

    /**
     * Undoes openCustomMenu's view swap. In day mode only the room background and the tab image
     * are reset; the strip keeps its colour.
     */
    private void closeCustomMenu() {
        searchIcon.setClickable(true);
        tabImage.setClickable(false);
        if (DarkModeUtil.isNightMode()) {
            tabRoomLayout.setBackgroundColor(context.getResources().getColor(R.color.new_common_tab_bg_night));
            tabContainer.setBackgroundColor(context.getResources().getColor(R.color.new_common_tab_bg_night));
            tabImage.setImageResource(R.drawable.custom_btn_bg_night);
        } else {
            tabRoomLayout.setBackgroundColor(context.getResources().getColor(R.color.common_backgroud_color));
            tabImage.setImageResource(R.drawable.custom_btn_bg);
        }
        tabImage.setVisibility(View.VISIBLE);
        customView.setVisibility(View.GONE);
        tabContainer.setVisibility(View.VISIBLE);
        // 定义为自选框关闭
        CityInfo.isCustomMenuOpen = false;
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                tabImage.setClickable(true);
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (R.id.search_icon == i) {
            openSearch();
        } else if (R.id.weather_info_layout == i) {
            openWeatherPage();
        }

    }

    /**
     * Shrinks the floating view, reports the search tap to both analytics services and opens the
     * search activity with searchfrom set to 1.
     */
    private void openSearch() {
        EventBus.fireEvent(AppEvent.SHRINK_FLOATVIEW);
        AnalyticsEventReporter.onEvent(context, "100900");
        StatisticsReporter.onEvent(context, 100900, "100900", 0, 100900, "100900", 0,
                AnalyticsConstants.channelCode, null);
        Intent intent = ImplicitStatic.getSearchActivityIntent();
        intent.putExtra("searchfrom", 1);
        context.startActivity(intent);
    }

    /**
     * The tab at position gets size 16 and bold, the rest size 15. The indicator colour is reset
     * too, transparent when the strip has a single tab; null title views are skipped.
     */
    private void updateTabStyles(int position) {
        if (smartTabLayout != null) {
            for (int i = 0; i < ((ViewGroup) smartTabLayout.getChildAt(0)).getChildCount(); i++) {
                View tab = smartTabLayout.getTabAt(i);
                if (tab != null) {
                    TextView textView = (TextView) tab.findViewById(R.id.custom_text);
                    if (textView != null) {
                        if (i == position) {
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.main_clean_size_16));
                            textView.getPaint().setFakeBoldText(true);
                        } else {
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.main_clean_size_15));
                            textView.getPaint().setFakeBoldText(false);
                        }
                        if (((ViewGroup) smartTabLayout.getChildAt(0)).getChildCount() == 1) {
                            smartTabLayout.setSelectedIndicatorColors(context.getResources().getColor(R.color.transparent));
                        } else if (DarkModeUtil.isNightMode()) {
                            smartTabLayout.setSelectedIndicatorColors(context.getResources().getColor(R.color.custom_tab_indicator_night));
                        } else {
                            smartTabLayout.setSelectedIndicatorColors(context.getResources().getColor(R.color.custom_tab_indicator));
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getActivity() != null) {
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        if (isVisibleToUser) {
            // Sets the speech scene to DISCOVER each time the fragment becomes visible.
            BaiduTtsManager.getInstance().setScene(BaiduTtsManager.Scene.DISCOVER);
            if (fragmentList != null && fragmentList.size() > 0) {
                for (Fragment fragment : fragmentList) {
                    if (fragment instanceof NewsFragment) {
                        NewsFragment newsFragment = (NewsFragment) fragment;
                        if (newsFragment.isPausedByHost()) {
                            newsFragment.setPausedByHost(false);
                            newsFragment.setUserVisibleHint(true);
                        }
                    }
                }
            }
        } else if (fragmentList != null && fragmentList.size() > 0) {
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof NewsFragment) {
                    NewsFragment newsFragment = (NewsFragment) fragment;
                    if (newsFragment.getUserVisibleHint()) {
                        newsFragment.setPausedByHost(true);
                        newsFragment.setUserVisibleHint(false);
                    }
                }
            }
        }
        }
    }

    /**
     * Looks the gift view up again and replaces its click listener on each call: from initViews,
     * tab selection and theme change. Type 1 claims a gift, type 2 shows a tip whose button opens
     * the task hall, and other types do nothing. The view shows only when currentPlaceId is not
     * 1300 and the countdown is running, with the open animation once finished and the wait
     * animation before.
     */
    public void  initGiftView(){
        giftView = (GiftView) rootView.findViewById(R.id.gift_view);
        giftView.setGiftOnClick(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(ClickGuard.isFastClick()){
                    return;
                }
                switch (giftView.getType()){
                    case 1:
                        EventBus.fireEvent(AppEvent.CANCEL_GIFT_NOTIFICATION);
                        requestGift();
                        break;
                    case 2:
                        new GiftTipDialog(context).showNotGeneratedTip().setGoClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                TaskDispatcher.openTaskHall(context);
                            }
                        }).show();
                        break;
                    default:
                        break;
                }
            }
        });
        GiftCountdown.getInstance(getActivity()).setHandler(giftView.getHandler());
        if(currentPlaceId != 1300 && GiftCountdown.getInstance(getActivity()).isRunning()){
            if(GiftCountdown.getInstance(getActivity()).isFinished()){
                giftView.playOpenAnimation();
            }else{
                giftView.playWaitAnimation();
            }
            giftView.setVisibility(View.VISIBLE);
        }else{
            giftView.setVisibility(View.GONE);
        }
    }


    /**
     * Claims the gift at the stored red-bag index; giftRequesting drops repeat taps until a
     * callback clears it.
     */
    public void requestGift(){
        if(giftRequesting){
            return;
        }
        giftRequesting = true;
        int index = GiftCountdown.getInstance(getActivity()).getRedBagIndex();
        GiftRequest request = new GiftRequest(context, 2, index);
        request.request(new Requestor.RequestCallback() {

            @Override
            public void onSuccess(Requestor requestor, String msg) {
                if(!StringUtils.isEmpty(msg)){
                    MessageUtils.showToast(context, msg);
                }
                // A null result changes nothing on screen. Otherwise the next index is saved and
                // the amount shown through showIntegralReward for prize type 1 or showModoReward
                // for type 2. Then either a new countdown starts or, with no bag left, after 3000
                // ms the gift is hidden and the after-receiving tip shown.
                GiftResult result = ((GiftRequest)requestor).getResult();
                if(result != null){
                    GiftCountdown.getInstance(context).setRedBagIndex(result.lastredbagindex);
                    if(!TextUtils.isEmpty(result.amount)){
                        if(result.prizetype == 1){
                            giftView.showIntegralReward(result.amount);
                        }else if(result.prizetype == 2){
                            giftView.showModoReward(result.amount);
                        }
                    }
                    if(result.isHasRedBag()){
                        GiftCountdown.getInstance(context).startCountdown(result.countdown);
                    }else{
                        giftView.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                GiftCountdown.getInstance(context).hideGift();
                                giftView.setVisibility(View.GONE);
                                // context is the host activity, so the cast holds; the dialog is
                                // skipped while that activity is finishing.
                                if(context != null && !((Activity)context).isFinishing()){
                                    new GiftTipDialog(context).showAfterReceivingTip().setGoClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            TaskDispatcher.openTaskHall(context);
                                        }
                                    }).show();
                                }
                            }
                        }, 3000);
                    }
                    giftView.setVisibility(View.VISIBLE);
                }
                // Cleared after a null result too, so a later tap can retry.
                giftRequesting = false;
            }

            @Override
            public void onFailure(Requestor requestor, int statusCode, String msg) {
                if(!StringUtils.isEmpty(msg)){
                    MessageUtils.showToast(context, msg);
                }
                // Passes the failure status code to AccountService.loadUserInfoByType.
                AccountService.getInstance().loadUserInfoByType(context, statusCode);
                giftRequesting = false;
            }
        });
    }

    /**
     * Set by the pager listeners in bindTabs and read by other classes.
     */
    public static int getCurrentPlaceId(){
        return currentPlaceId;
    }

    /** The stored city names the local ("native") tab when it has no alias of its own. */
    public static void setCity(String city) {
        if (!StringUtils.isEmpty(city)) {
            CityInfo.locationCity = city;
        }
    }

    /**
     * Example: a HISTORY_CITY name with HISTORY_CITY_ID "42" appends &city=42&cityName= plus the
     * encoded name. An empty name, an empty id or id 0 falls back to CityInfo's id and name when
     * both are set, else the bare URL opens. parseLong runs only once both strings are non-empty,
     * and a non-numeric id throws NumberFormatException.
     */
    private void openWeatherPage(){
        AnalyticsEventReporter.onEvent(context, "200250");
        StatisticsReporter.onEvent(context, 200250, "200250", 0, 200250, "200250", 0,
                AnalyticsConstants.channelCode, null);
        String url = ApiUrls.getWeatherUrl();
        String storeCity = PreferenceUtil.getString(AppContext.context, "HISTORY_CITY");
        String storeCityId = PreferenceUtil.getString(AppContext.context, "HISTORY_CITY_ID");
        if (StringUtils.isEmpty(storeCity) || StringUtils.isEmpty(storeCityId) || Long.parseLong(storeCityId) == 0) {
            if(!StringUtils.isEmpty(CityInfo.cityId) && !StringUtils.isEmpty(CityInfo.cityName)){
                url += "&city=" + CityInfo.cityId + "&cityName="+URLEncoder.encode(CityInfo.cityName);
            }
        }else{
            url += "&city=" + storeCityId + "&cityName="+URLEncoder.encode(storeCity);
        }
        Intent intent = new Intent(context, SimpleWebViewActivity.class);
        intent.putExtra("URL", url);
        // setPackage limits the intent to this app's own package.
        intent.setPackage(AppContext.context.getPackageName());
        context.startActivity(intent);
    }
}
