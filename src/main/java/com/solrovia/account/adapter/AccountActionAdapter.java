/*
 * Shows a paged list of account events with a live state and countdown per row. loadData asks
 * AccountService for the next page using the stored callback token and reddiggKey, and hands the
 * parsed items to the base class through onDataLoaded. The token is kept until the server returns
 * an empty or "0" one, and refresh clears it to start over. getView binds each row through
 * bindView, which starts a CountDownTimer2 per time view, tracked in timers, so a recycled row
 * stops its old timer. Tapping a row opens SimpleWebViewActivity with the item's details.
 */
package com.solrovia.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.account.R;
import com.solrovia.account.bean.AccountActionList;
import com.solrovia.account.model.ActivityInfo;
import com.solrovia.account.activity.SimpleWebViewActivity;
import com.solrovia.account.business.AccountService;
import com.solrovia.account.business.ActionListRequest;
import com.solrovia.account.business.CountDownTimer2;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.DarkModeUtil;
import com.solrovia.commonlib.event.TimeConstants;
import com.solrovia.commonlib.base.AbsListViewAdapter;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.mobo.sdk.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class AccountActionAdapter extends AbsListViewAdapter<ActivityInfo, Object> {


    /**
     * State codes returned by computeState, in time order: before start, between start and end,
     * after end.
     */
    public final static int STATE_NOT_STARTED = 1;
    public final static int STATE_ONGOING = 2;
    public final static int STATE_ENDED = 3;


    /**
     * Sent as the page size of every list request.
     */
    public static final int PAGE_SIZE = 10;
    /**
     * 下一页的链接
     */
    private String callback = null;
    private AccountActionList actionList = null;
    /**
     * Read once in the constructor from preferences and sent with every page request; each
     * response stores a new value under the same key, which only a later adapter instance reads.
     */
    private String reddiggKey = null;
    /**
     * True from refresh until the next response arrives, and passed through to onDataLoaded so the
     * base class can tell a reload from an appended page.
     */
    private boolean isNeedRefresh = false;
    /**
     * Last timer created by bindCountdown for any row; per-row tracking is in timers.
     */
    private CountDownTimer2 cdTime;
    /** The running timer of each row's time view. */
    private final Map<TextView, CountDownTimer2> timers = new HashMap<>();
    private Context context;
    public AccountActionAdapter(Context context, ListView absListView, String type) {
        super(context, absListView, type);
        this.context = context;
        reddiggKey = PreferenceUtil.getString(this.context, "ACCOUNT_ACTION_REDDIGG");
    }


    @Override
    protected void loadData(String type) {
        super.loadData(type);
        AccountService.getInstance().requestActionList(context, callback, PAGE_SIZE, reddiggKey,
                new Requestor.RequestCallback() {
                    @Override
                    public void onSuccess(Requestor request,
                                             String newString) {
                        // A success from any other request type is ignored, leaving isNeedRefresh
                        // and the load state unchanged.
                        if (request instanceof ActionListRequest) {
                            JSONObject json = ((ActionListRequest) request).getResponseJson();
                            try {
                                actionList  = new AccountActionList();
                                actionList.initDataFromJson(json);
                                PreferenceUtil.putString(context, "ACCOUNT_ACTION_REDDIGG", actionList.reddigg);
                                // An empty or "0" token marks the last page: callback becomes null
                                // and onDataLoaded gets true; otherwise the token is kept for the
                                // next request.
                                if (StringUtils.isEmpty(actionList.callback)
                                        || "0".equals(actionList.callback)) {
                                    callback = null;
                                    onDataLoaded(actionList.actionInfoArrayList, true, 0, isNeedRefresh);

                                } else {
                                    callback = actionList.callback;
                                    onDataLoaded(actionList.actionInfoArrayList, false, 0, isNeedRefresh);

                                }

                                isNeedRefresh = false;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A parse failure reports a failed load, and isNeedRefresh keeps
                                // its value until a later response.
                                onLoadFailed();
                            }

                        }
                    }

                    @Override
                    public void onFailure(Requestor request,
                                             int process, String newString) {

                        onLoadFailed();
                        isNeedRefresh = false;
                    }
                });
    }

    @Override
    protected void onDataItemClick(View view, int position) {
        super.onDataItemClick(view, position);
        ActivityInfo activityInfo = getItem(position);
        openActivityPage(activityInfo);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ActionViewHolder actionHolder = null;
        // Only new rows inflate and get a holder; recycled rows take theirs back from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.account_action_item, null);
            actionHolder = new ActionViewHolder();
            actionHolder.image = (ImageView) convertView.findViewById(R.id.action_img);
            actionHolder.stateText = (TextView) convertView.findViewById(R.id.action_state);
            actionHolder.joinNumText = (TextView) convertView.findViewById(R.id.action_join_num);
            actionHolder.timeText = (TextView) convertView.findViewById(R.id.action_state_time);
            convertView.setTag(actionHolder);
        } else {
            actionHolder = (ActionViewHolder) convertView.getTag();
        }

        ActivityInfo activityInfo = getItem(position);
        bindView(actionHolder, activityInfo, position);
        return convertView;
    }

    @Override
    protected View getItemView(Object cacheObject) {
        return null;
    }

    @Override
    protected View createItemView(int positon) {
        return null;
    }

    @Override
    protected Object createViewHolder(View view) {
        return null;
    }

    @Override
    protected void bindView(Object holderObj, ActivityInfo dataItem,
                              int index) {
        if (holderObj instanceof ActionViewHolder) {
            ActionViewHolder holder = (ActionViewHolder) holderObj;
            // Each bind restarts the row's countdown, so a row scrolled back into view re-reads
            // the clock.
            bindCountdown(holder.timeText, String.valueOf(dataItem.activityId), dataItem.starttime, dataItem.endtime, holder.stateText);
            holder.joinNumText.setText(context.getResources().getString(R.string.account_action_join_num,
                    String.valueOf(dataItem.participatenumber)));
            if (!StringUtils.isEmpty(dataItem.ExciteImgUrl)) {
                // The placeholder goes in before loading, so a recycled row does not show the
                // previous item's image while the new one loads.
                holder.image.setImageResource(R.drawable.pic_default_topic);
                ImageLoader.getInstance().displayImage(dataItem.ExciteImgUrl,
                        holder.image);
            } else {
                holder.image.setImageResource(R.drawable.pic_default_topic);
            }
            if (DarkModeUtil.isNightMode()){
                holder.image.setColorFilter(context.getResources().getColor(R.color.common_night_screen));
            }
        }
    }

    @Override
    protected void refresh() {
        // Clearing the token and the list makes the base refresh load the first page again, and
        // isNeedRefresh marks that response as a reload.
        callback = null;
        isNeedRefresh = true;
        if (dataList != null) {
            dataList.clear();
        }
        super.refresh();
    }

    private void bindCountdown(final TextView textView, final String activityid, final long starttime, final long endtime, final TextView stateText) {


        final long mNow = System.currentTimeMillis();
        // Stops the timer left on this view by its previous binding; without this a recycled row
        // would have two timers writing to the same TextView.
        CountDownTimer2 earlier = timers.remove(textView);
        if (earlier != null) {
            earlier.cancel();
        }
        // The tag records which item now owns the view; timer callbacks compare it with their own
        // id and stop writing once the view is rebound to another item.
        textView.setTag(activityid);
        long countDownTime = 0L;
        // Example: a start 10 minutes ahead gives STATE_NOT_STARTED and a 10-minute countdown to
        // the start; a past start with the end 2 hours ahead gives STATE_ONGOING and a 2-hour
        // countdown to the end. An ended item hides the time view and gets no timer.
        switch (computeState(mNow, starttime, endtime)) {
            case STATE_ENDED:
                stateText.setText(context.getResources().getString(R.string.account_actioned));
                textView.setVisibility(View.INVISIBLE);

                return;
            case STATE_NOT_STARTED:
                countDownTime = starttime - mNow;
                stateText.setText(context.getResources().getString(R.string.account_action_willdoing));
                textView.setVisibility(View.VISIBLE);
                break;
            case STATE_ONGOING:
                countDownTime = endtime - mNow;
                stateText.setText(context.getResources().getString(R.string.account_actioning));
                textView.setVisibility(View.VISIBLE);
                break;
        }
        // Each bind creates a new timer and stops the row's earlier one; cdTime holds only the most
        // recent one.
        cdTime = new CountDownTimer2(activityid, countDownTime, TimeConstants.SECOND, textView);
        timers.put(textView, cdTime);
        cdTime.setListener(new CountDownTimer2.CountDownListener() {
            @Override
            public void onTick2(TextView t, long millis) {
                String text = formatRemaining(millis);
                String tag = (String) t.getTag();
                if (!TextUtils.isEmpty(tag) && tag.equals(activityid)) {
                    t.setText(text);
                }
            }

            @Override
            public void onFinish2(TextView t) {
                String tag = (String) t.getTag();
                if (TextUtils.isEmpty(tag) || !tag.equals(activityid)) {
                    return;
                }
                // Re-reads the clock at finish: once the start has passed, the method rebinds
                // itself to count down to the end; once the end has passed, the text is cleared;
                // if the clock still shows not started, nothing changes.
                long mNow = System.currentTimeMillis();
                switch (computeState(mNow, starttime, endtime)) {
                    case STATE_ENDED:
                        stateText.setText(context.getResources().getString(R.string.account_actioned));
                        t.setText("");
                        break;
                    case STATE_ONGOING:
                        stateText.setText(context.getResources().getString(R.string.account_actioning));
                        bindCountdown(textView, activityid, starttime, endtime, stateText);

                        break;
                }


            }
        });
        cdTime.start();
    }


    /**
     * 根据给定的时刻，开始时间和结束时间，计算出状态。
     *
     * @param now       给定时刻
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return 状态
     * @see AccountActionAdapter#STATE_NOT_STARTED
     * @see AccountActionAdapter#STATE_ONGOING
     * @see AccountActionAdapter#STATE_ENDED
     */
    private int computeState(long now, long startTime, long endTime) {
        // Both comparisons include zero, so at exactly the start time the state is still not
        // started, and at exactly the end time it is still ongoing.
        int state;
        // 根据现在的时间判断活动状态
        if (startTime - now >= 0) {
            // 活动未开始
            state = STATE_NOT_STARTED;
        } else if (endTime - now >= 0) {
            // 活动开始但未结束
            state = STATE_ONGOING;
        } else {
            // 活动已经结束
            state = STATE_ENDED;
        }
        return state;
    }

    /**
     * With less than a day left the result is hours, minutes and seconds, each two digits, so 1 h
     * 2 min 5 s gives "01:02:05"; with a day or more only the whole day count and the day suffix
     * are shown, so 2 days 5 h gives "2" plus the suffix. The last branch applies only when days
     * is negative.
     */
    private String formatRemaining(long remaining) {
        int days = getDays(remaining);

        String formatted;
        if (days == 0) {
            formatted = getHours(remaining)
                    + getMinutes(remaining) + getSeconds(remaining);
        } else {
            if (days >= 1) {
                // 超过一天时只显示天数
                formatted = String.valueOf(days) + context.getResources().getString(R.string.sign_date);
            } else {
                formatted = String.valueOf(days) + context.getResources().getString(R.string.sign_date)
                        + getHours(remaining) + getMinutes(remaining)
                        + getSeconds(remaining);
            }
        }
        return formatted;
    }

    private static int getDays(long remaining) {
        // Integer division truncates, so 1 day 23 hours still counts as 1.
        return (int) (remaining / TimeConstants.ONE_DAY);

    }

    private static String getHours(long remaining) {

        // The modulo drops whole days, leaving the hours within the current day, padded to two
        // digits with a trailing colon.
        long hours = (remaining % TimeConstants.ONE_DAY)
                / TimeConstants.HOUR;

        return hours < 10 ? "0" + hours + ":" : hours + ":";

    }

    private static String getMinutes(long remaining) {

        // Minutes within the current hour, padded the same way, so the pieces concatenate into a
        // clock string.
        long minutes = (remaining % TimeConstants.HOUR)
                / TimeConstants.MINUTE;
        return minutes < 10 ? "0" + minutes + ":" : minutes + ":";

    }

    private static String getSeconds(long remaining) {

        long seconds = ((remaining % TimeConstants.MINUTE)
                / TimeConstants.SECOND);
        // Seconds are padded but carry no colon, since they end the string.
        return seconds < 10 ? "0" + seconds : String.valueOf(seconds);
    }

    /**
     * Holds a row's views; getView stores it as the row's tag.
     */
    class ActionViewHolder {
        ImageView image;
        TextView joinNumText;
        TextView timeText;
        TextView stateText;
    }

    private void openActivityPage(ActivityInfo info){
        Intent intent = new Intent(context, SimpleWebViewActivity.class);
        intent.putExtra("URL", info.activityrl);
        intent.putExtra("ACTIVITYIMGURL", info.ExciteImgUrl);
        intent.putExtra("SUMMARY", info.summary);
        intent.putExtra("ACTIVITY_ID", info.activityId);
        intent.putExtra("SOURCE", 2);
        // The account extra is added only when someone is logged in.
        if (AccountManager.getAccount() != null){
            intent.putExtra("account", AccountManager.getAccount().account);
        }
        // Limits the intent to this app's own package.
        intent.setPackage(AppContext.context.getPackageName());
        context.startActivity(intent);
    }
}
