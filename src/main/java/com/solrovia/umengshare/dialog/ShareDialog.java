/*
 * Builds a share dialog whose visible rows depend on a mode, then routes each tapped row to a
 * social share or a reading action. The constructor inflates the layout, applies the mode's
 * visibility rules and registers this object as the single click listener. Callers chain the
 * setters to supply URL, title, image, ids and the share listener, then call show(). A share tap
 * builds a text, image or web payload through ShareUtils and reports a share event. Every tap then
 * dismisses the dialog, and onDismiss fires an event and drops the dialog reference, so an
 * instance can be shown only until it is first dismissed.
 */
package com.solrovia.umengshare.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.ShareSdkHelper;
import com.solrovia.StaticParameter;
import com.solrovia.stats.StatisticsReporter;
import com.solrovia.commonlib.ImplicitStatic;
import com.solrovia.commonlib.activity.WordSizeSettingActivity;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.DarkModeUtil;
import com.solrovia.commonlib.ui.CenterDialog;
import com.solrovia.commonlib.utils.DisplayUtil;
import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.mobo.sdk.analytics.AnalyticsEventReporter;
import com.solrovia.mobo.sdk.util.StringUtils;
import com.solrovia.mobo.sdk.util.MessageUtils;
import com.solrovia.resmodule.ApiUrls;
import com.solrovia.umengshare.R;
import com.solrovia.umengshare.tool.MyUMShareListener;
import com.solrovia.umengshare.tool.ShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享弹窗控制类
 */
public class ShareDialog implements DialogInterface.OnDismissListener, View.OnClickListener {
    public static final int MODE_DEFAULT = 1;
    public static final int MODE_WITH_COPY = 2;        //带复制按钮模式
    public static final int MODE_NO_SHARE = 3;
    public static final int MODE_WEB = 4;
    public static final int MODE_SHARE_BAR = 5;
    public static final int MODE_TITLED = 6;           //带标题模式
    public static final int MODE_NIGHT = 7;
    public static final int MODE_REPORT = 8;
    public static final int MODE_SOURCE = 9;

    /**
     * Overwritten by the constructor before initView reads it. Values 8 and 9 match no branch in
     * applyModeVisibility, so they get only its final share-row step.
     */
    private int mode = 0;

    private RelativeLayout sinaLayout;
    private RelativeLayout qqLayout;
    private RelativeLayout weixinLayout;
    private RelativeLayout weixinCircleLayout;
    private RelativeLayout qqZoneLayout;
    private RelativeLayout dingdingLayout;
    private RelativeLayout copyUrlLayout;
    private RelativeLayout nightModeLayout;
    private RelativeLayout textSizeLayout;
    private RelativeLayout reportLayout;
    private RelativeLayout sourceLayout;
    private Context context;
    private CenterDialog dialog;
    private String shareUrl;
    private String shareTitle;
    private String shareDescription;
    private TextView nightModeText;
    private String imageUrl;
    private LinearLayout shareLayout;
    private RelativeLayout dingdingsLayout;
    private RelativeLayout copyUrlsLayout;
    private View view;
    private int detailId;
    private String account;
    private String sourceUrl;
    private TextView dividerLine;
    private MyUMShareListener shareListener;
    private LinearLayout moreFunctionLayout;

    /**
     * The same id goes to the MyUMShareListener built in setShareListener and to
     * ShareUtils.sendShareEvent on every share tap.
     */
    private int shareEventId;// 分享事件ID
    private com.solrovia.umengshare.tool.ShareListener shareCallback;//分享回调监听

    /**
     * openReport does nothing when detailId equals this. detailId starts at 0, not this value, so
     * a caller that never calls setDetailId still gets a report launch with id 0.
     */
    public static final int NO_DETAIL_ID = -1;

    /**
     * 初始化分享弹窗
     *
     * @param context 上下文
     * @param mode    使用模式
     */
    public ShareDialog(Context context, int mode) {
        // Both fields must be assigned before initView, because initView reads mode to choose the
        // title and the visible rows.
        this.context = context;
        this.mode = mode;
        initView();
    }

