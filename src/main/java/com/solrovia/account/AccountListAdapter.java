/*
 * Drives the single ListView of the personal-center screen. A fixed table of menu string ids is
 * filtered by server config and a task flag into rows. Each row click opens its page, usually
 * after a network check and a login check that falls back to the login screen. The constructor
 * attaches the adapter to the given ListView and subscribes it to app events carrying
 * system-message, activity and feedback counts, which it stores and re-broadcasts after a
 * night-mode redraw. An asynchronous task query decides whether the invitation-code row appears
 * and rebuilds the rows when it answers.
 */
package com.solrovia.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.account.model.AccountItem;
import com.solrovia.account.activity.AccountMessageActivity;
import com.solrovia.account.activity.ActionActivity;
import com.solrovia.account.activity.ExchangeMallActivity;
import com.solrovia.account.activity.FeedbackFragmentActivity;
import com.solrovia.account.activity.SimpleWebViewActivity;
import com.solrovia.account.activity.SystemMessageActivity;
import com.solrovia.resmodule.ApiUrls;
import com.solrovia.account.business.AccountService;
import com.solrovia.account.business.TaskRequestor;
import com.solrovia.account.offline.reading.ReadNewsChecker;
import com.solrovia.account.sign.SignHelper;
import com.solrovia.account.sign.SignInfo;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.account.login.UserLoginActivity;
import com.solrovia.account.usertask.TaskHallActivity;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.ImplicitStatic;
import com.solrovia.commonlib.LocalConfigStore;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.event.EventListener;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.commonlib.utils.UrlBuilder;
import com.solrovia.mobo.sdk.config.SdkConfig;
import com.solrovia.mobo.sdk.analytics.AnalyticsEventReporter;
import com.solrovia.mobo.sdk.util.MessageUtils;
import com.solrovia.commonlib.utils.NetworkUtil;
import com.solrovia.my.branch.BranchHelper;
import com.solrovia.stats.StatisticsReporter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 个人中心统一用一个ListView
 */

public class AccountListAdapter extends BaseAdapter implements EventListener {
    /**
     * Used for resources, preferences and starting pages; startLogin can only open the login
     * screen when this is an Activity.
     */
    private Context context;
    /**
     * Current visible rows, rebuilt from menuStrIds by buildItems and trimmed by updateItem;
     * getView and click handling both index into it by list position.
     */
    private List<AccountItem> items = new ArrayList<AccountItem>();
    /**
     * Fixed row order; every id here has a branch in onViewClick, and isItemVisible decides which
     * of them become rows.
     */
    private int[] menuStrIds = new int[]{R.string.mission_magic_bean, R.string.exchange_mall, R.string.invite_friends, R.string.account_write_invitation_code, R.string.account_how_to_upgrade, R.string.my_joker_title, R.string.no_network_read, R.string.account_action, R.string.my_sysmsg, R.string.my_feedback};
    /**
     * sysMsgCount, actionCount and count hold the last values received through events, kept so
     * sendStatusEvents can fire them again after a redraw.
     */
    private int sysMsgCount = 0;
    /**
     * Reloaded from the "feed_back" preference each time a FEEDBACK_REPLY message reaches
     * feedbackHandler.
     */
    private boolean hasFeedback = false;
    private int actionCount = 0;
    private int count = 0;
    /**
     * The list this adapter installs itself on in the constructor and reattaches to in
     * refreshList.
     */
    private ListView listView;
    /**
     * Taken from the "DIALOG_KEY" extra of SHARE_DIALOG events, defaulting to true when the extra
     * is absent.
     */
    private boolean showDialog = true;

    private BranchHelper branch;

