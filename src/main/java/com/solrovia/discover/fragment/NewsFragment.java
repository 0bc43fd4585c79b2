/*
 * Shows one channel of a pull-to-refresh news list, whose channel id and tab type come from the
 * "URL" fragment argument. onCreateView runs readArguments first, then initListView, then
 * registerEvents, because the list setup depends on placeId, url, cacheKey and videoController. On
 * first creation initListView builds a NewsAdapter and fills it from the cached JSON if it can,
 * and otherwise loads fresh data. Channel 8000 gets a weather header and 1213 gets a city header.
 * onEvent reacts to app-wide events until onDestroy unregisters them, and while the tab is visible
 * its items are handed to BaiduTtsManager as the speech playlist.
 */
package com.solrovia.discover.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.account.activity.SimpleWebViewActivity;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.account.joke.EditJokeActivity;
import com.solrovia.account.login.UserLoginActivity;
import com.solrovia.commonlib.DarkModeUtil;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.event.EventListener;
import com.solrovia.commonlib.base.BaseFragment;
import com.solrovia.commonlib.ui.CustomListView;
import com.solrovia.commonlib.ui.NewPullDownListView;
import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.commonlib.utils.CityInfo;
import com.solrovia.commonlib.utils.ContextUtils;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.commonlib.utils.UrlBuilder;
import com.solrovia.discover.R;
import com.solrovia.discover.manager.WeatherRefreshManager;
import com.solrovia.discover.activity.SwitchCityActivity;
import com.solrovia.discover.activity.VideoDetailActivity;
import com.solrovia.discover.adapter.NewsAdapter;
import com.solrovia.discover.bean.WeatherBean;
import com.solrovia.discover.bean.NewsList;
import com.solrovia.discover.bean.NewsBean;
import com.solrovia.discover.baidutts.SpeechCallback;
import com.solrovia.discover.baidutts.BaiduTtsManager;
import com.solrovia.discover.fragment.header.CityHeaderView;
import com.solrovia.discover.remote.DiscoverManager;
import com.solrovia.discover.util.state.ArticleStateManager;
import com.solrovia.discover.util.CityListUtil;
import com.solrovia.discover.util.NewsDataCache;
import com.solrovia.discover.util.NewsDataMerge;
import com.solrovia.mobo.sdk.analytics.AnalyticsEventReporter;
import com.solrovia.mobo.sdk.util.StringUtils;
import com.solrovia.resmodule.ApiUrls;
import com.solrovia.stats.StatisticsReporter;
import com.solrovia.video.VideoLayout;
import com.solrovia.video.VideoController;
import com.solrovia.video.VideoManager;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯的fragment
 */
public class NewsFragment extends BaseFragment implements EventListener, NewPullDownListView.OnRefreshOverListener, SpeechCallback<NewsBean> {
    /**
     * Widgets of the weather header. They are looked up only in initWeatherHeader, which runs only
     * when placeId is 8000, so they stay null on other channels. bindWeather must only be called
     * after that lookup.
     */
    private ImageView switchCityIcon;
    private TextView currentTempText;
    private TextView highTempText;
    private TextView lowTempText;
    private TextView weatherBottomText;
    private RelativeLayout cityLayout;
    private RelativeLayout switchWeatherLayout;
    private RelativeLayout pmLayout;
    private RelativeLayout humidityLayout;
    private RelativeLayout warningLayout;
    private RelativeLayout weatherContainerLayout;
    private TextView weatherRefreshText;
    private View weatherHeaderView;
    private TextView pmText;
    private TextView humidityText;
    private TextView warningText;
    private TextView unusedTextW;
    private TextView unusedTextX;
    /**
     * Read from WeatherNotifier.currentWeather when the adapter is first created. Later
     * UPDATE_WEATHER_INFO beans are bound directly and are not stored here.
     */
    private WeatherBean weatherBean;
    private ImageView weatherImage;
    private TextView tabScreenView;