    public void initView() {
        dialog = new CenterDialog.Builder(context).create();

        view = LayoutInflater.from(context).inflate(R.layout.share_by_way, null);
        nightModeText = (TextView) view.findViewById(R.id.tv_night_mode);
        sinaLayout = (RelativeLayout) view.findViewById(R.id.view_share_sina);
        qqLayout = (RelativeLayout) view.findViewById(R.id.view_share_qq);
        weixinLayout = (RelativeLayout) view.findViewById(R.id.view_share_weixin);
        weixinCircleLayout = (RelativeLayout) view.findViewById(R.id.view_share_weixin_pyq);
        qqZoneLayout = (RelativeLayout) view.findViewById(R.id.view_share_qqzone);
        dingdingLayout = (RelativeLayout) view.findViewById(R.id.view_share_dingding);
        copyUrlLayout = (RelativeLayout) view.findViewById(R.id.view_copyurl);
        nightModeLayout = (RelativeLayout) view.findViewById(R.id.view_night_mode);
        textSizeLayout = (RelativeLayout) view.findViewById(R.id.view_textsize);
        reportLayout = (RelativeLayout) view.findViewById(R.id.view_report);
        sourceLayout = (RelativeLayout) view.findViewById(R.id.view_scource);
        shareLayout = (LinearLayout) view.findViewById(R.id.view_share);
        dingdingsLayout = (RelativeLayout) view.findViewById(R.id.view_share_dingdings);
        copyUrlsLayout = (RelativeLayout) view.findViewById(R.id.view_copyurls);
        moreFunctionLayout = (LinearLayout) view.findViewById(R.id.more_function);
        dividerLine = (TextView) view.findViewById(R.id.divider_line);

        // Only the default and titled modes get a dialog title.
        if (mode == MODE_DEFAULT || mode == MODE_TITLED) {
            dialog.setTitle(context.getString(R.string.connect_header_share_title));
        }

        // The label names the mode a tap switches to, so it reads "day" while night mode is on.
        if (DarkModeUtil.isNightMode()) {
            nightModeText.setText(R.string.discover_day_mode);
        } else {
            nightModeText.setText(R.string.discover_night_mode);
        }

        // The Sina row depends on whether the app is installed, but MODE_TITLED hides it again in
        // applyModeVisibility, which runs later.
        if (!ShareSdkHelper.isSinaInstalled(context)) {
            sinaLayout.setVisibility(View.GONE);
        } else {
            sinaLayout.setVisibility(View.VISIBLE);
        }
        dialog.setBackgroundColorRes(R.color.umeng_share_bg);
        dialog.setView(view);
        dialog.setOnDismissListener(this);
        // Runs after the dialog is built and given its view, because the MODE_NIGHT branch looks
        // up a panel through the dialog.
        applyModeVisibility();
        setClickListeners();
    }

