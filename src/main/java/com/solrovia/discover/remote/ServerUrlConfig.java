/*
 * Downloads the server's domain-name configuration, applies it to the static URLs in ApiUrls, and
 * caches each part on disk for later starts. fetchDomainNames sends the last stored config
 * version. On success it applies the returned URLs, passes the event config to StatisticsReporter,
 * stores the new version and saves each non-empty part through LocalConfigStore; on failure it
 * applies whatever was cached. applyDomainNames can also be called directly and falls back to the
 * cached domain file when given nothing usable.
 */
package com.solrovia.discover.remote;

import android.content.Context;

import com.solrovia.commonlib.LocalConfigStore;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.discover.bean.ConfigBean;
import com.solrovia.discover.bean.DomainNameBean;
import com.solrovia.discover.request.DomainNameRequest;
import com.solrovia.resmodule.ApiUrls;
import com.solrovia.stats.StatisticsReporter;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class ServerUrlConfig {

    private Context context;
    private final LocalConfigStore cacheStore;
    public static final String payServerUrlKey = "PayServerURL";
    public static final String homeServerUrlKey = "HomeServerURL";
    public static final String actServerUrlKey = "ActServerURL";
    public static final String newsServerUrlKey = "NewsServerURL";
    public static final String updateServerUrlKey = "UpdateServerURL";
    public static final String bookStoreServerUrlKey = "BookStoreServerURL";
    public static final String apiServerUrlKey = "APIServerURL";

    /**
     * This key is not in serverUrlKeys, so applyDomainNames never reads it.
     */
    public static final String realTimeReportUrlKey = "RealTimeReportUrl";

    /**
     * applyDomainNames looks up only these keys, and its switch maps each one to a single ApiUrls
     * field.
     */
    private String[] serverUrlKeys =
            new String[]{payServerUrlKey, homeServerUrlKey, actServerUrlKey, newsServerUrlKey, updateServerUrlKey, bookStoreServerUrlKey,
                    apiServerUrlKey};

    public ServerUrlConfig(Context context) {
        this.context = context;
        this.cacheStore = new LocalConfigStore(this.context);
    }

    /**
     * 拉取url
     */
    public void fetchDomainNames() {
        // The version defaults to "0" when none has been stored yet.
        String oldVersion = PreferenceUtil.getString(context, "domain_name_ver", "0");
        File oldCashFile = new File(context.getFilesDir() + "/cash_amount_file/");
        // If the file at the old cash_amount path still exists, it is deleted and the version is
        // forced back to "0". The request then goes out as if no config had been stored, and the
        // reply's cash amounts are saved under "/cash_amount_file_new/".
        if (oldCashFile.exists()) {
            oldCashFile.delete();
            oldVersion = "0";
        }
        DomainNameRequest request = new DomainNameRequest(context, oldVersion);
        request.execute(new Requestor.RequestCallback() {
            @Override
            public void onSuccess(Requestor requestor, String message) {
                if (requestor instanceof DomainNameRequest) {

                    ConfigBean bean = ((DomainNameRequest) requestor).getResult();

                    int version = bean.getVer();
                    // Applying happens before the saves below. If the new domain map is empty,
                    // applyDomainNames reads the previous cache, which an empty map does not
                    // overwrite.
                    applyDomainNames(bean.getDomainNameBean());
                    StatisticsReporter.setExtraParams(bean.getEventConfigBean().getEventConfigMap());
                    // The version is stored even when every part is empty, so the next fetch sends
                    // this version.
                    PreferenceUtil.putString(context, "domain_name_ver", String.valueOf(version));

                    // Each part is saved only if it is non-empty (the report bean only if
                    // non-null), so an empty part keeps the earlier cached file. Example: a reply
                    // with three domain entries and no cash amounts rewrites /domain_name_file/
                    // and leaves /cash_amount_file_new/ as it was.
                    if (bean.getDomainNameBean().getDomainNameMap().size() > 0)
                        cacheStore.save("/domain_name_file/", bean.getDomainNameBean());

                    if (bean.getCashAmount().getCashAmountMap().size() > 0)
                        cacheStore.save("/cash_amount_file_new/", bean.getCashAmount());

                    if (bean.getEventConfigBean().getEventConfigMap().size() > 0)
                        cacheStore.save("/event_config_file/", bean.getEventConfigBean());

                    if (bean.getReportUrlBean() != null)
                        cacheStore.save("/report_config_file/", bean.getReportUrlBean());
                }

            }

            @Override
            public void onFailure(Requestor requestor, int errCode, String err) {
                // On failure nothing is saved and the stored version stays. The cached domain
                // file, if any, is applied.
                applyDomainNames(null);
            }
        });
    }

    /**
     * Writes the bean's URLs into ApiUrls, and its share-info URL template (COMMENT_SHARE, with
     * "{id}") into the preferences. A null or empty bean falls back to the cached
     * "/domain_name_file/"; if that is missing too, ApiUrls is left untouched.
     */
    public void applyDomainNames(DomainNameBean bean) {

        // A bean whose map is empty is treated the same as null.
        if (bean == null || bean.getDomainNameMap().size() <= 0) {
            Object cache = cacheStore.read("/domain_name_file/");
            // A cached object of any other type counts as no cache.
            if (cache != null && cache instanceof DomainNameBean) {
                bean = (DomainNameBean) cache;
            } else {
                bean = null;
            }
        }
        if (bean != null) {
            Map<String, String> urlMap = bean.getDomainNameMap();
            PreferenceUtil.putString(context, "COMMENT_SHARE", urlMap.get("COMMENT_SHARE"));
            for (int i = 0; i < serverUrlKeys.length; i++) {
                String key = serverUrlKeys[i];
                // A key missing from the map yields null, and the plain assignments below copy
                // that null into ApiUrls.
                String url = urlMap.get(key);

                switch (key) {
                    case payServerUrlKey: {
                        try {
                            URL u = new URL(url);
                            String host = u.getPort() == -1 ? u.getHost() : u.getHost() + ":" + u.getPort();
                            if ("https".equals(u.getProtocol())) {
                                ApiUrls.payServerUrl = "https://" + host;
                            } else {
                                ApiUrls.payServerUrl = "http://" + host;
                            }
                        } catch (MalformedURLException e) {
                            // A malformed pay URL is only logged. payServerUrl keeps its earlier
                            // value, and the other keys are still applied.
                            e.printStackTrace();
                        }
                        break;
                    }
                    case homeServerUrlKey: {
                        ApiUrls.homeServerUrl = url;
                        break;
                    }
                    case actServerUrlKey: {
                        ApiUrls.actServerUrl = url;
                        break;
                    }
                    case newsServerUrlKey: {
                        ApiUrls.newsServerUrl = url;
                        break;
                    }
                    case updateServerUrlKey: {
                        ApiUrls.updateServerUrl = url;
                        break;
                    }
                    case bookStoreServerUrlKey: {
                        ApiUrls.bookStoreServerUrl = url;
                        break;
                    }
                    case apiServerUrlKey: {
                        ApiUrls.apiServerUrl = url;
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }
}
