/*
 * Application entry point. In the main process only, it sets up analytics, the common library, the
 * account store, SDKs, image loading, xUtils and the X5 web core, then registers the ad plugin
 * bridge and push. Other processes, whose name differs from the package name, only get AppContext
 * and the static appContext and app fields. Slower setup for X5, the state observer and the share
 * SDKs runs in a BackgroundTask, while the rest runs synchronously in onCreate. logout clears the
 * per-user state held by these singletons.
 */
package com.solrovia.mobonews;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.FragmentActivity;

import com.changdu.ChangduSdk;
import com.changdu.state.UserStateManager;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solrovia.AppId;
import com.solrovia.ShareSdkHelper;
import com.solrovia.account.data.store.AccountStore;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.account.session.UserSessionDao;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.LocalConfigStore;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.setup.CommonLibInit;
import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.commonlib.utils.BackgroundTask;
import com.solrovia.discover.bean.DomainNameBean;
import com.solrovia.discover.bean.EventConfigBean;
import com.solrovia.discover.cache.DiscoverCacheManager;
import com.solrovia.mobo.ads.AdBranchWrapper;
import com.solrovia.mobo.sdk.MoboSDK;
import com.solrovia.mobo.sdk.analytics.AnalyticsEventReporter;
import com.solrovia.mobo.sdk.util.StringUtils;
import com.solrovia.mobo.sdk.util.system.ProcessUtil;
import com.solrovia.mobonews.main.ActionHandler;
import com.solrovia.mobonews.push.PushHelper;
import com.solrovia.mobonews.receiver.ReceiverHelper;
import com.solrovia.stats.StatisticsReporter;
import com.solrovia.video.VideoManager;
import com.tencent.smtt.sdk.QbSdk;

import org.xutils.x;

public class WMApplication extends MultiDexApplication {

    /**
     * Set in onCreate and read statically elsewhere; it is null until the application has been
     * created.
     */
    public static Context appContext = null;
    public static MultiDexApplication app;
    private int channelId = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        app = this;
        AppContext.init(appContext);

        // Any other process of the app has a process name different from the package name and
        // skips everything below, so SDKs are not initialized there.
        String processName = ProcessUtil.getProcessName(this);
        if (this.getPackageName().equals(processName)) {
            // Must be set before initSdks, which passes AnalyticsConstants.appId to
            // AnalyticsConstants.init.
            AnalyticsConstants.appId = String.valueOf(AppId.APP_ID);// 初始化appId
            CommonLibInit.init();
            initSdks();
            // Runs after initSdks because the PluginFunctionImpl bridge uses the ImageLoader and
            // xUtils instances that initSdks configures.
            AdBranchWrapper.initBranch(appContext, new PluginFunctionImpl(appContext), -1, 6);// plugin
            // An exception from push setup is printed and swallowed, so application start
            // continues without push.
            try {
                PushHelper.init(app);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * 登出操作
     */
    public void logout(Context context) {
        // The calling screen is finished only when it is a FragmentActivity; any other context
        // stays open. In both cases the account, reporting account, event subscriptions, stored
        // account data, discover cache and video player are cleared.
        if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).finish();
        }
        AccountManager.clearAccount();
        StatisticsReporter.account = "";
        EventBus.unregisterAll();
        AccountStore.getInstance(this).clear();
        DiscoverCacheManager.clear();
        VideoManager.getInstance().release();
    }

    /**
     * reportDomainConfig and reportEventConfig run before AnalyticsEventReporter.init and read
     * configuration saved on an earlier run, so a first launch starts without those overrides.
     */
    private void initSdks() {
        AnalyticsConstants.init(appContext, AnalyticsConstants.appId);
        CommonLibInit.init();
        AccountStore.getInstance(this); // 初始化account
        ReceiverHelper.init();
        MoboSDK.init(this, false);
        reportDomainConfig();
        reportEventConfig();

        AnalyticsEventReporter.init(this, AppId.APP_ID, AnalyticsConstants.channelCode);
        initX5AndCache();
    }

    private void initImageLoader(Context context) {
        // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving bitmap memory
        // but dropping alpha.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).handler(new Handler())
                .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()).resetViewBeforeLoading(false).build();
        // Uses three FIFO loader threads, keeps one in-memory size per URL, names disk files by
        // the MD5 of the URL, and holds the memory cache through weak references.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .defaultDisplayImageOptions(options)
                .memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache()).build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
    }

    private void initX5AndCache() {
        ChangduSdk.init(this, channelId);
        // Image loader and xUtils are initialized synchronously, so they are ready for
        // PluginFunctionImpl and SplashManager before onCreate returns.
        initImageLoader(appContext);
        x.Ext.init(this);

        // Restores the reporting account from the first stored session, so early events carry it.
        loadAccount();

        // 异步线程初始化任务
        new BackgroundTask<String, Integer, String>() {
            // The X5 web core, the user-state observer and the share SDKs are set up in
            // doInBackground; feedback setup in onPostExecute runs only after those steps return.
            @Override
            protected String doInBackground(String... params) {
                // X5内核初始化接口
                QbSdk.initX5Environment(appContext, null);
                UserStateManager.INSTANCE.registStateObserver(1, new ActionHandler());
                ShareSdkHelper.initShareSdks(WMApplication.this);
                return null;
            }
            @Override
            protected void onPostExecute(String feedback) {
                super.onPostExecute(feedback);
                ShareSdkHelper.initFeedback(WMApplication.this);
            }
        }.execute(new String[0]);
    }


    private void reportDomainConfig() {
        LocalConfigStore store = new LocalConfigStore(this);
        // A missing entry, or one of another type, leaves the report server unchanged; so does an
        // empty RealTimeReportUrl value.
        Object object = store.read("/domain_name_file/");
        if (object != null && object instanceof DomainNameBean) {
            DomainNameBean d = (DomainNameBean) object;
            if (d != null && d.getDomainNameMap() != null) {
                String domain = (String) d.getDomainNameMap().get("RealTimeReportUrl");
                if (!StringUtils.isEmpty(domain))
                    StatisticsReporter.setServerUrl(domain);
            }
        }
    }

    private void reportEventConfig() {
        LocalConfigStore store = new LocalConfigStore(this);
        // The stored map is passed whole as extra reporting parameters; nothing happens when it is
        // absent or of another type.
        Object object = store.read("/event_config_file/");
        if (object != null && object instanceof EventConfigBean) {
            EventConfigBean e = (EventConfigBean) object;
            if (e != null && e.getEventConfigMap() != null) {
                StatisticsReporter.setExtraParams(e.getEventConfigMap());
            }
        }
    }

    private void loadAccount() {
        // Nothing changes when no session is stored, so StatisticsReporter.account keeps its
        // current value.
        if (UserSessionDao.findFirstAccount() != null) {
            StatisticsReporter.account = UserSessionDao.findFirstAccount().account;
        }
    }

}