    /**
     * All thirteen rows share one listener, and onClick tells them apart by view id. Rows that the
     * mode hides are registered too, but they cannot be tapped while gone.
     */
    public void setClickListeners() {
        sinaLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);
        weixinCircleLayout.setOnClickListener(this);
        qqZoneLayout.setOnClickListener(this);
        dingdingLayout.setOnClickListener(this);
        dingdingsLayout.setOnClickListener(this);
        copyUrlLayout.setOnClickListener(this);
        copyUrlsLayout.setOnClickListener(this);
        nightModeLayout.setOnClickListener(this);
        textSizeLayout.setOnClickListener(this);
        reportLayout.setOnClickListener(this);
        sourceLayout.setOnClickListener(this);
    }

    /**
     * Does nothing once the dialog has been dismissed, because onDismiss nulls the reference.
     * Build a new ShareDialog to show it again.
     */
    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * The branches are exclusive. Rows a branch does not touch keep whatever visibility the layout
     * gives them. The padding of 30 is in pixels, because setPadding does not convert from dp.
     */
    private void applyModeVisibility() {
        if (mode == MODE_WITH_COPY) {
            shareLayout.setPadding(0, 30, 0, 0);
            copyUrlLayout.setVisibility(View.VISIBLE);
            moreFunctionLayout.setVisibility(View.VISIBLE);
            sourceLayout.setVisibility(View.VISIBLE);
        } else if (mode == MODE_NO_SHARE) {
            shareLayout.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
            moreFunctionLayout.setVisibility(View.VISIBLE);
        } else if (mode == MODE_DEFAULT) {
            dividerLine.setVisibility(View.GONE);
        } else if (mode == MODE_WEB) {
            shareLayout.setPadding(0, 30, 0, 0);
            copyUrlLayout.setVisibility(View.VISIBLE);
            moreFunctionLayout.setVisibility(View.VISIBLE);
            sourceLayout.setVisibility(View.VISIBLE);
        } else if (mode == MODE_SHARE_BAR) {
            shareLayout.setPadding(0, 30, 0, 0);
            textSizeLayout.setVisibility(View.VISIBLE);
            reportLayout.setVisibility(View.VISIBLE);
            copyUrlLayout.setVisibility(View.VISIBLE);
            moreFunctionLayout.setVisibility(View.VISIBLE);
        } else if (mode == MODE_TITLED) {              //带标题的分享页面
            sinaLayout.setVisibility(View.GONE);
            moreFunctionLayout.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        } else if (mode == MODE_NIGHT) {
            shareLayout.setVisibility(View.GONE);
            moreFunctionLayout.setVisibility(View.VISIBLE);
            dingdingsLayout.setVisibility(View.VISIBLE);
            copyUrlsLayout.setVisibility(View.VISIBLE);
            textSizeLayout.setVisibility(View.GONE);
            // Lets the night-mode panel shrink to its content, since the share row is hidden.
            dialog.findViewById(R.id.libui_parentPanel).setMinimumHeight(0);
        }

        // This block runs after every mode branch and sets shareLayout visibility last, so it
        // overrides what a branch set. Only the hide-share flag, MODE_NO_SHARE or MODE_NIGHT leaves
        // the share row hidden.
        if (StaticParameter.getIsHideShare() || mode == MODE_NO_SHARE || mode == MODE_NIGHT) {
            // A 1-pixel divider gets a 35dp bottom margin when the share row is hidden and 15dp
            // when it shows, which keeps the gap below it balanced.
            shareLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, 1);
            params.bottomMargin = DisplayUtil.dp2px(35);
            dividerLine.setLayoutParams(params);
        } else {
            shareLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, 1);
            params.bottomMargin = DisplayUtil.dp2px(15);
            dividerLine.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View v) {
        // media stays null for copy, night mode, text size, report and source taps, so only the
        // seven share rows reach the share block below.
        com.umeng.socialize.bean.SHARE_MEDIA media = null;
        int id = v.getId();
        if (id == R.id.view_share_sina) {//新浪
            media = com.umeng.socialize.bean.SHARE_MEDIA.SINA;
        } else if (id == R.id.view_share_qq) {//QQ
            media = com.umeng.socialize.bean.SHARE_MEDIA.QQ;
        } else if (id == R.id.view_share_weixin) {//微信
            media = com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN;
        } else if (id == R.id.view_share_weixin_pyq) {//微信朋友圈
            media = com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if (id == R.id.view_share_qqzone) {//QQ空间
            media = com.umeng.socialize.bean.SHARE_MEDIA.QZONE;
        } else if (id == R.id.view_share_dingding) {//钉钉
            media = com.umeng.socialize.bean.SHARE_MEDIA.DINGTALK;
        } else if (id == R.id.view_share_dingdings) {//钉钉
            media = com.umeng.socialize.bean.SHARE_MEDIA.DINGTALK;
        } else if (id == R.id.view_copyurl         //复制链接
                || id == R.id.view_copyurls) {     //复制链接
            copyUrl();
        } else if (id == R.id.view_night_mode) {         //夜间模式
            // 3 is passed through as the "source" extra of the night-mode event.
            switchNightMode(3);
        } else if (id == R.id.view_textsize) {         //字体设置
            openTextSizeSetting();
        } else if (id == R.id.view_report) {         //举报
            openReport();
        } else if (id == R.id.view_scource) {         //来源
            openSource();
        }
        if (media != null) {
            // The thumbnail is built from imageUrl for every platform, including the Sina text
            // share.
            UMImage thumb = ShareUtils.createImage(context, imageUrl);
            // Sina gets plain text rather than a web card. With an empty title it sends the
            // bracketed default title, the app-name share text and the app share URL. Otherwise it
            // sends the title, a space and the URL, so "News" and "u" give "News u".
            if (media == com.umeng.socialize.bean.SHARE_MEDIA.SINA) {
                String url;
                if (StringUtils.isEmpty(shareTitle)) {
                    url = "【" + context.getString(R.string.share_title) + "】" + context.getString(R.string.share_text,context.getString(R.string.app_name)) + " " +
                            ApiUrls.getAppShareUrl();
                } else {
                    url = shareTitle + " " + shareUrl;
                }
                ShareUtils.shareText((Activity) context, media, url, thumb, this.shareListener);
            } else if (mode == MODE_TITLED) {//只分享图片
                ShareUtils.shareImage((Activity) context, media, thumb, this.shareListener);
            } else {
                // Every other platform gets a web card combining the URL, title, description and
                // thumbnail.
                UMWeb web = ShareUtils.createWeb(context, shareUrl, shareTitle, shareDescription, thumb);
                ShareUtils.shareWeb((Activity) context, media, web, this.shareListener);

            }
            // Sent once per share tap, right after the share call is issued, with the same event
            // id the listener holds.
            ShareUtils.sendShareEvent(context, shareEventId, media);
        }
        // Every tap dismisses the dialog, share or not, and this triggers onDismiss.
        if (dialog != null)
            dialog.dismiss();
    }

    public ShareDialog setAccount(String account) {
        this.account = account;
        return this;
    }

    public ShareDialog setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
        return this;
    }

    public ShareDialog setDetailId(int detailId) {//详情ID 举报的时候需要
        this.detailId = detailId;
        return this;
    }

    public ShareDialog setImageUrl(String imageUrl) {//分享图片
        this.imageUrl = imageUrl;
        return this;
    }

    /**
     * Must be called before a share tap. Otherwise shareListener is still null when it is handed
     * to ShareUtils, and cancelShare has nothing to release.
     */
    public ShareDialog setShareListener(com.solrovia.umengshare.tool.ShareListener shareCallback, int shareEventId) {
        this.shareCallback = shareCallback;
        this.shareEventId = shareEventId;
        shareListener = new MyUMShareListener(context, shareCallback, this.shareEventId);
        return this;
    }

    public ShareDialog setShareTitle(String shareTitle) { //分享标题
        this.shareTitle = shareTitle;
        return this;
    }

    public ShareDialog setShareDescription(String shareDescription) {//分享描述
        this.shareDescription = shareDescription;
        return this;
    }


    public ShareDialog setShareUrl(String shareUrl) {//分享的地址
        this.shareUrl = shareUrl;
        return this;
    }

    /**
     * Reads the current mode, flips it, saves the new value and applies it, then broadcasts it.
     * currentMode is 2 when switching to night and 1 when switching to day. The source argument
     * tags who asked, and onClick passes 3.
     */
    public void switchNightMode(int source) {
        boolean nightMode = true;
        int currentMode;
        if (!DarkModeUtil.isNightMode()) {
            currentMode = 2;
        } else {
            nightMode = false;
            currentMode = 1;
        }
        // The value is saved through the application context, not the dialog's context.
        DarkModeUtil.saveNightMode(AppContext.context, nightMode);
        DarkModeUtil.setNightMode(nightMode);
        Intent intent = new Intent();
        intent.putExtra("currentMode", currentMode);
        intent.putExtra("source", source);
        EventBus.fireEvent(AppEvent.NIGHT_MODE, intent);
    }

    /**
     * Does nothing when setSourceUrl was never called. Otherwise it opens the web view with the
     * URL, account and detail id, tagged as SOURCE 4.
     */
    public void openSource() {
        if (sourceUrl != null) {
            Intent intent = ImplicitStatic.getSimpleWebViewActivityIntent();
            intent.putExtra("URL", sourceUrl);
            intent.putExtra("account", account);
            intent.putExtra("SOURCE", 4);
            intent.putExtra("DETAIL_ID", detailId);
            context.startActivity(intent);

        }
    }

    public void openTextSizeSetting() {
        Intent mIntent = new Intent();
        // The same event is sent to both analytics reporters before the font-size screen opens.
        AnalyticsEventReporter.onEvent(context, "100442");
        StatisticsReporter.onEvent(context, 100442, "100442", 0, 100442, "100442", 0, AnalyticsConstants.channelCode, null);
        mIntent.setClass(context, WordSizeSettingActivity.class);
        context.startActivity(mIntent);
    }

    public void openReport() {
        // Skipped only when detailId equals NO_DETAIL_ID. The analytics event carries the detail
        // id, and the web view is opened with it, tagged as SOURCE 5.
        if (detailId != NO_DETAIL_ID) {
            AnalyticsEventReporter.onEvent(context, "100206");
            StatisticsReporter.onEvent(context, 100206, "100206", 0, 100206, "100206", detailId, AnalyticsConstants.channelCode, null);
            Intent intent = ImplicitStatic.getSimpleWebViewActivityIntent();
            intent.putExtra("DETAIL_ID", detailId);
            intent.putExtra("SOURCE", 5);
            context.startActivity(intent);
        }
    }

    public void copyUrl() {
        // Uses the application context's clipboard service and copies shareUrl as plain text. The
        // success toast is shown after the copy call, without checking what was copied.
        ClipboardManager cmb = (ClipboardManager) AppContext.context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(shareUrl);
        MessageUtils.showToast(context, context.getString(R.string.discover_copyurl_success));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Fires on every dismissal, whether from a row tap or a user cancel, so listeners on
        // SHARE_DIALOG cannot tell which one happened.
        EventBus.fireEvent(AppEvent.SHARE_DIALOG, new Intent().putExtra("DIALOG_KEY", true));
        if (this.dialog != null) {
            // After this, show() and onClick's dismiss both skip their dialog calls, which is why
            // the instance is single-use.
            this.dialog = null;
        }
    }

    /**
     * Releases the listener created in setShareListener. It is a no-op when no listener was set.
     */
    public void cancelShare() {
        if (shareListener != null) {
            shareListener.release();
        }
    }
}