    /**
     * Obtained from VideoManager under the main activity's class name in readArguments. It is
     * shared with NewsAdapter and used for scroll tracking, for stopping playback on refresh
     * states, and for finding the item behind the floating player.
     */
    private VideoController videoController;
    private VideoLayout floatVideoLayout;
    /**
     * Kept across onCreateView calls so the inflated layout, its list and its adapter survive when
     * the fragment's view is recreated.
     */
    View rootView;
    //当前tab的类型
    int actType;
    /**
     * listView
     */
    private ListView listView;
    /**
     * Created once in initListView. When it already exists on a later onCreateView it is only
     * notified, so cache reading and loading happen only on first creation.
     */
    public NewsAdapter newsAdapter;

    /**
     * 城市header
     */
    public CityHeaderView cityHeaderView;

    /**
     * Host activity, reset on every onCreateView and used for analytics calls and for starting the
     * weather page.
     */
    private Context context;
    private RelativeLayout listBackground;
    /**
     * Raw "URL" argument. Its placeid and act query parameters become placeId and actType, and the
     * whole string is passed to NewsAdapter.
     */
    String url = "";
    //频道id
    int placeId = -1;

    /**
     * Built as "discoverData_" plus placeId; for example placeId 1300 gives "discoverData_1300".
     * It stays null if parsing the arguments fails before it is assigned.
     */
    private String cacheKey = null;
    /**
     * Base weather page address from ApiUrls. City query parameters are appended to it when the
     * weather container is clicked.
     */
    public String newsUrl = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        if (rootView == null) {
            rootView = inflater.inflate(
                    R.layout.discover, null);
        }

        // A view can have only one parent, so the reused rootView is detached from the container
        // it was last attached to before it is returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // Must run before initListView, because the list setup reads placeId, url, cacheKey and
        // videoController, which are set here.
        readArguments();

