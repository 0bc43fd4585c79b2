/*
 * Binds a list row that shows a horizontally scrolling list of a news bean's items, with an
 * optional title bar and action button above it. createViewHolder looks up the row's views and
 * gives the RecyclerView a horizontal LinearLayoutManager. bindViewHolder picks or creates the
 * row's HorizonListAdapter, sets margins, snapping and the title area from the bean's show type,
 * then hands the bean to the adapter. The creator keeps every adapter it creates in a shared list
 * and listens on the EventBus: subscription changes refresh those adapters, while night-mode and
 * text-size changes empty the list so later binds create fresh ones.
 */
package com.solrovia.discover.creator;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.commonlib.DarkModeUtil;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.event.EventListener;
import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.discover.R;
import com.solrovia.discover.adapter.HorizonListAdapter;
import com.solrovia.discover.bean.HorizontalCardBean;
import com.solrovia.discover.bean.JumpTarget;
import com.solrovia.discover.bean.NewsBean;
import android.support.v7.widget.DividerItemDecoration;
import com.solrovia.discover.util.JumpUtil;
import com.solrovia.discover.view.SmoothRecyclerView;
import com.solrovia.mobo.sdk.analytics.AnalyticsEventReporter;
import com.solrovia.commonlib.utils.DisplayUtil;
import com.solrovia.stats.StatisticsReporter;

/**
 * 横向列表
 */
public class HorizonListCreator extends NewsItemCreator implements EventListener {

    /**
     * Holds one row's views, looked up once in createViewHolder and reused on every bind of that
     * row.
     */
    public static class HorizonViewHolder implements ViewHolder {
        public SmoothRecyclerView recyclerView;
        public TextView divider;

        public LinearLayout titleLayout;
        public ImageView cardIcon;
        public RelativeLayout topicLayout;
        public TextView topicTitle;
        public ImageView topicImage;
        public TextView topicText;
    }

    /**
     * The adapters of the rows this creator binds, one each. It is emptied on night-mode and
     * text-size events, so the next bind of each row builds a new one.
     */
    private final List<HorizonListAdapter> adapters = new ArrayList<>();
    /**
     * A single snap helper shared by every row this creator binds. Attaching it to one
     * RecyclerView detaches it from the previous one, so at most one row snaps at a time.
     */
    private LinearSnapHelper snapHelper;

    /**
     * Sets the row layout and registers for the three events handled in onEvent; the snap helper
     * must exist before any bind uses it.
     */
    public HorizonListCreator() {
        super(R.layout.discover_list_horizon_list_wrapper);
        snapHelper = new LinearSnapHelper();
        EventBus.register(AppEvent.SUBSCRIPTION_STATUS_CHANGE, this);
        EventBus.register(AppEvent.NIGHT_MODE, this);
        EventBus.register(AppEvent.WORD_SIZE_CHANGE, this);
    }

    @Override
    protected ViewHolder createViewHolder(Context context, View convertView) {
        HorizonViewHolder holder = new HorizonViewHolder();
        holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.ll_title);
        holder.cardIcon = (ImageView) convertView.findViewById(R.id.iv_card_icon);
        holder.topicLayout = (RelativeLayout) convertView.findViewById(R.id.item_topic_layout);
        holder.topicTitle = (TextView) convertView.findViewById(R.id.item_topic_title);
        holder.topicImage = (ImageView) convertView.findViewById(R.id.item_topic_image);
        holder.topicText = (TextView) convertView.findViewById(R.id.item_topic_tv);

        holder.recyclerView = (SmoothRecyclerView) convertView.findViewById(R.id.recyclerview_horizontal);
        holder.divider = (TextView) convertView.findViewById(R.id.divide_fill);

