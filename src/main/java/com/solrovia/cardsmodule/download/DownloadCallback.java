/*
 * Receives the xUtils download lifecycle callbacks for one AppInfo card. Each callback becomes a
 * status code on that card, a save through DownloadChecker, and an EventBus event that carries the
 * card. DownloadManager creates the callback, injects itself, issues the request and then hands
 * over the returned task handle. The library calls onWaiting, onStarted and onLoading, then
 * onSuccess, onError or onCancelled, and onFinished comes after those. The card object is the same
 * one held in the manager's maps, so any status written here is what the manager and event
 * listeners see.
 */
package com.solrovia.cardsmodule.download;

import android.content.Intent;
import android.os.Bundle;

import com.solrovia.cardsmodule.model.AppInfo;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.commonlib.AppContext;
import com.solrovia.mobo.sdk.util.LogUtil;
import com.solrovia.stats.StatisticsReporter;

import java.io.File;

import org.xutils.common.Callback;

/**
 * Implements Cancelable itself so the manager can cancel through the callback it stores. The real
 * request handle is forwarded later through setCancelable.
 */
public class DownloadCallback implements Callback.Cancelable, Callback.CommonCallback<File>, Callback.ProgressCallback<File> {
    public static final String TATOL = "TATOL";
    public static final String CURRENT = "CURRENT";
    private DownloadManager downloadManager;
    private Callback.Cancelable cancelable;
    /**
     * Set by cancel and cleared in onFinished, so isCancelled reports true from a cancel call
     * until the request finishes.
     */
    private boolean cancelled = false;
    private AppInfo card;

    public DownloadCallback(AppInfo card) {
        this.card = card;
    }

    public void setDownloadManager(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    public void setCancelable(Callback.Cancelable cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public void cancel() {
        // The flag is set before forwarding, so a cancel that arrives before setCancelable has run
        // only changes the flag.
        cancelled = true;
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void onWaiting() {
        LogUtil.debug("DownloadManager", "onWaiting...");
        // Exceptions from saving or firing are caught and printed, so a failing save or listener
        // does not propagate into the download library.
        try {
            card.status = 18;
            DownloadChecker.save(card);
            EventBus.fireEvent(AppEvent.BUTTON_WATIING, buildEventIntent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStarted() {
        LogUtil.debug("DownloadManager", "onstart...");
        try {
            card.status = 21;
            DownloadChecker.save(card);
            EventBus.fireEvent(AppEvent.CONNECTING_STATE, buildEventIntent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        try {
            // Progress is skipped once status is 3, the value onSuccess sets, so a late progress
            // report cannot move a finished card back to 1. Progress is broadcast but not saved.
            // Example: total 2000 and current 500 give 25.0. A total of 0 yields Infinity or NaN
            // from the double division instead of an exception.
            if (isDownloading && card.status != 3) {
                card.status = 1;
                card.progress = ((double) current) * 100 / total;
                EventBus.fireEvent(AppEvent.BUTTON_DOWNLOADING_STATE, buildEventIntent());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(File result) {
        LogUtil.debug("DownloadManager", "onSuccess...");
        // Locking on the class means only one of onSuccess, onError or onCancelled runs its
        // save-and-fire block at a time, across all callback instances.
        synchronized (DownloadCallback.class) {
            try {
                card.status = 3;
                DownloadChecker.save(card);
                EventBus.fireEvent(AppEvent.BUTTON_INSTALL_STATE, buildEventIntent());

                // The analytics event is chosen by card.showtype. Any value other than 7, 3 or 4
                // reports nothing.
                if (card.showtype == 7) {
                    StatisticsReporter.onEvent(AppContext.context, 101300, "101300", 0, 101300, "101300", 0, AnalyticsConstants.channelCode, null);
                } else if (card.showtype == 3) {
                    StatisticsReporter.onEvent(AppContext.context, 101302, "101302", 0, 101302, "101302", 0, AnalyticsConstants.channelCode, null);
                } else if (card.showtype == 4) {
                    StatisticsReporter.onEvent(AppContext.context, 101304, "101304", 0, 101304, "101304", 0, AnalyticsConstants.channelCode, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        LogUtil.debug("DownloadManager", "onError...");
        synchronized (DownloadCallback.class) {
            try {
                card.status = 10;
                DownloadChecker.save(card);
                EventBus.fireEvent(AppEvent.BUTTON_ERROR, buildEventIntent());
            } catch (Exception e) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        LogUtil.debug("DownloadManager", "onCancelled...");
        synchronized (DownloadCallback.class) {
            try {
                card.status = 9;
                DownloadChecker.save(card);
                EventBus.fireEvent(AppEvent.BUTTON_PAUSE, buildEventIntent());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFinished() {
        // Resetting the flag lets startDownload reuse this callback from the task map for a new
        // request. Only a card at status 3 leaves the manager's pending map; errored or cancelled
        // cards stay there. setDownloadManager must have been called first.
        cancelled = false;
        if (card.status == 3) {
            downloadManager.removeByPackage(card);
        }
    }

    /**
     * The card is stored under its own package name as the bundle key, so receivers need the
     * package name to read it back.
     */
    private Intent buildEventIntent() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable(card.packageName, card);
        intent.putExtras(bundle);
        return intent;
    }
}
