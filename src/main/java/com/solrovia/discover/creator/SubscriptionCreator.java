/*
 * Renders one subscription row and lets the user follow or unfollow it from that row.
 * createViewHolder looks up the row's views once, sets the read-more area from the constructor
 * flag and tints the avatar in night mode. bindViewHolder then fills the row from a
 * SubscriptionBean and attaches a click handler that sends a subscribe or unsubscribe request.
 * Only after a successful reply does it update the bean, change the button label and broadcast the
 * new status through EventBus.
 */
package com.solrovia.discover.creator;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.commonlib.DarkModeUtil;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.utils.ContextUtils;
import com.solrovia.discover.R;
import com.solrovia.discover.bean.SubscriptionBean;
import com.solrovia.discover.remote.ArticleTypeRegistry;
import com.solrovia.discover.util.PictureModeUtil;
import com.solrovia.mobo.sdk.util.MessageUtils;
import com.solrovia.mobo.sdk.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SubscriptionCreator extends NewsItemCreator {
    /**
     * Set in createViewHolder and read later by the click callbacks, so at least one holder must
     * be created before any button can be clicked.
     */
    private Context context;
    /**
     * Decides whether the read-more area is shown; it is applied to each holder once, when the
     * holder is created.
     */
    private Boolean showReadMore = true;

    public SubscriptionCreator(boolean showReadMore) {
        super(R.layout.search_subcription_item);
        this.showReadMore = showReadMore;
    }

    @Override
    protected ViewHolder createViewHolder(Context context, View view) {
        this.context = context;
        SubscriptionViewHolder viewHolder = new SubscriptionViewHolder();
        viewHolder.headImage = (ImageView) view.findViewById(R.id.subscription_head_img);
        viewHolder.nameView = (TextView) view.findViewById(R.id.subscription_name);
        viewHolder.infoView = (TextView) view.findViewById(R.id.subscription_information);
        viewHolder.operationView = (TextView) view.findViewById(R.id.subscription_operation);
        viewHolder.readMoreView = (RelativeLayout) view.findViewById(R.id.read_more);
        if (!showReadMore) {
            viewHolder.readMoreView.setVisibility(View.GONE);
        } else {
            viewHolder.readMoreView.setVisibility(View.VISIBLE);
        }
        // The night-mode tint is applied only when a holder is created, so holders created before
        // a mode switch keep the state they had.
        if (DarkModeUtil.isNightMode()) {
            viewHolder.headImage.setColorFilter(this.context.getResources().getColor(R.color.common_discover_image));
        }
        return viewHolder;
    }

    @Override
    protected void bindViewHolder(final NewsItemCreator.ViewHolder baseHolder, Object item, ImageLoader imageLoader, Context context) {
        final SubscriptionViewHolder holder = (SubscriptionViewHolder) baseHolder;
        if (item instanceof SubscriptionBean) {
            final SubscriptionBean bean = (SubscriptionBean) item;
            // Rows are reused, so the default avatar is set first; otherwise a row without a
            // header image, or in no-picture mode, would keep the previous row's image.
            holder.headImage.setImageResource(R.drawable.subscription_default_headimg);
            if (!StringUtils.isEmpty(bean.headerImg) && !PictureModeUtil.isNoPictureMode()) {
                ImageLoader.getInstance().displayImage(bean.headerImg, holder.headImage);
            }
            // Rows from a search highlight the bean's keyword in both the name and the summary;
            // other rows show plain text.
            if (bean.isFromSearch) {
                holder.nameView.setText(ContextUtils.highlightKeyword(bean.subName, bean.keyword));
                holder.infoView.setText(ContextUtils.highlightKeyword(bean.summary, bean.keyword));
            } else {
                holder.nameView.setText(bean.subName);
                holder.infoView.setText(bean.summary);
            }
            // Only 0 shows the subscribe label; any other value counts as already subscribed.
            if (bean.isfollow == 0){
                holder.operationView.setText(R.string.subscribe_text);
            } else {
                holder.operationView.setText(R.string.subscribed_text);
            }
            // A new listener is set on each bind and captures this bean. isfollow is read at click
            // time, so a second click after a successful request sends the opposite action.
            holder.operationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.isfollow == 0){
                        // Sends 1 to subscribe. The bean, the label and the broadcast change only
                        // in onSuccess, so a failed request leaves the row as it was.
                        ArticleTypeRegistry.requestSubscribe(SubscriptionCreator.this.context, String.valueOf(bean.id), 1, new Requestor.RequestCallback() {
                            @Override
                            public void onSuccess(Requestor requestor, String message) {
                                postStatusChange(bean.id,1);
                                bean.isfollow = 1;
                                holder.operationView.setText(R.string.subscribed_text);
                                MessageUtils.showToast(SubscriptionCreator.this.context, message);
                            }

                            @Override
                            public void onFailure(Requestor requestor, int errorCode, String message) {
                                // On failure nothing is changed, and a toast appears only when the
                                // server message is non-empty.
                                if (!StringUtils.isEmpty(message))
                                    MessageUtils.showToast(SubscriptionCreator.this.context, message);
                            }
                        });
                    } else {
                        // Sends 0 to unsubscribe and mirrors the subscribe branch, setting
                        // isfollow back to 0 on success.
                        ArticleTypeRegistry.requestSubscribe(SubscriptionCreator.this.context, String.valueOf(bean.id), 0, new Requestor.RequestCallback() {
                            @Override
                            public void onSuccess(Requestor requestor, String message) {
                                postStatusChange(bean.id,0);
                                bean.isfollow = 0;
                                holder.operationView.setText(R.string.subscribe_text);
                                MessageUtils.showToast(SubscriptionCreator.this.context, message);
                            }

                            @Override
                            public void onFailure(Requestor requestor, int errorCode, String message) {
                                if (!StringUtils.isEmpty(message))
                                    MessageUtils.showToast(SubscriptionCreator.this.context, message);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Puts the subscription id and its new status (1 subscribed, 0 not) into an Intent under the
     * "subscriptionId" and "status" extras, then fires SUBSCRIPTION_STATUS_CHANGE with it.
     * Listeners must read those exact keys.
     */
    private void postStatusChange(int subscriptionId, int status){
        Intent data = new Intent();
        data.putExtra("status",status);
        data.putExtra("subscriptionId",subscriptionId);
        EventBus.fireEvent(AppEvent.SUBSCRIPTION_STATUS_CHANGE, data);
    }

    /**
     * Its fields are filled once in createViewHolder and then reused on every bind.
     */
    public static class SubscriptionViewHolder implements ViewHolder {
        public ImageView headImage;
        public TextView nameView;
        public TextView infoView;
        public TextView operationView;
        public RelativeLayout readMoreView;
    }
}