        // Auto-measure lets the row take its height from its items instead of needing a fixed
        // height.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManager.setAutoMeasureEnabled(true);
        holder.recyclerView.setLayoutManager(linearLayoutManager);
        return holder;
    }

    /**
     * Binds only NewsBean items; any other object leaves the holder as it was.
     */
    @Override
    protected void bindViewHolder(ViewHolder holder, Object item, ImageLoader loader, final Context context) {
        final HorizonViewHolder horizonViewHolder = (HorizonViewHolder) holder;
        if (item instanceof NewsBean) {
            NewsBean bean = (NewsBean) item;
            // The row's own adapter is attached again when it holds a different news id, which
            // starts the row at its first item. An adapter whose getNewsBean() is null is left in
            // place.
            HorizonListAdapter adapter = (HorizonListAdapter) horizonViewHolder.recyclerView.getAdapter();
            // An adapter created before a night-mode or text-size event is no longer in the list,
            // so it is replaced here. That is how those events force item views to be rebuilt.
            if (adapter == null || !adapters.contains(adapter)) {
                adapter = new HorizonListAdapter(context);
                adapters.add(adapter);
                horizonViewHolder.recyclerView.setAdapter(adapter);
            } else {
                NewsBean oldItem = adapter.getNewsBean();
                if (oldItem != null && oldItem.id != bean.id) {
                    horizonViewHolder.recyclerView.setAdapter(adapter);
                }
            }
            // Show type 13 drops the left margin, adds item dividers and hides the title area. It
            // touches neither the snap helper nor the title layout's visibility.
            if (bean.showType == 13){
                LinearLayout.LayoutParams convertViewLayoutParams = (LinearLayout.LayoutParams) horizonViewHolder.recyclerView.getLayoutParams();
                convertViewLayoutParams.setMargins(0, convertViewLayoutParams.topMargin, convertViewLayoutParams.rightMargin, convertViewLayoutParams.bottomMargin);
                horizonViewHolder.recyclerView.setLayoutParams(convertViewLayoutParams);
                // Orientation 0 is the horizontal orientation, so dividers are drawn between
                // side-by-side items. The decoration is created on each bind but added only when
                // the list has none yet, so rebinds do not stack dividers.
                DividerItemDecoration divider = new DividerItemDecoration(context, 0);
                if (horizonViewHolder.recyclerView.getItemDecorationCount() == 0) {
                    horizonViewHolder.recyclerView.addItemDecoration(divider);
                }

                horizonViewHolder.topicLayout.setVisibility(View.GONE);
            }else {
                // All other show types get a 10 dp margin on both the left and right sides.
                LinearLayout.LayoutParams convertViewLayoutParams = (LinearLayout.LayoutParams) horizonViewHolder.recyclerView.getLayoutParams();
                convertViewLayoutParams.setMargins(DisplayUtil.dp2px(10.0F), convertViewLayoutParams.topMargin, DisplayUtil.dp2px(10.0F), convertViewLayoutParams.bottomMargin);
                horizonViewHolder.recyclerView.setLayoutParams(convertViewLayoutParams);
                if (bean.showType == 16) { //吸附效果
                    // Passing null detaches the shared helper from whichever row it was last
                    // attached to, which may be a different row than this one.
                    snapHelper.attachToRecyclerView(horizonViewHolder.recyclerView);
                } else {
                   snapHelper.attachToRecyclerView(null);
                }
                final HorizontalCardBean horizontalCardBean = bean.horizontalPlusBean;
                // The title area is shown only when the card has a non-empty detail list.
                // Otherwise the method returns early, before setNewsBean, so the adapter keeps the
                // bean from its previous bind.
                if (horizontalCardBean != null && horizontalCardBean.horizontalCardDetailList != null && horizontalCardBean.horizontalCardDetailList.size() > 0) {
                    horizonViewHolder.titleLayout.setVisibility(View.VISIBLE);
                    // 标题的小icon图标
                    if (!TextUtils.isEmpty(horizontalCardBean.horizontalcardtitleiconurl)) {
                        horizonViewHolder.cardIcon.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(horizontalCardBean.horizontalcardtitleiconurl, horizonViewHolder.cardIcon);
                    } else {
                        horizonViewHolder.cardIcon.setVisibility(View.GONE);
                    }
                    // 居中和居左
                    if (horizontalCardBean.horizontalcardtitleplace == 2) {
                        // Placement value 2 centers the title; any other value aligns it left and
                        // vertically centered.
                        horizonViewHolder.titleLayout.setGravity(Gravity.CENTER);
                    } else {
                        horizonViewHolder.titleLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    }
                    // 标题
                    horizonViewHolder.topicLayout.setVisibility(View.VISIBLE);
                    horizonViewHolder.topicTitle.setText(horizontalCardBean.horizontalCardTitle);
                    // A title tap reports event 101609 to both analytics reporters. It then jumps
                    // using the title's url and id together with the button type.
                    horizonViewHolder.topicTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AnalyticsEventReporter.onEvent(context, "101609");
                            StatisticsReporter.onEvent(context, 101609,
                                    "101609", 0, 101609, "101609", 0,
                                    AnalyticsConstants.channelCode, null);
                            JumpTarget jumpTarget = new JumpTarget();
                            jumpTarget.relateUrl = horizontalCardBean.horizontalCardTitleUrl;
                            jumpTarget.relateId = horizontalCardBean.horizontalCardTitleId;
                            jumpTarget.type = horizontalCardBean.horizontalCardButtonType;
                            JumpUtil.jumpByType(jumpTarget);
                        }
                    });

                    // 展示操作按钮
                    if (horizontalCardBean.horizontalCardButtonStatus == 1) {
                        if (!TextUtils.isEmpty(horizontalCardBean.horizontalCardIconBefore)) {
                            horizonViewHolder.topicText.setVisibility(View.GONE);
                            horizonViewHolder.topicImage.setVisibility(View.VISIBLE);
                            // The tint is applied only in night mode.
                            if (Boolean.valueOf(DarkModeUtil.isNightMode())) {
                                horizonViewHolder.topicImage.setColorFilter((context.getResources().getColor(R.color.common_discover_image)));
                            }
                            ImageLoader.getInstance().displayImage(horizontalCardBean.horizontalCardIconBefore, horizonViewHolder.topicImage);
                            // The click goes to this card at once, whether or not its icon loads.
                            horizonViewHolder.topicImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AnalyticsEventReporter.onEvent(context, "101610");
                                    StatisticsReporter.onEvent(context, 101610,
                                            "101610", 0, 101610, "101610", 0,
                                            AnalyticsConstants.channelCode, null);
                                    JumpTarget jumpTarget = new JumpTarget();
                                    jumpTarget.relateUrl = horizontalCardBean.horizontalCardButtonUrl;
                                    jumpTarget.relateId = horizontalCardBean.horizontalCardButtonId;
                                    jumpTarget.type = horizontalCardBean.horizontalCardButtonType;
                                    JumpUtil.jumpByType(jumpTarget);
                                    // After the jump, the icon switches to the "after" image when
                                    // one is given. A later bind loads the "before" image again.
                                    if (!TextUtils.isEmpty(horizontalCardBean.horizontalCardIconAfter)) {
                                        ImageLoader.getInstance().displayImage(horizontalCardBean.horizontalCardIconAfter, horizonViewHolder.topicImage);
                                    }
                                }
                            });
                        } else if (!TextUtils.isEmpty(horizontalCardBean.horizontalCardButtonBeforeText)) {
                            horizonViewHolder.topicText.setVisibility(View.VISIBLE);
                            horizonViewHolder.topicImage.setVisibility(View.GONE);
                            horizonViewHolder.topicText.setText(horizontalCardBean.horizontalCardButtonBeforeText);
                            horizonViewHolder.topicText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AnalyticsEventReporter.onEvent(context, "101610");
                                    StatisticsReporter.onEvent(context, 101610,
                                            "101610", 0, 101610, "101610", 0,
                                            AnalyticsConstants.channelCode, null);
                                    // The label switches to the "after" text before the jump. It
                                    // stays that way until the row is bound again.
                                    if (!TextUtils.isEmpty(horizontalCardBean.horizontalCardButtonAfterText)) {
                                        horizonViewHolder.topicText.setText(horizontalCardBean.horizontalCardButtonAfterText);
                                    }
                                    JumpTarget jumpTarget = new JumpTarget();
                                    jumpTarget.relateUrl = horizontalCardBean.horizontalCardButtonUrl;
                                    jumpTarget.relateId = horizontalCardBean.horizontalCardButtonId;
                                    jumpTarget.type = horizontalCardBean.horizontalCardButtonType;
                                    JumpUtil.jumpByType(jumpTarget);
                                }
                            });
                        }
                    }else {
                        horizonViewHolder.topicImage.setVisibility(View.GONE);
                        horizonViewHolder.topicText.setVisibility(View.GONE);
                    }

                } else {
                    horizonViewHolder.titleLayout.setVisibility(View.GONE);
                    // Returning here skips setNewsBean, so a card without details never reaches
                    // the adapter.
                    return;
                }
            }
            // Reached for show type 13 and for cards with details. Hands the bean to the row's
            // adapter.
            adapter.setNewsBean(bean);
        }
    }

    @Override
    public void onEvent(final AppEvent key, final Intent args) {
        // Night-mode and text-size changes drop the adapters so later binds rebuild their item
        // views. A subscription change only redraws the current adapters' items.
        if (key != AppEvent.NIGHT_MODE && key != AppEvent.WORD_SIZE_CHANGE) {
            if (key == AppEvent.SUBSCRIPTION_STATUS_CHANGE) {
                for (HorizonListAdapter adapter : adapters) {
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            // Clearing does not detach the adapters from their RecyclerViews. bindViewHolder
            // notices that they are missing from the list and replaces them. Events other than the
            // three registered ones fall through without effect.
            adapters.clear();
        }

    }
}
