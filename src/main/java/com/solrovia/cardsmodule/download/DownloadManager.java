/*
 * Process-wide singleton that starts, tracks and cancels app downloads through xUtils HTTP.
 * installOrDownload either marks an already downloaded card as ready to install or calls
 * startDownload. startDownload checks free storage, records the card in pendingCards by package
 * name, issues the request and stores its DownloadCallback in tasks, keyed by the card. Cancelling
 * goes from package name to card through pendingCards, then from card to callback through tasks.
 * The callback removes a successfully finished card from pendingCards; removeTask drops a card and
 * its saved record explicitly.
 */
package com.solrovia.cardsmodule.download;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.solrovia.cardsmodule.model.AppInfo;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.AppContext;
import com.solrovia.mobo.sdk.download.DownloadFiles;
import com.solrovia.mobo.sdk.download.StorageChecker;
import com.solrovia.mobo.sdk.util.ReportUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DownloadManager {
    public static final int MAX_CONCURRENT = 5;
    private static final int THREAD_POOL_SIZE = 3;

    public static final int CONNECT_TIMEOUT = 30 * 1000;

    /**
     * Every request from this manager runs on this one executor, sized THREAD_POOL_SIZE.
     */
    private final Executor executor = new PriorityExecutor(THREAD_POOL_SIZE, true);
    /**
     * Keyed by AppInfo, so lookups depend on AppInfo's equals and hashCode. The constructor
     * argument is only an initial capacity.
     */
    private final ConcurrentHashMap<AppInfo, DownloadCallback> tasks = new ConcurrentHashMap<AppInfo, DownloadCallback>(THREAD_POOL_SIZE);

    private static DownloadManager instance;
    private ConcurrentHashMap<String, Integer> statusCodes = null;

    private Map<String, AppInfo> pendingCards = new ConcurrentHashMap<String, AppInfo>();

    private DownloadManager() {
        statusCodes = new ConcurrentHashMap<String, Integer>();
    }

    public static DownloadManager getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating an instance.
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 保存当前下载状态
     *
     * @param card
     */
    public void saveTask(AppInfo card) {
        // Saving is skipped while no application context is set.
        if (AppContext.context != null)
            DownloadChecker.save(card);
    }

    public boolean hasPendingTasks() {
        return pendingCards.size() == 0 ? false : true;
    }

    /**
     * 安装或者下载任务
     *
     * @param card
     */
    public synchronized void installOrDownload(AppInfo card) {

        // The method is synchronized, so two calls cannot start downloads at the same moment. When
        // the file is already present, no request is made. Instead status 3 is saved and the
        // install event is fired, using the same bundle layout as DownloadCallback.
        if (DownloadChecker.isDownloaded(card, 1)) {
            card.status = 3;
            DownloadChecker.save(card);

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable(card.packageName, card);
            intent.putExtras(bundle);
            EventBus.fireEvent(AppEvent.BUTTON_INSTALL_STATE, intent);
        } else {
            startDownload(card);
        }
    }

    public void cancelByPackage(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            // A package that is not pending gives null, which cancelTask ignores.
            cancelTask(pendingCards.get(packageName));
        }
    }

    /**
     * 取消任务
     *
     * @param card
     */
    public void cancelTask(AppInfo card) {
        if (card != null) {
            // Cancelling goes through DownloadCallback.cancel, which sets its flag and cancels the
            // stored request. The entries stay in both maps.
            Callback.Cancelable cancelable = tasks.get(card);
            if (cancelable != null) {
                cancelable.cancel();
            }
        }
    }

    /**
     * 终止所有下载
     */
    public void cancelAll() {
        // Iterating a ConcurrentHashMap view tolerates concurrent removals, such as those made
        // from onFinished.
        for (Map.Entry<String, AppInfo> entry : pendingCards.entrySet()) {
            cancelTask(entry.getValue());
        }
    }

    /**
     * 移除表中的任务状态
     *
     * @param packageName
     */
    public void removeTask(String packageName) {
        try {
            if (!TextUtils.isEmpty(packageName)) {
                AppInfo card = pendingCards.get(packageName);

                if (card != null) {
                    cancelTask(card);

                    pendingCards.remove(packageName);
                }
                // The saved record is deleted even when the package was not pending.
                DownloadChecker.delete(packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendReport(String packageName, String name, int versionCode) {
        // The version name comes from the saved record, or is null when none exists. The path is
        // built with the same buildName and toPath steps as the download's save path.
        AppInfo card = DownloadChecker.findByPackage(packageName);
        String url = DownloadFiles.buildName(name, card == null ? null : card.versionName, versionCode);
        url = DownloadFiles.toPath(url);
        ReportUtil.send(url);
    }

    private void startDownload(AppInfo card) {
        // A null card or too little free space returns without any event, so the card's status is
        // unchanged.
        if (card == null) {
            return;
        }

        long needSize = card.size;
        if (!StorageChecker.hasEnoughSpace(AppContext.context, needSize)) {
            return;
        }

        pendingCards.put(card.packageName, card);
        // An existing callback for the same card is reused; onFinished has already cleared its
        // cancelled flag. The tasks entry is replaced either way.
        DownloadCallback callback = tasks.get(card);
        if (callback == null) {
            callback = new DownloadCallback(card);
        }

        callback.setDownloadManager(this);
        RequestParams params = new RequestParams(card.downloadUrl);
        params.setSaveFilePath(DownloadFiles.toPath(DownloadFiles.buildName(card.name, card.versionName, card.versionCode)));
        params.setExecutor(executor);
        params.setCancelFast(true);
        params.setConnectTimeout(CONNECT_TIMEOUT);
        Callback.Cancelable task = x.http().get(params, callback);

        // The handle only exists once get returns, so it is attached afterwards. Until then,
        // cancel on the callback only sets its flag.
        callback.setCancelable(task);
        tasks.put(card, callback);
    }

    public AppInfo findByPackage(AppInfo card) {
        String packageName = card.packageName;
        return pendingCards.get(packageName);
    }

    public void removeByPackage(AppInfo card) {
        pendingCards.remove(card.packageName);

    }


}