        floatVideoLayout = (VideoLayout) rootView.findViewById(
                R.id.float_video_layout);
        // Maps the controller's current play position back to an adapter item and opens that
        // item's video detail. A position outside 0..count-1, such as -1, does nothing.
        floatVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (floatVideoLayout != null) {
                    //当前播放的视频位置
                    int currentIndex = videoController.getPlayPosition();
                    if (currentIndex >= 0 && currentIndex < newsAdapter.getCount()) {
                        NewsBean newsBean = newsAdapter.getItem(currentIndex);
                        if (newsBean != null) {
                            openVideoDetail(newsBean);
                        }
                    }
                }

            }
        });
        // initListView can throw while parsing cached JSON. The exceptions are only printed, and
        // view creation continues, so events are still registered and the root view is still
        // returned.
        try {
            initListView();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Subscribes this fragment to the events handled in onEvent; onDestroy removes the same
        // six subscriptions.
        registerEvents();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // cityHeaderView exists only on channel 1213, so on every other channel nothing is
        // refreshed here.
        if (cityHeaderView != null) {
            cityHeaderView.refresh();
        }
    }

    /**
     * Looked up and shown only when placeId is 1300; on every other channel it stays null.
     */
    private ImageView editJokeButton;

    /**
     * list listener
     *
     * @throws IOException
     * @throws JSONException
     */
    private void initListView() throws IOException, JSONException {
        // Connects the pull-down wrapper, the inner ListView and their listeners. Then, on first
        // creation only, it builds the adapter, adds the channel's header and fills the list from
        // cache or from the network.
        listBackground = (RelativeLayout) rootView.findViewById(R.id.list_bg);
        pullDownListView = (NewPullDownListView) rootView.findViewById(R.id.pulllistview);
        pullDownListView.setParentView(listBackground);
        listView = (ListView) rootView.findViewById(R.id.list);
        listView.setDivider(null);
        // On every scroll, passes the floating layout, the list's hashCode and its first and last
        // visible positions to the video controller.
        pullDownListView.setOnScrollChangeListener(new CustomListView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(View listView, int x, int y, int oldx, int oldy) {
                if (videoController != null && NewsFragment.this.listView != null) {
                    videoController.onListScroll(floatVideoLayout, NewsFragment.this.listView.hashCode(), NewsFragment.this.listView.getFirstVisiblePosition(), NewsFragment.this.listView.getLastVisiblePosition());
                }
            }
        });
        pullDownListView.setOntouchEvent(new NewPullDownListView.OnTouchEventListener() {
            @Override
            public void onTouchEvent(int keyCode) {
                // On channel 1300, touch code 1 hides the joke button, code 16 shows it, and any
                // other code is ignored. On every other channel, each touch marks the list as
                // touched in WeatherRefreshManager.
                if (placeId == 1300) {//只在段子频道添加笑话按钮
                    switch (keyCode) {
                        case 1:
                            editJokeButton.setVisibility(View.GONE);
                            break;
                        case 16:
                            editJokeButton.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                } else {
                    WeatherRefreshManager.getInstance().setListTouched(true);
                }


            }
        });

        // When logged in, the joke button reports event 100500 to both analytics reporters and
        // opens EditJokeActivity with EDIT_JOKE_MESSAGE set to 1. Otherwise it opens the login
        // screen.
        if (placeId == 1300) {//只在段子频道添加笑话按钮
            editJokeButton = (ImageView) rootView.findViewById(R.id.image_btn);
            editJokeButton.setVisibility(View.VISIBLE);
            editJokeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AccountManager.isLoggedIn()) {
                        AnalyticsEventReporter.onEvent(getActivity(), "100500");
                        StatisticsReporter.onEvent(AppContext.context, 100500, "100500", 0, 100500, "100500", 0, AnalyticsConstants.channelCode, null);
                        Intent intent = new Intent(getActivity(), EditJokeActivity.class);
                        intent.putExtra("EDIT_JOKE_MESSAGE", 1);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), UserLoginActivity.class);
                        startActivity(intent);
                    }
                }
            });
        }

        // Makes onRefreshOver supply the message shown when a pull-down refresh finishes.
        pullDownListView.setRefreshOver(this);

        if (newsAdapter == null) {
            // Resets the per-channel flag before the adapter exists; for placeId 8000 the key is
            // "NOW_TAB_PLACE_STATUS8000".
            PreferenceUtil.putBoolean(context, "NOW_TAB_PLACE_STATUS" + placeId, false);


            // Besides the list and the controller, the adapter receives this fragment twice: once
            // as its fragment and once as the SpeechCallback whose onDataChanged feeds the speech
            // playlist.
            newsAdapter = new NewsAdapter(this, rootView.getContext(),
                    listView, url, placeId, this, videoController);
            weatherBean = com.solrovia.discover.remote.WeatherNotifier.currentWeather;
            // The weather header is added before any data is loaded and is filled at once only if
            // a weather bean was already available.
            if (placeId == 8000) {
                initWeatherHeader();
                if (weatherHeaderView != null) {
                    newsAdapter.addHeaderView(weatherHeaderView);
                }
                if (weatherBean != null) {
                    bindWeather(weatherBean);
                }
            }
            // The city header is added to the adapter only when its view exists, but refresh is
            // called either way.
            if (placeId == 1213) {
                cityHeaderView = new CityHeaderView(context);
                if (cityHeaderView.getHeaderView() != null) {
                    newsAdapter.addHeaderView(cityHeaderView.getHeaderView());
                }
                cityHeaderView.refresh();

            }
            // The cache is used only if it exists and ContextUtils does not mark this placeId to
            // skip it. Otherwise saved article state is cleared and the adapter loads fresh data.
            if (DiscoverManager.isCacheExists(cacheKey) && !ContextUtils.shouldSkipCache(placeId)) {

                String strJson = DiscoverManager.readCache(cacheKey);
                // Each unusable-cache branch deletes the cache and reloads through
                // loadFallbackData, then returns early, which skips the focus request at the end
                // of this method.
                if (TextUtils.isEmpty(strJson)) {
                    loadFallbackData();
                    return;
                } else {
                    JSONObject jsonObj = new JSONObject(strJson);
                    if (jsonObj != null) {
                        NewsList newslist = new NewsList();
                        // Parses the cached "data" object; a missing key throws JSONException up
                        // to onCreateView.
                        newslist.initDataFromJson(jsonObj.getJSONObject("data"));

                        if (newslist.mNewsBean != null && !newslist.mNewsBean.isEmpty()) {
                            //合并缓存
                            NewsDataMerge newsDataMerge = NewsDataCache.getInstance().get(placeId);
                            // When NewsDataCache holds a merged list for this placeId, its items
                            // replace the parsed mNewsBean before the adapter receives them.
                            if (newsDataMerge != null) {
                                //合并过的数据
                                List<NewsBean> newsBeen = newsDataMerge.getData();
                                newslist.mNewsBean = newsBeen;
                            }
                            newsAdapter.setNewsList(newslist);
                            // With DiscoverFragment.autoRefresh set, the cached items are shown
                            // first. After 500 ms the adapter is marked auto-refreshing,
                            // refreshes, and the list scrolls back to the top. Without the flag,
                            // the auto-refreshing mark is cleared.
                            if (listView != null && DiscoverFragment.autoRefresh) {
                                listView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        newsAdapter.setAutoRefreshing(true);
                                        newsAdapter.autoRefresh();
                                        listView.setSelection(0);
                                    }
                                }, 500);
                            } else {
                                newsAdapter.setAutoRefreshing(false);
                            }
                        } else {
                            loadFallbackData();
                            return;
                        }
                    } else {
                        loadFallbackData();
                        return;
                    }
                }

            } else {
                ArticleStateManager.getInstance().clear();
                newsAdapter.loadData();
            }
        } else {
            // The adapter survived from an earlier onCreateView together with rootView, so only a
            // redraw is needed.
            newsAdapter.notifyDataSetChanged();
        }

        // 请求listview获取焦点
        listView.requestFocus();

    }


    @Override
    public void onResume() {
        super.onResume();

        // Redraws rows that may have changed while paused, then lets the adapter resume; onStop
        // calls the matching adapter stop.
        if (newsAdapter != null) {
            newsAdapter.notifyDataSetChanged();
            newsAdapter.resume();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 初始化数据
     */
    private void readArguments() {
        // newsUrl and videoController are set before the try block, so they exist even when
        // parsing the arguments fails.
        newsUrl = ApiUrls.getWeatherPageUrl();
        videoController = VideoManager.getInstance().getController("com.solrovia.mobonews.main.MainActivity");

        try {
            // Failures are cumulative. A missing or non-numeric placeid leaves placeId at -1 and
            // cacheKey null, while a bad act value after a good placeid keeps placeId and cacheKey
            // and leaves actType at 0.
            url = getArguments().getString("URL");
            UrlBuilder urlBuilder = new UrlBuilder(url);
            placeId = Integer.valueOf(urlBuilder.getParam("placeid"));
            cacheKey = "discoverData_" + String.valueOf(placeId);
            //当前tab的类型
            actType = Integer.valueOf(urlBuilder.getParam("act"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onDestroy() {
        // Unregistering only at destroy keeps events such as weather updates flowing to the
        // retained views while the fragment's view is detached.
        super.onDestroy();
        removeEvent();
    }

    @Override
    public void onDestroyView() {
        // Detaching here lets the same rootView be attached to a new container on the next
        // onCreateView.
        super.onDestroyView();
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }


    private NewPullDownListView pullDownListView;

    /**
     * Assigned in initListView, so it is populated only after onCreateView has run.
     */
    @NonNull
    public NewPullDownListView getPullDownListView() {
        return pullDownListView;
    }

    @Override
    public void onRefreshOver(TextView text) {
        // Fills the refresh-finished text with the app name and NewsList.refreshNum, the static
        // count held by NewsList.
        text.setText(AppContext.context.getString(
                R.string.mobo_send_refresh, AppContext.context.getString(R.string.app_name), String.valueOf(NewsList.refreshNum)));
    }

    /**
     * add events
     */
    private void registerEvents() {
        // Each event registered here is unregistered in removeEvent.
        EventBus.register(AppEvent.AUTO_REFRESH_DISCOVER, this);
        EventBus.register(AppEvent.NIGHT_MODE, this);
        EventBus.register(AppEvent.UPDATE_WEATHER_INFO, this);
        EventBus.register(AppEvent.ACCOUNT_LOGIN_SUCCESS, this);
        EventBus.register(AppEvent.NEWPULLDOWNLIST_REGRESH_STATE, this);
        EventBus.register(AppEvent.NETWORK_AVAILABLE, this);
    }

    /**
     * remove events
     */
    private void removeEvent() {
        EventBus.unregister(AppEvent.AUTO_REFRESH_DISCOVER, this);
        EventBus.unregister(AppEvent.NIGHT_MODE, this);
        EventBus.unregister(AppEvent.UPDATE_WEATHER_INFO, this);
        EventBus.unregister(AppEvent.ACCOUNT_LOGIN_SUCCESS, this);
        EventBus.unregister(AppEvent.NEWPULLDOWNLIST_REGRESH_STATE, this);
        EventBus.unregister(AppEvent.NETWORK_AVAILABLE, this);
    }

    @Override
    public void onEvent(AppEvent event, Intent data) {
        // Refreshes and jumps to the top only once the list has been created.
        if (event == AppEvent.AUTO_REFRESH_DISCOVER) {
            if (listView != null) {
                newsAdapter.autoRefresh();
                listView.setSelection(0);
            }
        } else if (event == AppEvent.NIGHT_MODE) {
            // For night mode, the city header repaints itself on channel 1213. On channel 8000 the
            // weather header's tab_screen background follows DarkModeUtil.isNightMode, and the
            // switch-city row is reset to the common colours and drawable.
            if (placeId == 1213 && listView != null && cityHeaderView != null) {
                cityHeaderView.applyNightMode();
            }
            if (placeId == 8000 && weatherHeaderView != null) {

                if (DarkModeUtil.isNightMode()) {
                    weatherHeaderView.findViewById(R.id.tab_screen).setBackgroundColor(getResources().getColor(R.color.common_night_screen));
                } else {
                    weatherHeaderView.findViewById(R.id.tab_screen).setBackgroundColor(getResources().getColor(R.color.common_image_background));
                }
                switchWeatherLayout.setBackgroundColor(getResources().getColor(R.color.common_backgroud_color));
                weatherHeaderView.findViewById(R.id.switch_city_loc_img).setBackgroundResource(R.drawable.switch_city_loc);
                weatherHeaderView.findViewById(R.id.switch_city_loc_divider).setBackgroundColor(getResources().getColor(R.color.common_line_divider));
                ((TextView) weatherHeaderView.findViewById(R.id.switch_city_txt)).setTextColor(getResources().getColor(R.color.common_text_new_color));
            }

            if (editJokeButton != null && data != null) {
                // The joke button takes the night drawables when currentMode is 2 and the day
                // drawables when it is 1. Any other value, including a missing extra, leaves it
                // unchanged.
                if (data.getIntExtra("currentMode", 0) == 2) {
                    editJokeButton.setImageResource(R.drawable.edit_joke_btn_bg_night);
                    editJokeButton.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.joke_edit_btn_shape_night));
                } else if (data.getIntExtra("currentMode", 0) == 1) {
                    editJokeButton.setImageResource(R.drawable.edit_joke_btn_bg);
                    editJokeButton.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.joke_edit_btn_shape));

                }
            }
        } else if (event == AppEvent.UPDATE_WEATHER_INFO) {
            if (data != null) {
                final WeatherBean bean = (WeatherBean) data.getSerializableExtra("weatherBean");
                // Weather updates are applied only on channel 8000 and only when the intent
                // carries a bean.
                if (placeId == 8000 && bean != null) {
                    bindWeather(bean);
                }
            }
        } else if (event == AppEvent.ACCOUNT_LOGIN_SUCCESS) {
            // Invalidating the data set makes the list rebuild its rows after a login.
            newsAdapter.notifyDataSetInvalidated();
        } else if (event == AppEvent.NEWPULLDOWNLIST_REGRESH_STATE) {
            if (data != null) {
                int state = data.getIntExtra("state", 0);
                // Refresh states 1 and 3 stop video playback. State 0 and any other state are
                // ignored.
                if (state != 0) {
                    switch (state) {
                        case 1:
                        case 3:
                            if (videoController != null) {
                                videoController.stopPlay();
                            }
                            break;
                        default:
                            break;
                    }

                }

            }
        } else if (event == AppEvent.NETWORK_AVAILABLE) {
            // Reloads only when the adapter holds no items, so an already filled list is not
            // replaced when the network returns.
            if (newsAdapter != null&&newsAdapter.getCount() == 0) {
                newsAdapter.loadData();
            }
        }
    }

    private TextView weatherTextA;

    /**
     * init weather headerView
     */
    private void initWeatherHeader() {
        // Inflated with the application context and no parent. The widgets are looked up only if
        // inflation returned a view.
        weatherHeaderView = View.inflate(AppContext.context, R.layout.local_tab_weather_item, null);

        if (weatherHeaderView != null) {
            weatherImage = (ImageView) weatherHeaderView.findViewById(R.id.today_weather_img);
            currentTempText = (TextView) weatherHeaderView.findViewById(R.id.today_weather_temp);
            highTempText = (TextView) weatherHeaderView.findViewById(R.id.today_h_temp);
            lowTempText = (TextView) weatherHeaderView.findViewById(R.id.today_l_temp);
            weatherBottomText = (TextView) weatherHeaderView.findViewById(R.id.today_weather_bottom);
            cityLayout = (RelativeLayout) weatherHeaderView.findViewById(R.id.weather_city_qie);
            switchWeatherLayout = (RelativeLayout) weatherHeaderView.findViewById(R.id.switch_weather_rec);
            pmLayout = (RelativeLayout) weatherHeaderView.findViewById(R.id.pm_rec);
            humidityLayout = (RelativeLayout) weatherHeaderView.findViewById(R.id.hum_rec);
            warningLayout = (RelativeLayout) weatherHeaderView.findViewById(R.id.weather_warning);
            weatherContainerLayout = (RelativeLayout) weatherHeaderView.findViewById(R.id.weather_container);
            weatherRefreshText = (TextView) weatherHeaderView.findViewById(R.id.weather_refresh);
            pmText = (TextView) weatherHeaderView.findViewById(R.id.weather_pm_tv);
            humidityText = (TextView) weatherHeaderView.findViewById(R.id.weather_humidity_tv);
            warningText = (TextView) weatherHeaderView.findViewById(R.id.weather_warning_txt);
            tabScreenView = (TextView) weatherHeaderView.findViewById(R.id.tab_screen);
        }

    }


    /**
     * bind weather data
     *
     * @param bean
     */
    private void bindWeather(final WeatherBean bean) {
        // Each temperature is formatted through the news_local_weather_temp string. A null bean
        // hides the whole header instead.
        if (bean != null) {

            setWeatherHeaderVisible(true);
            currentTempText.setText(AppContext.context.getResources().getString(R.string
                    .news_local_weather_temp, bean.temp));
            highTempText.setText(AppContext.context.getResources().getString(R.string
                    .news_local_weather_temp, bean.highTemp));
            lowTempText.setText(AppContext.context.getResources().getString(R.string
                    .news_local_weather_temp, bean.lowTemp));
            weatherBottomText.setText(StringUtils.nullToEmpty(bean.climate));

            weatherRefreshText.setText(AppContext.context.getResources().getString(R.string.weather_refresh_time) + bean.refresh_time);
            // An empty PM value removes its row, and a humidity of 0 likewise removes the humidity
            // row.
            if (StringUtils.isEmpty(bean.pm)) {
                pmLayout.setVisibility(View.GONE);
            } else {
                pmLayout.setVisibility(View.VISIBLE);
                pmText.setText(StringUtils.nullToEmpty(bean.pm));
            }
            if (bean.humidity == 0) {
                humidityLayout.setVisibility(View.GONE);
            } else {
                humidityLayout.setVisibility(View.VISIBLE);
            }

            // Unlike the PM and humidity rows, an empty warning uses INVISIBLE, so the warning row
            // keeps its space in the layout.
            if (StringUtils.isEmpty(bean.warning)) {
                warningLayout.setVisibility(View.INVISIBLE);
            } else {
                warningLayout.setVisibility(View.VISIBLE);
                warningText.setText(StringUtils.nullToEmpty(bean.warning));
            }

            // The humidity text is set even when its row is hidden; for example 0 is written as
            // "0".
            humidityText.setText("" + bean.humidity);
            String icon = bean.icon;

            if (!StringUtils.isEmpty(icon)) {
                // The icon is loaded with Universal Image Loader only when the URL is non-empty,
                // otherwise the previous image stays.
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(icon, weatherImage);
            }

            // Opens SwitchCityActivity only when the city list JSON has a non-empty "data" array.
            // A missing array makes getJSONArray throw, and the exception is caught and printed.
            // The click is reported as event 100700 before opening.
            cityLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String cityStr = CityListUtil.getCityList();
                        JSONObject jsonObj = new JSONObject(cityStr);
                        if (jsonObj.getJSONArray("data") == null
                                || jsonObj.getJSONArray("data").length() == 0) {

                            return;
                        }
                        AnalyticsEventReporter.onEvent(context, "100700");
                        StatisticsReporter.onEvent(context, 100700, "100700", 0, 100700, "100700", 0, AnalyticsConstants.channelCode, null);
                        Intent intent = new Intent(
                                getContext(),
                                SwitchCityActivity.class);
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            //跳转到切换城市
            switchWeatherLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String cityStr = CityListUtil.getCityList();
                        JSONObject jsonObj = new JSONObject(cityStr);
                        if (jsonObj.getJSONArray("data") == null
                                || jsonObj.getJSONArray("data").length() == 0) {
                            return;
                        }
                        AnalyticsEventReporter.onEvent(context, "100700");
                        StatisticsReporter.onEvent(context, 100700, "100700", 0, 100700, "100700", 0, AnalyticsConstants.channelCode, null);
                        Intent intent = new Intent(
                                getContext(),
                                SwitchCityActivity.class);
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            // Builds the weather page address. A saved HISTORY_CITY and HISTORY_CITY_ID with a
            // non-zero id wins. A missing saved pair, or a saved id of "0", falls back to CityInfo
            // when both of its fields are set, and otherwise uses newsUrl unchanged.
            weatherContainerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsEventReporter.onEvent(context, "100702");
                    StatisticsReporter.onEvent(context, 100702, "100702", 0, 100702, "100702", 0, AnalyticsConstants.channelCode, null);
                    String weatherPageUrl = newsUrl;
                    String cityStr = PreferenceUtil.getString(AppContext.context, "HISTORY_CITY");
                    String cityIdStr = PreferenceUtil.getString(AppContext.context, "HISTORY_CITY_ID");

                    if (StringUtils.isEmpty(cityStr) || StringUtils.isEmpty(cityIdStr)) {
                        if (StringUtils.isEmpty(CityInfo.cityId) || StringUtils.isEmpty(CityInfo.cityName)) {
                            weatherPageUrl = newsUrl;
                        } else {
                            // The city name is URL-encoded so names with spaces or non-ASCII
                            // characters stay valid in the query.
                            weatherPageUrl = newsUrl + "&city=" + CityInfo.cityId + "&cityName=" + URLEncoder.encode(CityInfo.cityName);
                        }
                    } else {
                        if (Long.parseLong(cityIdStr) == 0) {
                            if (StringUtils.isEmpty(CityInfo.cityId) || StringUtils.isEmpty(CityInfo.cityName)) {
                                weatherPageUrl = newsUrl;
                            } else {
                                weatherPageUrl = newsUrl + "&city=" + CityInfo.cityId + "&cityName=" + URLEncoder.encode(CityInfo.cityName);
                            }
                        } else {
                            weatherPageUrl = newsUrl + "&city=" + cityIdStr + "&cityName=" + URLEncoder.encode(cityStr);
                        }

                    }

                    Intent intent = new Intent(context, SimpleWebViewActivity.class);
                    intent.putExtra("URL", weatherPageUrl);
                    // Restricting the intent to this app's package keeps the web view activity
                    // from being resolved in another app.
                    intent.setPackage(AppContext.context.getPackageName());
                    context.startActivity(intent);
                }
            });

            // Without a climate text, the switch-city row is shown in place of the weather
            // container.
            if (bean.climate == null) {
                weatherContainerLayout.setVisibility(View.GONE);
                switchWeatherLayout.setVisibility(View.VISIBLE);
            } else {
                weatherContainerLayout.setVisibility(View.VISIBLE);
                switchWeatherLayout.setVisibility(View.GONE);
            }
        } else {
            setWeatherHeaderVisible(false);
        }
    }

    /***
     * 清除缓存并重新加载
     ***/
    private void loadFallbackData() {
        // Deletes this channel's cache and reloads. Because the callers return right after this,
        // the focus request is repeated here, and any exception is only printed.
        try {
            com.solrovia.discover.remote.DiscoverManager.deleteCache(placeId);
            newsAdapter.loadData();
            // 请求listview获取焦点
            listView.requestFocus();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Mirrors the last setUserVisibleHint value and gates whether data changes reach the speech
     * player.
     */
    private boolean userVisible = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Whenever the tab becomes visible, WeatherRefreshManager is told whether it is channel
        // 1300.
        if (isVisibleToUser) {
            boolean isJoke = placeId == 1300;
            WeatherRefreshManager.getInstance().setJokesTab(isJoke);
        }
        userVisible = isVisibleToUser;
        // This can run before onCreateView while newsAdapter is still null. In that case the
        // speech playlist is set later through onDataChanged.
        if (userVisible && newsAdapter != null) {
            List<NewsBean> list = newsAdapter.getData();
            BaiduTtsManager.getInstance().setSource(BaiduTtsManager.Source.DISCOVER);

            BaiduTtsManager.getInstance().setPlayList(list);
            BaiduTtsManager.getInstance().setListView(listView);
        }
    }

    public boolean isUserVisible() {
        return userVisible;
    }

    @Override
    public void onDataChanged(List<NewsBean> list) {
        // Only the visible tab pushes its list to BaiduTtsManager, so a background channel never
        // replaces the current playlist.
        if (userVisible && list != null) {
            BaiduTtsManager.getInstance().setSource(BaiduTtsManager.Source.DISCOVER);
            BaiduTtsManager.getInstance().setListView(listView);
            BaiduTtsManager.getInstance().setPlayList(list);
        }
    }

    private void setWeatherHeaderVisible(boolean visible) {
        // Does nothing when the weather header was never inflated, that is, on channels other than
        // 8000.
        if (weatherHeaderView == null) {
            return;
        }
        if (visible) {
            weatherHeaderView.setVisibility(View.VISIBLE);
        } else {
            weatherHeaderView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Counterpart of the adapter resume done in onResume.
        if (newsAdapter != null) {
            newsAdapter.stop();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public static final String ICON_FLAG_KEY = "ICON_FLAG";
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final String PLACE_ID_KEY = "PLACEID";

    /**
     * 打开视频详情
     *
     * @param newsBen
     */
    private void openVideoDetail(NewsBean newsBen) {
        // Reports event 200018 to both analytics reporters and starts VideoDetailActivity with the
        // bean under "extra_newsbean", limited to this app's package. It then fires
        // VIDEO_BROWSE_REFRESH carrying the same intent.
        AnalyticsEventReporter.onEvent(AppContext.context, "200018");
        StatisticsReporter.onEvent(AppContext.context, 200018, "200018", 0, 200018, "200018", 0, AnalyticsConstants.channelCode, null);
        Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_newsbean", newsBen);
        intent.putExtras(bundle);
        intent.setPackage(AppContext.context.getPackageName());
        startActivity(intent);
        EventBus.fireEvent(AppEvent.VIDEO_BROWSE_REFRESH, intent);
    }
}
