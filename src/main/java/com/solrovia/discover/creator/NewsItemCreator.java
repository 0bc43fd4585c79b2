/*
 * Builds and recycles news list rows and handles the "not interested" flow for them. createView
 * inflates or reuses a row, lets the subclass fill its holder, runs the base binders and then
 * shows or hides the last-refresh header; each call also subscribes the creator to three bus
 * events. The HAVE_CLICK and pull-down state events set two flags that gate showDislikePopup, and
 * a DISLIKE_NEWS event, which the popup's remove button fires, is passed on to the ObjectCallback.
 */
package com.solrovia.discover.creator;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.event.EventListener;
import com.solrovia.commonlib.event.TimeConstants;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.utils.DisplayUtil;
import com.solrovia.discover.R;
import com.solrovia.discover.activity.NoLikeNewsActivity;
import com.solrovia.discover.bean.NewsBean;
import com.solrovia.discover.remote.DiscoverManager;
import com.solrovia.discover.remote.ObjectCallback;
import com.solrovia.mobo.sdk.util.MessageUtils;
import com.solrovia.mobo.sdk.util.StringUtils;

import org.json.JSONArray;

public abstract class NewsItemCreator extends BaseCreator implements EventListener {
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;

    protected ObjectCallback listener;
    protected PopupWindow popupWindow;
    /**
     * True unless the last pull-down state event carried a state other than 2; while false, a
     * dislike tap is ignored.
     */
    private boolean pullDownIdle = true;
    /**
     * Set from HAVE_CLICK events; when true, the next showDislikePopup call only clears it instead
     * of showing anything.
     */
    public boolean haveClick = false;

    private NewsItemCreator() {

    }

    public NewsItemCreator(int layoutId) {
        // super() registers the nested binders before layoutId is stored.
        super();
        this.layoutId = layoutId;
    }