    /**
     * Controls only the invitation-code row: isItemVisible shows it when true, and
     * requestTaskState sets it true when the server reports istaskdone as 0. It starts false, so
     * the row stays hidden until that answer arrives.
     */
    private boolean taskDone = false;// 默认已完成邀请码填写
    private LocalConfigStore statistics;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * Rows are built before setAdapter so the first layout already has them, and the task query
     * runs afterward, rebuilding the rows when it succeeds. Subscriptions are made here, so the
     * owner must pair this adapter with a removeEvent call.
     */
    public AccountListAdapter(Context context, ListView lv) {
        this.context = context;
        this.listView = lv;
        buildItems();
        addEvent();
        branch = new BranchHelper();
        // Positions resolve through the current items list, so after updateItem removes a row, a
        // click maps to whichever row now sits at that position.
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onViewClick(position);
            }
        });
        this.listView.setAdapter(this);
        requestTaskState();
        statistics = new LocalConfigStore(context);
    }

    /**
     * Replaces the row list with fresh items in menuStrIds order, each with no point marker, so
     * point and hide state set by updateItem is lost. Callers must call notifyDataSetChanged
     * afterward, as requestTaskState does.
     */
    public void buildItems() {
        if (items != null && items.size() > 0) {
            items.clear();
        }
        int length = menuStrIds.length;
        for (int i = 0; i < length; i++) {
            AccountItem item = new AccountItem();
            item.strId = menuStrIds[i];
            item.isShowPoint = false;
            item.rightTip = getRightTip(item.strId);
            // Example: with config 9004 not "true" and taskDone false, the invite row and the
            // invitation-code row are skipped, leaving 8 of the 10 rows.
            if (isItemVisible(item)) {
                items.add(item);
            }
        }

    }

    /**
     * 获取条目右侧的提示文字
     */
    public String getRightTip(int strId) {
        // Ids other than the four below get the empty string, which getView still sets, so a
        // recycled row never keeps an old tip.
        String rightTip = "";
        if (strId == R.string.mission_magic_bean)
            rightTip = context.getResources().getString(
                    R.string.mission_magic_bean_tip);
        else if (strId == R.string.exchange_mall)
            rightTip = context.getResources().getString(
                    R.string.exchange_mall_tip);
        else if (strId == R.string.invite_friends)
            rightTip = context.getResources().getString(
                    R.string.invite_friends_tip);
        else if (strId == R.string.account_write_invitation_code)
            rightTip = context.getResources().getString(
                    R.string.account_invitation_code_tip);

        return rightTip;
    }


    /**
     * Keep this list in step with removeEvent so no subscription outlives the adapter.
     */
    public void addEvent() {
        EventBus.register(AppEvent.BUTTON_INSTALL_STATE, this);
        EventBus.register(AppEvent.EVENT_TYPE_DELETE, this);
        EventBus.register(AppEvent.ACCOUNT_SYSTEM_MESSAGE_SUCCESS, this);
        EventBus.register(AppEvent.NIGHT_MODE, this);
        EventBus.register(AppEvent.FEEDBACK_REPLY, this);
        EventBus.register(AppEvent.IS_HAVE_NEW_ACTION, this);
    }

    public void removeEvent() {
        EventBus.unregister(AppEvent.BUTTON_INSTALL_STATE, this);
        EventBus.unregister(AppEvent.EVENT_TYPE_DELETE, this);
        EventBus.unregister(AppEvent.ACCOUNT_SYSTEM_MESSAGE_SUCCESS, this);
        EventBus.unregister(AppEvent.NIGHT_MODE, this);
        EventBus.unregister(AppEvent.FEEDBACK_REPLY, this);
        EventBus.unregister(AppEvent.IS_HAVE_NEW_ACTION, this);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside items, as List.get does.
     */
    public AccountItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across buildItems or updateItem.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when the ListView offers no recycled row; the holder stored in the tag
        // avoids repeating findViewById on reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.account_listview_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.action_icon);
            holder.title = (TextView) convertView.findViewById(R.id.action_textview);
            holder.point = (ImageView) convertView.findViewById(R.id.action_point);
            holder.md = (ImageView) convertView.findViewById(R.id.action_md);
            holder.rightTitle = (TextView) convertView.findViewById(R.id.action_right_title);
            holder.divider = convertView.findViewById(R.id.divider);
            holder.dividerLine = convertView.findViewById(R.id.divider_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AccountItem item = getItemAt(position);
        // Exchange mall and upgrade rows get the thick divider and no line. Other rows get the
        // thin line unless last, e.g. with 8 rows, position 7 shows neither.
        if (item.strId == R.string.exchange_mall
                || item.strId == R.string.account_how_to_upgrade) {
            holder.divider.setVisibility(View.VISIBLE);
            holder.dividerLine.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.GONE);
            if (position == getCount() - 1) {
                holder.dividerLine.setVisibility(View.GONE);
            } else {
                holder.dividerLine.setVisibility(View.VISIBLE);
            }
        }

        holder.title.setText(item.strId);
        // INVISIBLE rather than GONE keeps the marker's space in the layout whether it is shown or
        // not.
        if (item.isShowPoint) {
            holder.point.setVisibility(View.VISIBLE);
        } else {
            holder.point.setVisibility(View.INVISIBLE);
        }

        // The md icon belongs only to the magic bean row, so every other row, recycled or not,
        // must hide it.
        if (item.strId == R.string.mission_magic_bean) {
            holder.md.setVisibility(View.VISIBLE);
        } else {
            holder.md.setVisibility(View.GONE);
        }

        holder.rightTitle.setText(item.rightTip);

        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView title;
        ImageView point, md;
        TextView rightTitle;
        View dividerLine;
        View divider;
    }

    /**
     * Every id in menuStrIds has a branch here; both the magic bean row and the upgrade row open
     * the task hall.
     */
    private void onViewClick(int position) {
        int id = getItemAt(position).strId;
        if (id == R.string.exchange_mall) {
            openExchangeMall();
        } else if (id == R.string.my_joker_title) {
            openJokesPage();
        } else if (id == R.string.no_network_read) {
            openDisconnectCache();
        } else if (id == R.string.account_action) {
            openActionPage();
        } else if (id == R.string.my_sysmsg) {
            openSystemMessage();
        } else if (id == R.string.invite_friends) {
            openInvitePage();
        } else if (id == R.string.my_feedback) {
            openFeedback();
        } else if (id == R.string.mission_magic_bean) {
            openTaskHall();
        } else if (id == R.string.account_write_invitation_code) {
            openRedPaperPage();
        } else if (id == R.string.account_how_to_upgrade) {
            openTaskHall();
        }
    }

    @Override
    public void onEvent(AppEvent appEvent, Intent intent) {
        // The count is replaced, not accumulated: it is zeroed and then set to the extra, so an
        // intent lacking "sysmsgcount" yields 0.
        if (appEvent == AppEvent.ACCOUNT_SYSTEM_MESSAGE_SUCCESS) {
            if (intent != null) {
                sysMsgCount = 0;
                sysMsgCount += getIntFromIntent(intent, "sysmsgcount");
            }
        } else if (appEvent == AppEvent.FEEDBACK_REPLY) {
            // Routed through feedbackHandler so the preference read runs on that handler's looper
            // thread, not on the thread firing the event.
            feedbackHandler.sendEmptyMessage(1);
        } else if (appEvent == AppEvent.IS_HAVE_NEW_ACTION) {
            // Either extra missing from the intent sets its count to 0.
            if (intent != null) {
                actionCount = getIntFromIntent(intent, "actnum");
                count = getIntFromIntent(intent, "count");
            }
        } else if (appEvent == AppEvent.SHARE_DIALOG) {
            showDialog = intent.getBooleanExtra("DIALOG_KEY", true);
        } else if (appEvent == AppEvent.NIGHT_MODE) {
            // Redraws rows so night-mode resources take effect, then re-announces the stored
            // counts.
            refreshList();
        }
    }

    /**
     * Returns 0 when the intent is null or lacks the key.
     */
    private int getIntFromIntent(Intent intent, String key) {
        int value = 0;
        if (intent != null) {
            value += intent.getIntExtra(key, 0);
        }
        return value;
    }

    /**
     * A Handler built with the no-argument constructor binds to the Looper of the thread
     * constructing the adapter; only message 1 is acted on.
     */
    Handler feedbackHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    hasFeedback = PreferenceUtil.getBoolean(context, "feed_back");
                    break;
            }
        }
    };

    /**
     * Request code 1000 lets the hosting Activity recognize the login result in onActivityResult;
     * with a non-Activity context nothing starts.
     */
    public void startLogin() {
        Intent loginIntent = new Intent(context, UserLoginActivity.class);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(loginIntent, 1000);
        }
    }

    /**
     * Same order as the other guarded entries: no network shows a toast and stops, a logged-out
     * user goes to login, otherwise the click is reported and the page opens.
     */
    public void openActionPage() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            MessageUtils.showToast(context, context.getString(R.string.user_no_network));
            return;
        }
        if (AccountManager.isLoggedIn()) {
            AnalyticsEventReporter.onEvent(context,
                    "100425");
            StatisticsReporter.onEvent(context,
                    100425,
                    "100425", 0,
                    100425,
                    "100425", 0,
                    AnalyticsConstants.cuid, null);

            Intent action = new Intent(context, ActionActivity.class);
            context.startActivity(action);
        } else {
            startLogin();
        }
    }

    public void openJokesPage() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            MessageUtils.showToast(context, context.getString(R.string.user_no_network));
            return;
        }
        if (AccountManager.isLoggedIn()) {
            // The target screen is named by a string and started through ImplicitStatic rather
            // than by class reference.
            ImplicitStatic.startImplicitActivity(context, "com.solrovia.discover.activity.MyJokesActivity");

            AnalyticsEventReporter.onEvent(context,
                    "151201");
            StatisticsReporter.onEvent(context,
                    151201,
                    "151201", 0,
                    151201,
                    "151201", 0,
                    AnalyticsConstants.cuid, null);

        } else {
            startLogin();
        }
    }

    /**
     * Unlike most entries, this one needs neither network nor login; the read-news switch chooses
     * between two offline screens.
     */
    public void openDisconnectCache() {
        AnalyticsEventReporter.onEvent(context,
                "151013");
        StatisticsReporter
                .onEvent(
                        context,
                        151013,
                        "151013", 0,
                        151013,
                        "151013", 0,
                        AnalyticsConstants.cuid, null);
        if (ReadNewsChecker.isReadNewsEnabled()) {
            ImplicitStatic.startImplicitActivity(
                    context,
                    "com.solrovia.discover.activity.ReadDisconnectNewsActivity");
        } else {
            ImplicitStatic.startImplicitActivity(
                    context,
                    "com.solrovia.discover.activity.DisconnectCacheActivity");
        }
    }

    public void openSystemMessage() {
        AnalyticsEventReporter
                .onEvent(context, "150201");
        StatisticsReporter
                .onEvent(context, 150201,
                        "150201", 0,
                        150201,
                        "150201", 0,
                        AnalyticsConstants.cuid, null);

        // Login is judged here by getAccount being null rather than by isLoggedIn.
        if (AccountManager.getAccount() == null) {
            startLogin();

        } else {
            Intent intent = new Intent(context, SystemMessageActivity.class);
            context.startActivity(intent);
            // The same intent is fired with a count of 0, so listeners, this adapter included,
            // reset sysMsgCount once the message page is opened.
            intent.putExtra("sysmsgcount", 0);
            EventBus.fireEvent(AppEvent.ACCOUNT_SYSTEM_MESSAGE_SUCCESS, intent);

        }
    }

    private void openAccountMessage() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            MessageUtils.showToast(context, context.getString(R.string.user_no_network));
            return;
        }
        if (AccountManager.isLoggedIn()) {
            Intent acctmsg = new Intent(context, AccountMessageActivity.class);
            context.startActivity(acctmsg);
        } else {
            startLogin();
        }
    }

    /**
     * Feedback needs network but no login.
     */
    private void openFeedback() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            MessageUtils.showToast(context,
                    context.getString(R.string.connect_wif_network_unavailable));
            return;
        }
        AnalyticsEventReporter.onEvent(context, "150202");
        StatisticsReporter.onEvent(context, 150202,
                "150202", 0,
                150202,
                "150202", 0, AnalyticsConstants.cuid, null);

        Intent feedback = new Intent(context, FeedbackFragmentActivity.class);
        context.startActivity(feedback);
    }

    /**
     * 打开红包页
     */
    private void openRedPaperPage() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            MessageUtils.showToast(context, context.getString(R.string.connect_wif_network_unavailable));
            return;
        }
        // Started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is set:
        // Android requires it when starting an activity from outside an Activity.
        Intent intent = new Intent(AppContext.context, SimpleWebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without an account nothing opens and, unlike other entries, no login screen is offered.
        if (AccountManager.getAccount() != null) {
            intent.putExtra("account", AccountManager.getAccount().account);
            intent.putExtra("URL", buildShareParams());
            // setPackage restricts the intent to this app's own package.
            intent.setPackage(AppContext.context.getPackageName());
            AppContext.context.startActivity(intent);
            AnalyticsEventReporter.onEvent(context, "150612");
            StatisticsReporter.onEvent(context, 150612,
                    "150612", 0,
                    150612,
                    "150612", 0,
                    AnalyticsConstants.cuid, null);
            // Clearing the preference and firing GO_TO_RED_PAPER lets the entrance's red-dot
            // listeners remove the dot.
            PreferenceUtil.putBoolean(context, "RED_PAPER_ENTRANCE", false);
            // 去掉小红点
            EventBus.fireEvent(AppEvent.GO_TO_RED_PAPER);
        }
    }

    /**
     * 打开邀请好友页面
     **/
    private void openInvitePage() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            MessageUtils.showToast(context, context.getString(R.string.connect_wif_network_unavailable));
            return;
        }
        Intent intent = new Intent(context, SimpleWebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // As with the red-packet page, a missing account opens nothing and offers no login.
        if (AccountManager.getAccount() != null) {
            AnalyticsEventReporter.onEvent(context, "150612");
            StatisticsReporter.onEvent(context, 150612,
                    "150612", 0,
                    150612,
                    "150612", 0,
                    AnalyticsConstants.cuid, null);
            intent.putExtra("account", AccountManager.getAccount().account);
            intent.putExtra("URL", ApiUrls.getInviteFriendsUrl());
            intent.setPackage(context.getPackageName());
            context.startActivity(intent);
        }
    }

    /**
     * 拼接邀请码页面的地址和签名参数
     */
    private String buildShareParams() {
        // Example: with an account and sign info, the result carries account, sign, yqCode,
        // timespan and cuid; without either, only cuid is appended to the invitation-code URL.
        UrlBuilder urlBuilder = new UrlBuilder();

        urlBuilder.setUrl(ApiUrls.getInvitationCodeUrl());

        SignInfo signInfo = SignHelper.getSignInfo(context);
        if (AccountManager.getAccount() != null) {
            urlBuilder.addParam("account", AccountManager.getAccount().account);
        }
        if (signInfo != null) {
            urlBuilder.addParam("sign", signInfo.getSign());
            urlBuilder.addParam("yqCode", signInfo.getInvitationCode());
            urlBuilder.addParam("timespan", signInfo.getTimeSpan() + "");
        }
        urlBuilder.addParam("cuid", AnalyticsConstants.cuid);
        return urlBuilder.toString();
    }

    /**
     * Changes only the first row matching strId; an id not currently in items, such as a row
     * filtered out by isItemVisible, leaves the list untouched and skips the notify. A hidden row
     * is removed outright and returns only when buildItems runs again.
     */
    public void updateItem(int strId, boolean isShowPoint, boolean isHideItem) {
        boolean isUpdate = false;
        Iterator<AccountItem> it = items.iterator();
        while (it.hasNext()) {
            AccountItem item = it.next();
            if (item.strId == strId) {
                item.isShowPoint = isShowPoint;
                item.isHideItem = isHideItem;
                isUpdate = true;
                if (item.isHideItem) {
                    it.remove();
                    isUpdate = true;
                }
                break;
            }
        }
        if (isUpdate) {
            notifyDataSetChanged();
        }
    }

    /**
     * Detaching and reattaching the adapter makes the ListView drop its recycled views and inflate
     * every row again, so theme-dependent resources are reloaded.
     */
    private void refreshList() {
        if (listView != null) {
            listView.setAdapter(null);
            listView.setAdapter(this);
            sendStatusEvents();
        }
    }

    /**
     * Fires one intent carrying all three stored counts to three events, so each listener reads
     * the extra it needs. The FEEDBACK_REPLY event makes feedbackHandler reread the preference.
     */
    public void sendStatusEvents() {
        Intent intent = new Intent();
        intent.putExtra("sysmsgcount", sysMsgCount);
        intent.putExtra("count", count);
        intent.putExtra("actnum", actionCount);
        EventBus.fireEvent(AppEvent.ACCOUNT_SYSTEM_MESSAGE_SUCCESS, intent);
        EventBus.fireEvent(AppEvent.ACCOUNT_Comment_PRAISE_SUCCESS, intent);
        EventBus.fireEvent(AppEvent.IS_HAVE_NEW_ACTION, intent);
        EventBus.fireEvent(AppEvent.FEEDBACK_REPLY);
    }

    /**
     * 判断子item是否显示
     */
    private boolean isItemVisible(AccountItem accountItem) {
        int strId = accountItem.strId;
        boolean isVisible = true;
        if (strId == R.string.invite_friends) {
            // Config 9004 defaults to "false", so the invite row appears only when the config
            // explicitly says "true".
            if (!TextUtils.equals("true", SdkConfig.getConfig(9004, "false")))
                isVisible = false;
        } else if (strId == R.string.mission_magic_bean) {
            // Config 105 defaults to "true" and gates both the magic bean row and the exchange
            // mall row together.
            if (!TextUtils.equals("true", SdkConfig.getConfig(105, "true")))
                isVisible = false;
        } else if (strId == R.string.exchange_mall) {
            if (!TextUtils.equals("true", SdkConfig.getConfig(105, "true")))
                isVisible = false;
        } else if (strId == R.string.account_write_invitation_code) {
            isVisible = taskDone;
        }

        return isVisible;
    }

    /**
     * 打开兑换商城
     */
    private void openExchangeMall() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            MessageUtils.showToast(context, context.getString(R.string.user_no_network));
            return;
        }
        if (AccountManager.isLoggedIn()) {
            AnalyticsEventReporter.onEvent(context, "200228");
            // Reported through onSimpleEvent, unlike the longer onEvent form the other entries
            // use.
            StatisticsReporter.onSimpleEvent(context, 200228, AnalyticsConstants.cuid);
            Intent intent = new Intent(context, ExchangeMallActivity.class);
            context.startActivity(intent);
        } else {
            startLogin();
        }
    }

    private void openTaskHall() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            MessageUtils
                    .showToast(context, context.getString(R.string.user_no_network));
            return;
        }
        if (AccountManager.isLoggedIn()) {
            Intent intent = new Intent(context, TaskHallActivity.class);
            context.startActivity(intent);
            AnalyticsEventReporter.onEvent(context, "200160");
            StatisticsReporter.onSimpleEvent(context, 200160, AnalyticsConstants.cuid);

        } else {
            startLogin();
        }
    }

    public void requestTaskState() {
        // The argument 25 selects the task to query; the answer only toggles taskDone and rebuilds
        // the rows.
        AccountService.getInstance().requestTask(context,
                25,
                new Requestor.RequestCallback() {

                    @Override
                    public void onSuccess(Requestor requestor,
                                  String requestBody) {
                        // Responses from other requestor types are ignored, leaving rows
                        // unchanged.
                        if (requestor instanceof TaskRequestor) {
                            TaskRequestor response = (TaskRequestor) requestor;
                            if (response.getTask().getIstaskdone() == 0) {
                                taskDone = true;
                            } else {
                                taskDone = false;
                            }
                            // Rebuilding here drops any point or hide state set by updateItem
                            // before the answer arrived.
                            buildItems();
                            notifyDataSetChanged();
                        }
                    }

                    // On failure taskDone keeps its current value, so on the first query the
                    // invitation-code row stays hidden.
                    @Override
                    public void onFailure(Requestor requestor,
                                  int errorId, String errorMsg) {

                    }
                });
    }

}
