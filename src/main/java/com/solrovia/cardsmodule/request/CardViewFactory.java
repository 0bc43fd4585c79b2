/*
 * Builds card views from CardGroup data, choosing the view class from group.showType, and keeps
 * each view it adds so release can destroy them. addCardsTo builds a temporary factory, creates a
 * view for each group and appends it to a parent at full width and wrapped height. loadCardInfo
 * and loadAdInfo pass a placement id to CardInfoRequest or PlaceCardRequest and start it with the
 * caller's callback. shownCount and maxShown are static, so every factory shares them and any
 * instance's release resets them.
 */
package com.solrovia.cardsmodule.request;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.cardsmodule.R;
import com.solrovia.cardsmodule.card.CardView;
import com.solrovia.cardsmodule.card.CardView.CardViewListener;
import com.solrovia.cardsmodule.card.DefaultCardView;
import com.solrovia.cardsmodule.card.ImageCardView;
import com.solrovia.cardsmodule.card.TextCardView;
import com.solrovia.cardsmodule.card.VideoCardView;
import com.solrovia.cardsmodule.model.CardGroup;
import com.solrovia.commonlib.requestor.Requestor.RequestCallback;
import com.solrovia.mobo.ads.model.AdItemData;

import java.util.ArrayList;
import java.util.List;

public class CardViewFactory {
    public static final int TYPE_BANNER = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_LIST = 4;

    private Context context;
    private List<CardView> views = new ArrayList<>();
    private static int shownCount = 0;
    private static int maxShown = 4;

    public CardViewFactory(Context context) {
        this.context = context;
    }

    /**
     * Only non-null views are tracked. Must not be called after release, which sets views to null.
     */
    public CardView addCard(int index, CardGroup group, CardViewListener l) {
        CardView v = null;
        if (group == null) return v;
        v = createCard(index, group, l);
        if (v != null)
            views.add(v);
        return v;
    }

    public CardView createCard(int index, CardGroup group, CardViewListener l) {
        CardView v = null;
        if (group == null) return v;
        // The default branch covers every showType other than 3, 4 and 7; its place at the top of
        // the switch does not change that. Text and image cards also take the group name as their
        // title; default and video cards do not.
        switch (group.showType) {
            default:
                DefaultCardView defaultCardView = new DefaultCardView(context, l, group);
                defaultCardView.position = index;
                defaultCardView.initView();
                v = defaultCardView;
                break;
            case 4:
                TextCardView textCardView = new TextCardView(context, l, group);
                textCardView.position = index;
                textCardView.setTitle(group.name);
                textCardView.initView();
                v = textCardView;
                break;
            case 3:
                ImageCardView imageCardView = new ImageCardView(context, l, group);
                imageCardView.position = index;
                imageCardView.setTitle(group.name);
                imageCardView.initView();
                v = imageCardView;
                break;
            case 7:
                VideoCardView videoCardView = new VideoCardView(context, l, group);
                videoCardView.position = index;
                videoCardView.initView();
                v = videoCardView;
                break;
        }
        if (v != null)
            v.cardGroup = group;
        return v;
    }

    public static int getShownCount() {
        return shownCount;
    }

    public static int getMaxShown() {
        return maxShown;
    }

    /**
     * Destroys each tracked view and then nulls the list, so the factory cannot add cards
     * afterwards. The shared counters go back to 0 and 4 for all factories.
     */
    public void release() {
        if (views != null) {
            for (CardView v : views) {
                if (v != null)
                    v.destroy();
            }
            views.clear();
            views = null;
        }
        shownCount = 0;
        maxShown = 4;
    }

    public void loadCardInfo(final Context context, final String v, final int placeId,
                             final RequestCallback callback) {
        // Each call builds a new request; the factory keeps no reference to it.
        CardInfoRequest request = new CardInfoRequest(context, v, placeId);
        request.request(callback);
    }

    public void loadAdInfo(final Context context, final String v, final int placeId,
                           final RequestCallback callback) {
        PlaceCardRequest request = new PlaceCardRequest(context, v, placeId);
        request.request(callback);

    }

    /**
     * 动态的添加卡片
     *
     * @param context
     * @param groups
     * @param parent
     */
    public static void addCardsTo(Context context, List<CardGroup> groups, ViewGroup parent) {
        // Null or empty groups, or a null parent, add nothing.
        if (groups == null || groups.size() <= 0 || parent == null) {
            return;
        }
        CardViewFactory factory = new CardViewFactory(context);
        for (int i = 0; i < groups.size(); i++) {
            // Every card is created with position 0 and a null listener, and cards without a view
            // are skipped.
            CardView v = factory.addCard(0, groups.get(i), null);
            if (v == null || v.getView() == null)
                continue;
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            parent.addView(v.getView(), lp);
        }
    }

    public static View inflateAdView(Context context, AdItemData data) {
        // Inflated with no parent, so the caller must attach the returned view.
        return View.inflate(context, R.layout.advertisement_view, null);
    }

    private static void addDivider(Context context, LinearLayout view) {
        TextView divider = new TextView(context);
        divider.setBackgroundResource(R.color.common_list_view_divider);
        // A full-width divider one pixel high, placed at the bottom within the LinearLayout.
        LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        dividerLayoutParams.gravity = Gravity.BOTTOM;
        view.addView(divider, dividerLayoutParams);
    }
}