    @Override
    public View createView(final Context context, ImageLoader imageLoader, Object object, View view, ViewGroup parent) {
        registerEvents();
        ViewHolder holder = null;
        // A recycled view is reused only if its tag is a ViewHolder; a view carrying any other
        // tag, or none, is replaced by a fresh inflation.
        if (view == null || !(view.getTag() instanceof ViewHolder)) {
            view = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = createViewHolder(context, view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Binders run after the subclass binding, so they act on the fully populated row.
        bindViewHolder(holder, object, imageLoader, context);
        decorate(view, object);

        bindRefreshHeader(object, view);
        return view;
    }

    /** The creator's registrations are held only while its list is on a window, so a closed list's creators are let go. */
    @Override
    public void attachListView(ListView listView) {
        super.attachListView(listView);
        EventBus.tieToView(listView, this);
    }

    public void setListener(ObjectCallback listener) {
        this.listener = listener;
    }

    protected abstract void bindViewHolder(ViewHolder holder, Object object, ImageLoader imageLoader, Context context);

    protected abstract ViewHolder createViewHolder(Context context, View view);

    public interface ViewHolder {
    }

    /**
     * Called from every createView, so a subscription removed in onEvent is restored when the next
     * row is bound.
     */
    private void registerEvents() {
        EventBus.register(AppEvent.DISLIKE_NEWS, this);
        EventBus.register(AppEvent.HAVE_CLICK, this);
        EventBus.register(AppEvent.NEWPULLDOWNLIST_REGRESH_STATE, this);
    }

    public void showDislikePopup(final Context context, ImageView imageView, final NewsBean bean) {
        // If a HAVE_CLICK flag is pending or the list is not idle, the tap is swallowed and only
        // clears haveClick, so the next tap in an idle list proceeds.
        if (!haveClick && pullDownIdle) {
            //显示不感兴趣的tag
            if (bean.mTagBean != null && bean.mTagBean.size() != 0 && bean.type != 8) {
                // Items with tags, except type 8, open NoLikeNewsActivity, which receives the
                // icon's on-screen position and the bean in place of the inline popup.
                Intent intent = new Intent(context, NoLikeNewsActivity.class);
                int[] location = new int[2];
                // 控件在屏幕中的x，y坐标
                imageView.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                intent.putExtra("xPi", x);
                intent.putExtra("yPi", y);
                intent.putExtra("bean", bean);
                context.startActivity(intent);
            } else {
                View view = View.inflate(context, R.layout.discover_no_interest_popupwindow, null);
                // A background drawable plus the outside-touchable setting lets a tap outside
                // dismiss the popup.
                popupWindow = new PopupWindow(view, DisplayUtil.dp2px(95.0F), DisplayUtil.dp2px(28.0F), true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setTouchable(true);
                popupWindow.setOutsideTouchable(true);
                // 获取控件在屏幕中的位置
                int[] location = new int[2];
                // 控件在屏幕中的x，y坐标
                imageView.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];

                // Places the popup's right edge a 5dp gap left of the icon and raises it by a
                // third of the icon height; e.g. an icon at x=600, y=900 that is 60 px tall, with
                // a popup 190 px wide and a 10 px gap, gives a top-left of (400, 880).
                popupWindow.showAtLocation(imageView, Gravity.NO_GRAVITY, x - popupWindow.getWidth() - DisplayUtil.dp2px(5.0F), y - imageView.getHeight() / 3);
                TextView remove = (TextView) view.findViewById(R.id.remove);
                // Always empty here; it goes out as the reasons argument.
                final JSONArray items = new JSONArray();
                // Without a login or an account, the request is sent under the placeholder account
                // "no_account".
                String tmpAccount = "no_account";
                if (AccountManager.isLoggedIn() && null != AccountManager.getAccount()) {
                    tmpAccount = AccountManager.getAccount().account;
                }
                final String account = tmpAccount;
                remove.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        // The removal is reported with action code 8 plus the item's placeId and
                        // index; either outcome only shows the server message as a toast when it
                        // is not empty.
                        DiscoverManager.postArticleActionWithReasons(context, account, String.valueOf(bean.id), 8,
                                bean.placeId, bean.index, items, new Requestor.RequestCallback() {

                                    @Override
                                    public void onFailure(Requestor requestor, int code, String message) {
                                        if (!StringUtils.isEmpty(message)) {
                                            MessageUtils.showToast(context, message);
                                        }
                                    }

                                    @Override
                                    public void onSuccess(Requestor requestor, String message) {
                                        if (!StringUtils.isEmpty(message)) {
                                            MessageUtils.showToast(context, message);
                                        }
                                    }

                                });
                        // The local DISLIKE_NEWS event is fired right away, without waiting for
                        // the server reply, so onDislike runs even if the request later fails.
                        Intent intent = new Intent();
                        intent.putExtra("bean", bean);
                        EventBus.fireEvent(AppEvent.DISLIKE_NEWS, intent);
                    }
                });
            }
        } else {
            haveClick = false;
        }

    }

    private void bindRefreshHeader(Object model, View view) {
        if (model == null || view == null) {
            return;
        }

        RelativeLayout lastRefreshLayout = (RelativeLayout) view.findViewById(R.id.last_refresh);
        TextView lastRefreshTV = (TextView) view.findViewById(R.id.last_refresh_tv);
        // Rows whose layout lacks last_refresh, or whose model is not a NewsBean, are left
        // untouched.
        if (model instanceof NewsBean && lastRefreshLayout != null) {
            NewsBean bean = (NewsBean) model;
            View divideFillView = view.findViewById(R.id.divide_fill);
            // Both branches set header and divider visibility explicitly because views are
            // recycled: a row that once showed the header must hide it and restore the divider
            // when bound to another item.
            if (bean.isLastRefresh) {
                String str = formatLastRefresh(bean);
                lastRefreshTV.setText(AppContext.context.getString(R.string.refresh_header, str));
                lastRefreshLayout.setVisibility(View.VISIBLE);
                if (divideFillView != null) {
                    divideFillView.setVisibility(View.GONE);
                }
                lastRefreshLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        EventBus.fireEvent(AppEvent.HEADER_REFRESH_CLICK);
                    }
                });
            } else {
                if (divideFillView != null && divideFillView.getVisibility() == View.GONE) {
                    view.findViewById(R.id.divide_fill).setVisibility(View.VISIBLE);
                }
                lastRefreshLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onEvent(AppEvent event, Intent intent) {
        if (event == AppEvent.DISLIKE_NEWS) {
            if (intent != null) {
                NewsBean bean = (NewsBean) intent.getSerializableExtra("bean");
                // A null bean or a missing listener leaves the subscription in place.
                if (bean != null && listener != null) {
                    // Unsubscribing before the callback means later DISLIKE_NEWS events skip this
                    // creator until the next createView registers it again.
                    EventBus.unregister(AppEvent.DISLIKE_NEWS, this);
                    listener.onDislike(bean);
                }
            }
        } else if (event == AppEvent.HAVE_CLICK) {
            if (intent != null) {
                // Read under the extra key "hanveClick"; a missing extra gives false.
                haveClick = intent.getBooleanExtra("hanveClick", false);
            }
        } else if (event == AppEvent.NEWPULLDOWNLIST_REGRESH_STATE) {
            if (intent != null) {
                // A missing "state" extra yields -1, which counts as busy; a null intent counts as
                // idle.
                int state = intent.getIntExtra("state", -1);
                // 仅状态 2 视为下拉列表空闲
                if (state == -1 || state != 2) {
                    pullDownIdle = false;
                } else {
                    pullDownIdle = true;
                }
            } else {
                pullDownIdle = true;
            }
        }
    }

    private String formatLastRefresh(NewsBean bean) {
        String str = AppContext.context.getString(R.string.last_refresh_last_time);
        // A createTime of 0, or one in the future (negative passedTime), keeps the generic
        // last-time string.
        if (bean.createTime != 0) {
            long currentTime = System.currentTimeMillis();
            long lastRefreshTime = bean.createTime;
            long passedTime = currentTime - lastRefreshTime;
            if (passedTime >= 0) {
                // Boundaries are inclusive: exactly one MINUTE still reads as just now, and
                // exactly one HOUR reads as minutes.
                if (passedTime <= TimeConstants.MINUTE) {
                    str = AppContext.context.getString(R.string.last_refresh_just_now);
                } else if (passedTime <= TimeConstants.HOUR) {
                    // Integer division truncates; e.g. a passedTime of 2.5 MINUTE shows 2 minutes,
                    // and 2.9 HOUR shows 2 hours.
                    long minutTime = passedTime / TimeConstants.MINUTE;
                    String minutStr = String.valueOf(minutTime);
                    str = AppContext.context.getString(R.string.last_refresh_some_minutes, minutStr);
                } else {
                    long hourTime = passedTime / TimeConstants.HOUR;
                    String hourStr = String.valueOf(hourTime);
                    str = AppContext.context.getString(R.string.last_refresh_some_hours, hourStr);
                }
            }
        }
        return str;
    }
}
