/*
 * Maps an app entry's download status onto two kinds of card button and handles clicks on them.
 * resolveStatus works out the live status in a fixed order, installed on the device, then
 * downloaded file present, then the download manager's record, and writes it back into the entry.
 * showStatus and showProgressStatus resolve and then draw, while the two apply methods draw a
 * status they are given. Click handlers move an entry to waiting and start a download, pause an
 * active one, install a finished file or launch an installed app. A static listener on app
 * install, uninstall and change events evicts entries from a shared per-package status cache.
 */
package com.solrovia.cardsmodule.request;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.solrovia.cardsmodule.R;
import com.solrovia.cardsmodule.download.DownloadChecker;
import com.solrovia.cardsmodule.download.DownloadManager;
import com.solrovia.cardsmodule.model.AppInfo;
import com.solrovia.cardsmodule.widget.ProgressButton;
import com.solrovia.cardsmodule.widget.StatusButton;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.event.EventListener;
import com.solrovia.mobo.sdk.download.DownloadFiles;
import com.solrovia.mobo.sdk.util.app.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class DownloadButtonHelper {
    /**
     * Text colours used by the progress-button drawing as fallbacks where no button value is
     * taken.
     */
    public static final int COLOR_WHITE = 0xffffffff;
    public static final int COLOR_GRAY = Color.rgb(118, 118, 118);
    public static final int COLOR_DARK_GRAY = 0xff333333;
    /**
     * Status per package name, static so it is shared by all callers for the life of the class.
     */
    private static Map<String, Integer> statusCache = new HashMap<String, Integer>();

    static {
        // Created and registered once, when the class is first initialized, so eviction only
        // begins after the helper is first used.
        EventListener listener = new EventListener() {

            @Override
            public void onEvent(AppEvent event, Intent intent) {
                try {
                    // A null intent leaves packageName null and cleanapk false, which leads to
                    // removeFromCache(null); HashMap accepts a null key, so that call removes
                    // nothing unless a null key was stored.
                    String packageName = null;
                    boolean cleanapk = false;
                    if (intent != null) {
                        packageName = intent.getStringExtra("packageName");
                        cleanapk = intent.getBooleanExtra("cleanapk", false);
                    }
                    if (event == AppEvent.EVENT_TYPE_INSTALL || event == AppEvent.EVENT_TYPE_UNINSTALL
                            || event == AppEvent.EVENT_TYPE_APP_CHANGE) {
                        // The cleanapk extra widens the eviction from one package to the whole
                        // cache.
                        if (cleanapk) {
                            clearCache();
                        } else {
                            removeFromCache(packageName);
                        }
                    }
                } catch (Exception e) {
                    // Any exception is only printed, so it does not leave onEvent.
                    e.printStackTrace();
                }
            }
        };
        // The same listener instance is registered for each of the three events that it checks
        // for.
        EventBus.register(AppEvent.EVENT_TYPE_INSTALL, listener);
        EventBus.register(AppEvent.EVENT_TYPE_UNINSTALL, listener);
        EventBus.register(AppEvent.EVENT_TYPE_APP_CHANGE, listener);
    }

    public static void clearCache() {
        statusCache.clear();
    }

    public static void removeFromCache(String pkg) {
        statusCache.remove(pkg);
    }

    public static void handleStatusClick(Context context, AppInfo info, StatusButton button) {
        // A status with no case here, such as waiting, installing, APK error or no space, makes
        // the click do nothing.
        switch (info.status) {
            // Initial, connecting, paused and download-ready all fall through to the same
            // start-or-resume path.
            case AppInfo.INITIAL_STATE:
            case AppInfo.CONNECTING_STATE:
            case AppInfo.BUTTON_PAUSE:

            case AppInfo.BUTTON_DOWNLOAD_STATE:
                // showStatus resolves the status again once the download is queued, so a queued card
                // keeps the waiting value; a card that was not queued shows its initial look.
                info.status = AppInfo.BUTTON_WATIING;
                DownloadManager.getInstance().installOrDownload(info);
                showStatus(context, info, button);
                break;
            case AppInfo.BUTTON_ERROR:
                // 下载错误，重试
                info.status = AppInfo.BUTTON_WATIING;
                DownloadManager.getInstance().installOrDownload(info);
                showStatus(context, info, button);
                break;
            case AppInfo.BUTTON_DOWNLOADING_STATE:
                // 下载中，暂停下载
                DownloadManager.getInstance().cancelByPackage(info.packageName);
                break;
            case AppInfo.BUTTON_INSTALL_STATE:
                // The APK file is looked up from the name, version name and version code, so these
                // fields must match those of the downloaded file.
                AppUtils.installApk(
                        context,
                        DownloadFiles.getApkPath(info.name, info.versionName,
                                info.versionCode));
                break;
            case AppInfo.BUTTON_INSTALLED_STATE:
                // Installed apps are launched by package name, not by the APK path.
                AppUtils.launchApp(context, info.packageName);
                break;
        }
    }

    /**
     * Same transitions as handleStatusClick, but for a ProgressButton, and the start paths redraw
     * before the download is requested, so resolveStatus sees only the manager's record from
     * before this click.
     */
    public static void handleProgressClick(Context context, AppInfo info, ProgressButton progressButton) {
        switch (info.status) {
            case AppInfo.INITIAL_STATE:
            case AppInfo.CONNECTING_STATE:
            case AppInfo.BUTTON_DOWNLOAD_STATE:
            case AppInfo.BUTTON_PAUSE:
                info.status = AppInfo.BUTTON_WATIING;
                showProgressStatus(context, info, progressButton);
                DownloadManager.getInstance().installOrDownload(info);
                break;
            case AppInfo.BUTTON_ERROR:
                // 下载错误，重试
                info.status = AppInfo.BUTTON_WATIING;
                // Restores the download background before the redraw, as the error look may differ
                // from it.
                progressButton.setBackgroundResource(progressButton.downloadBackgroundRes);
                showProgressStatus(context, info, progressButton);
                DownloadManager.getInstance().installOrDownload(info);
                break;
            case AppInfo.BUTTON_DOWNLOADING_STATE:
                // 下载中，暂停下载
                DownloadManager.getInstance().cancelByPackage(info.packageName);
                break;
            case AppInfo.BUTTON_INSTALL_STATE:
                AppUtils.installApk(context, DownloadFiles.getApkPath(info.name, info.versionName, info.versionCode));
                break;
            case AppInfo.BUTTON_INSTALLED_STATE:
                AppUtils.launchApp(context, info.packageName);
                break;
        }
    }

    public static int resolveStatus(Context context, AppInfo info) {
        // Example: an app that is not installed, has no downloaded file and no manager record
        // resolves to INITIAL_STATE; a null info returns INITIAL_STATE and changes nothing.
        int state = AppInfo.INITIAL_STATE;
        if (info != null) {
            // Installed takes priority over a downloaded file, which in turn takes priority over
            // the download manager's record.
            if (AppUtils.isInstalled(context, info.packageName)) {
                info.status = AppInfo.BUTTON_INSTALLED_STATE;
                state = AppInfo.BUTTON_INSTALLED_STATE;
            } else if (DownloadChecker.isDownloaded(info, 1)) {
                info.status = AppInfo.BUTTON_INSTALL_STATE;
                state = AppInfo.BUTTON_INSTALL_STATE;
            } else {
                AppInfo download = DownloadManager.getInstance().findByPackage(info);
                if (download != null) {
                    state = download.status;
                }
                // status is always overwritten here, so a value set by a click handler survives
                // only if the manager's record holds that value.
                info.status = state;
            }
        }
        return state;
    }

    public static void showProgressStatus(Context context, AppInfo info, ProgressButton button) {
        // Resolving rewrites info.status as a side effect before the button is drawn.
        applyStatusToProgressButton(context, info, button, resolveStatus(context, info));
    }

    public static void showStatus(Context context, AppInfo info, StatusButton button) {
        applyStatusToButton(info, button, resolveStatus(context, info));
    }

    /**
     * Each call first re-enables the button, since only the installing case disables it; a null
     * button draws nothing. Statuses with no case, INITIAL_STATE among them, get the download look
     * from default. The downloading, pause and connecting cases read info.progress, so info must
     * be non-null for them.
     */
    public static void applyStatusToButton(AppInfo info, StatusButton button, int status) {
        if (button != null) {
            button.setEnabled(true);
            switch (status) {
                case AppInfo.BUTTON_DOWNLOAD_STATE:// 显示下载
                    button.setDrawableResource(R.drawable.common_download_status_selector);
                    button.setTextColor(button.getContext().getResources().getColor(R.color.custom_black));
                    button.setText(R.string.status_download);
                    break;
                case AppInfo.BUTTON_DOWNLOADING_STATE:// 显示下载中
                    button.setDrawableResource(R.drawable.common_download_pause_seletor);
                    button.setColor(button.getContext().getResources().getColor(R.color.common_enable));
                    button.setTextColor(button.getContext().getResources().getColor(R.color.custom_black));
                    // With no progress known the bar keeps whatever value it showed before.
                    if (info.progress != null) {
                        button.setProgress(info.progress);
                        button.setProgressText(info.progress, 1);
                    }
                    break;
                case AppInfo.BUTTON_PAUSE:// 显示暂停状态
                    button.setDrawableResource(R.drawable.common_download_continue_seletor);
                    if (info.progress != null) {
                        button.setProgress(info.progress);
                    }
                    button.setText(R.string.status_continue);
                    button.setTextColor(button.getContext().getResources().getColor(R.color.custom_black));
                    button.setColor(button.getContext().getResources().getColor(R.color.common_enable));
                    break;
                case AppInfo.BUTTON_INSTALL_STATE:
                    button.setDrawableResource(R.drawable.common_download_install_seletor);
                    button.setColor(button.getContext().getResources().getColor(R.color.common_enable));
                    button.setTextColor(button.getContext().getResources().getColor(R.color.custom_black));
                    button.setText(R.string.status_install);
                    break;
                case AppInfo.BUTTON_INSTALLED_STATE:// 显示运行
                    button.setDrawableResource(R.drawable.common_download_run_selector);
                    button.setColor(button.getContext().getResources().getColor(R.color.common_enable));
                    button.setTextColor(button.getContext().getResources().getColor(R.color.custom_black));
                    button.setText(R.string.status_run);
                    break;
                case AppInfo.BUTTON_ERROR:  // 下载错误，重试
                case AppInfo.BUTTON_APK_ERROR:
                case AppInfo.BUTTON_NO_SPACE: // 安装包空间不足，重试
                    button.setTextColor(button.getContext().getResources().getColor(R.color.fileshare_fail_text));
                    button.setDrawableResource(R.drawable.common_download_retry_seletor);
                    button.setText(R.string.status_retry);
                    // Error states reset progress to zero so that a retry starts from an empty
                    // bar.
                    button.setProgress(0d);
                    break;
                case AppInfo.BUTTON_INSTALL_ING:// 安装中
                    button.setDrawableResource(R.drawable.common_download_install);
                    button.setColor(button.getContext().getResources().getColor(R.color.common_enable));
                    button.setTextColor(button.getContext().getResources().getColor(R.color.custom_black));
                    button.setText(R.string.status_installing);
                    // The only case that disables the button, so it takes no clicks while
                    // installing.
                    button.setEnabled(false);
                    break;
                // Waiting reuses the pause drawable and sets no fill colour, so the colour left by
                // the previous state stays.
                case AppInfo.BUTTON_WATIING:
                    button.setDrawableResource(R.drawable.common_download_pause_seletor);
                    button.setTextColor(button.getContext().getResources().getColor(R.color.custom_black));
                    button.setText(R.string.status_waiting);
                    break;
                case AppInfo.CONNECTING_STATE:// 连接中
                    // 显示准备下载
                    if (info.progress != null) {
                        button.setProgress(info.progress);
                    }
                    button.setTextColor(button.getContext().getResources().getColor(R.color.custom_black));
                    button.setText(R.string.status_conneting);
                    break;
                default:
                    button.setDrawableResource(R.drawable.common_download_status_selector);
                    button.setTextColor(button.getContext().getResources().getColor(R.color.custom_black));
                    button.setColor(button.getContext().getResources().getColor(R.color.common_enable));
                    button.setText(R.string.status_download);
                    break;
            }
        }
    }

    /**
     * Works like applyStatusToButton for a ProgressButton, taking colours and backgrounds from the
     * button's own fields. button is just another name for progressButton inside the null check.
     */
    public static void applyStatusToProgressButton(Context context, AppInfo info, ProgressButton progressButton, int status) {
        if (progressButton != null) {
            ProgressButton button = progressButton;

            // Clears any compound drawables so that the progress button shows only its text and
            // background.
            progressButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            progressButton.setEnabled(true);
            switch (status) {
                case AppInfo.BUTTON_DOWNLOAD_STATE:// 显示下载
                    if (button != null) {
                        button.setBackgroundResource(button.downloadBackgroundRes);
                        // Drawing the download look also resets the progress fill to zero.
                        button.setProgressDecimal(0d);
                    }
                    progressButton.setTextColor(button.normalTextColor);
                    progressButton.setText(R.string.status_download);
                    break;
                case AppInfo.BUTTON_DOWNLOADING_STATE:// 显示下载中
                    if (button != null) {
                        if (info.progress != null) {
                            button.setProgressDecimal(info.progress);
                        }
                        progressButton.setTextColor(button.progressTextColor);
                    } else {
                        progressButton.setText(R.string.status_downloading);
                    }
                    break;
                case AppInfo.BUTTON_PAUSE:// 显示暂停状态
                    if (button != null) {
                        // Paused keeps the last known progress and switches the label to continue.
                        if (info != null) {
                            if (info.progress != null) {
                                button.setProgressDecimal(info.progress);
                            }
                            progressButton.setTextColor(button.progressTextColor);
                            progressButton.setText(R.string.status_continue);
                        }
                    } else {
                        progressButton.setText(R.string.status_continue);
                    }
                    break;
                case AppInfo.BUTTON_INSTALL_STATE:
                    if (button != null) {
                        // Install and run both use the done background and differ only in text
                        // colour and label.
                        button.setBackgroundResource(button.doneBackgroundRes);
                    }
                    progressButton.setTextColor(button != null ? button.installTextColor : COLOR_DARK_GRAY);
                    progressButton.setText(R.string.status_install);
                    break;
                case AppInfo.BUTTON_INSTALLED_STATE:// 显示运行
                    if (button != null) {
                        button.setBackgroundResource(button.doneBackgroundRes);
                    }
                    progressButton.setTextColor(button != null ? button.runTextColor : COLOR_DARK_GRAY);
                    progressButton.setText(R.string.status_run);
                    break;
                case AppInfo.BUTTON_ERROR:  // 下载错误，重试
                case AppInfo.BUTTON_APK_ERROR:
                case AppInfo.BUTTON_NO_SPACE: // 安装包空间不足，重试
                    if (button != null) {
                        if (info != null) {
                            button.setTextColor(button.normalTextColor);
                            // Sets zero progress and the retry label in one call, then the
                            // download background, so a retry looks like a fresh start.
                            button.setText(0d, R.string.status_retry);
                            button.setBackgroundResource(button.downloadBackgroundRes);
                        }
                    } else {
                        progressButton.setText(R.string.status_retry);
                    }
                    break;
                case AppInfo.BUTTON_INSTALL_ING:// 安装中
                    if (button != null) {
                        button.setBackgroundResource(button.installingBackgroundRes);
                        button.setProgress(0d);
                    }
                    progressButton.setText(R.string.status_installing);
                    // Disabled while installing, as with the status button.
                    progressButton.setEnabled(false);
                    progressButton.setTextColor(button == null ? COLOR_GRAY : button.installingTextColor);
                    break;
                case AppInfo.CONNECTING_STATE:// 连接中
                    // 显示准备下载
                    if (button != null) {
                        if (info.progress != null) {
                            button.setProgressDecimal(info.progress);
                        }
                        progressButton.setTextColor(button.normalTextColor);
                    }
                    progressButton.setText(R.string.status_conneting);
                    break;
                case AppInfo.BUTTON_WATIING:
                    // This case reads info.progress without checking info for null, so a waiting
                    // status needs a non-null entry.
                    if (info.progress != null) {
                        button.setProgressDecimal(info.progress);
                    }
                    button.setTextColor(button.normalTextColor);
                    button.setText(R.string.status_waiting);
                    break;
                default:
                    if (button != null) {
                        button.setBackgroundResource(button.downloadBackgroundRes);
                        button.setProgressDecimal(0d);
                    }
                    progressButton.setTextColor(button.normalTextColor);
                    progressButton.setText(R.string.status_download);
                    break;
            }
        }
    }

    /**
     * Returns null for a null view or any other view type instead of failing on a cast, so callers
     * can pass any view.
     */
    public static ProgressButton asProgressButton(View view) {
        if (view == null) {
            return null;
        } else if (view instanceof ProgressButton) {
            return (ProgressButton) view;
        } else {
            return null;
        }
    }
}
