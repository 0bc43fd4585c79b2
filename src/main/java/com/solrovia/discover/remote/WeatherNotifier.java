/*
 * Keeps an ongoing notification that pairs the current weather with the first recommended news
 * item. refresh starts a chain of callbacks that all end in the handler: the news request posts
 * msgLoaded, the handler resolves a city code from the static field or else from the account's
 * city, a weather load stores currentWeather and posts msgWeather, and that message builds and
 * posts the notification. Views, builder, manager and pending intent are static and shared by the
 * single instance, which holds the application context.
 */
package com.solrovia.discover.remote;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.account.profile.AccountFetcher;
import com.solrovia.account.data.store.AccountStore;
import com.solrovia.account.profile.FetchListener;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.base.ActivityStackManager;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.utils.ContextUtils;
import com.solrovia.commonlib.utils.CityInfo;
import com.solrovia.discover.R;
import com.solrovia.discover.activity.NewsDetailPlusActivity;
import com.solrovia.discover.bean.CityInfoBean;
import com.solrovia.discover.bean.NewsBean;
import com.solrovia.discover.bean.NewsList;
import com.solrovia.discover.bean.WeatherBean;
import com.solrovia.mobo.sdk.util.StringUtils;
import com.solrovia.commonlib.utils.DisplayUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherNotifier {
    /**
     * 当前weather info Bean
     */
    public static WeatherBean currentWeather = null;

    private Context context;

    /**
     * Handler message codes: 1 after the news load, 2 after its failure, 3 after a weather result
     * or a failed account fetch.
     */
    private int msgLoaded = 1;

    private static Notification notification;

    /**
     * Set for both MIUI checks, not only MIUI 8; it picks the layout variant whenever the remote
     * views are rebuilt.
     */
    private boolean miui8 = false;

    private int msgFailed = 2;

    private int msgWeather = 3;//天气加载完
    /**
     * Filled by loadNews; its first item becomes the notification's headline and tap target.
     */
    private NewsList newsList = new NewsList();
    private static NotificationCompat.Builder builder;

    private static WeatherNotifier instance;

    private static NotificationManager notificationManager;

    private static PendingIntent pendingIntent;

    private static RemoteViews articleViews;

    private static RemoteViews noWeatherViews;
    /**
     * Set from outside or from the account's city after conversion by CityInfo; a non-empty value
     * means the account lookup is skipped.
     */
    public static String cityCode;

    private WeatherNotifier(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //小米 MIUI 使用专用布局
        if (ContextUtils.isMiui() || ContextUtils.isMiui8()) {
            miui8 = true;
            articleViews = new RemoteViews(context.getPackageName(), R.layout.notification_weather_article_miui8);
            noWeatherViews = new RemoteViews(context.getPackageName(), R.layout.notification_no_weather_miui8);
        } else {
            miui8 = false;
            articleViews = new RemoteViews(context.getPackageName(), R.layout.notification_weather_article);
            noWeatherViews = new RemoteViews(context.getPackageName(), R.layout.notification_no_weather);
        }
    }

    public static WeatherNotifier getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the long-lived singleton does not pin the
            // caller's activity; contexts passed by later callers are ignored.
            instance = new WeatherNotifier(context.getApplicationContext());
        }
        return instance;
    }

    public void refresh() {
        loadNews();
    }

    /**
     * 启动消息栏
     */
    public void showNotification(final WeatherBean bean, final NewsBean zhiDing) {
        // The builder is static and reused, so each call overwrites the previous title, intent and
        // content.
        if (builder == null) {
            builder = new NotificationCompat.Builder(context);
        }
        if (notificationManager == null)
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        builder.setContentTitle(zhiDing.title);
        builder.setContentText(zhiDing.title);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentIntent(buildContentIntent(context, zhiDing));
        final String item = bean.icon;
        // Nothing is posted when the weather has no icon URL or the image fails to load; the
        // notification is only built inside the image callback.
        if (!StringUtils.isEmpty(item)) {
            ImageLoader.getInstance().loadImage(item, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    if (loadedImage != null) {
                        // Icons wider than 30dp are shrunk to that width keeping their aspect
                        // ratio; narrower ones are used as loaded.
                        final float width = DisplayUtil.dp2px(30f);
                        if (loadedImage.getWidth() > width) {
                            loadedImage = scaleBitmap(loadedImage, width);
                        }
                        builder.setContent(buildRemoteViews(context, bean, zhiDing.title, loadedImage));
                        builder.setOngoing(true);
                        notification = builder.build();
                        // Always id 1, so each post replaces the previous weather notification,
                        // and setOngoing keeps it from being swiped away.
                        if (notification != null && notificationManager != null)
                            notificationManager.notify(1, notification);
                    }
                }
            });
        }
    }

    private Bitmap scaleBitmap(Bitmap bitmap, float width) {
        int srcw = bitmap.getWidth();
        int srch = bitmap.getHeight();
        float scale = 0;
        if (srcw > width) {
            // A uniform factor taken from the width alone; e.g. a 120x90 icon with width 60 gives
            // 0.5 and a 60x45 result.
            scale = width / srcw;
        }
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        // The matrix is applied with filtering on, which smooths the downscaled icon.
        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, srcw, srch, m, true);
        return bmp;
    }

    /**
     * build notify view
     */
    public RemoteViews buildRemoteViews(Context context, WeatherBean bean, String title, Bitmap bmp) {
        // Titles are cut to 18 characters; e.g. a 25-character title keeps its first 18 before
        // being placed into weather_notify_context.
        if (title.length() >= 18) {
            title = title.substring(0, 18);
        }

        // A null bean selects the no-weather layout, which shows only the title; showNotification
        // dereferences its bean first, so only other callers can reach that branch.
        if (bean != null) {
            // The static views are recreated only if cleared, using the same layout variant the
            // constructor chose through miui8.
            if (articleViews == null) {
                if (miui8) {
                    articleViews = new RemoteViews(context.getPackageName(), R.layout.notification_weather_article_miui8);
                } else {
                    articleViews = new RemoteViews(context.getPackageName(), R.layout.notification_weather_article);
                }
            }
            if (bmp != null) {
                articleViews.setImageViewBitmap(R.id.content_view_icon,bmp);
            }
            // Temperature is shown as plain text via string concatenation, with the unit in a
            // separate view.
            articleViews.setTextViewText(R.id.temperature, "" + bean.temp);
            articleViews.setTextViewText(R.id.city, bean.city);
            articleViews.setTextViewText(R.id.weather_desc, bean.climate);
            articleViews.setTextViewText(R.id.tmp_unit, context.getString(R.string.temperature_unit));
            articleViews.setTextViewText(R.id.content_view_title,
                    (AppContext.context.getResources().getString(R.string.weather_notify_context, title)));
            return articleViews;
        } else {
            if (noWeatherViews == null) {
                if (miui8) {
                    noWeatherViews = new RemoteViews(context.getPackageName(), R.layout.notification_no_weather_miui8);
                } else {
                    noWeatherViews = new RemoteViews(context.getPackageName(), R.layout.notification_no_weather);
                }
            }
            noWeatherViews.setTextViewText(R.id.content_view_title,
                    AppContext.context.getResources().getString(R.string.weather_notify_context, title));
            return noWeatherViews;
        }
    }

    /**
     * 跳转到指定的界面
     */
    public PendingIntent buildContentIntent(Context context, NewsBean bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_newsbean", bean);
        Intent intent = new Intent(context, NewsDetailPlusActivity.class);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("fromWeatherNotify", true);
        if (Build.VERSION.SDK_INT >= 11) {
            // The request code is the epoch time in seconds cast to int, so intents built in
            // different seconds get distinct PendingIntents, while FLAG_UPDATE_CURRENT refreshes
            // the extras within the same second.
            int requestCode = (int) (System.currentTimeMillis() / 1000);
            // The app's launch intent is stacked under the detail screen, so backing out of the
            // detail lands in the app's launch activity.
            Intent mainIntent = context.getPackageManager().getLaunchIntentForPackage(ContextUtils.getPackageName(this.context));
            // By default the task is cleared above the launch activity. With needsBackStack set, a
            // pending skipBackStack is consumed once and keeps that default; otherwise only
            // NEW_TASK is used, so the existing stack stays beneath.
            int flag = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
            if (ActivityStackManager.needsBackStack) {
                if (ActivityStackManager.skipBackStack) {
                    ActivityStackManager.skipBackStack = false;
                } else {
                    flag = Intent.FLAG_ACTIVITY_NEW_TASK;
                }
            }
            if (mainIntent != null) {
                mainIntent.setFlags(flag);
                pendingIntent = PendingIntent.getActivities(context, requestCode, new Intent[]{mainIntent, intent}, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                // Without a launch intent, the detail activity is opened alone.
                pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
        } else {
            int requestCode = (int) (System.currentTimeMillis() / 1000);
            pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pendingIntent;
    }

    /**
     * 拉去推荐新闻
     */
    private void loadNews() {
        LaunchRequester.request(context, null, new Requestor.RequestCallback() {
            @Override
            public void onSuccess(Requestor requestor, String message) {
                // A null result or a missing data object ends the chain here: no message is sent
                // and no notification follows.
                FeedRequest feedrequest = (FeedRequest) requestor;
                JSONObject object = feedrequest.getResult();
                if (object != null) {
                    try {
                        JSONObject data = object.getJSONObject("data");
                        // The list is parsed before the message is sent, so the handler sees it
                        // filled.
                        newsList.initDataFromJson(data);
                        Message msg = Message.obtain();
                        msg.what = msgLoaded;
                        handler.sendMessage(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Requestor requestor, int errorCode, String message) {
                Message msg = Message.obtain();
                msg.what = msgFailed;
                handler.sendMessage(msg);
            }

        });
    }

    /**
     * 获取城市 天气
     */
    private void fetchWeatherByCity(String cityCode) {
        // Loads with no city filter and true, unlike fetchWeatherByFilter, which passes a city
        // bean and false; both then install a callback on the manager that stores the result.
        WeatherManager.getInstance().load(null, true);
        WeatherManager.getInstance().setCallback(new InfoCallback() {
            @Override
            public void onWeatherLoaded(WeatherBean weather) {
                // The weather is published three ways: the static currentWeather, an
                // UPDATE_WEATHER_INFO bus event carrying it as "weatherBean", and msgWeather,
                // which posts the notification.
                currentWeather = weather;
                Intent in = new Intent();
                Bundle bd = new Bundle();
                bd.putSerializable("weatherBean", weather);
                in.putExtras(bd);
                //发送天气更新事件
                EventBus.fireEvent(AppEvent.UPDATE_WEATHER_INFO, in);
                Message msg = Message.obtain();
                msg.what = msgWeather;
                handler.sendMessage(msg);
            }

        });
    }

    /**
     * 按指定城市获取天气
     */
    public void fetchWeatherByFilter(CityInfoBean bean) {
        // Same result path as fetchWeatherByCity, for an explicit city bean.
        WeatherManager.getInstance().load(bean, false);
        WeatherManager.getInstance().setCallback(new InfoCallback() {
            @Override
            public void onWeatherLoaded(WeatherBean weather) {
                currentWeather = weather;
                Intent in = new Intent();
                Bundle bd = new Bundle();
                bd.putSerializable("weatherBean", weather);
                in.putExtras(bd);
                //发送天气更新事件
                EventBus.fireEvent(AppEvent.UPDATE_WEATHER_INFO, in);
                Message msg = Message.obtain();
                msg.what = msgWeather;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Created without a Looper argument, so it dispatches on the looper of the thread that built
     * the singleton, and each callback's follow-up work runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == msgLoaded) {
                // A known city code skips the account lookup; otherwise the account's city name is
                // converted with CityInfo, saved in AccountStore and kept in the static field for
                // later refreshes.
                if (!TextUtils.isEmpty(cityCode)) {
                    fetchWeatherByCity(cityCode);
                } else {
                    try {
                        new AccountFetcher(context.getApplicationContext()).fetch(new FetchListener() {

                            @Override
                            public void onSuccess(String profile, String city, String cityCode) {
                                // An empty city ends the chain with no message, so no notification
                                // is posted.
                                if (!StringUtils.isEmpty(city)) {
                                    AccountStore store = new AccountStore();
                                    //对获取的city进行转换
                                    String cityCodeStr = CityInfo.getCityCode(context, city);
                                    WeatherNotifier.cityCode = cityCodeStr;
                                    store.save(context, WeatherNotifier.cityCode);
                                    fetchWeatherByCity(WeatherNotifier.cityCode);
                                }
                            }

                            @Override
                            public void onError() {
                                Message msg = Message.obtain();
                                msg.what = msgWeather;
                                handler.sendMessage(msg);
                            }
                        });
                    } catch (Exception e) {
                    }
                }

            } else if (msg.what == msgFailed) {
            } else if (msg.what == msgWeather) {
                // Both a weather result and at least one news item are required; the first news
                // item becomes the headline.
                if (currentWeather != null) {
                    if (newsList.mNewsBean != null && newsList.mNewsBean.size() > 0) {
                        getInstance(context).showNotification(currentWeather, newsList.mNewsBean.get(0));
                    }
                }
            }
        }
    };
}
