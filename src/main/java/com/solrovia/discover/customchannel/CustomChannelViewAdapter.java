/*
 * Drives a grid RecyclerView for editing channel tabs, laid out as four regions: the "my channels"
 * title at position 0, my channels at positions 1 to m, the "more channels" title at m+1, and the
 * other channels from m+2 on (m = myChannels.size()). The constructor moves recommended channels
 * marked new to the front, drops "native" tabs that have no alias, and counts the non-editable
 * channels. Drag callbacks reorder myChannels while leaving the first fixedCount positions locked.
 * moveToMy and moveToOthers move a tab between the two lists, notify the grid and fly a bitmap
 * snapshot of the tab toward its new place. The title holder reads the two lists back, through
 * getMyChannelsMarked and getOthersChannelsMarked, to save them.
 */
package com.solrovia.discover.customchannel;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solrovia.account.customtab.data.CustomTab;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.commonlib.ui.dragview.DragItemListener;
import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.discover.R;
import com.solrovia.mobo.sdk.analytics.AnalyticsEventReporter;
import com.solrovia.mobo.sdk.util.MessageUtils;
import com.solrovia.mobo.sdk.util.StringUtils;
import com.solrovia.commonlib.utils.DisplayUtil;
import com.solrovia.stats.StatisticsReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CustomChannelViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DragItemListener {

    /**
     * Number of myChannels with edit == 0, counted once in the constructor after native tabs are
     * removed; onItemMove treats the first fixedCount channel positions as locked.
     */
    private int fixedCount = 0;// 不可编辑的频道数量
    /**
     * Set by showDeleteIcons and cleared by hideDeleteIcons; the title holder reads it to pick its
     * button label.
     */
    private boolean isEditMode;

    public static final String TAG = CustomChannelViewAdapter.class.getSimpleName();
    public static final int TYPE_MY_CHANNEL_TITLE = 0;
    public static final int TYPE_MY_CHANNEL = 1;
    public static final int TYPE_OTHERS_CHANNEL_TITLE = 2;
    public static final int TYPE_OTHERS_CHANNEL = 3;

    private Context context;
    private LayoutInflater inflater;
    private List<CustomTab> myChannels; // 我的频道列表
    private List<CustomTab> othersChannels; // 更多频道列表

    /**
     * Each of these holds only the most recently created holder of its type, and the matching
     * getter returns that one.
     */
    private MyChannelTitleViewHolder myChannelTitleHolder;
    private MyChannelViewHolder myChannelHolder;
    private OthersChannelViewHolder othersChannelHolder;

    public static final int MODE_NORMAL = 1; // 正常模式
    public static final int MODE_EDIT = 2; // 编辑模式

    /**
     * @param context
     * @param myTabList      //自定义标签
     * @param recommentTabList  //推荐标签
     */
    public CustomChannelViewAdapter(Context context, List<CustomTab> myTabList, List<CustomTab> recommentTabList) {
        // context must be set before sortNewChannels, which reads preferences through it. Native
        // tabs are removed before counting so that they never add to fixedCount.
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.myChannels = myTabList;
        this.othersChannels = recommentTabList;
        sortNewChannels();
        removeNativeTabs();
        countFixedChannels();
    }


    // 我的频道和更多频道中去掉name为native且alias为空的频道
    private void removeNativeTabs(){
        // Uses the iterator's remove so that items can be deleted while iterating; null entries
        // are kept.
        if (myChannels != null && myChannels.size() > 0){
            Iterator<CustomTab> iterator = myChannels.iterator();
            while (iterator.hasNext()){
                CustomTab item = iterator.next();
                if (item != null && "native".equals(item.name)
                        && StringUtils.isEmpty(item.alias)){
                    iterator.remove();
                }
            }
        }

        if (othersChannels != null && othersChannels.size() > 0){
            Iterator<CustomTab> iterator = othersChannels.iterator();
            while (iterator.hasNext()){
                CustomTab item = iterator.next();
                if (item != null && "native".equals(item.name)
                        && StringUtils.isEmpty(item.alias)){
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example with m = 3: position 0 is the title, 1 to 3 are my channels, 4 is the "more"
        // title, and 5 onward are other channels.
        if (position == 0) {
            return TYPE_MY_CHANNEL_TITLE;
        } else if (position > 0 && position < myChannels.size() + 1) { // 我的频道
            return TYPE_MY_CHANNEL;
        } else if (position == myChannels.size() + 1) {
            return TYPE_OTHERS_CHANNEL_TITLE;
        } else { // 其它频道
            return TYPE_OTHERS_CHANNEL;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType){
            case TYPE_MY_CHANNEL_TITLE:
                viewHolder = createMyTitleViewHolder(parent);
                break;
            case TYPE_MY_CHANNEL:
                viewHolder = createMyChannelViewHolder(parent);
                break;
            case TYPE_OTHERS_CHANNEL_TITLE:
                viewHolder = createOthersTitleViewHolder(parent);
                break;
            case TYPE_OTHERS_CHANNEL:
                viewHolder = createOthersChannelViewHolder(parent);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyChannelViewHolder) {
            MyChannelViewHolder myHolder = (MyChannelViewHolder) holder;
            // Subtracting 1 skips the title; the range check keeps a stale position from reading
            // past either list.
            int realIndex = position - 1;
            if (realIndex >= 0 && realIndex < myChannels.size()) {
                myHolder.bind(myChannels.get(realIndex));
            }
        } else if (holder instanceof OthersChannelViewHolder) {
            OthersChannelViewHolder otherHolder = (OthersChannelViewHolder) holder;
            // Skips both titles and the m channels; for example, with m = 3, position 5 maps to
            // othersChannels[0].
            int realIndex = position - (myChannels.size() + 2);
            if (realIndex >= 0 && realIndex < othersChannels.size()) {
                otherHolder.bind(othersChannels.get(realIndex));
            }
        }
    }

    @Override
    public int getItemCount() {
        // The two extra items are the section titles.
        return myChannels.size() + othersChannels.size() + 2;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes whenever it moves.
        return position;
    }


    private void countFixedChannels(){
        if (myChannels != null && myChannels.size() > 0){
            for (CustomTab tabItem : myChannels) {
                // Counts every edit == 0 channel, wherever it sits in the list.
                if (tabItem.edit == 0)
                    fixedCount ++;
            }
        }
    }

    private RecyclerView.ViewHolder createMyTitleViewHolder(ViewGroup parent) {
        myChannelTitleHolder = new MyChannelTitleViewHolder(context, inflater.inflate(
                R.layout.custom_my_channel_title, parent, false), parent, this);
        return myChannelTitleHolder;
    }

    public MyChannelTitleViewHolder getMyChannelTitleViewHolder() {
        return myChannelTitleHolder;
    }

    private RecyclerView.ViewHolder createOthersTitleViewHolder(ViewGroup parent) {
        return new OthersChannelTitleViewHolder(inflater.inflate(
                R.layout.custom_others_channel_title, parent, false));
    }

    private RecyclerView.ViewHolder createMyChannelViewHolder(ViewGroup parent) {
        myChannelHolder = new MyChannelViewHolder(context, inflater.inflate(
                R.layout.custom_my_channel, parent, false), parent, this);
        return myChannelHolder;
    }

    public MyChannelViewHolder getMyChannelViewHolder() {
        return myChannelHolder;
    }

    private RecyclerView.ViewHolder createOthersChannelViewHolder(ViewGroup parent) {
        othersChannelHolder = new OthersChannelViewHolder(context, inflater.inflate(
                R.layout.custom_others_channel, parent, false), parent, this);
        return othersChannelHolder;
    }

    public OthersChannelViewHolder getOthersChannelViewHolder() {
        return othersChannelHolder;
    }


    @Override
    public void onItemMove(int start, int end) {
        //"我的频道"中前fixedCount个位置是固定的,不能拖动,也不能作为拖拽目标
        if (end > 0 && end < fixedCount + 1 || start > 0 && start < fixedCount + 1){

        } else {
            // Adjacent swaps shift the dragged item and keep the others in order. For example,
            // start = 5 and end = 2 swap indices (4,3), then (3,2), moving the item at index 4 to
            // index 1.
            if (start - 1 >= 0 && end - 1 >= 0) {
                if (start < end) {
                    for (int i = start - 1; i < end - 1; i++) {
                        Collections.swap(myChannels, i, i + 1);
                    }
                } else if (start > end) {
                    for (int i = start - 1; i > end - 1; i--) {
                        Collections.swap(myChannels, i, i - 1);
                    }
                }
            }
            notifyItemMoved(start, end);
        }
    }

    public void showDeleteIcons(RecyclerView parent) {
        if (!isEditMode) {
            isEditMode = true;
            // Child indexes are taken as adapter positions, so child i is matched to
            // myChannels[i-1]. Only children inside the my-channels range get an icon change:
            // VISIBLE for edit == 1, GONE otherwise.
            int count = parent.getChildCount();
            // index=0为标题"我的频道",所以从1开始
            for (int index = 1; index < count; index++) {
                ImageView targetView = (ImageView) parent.getChildAt(index).findViewById(R.id.tab_delete);
                // 除去标题"我的频道",可编辑的频道显示"删除"图标
                if (targetView != null && index > 0 && index <= myChannels.size()) {
                    if (myChannels.get(index - 1).edit == 1) {
                        targetView.setVisibility(View.VISIBLE);
                    } else {
                        targetView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    public void hideDeleteIcons(RecyclerView parent) {
        isEditMode = false;
        int count = parent.getChildCount();
        for (int index = 0; index < count; index++) {
            ImageView targetView = (ImageView) parent.getChildAt(index).findViewById(R.id.tab_delete);
            if (targetView != null) {
                // INVISIBLE keeps the icon's space, so item sizes do not change when leaving edit
                // mode, and every attached child is covered, other channels included.
                targetView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public boolean isEditing() {
        return isEditMode;
    }

    public void moveToOthers(RecyclerView recyclerView, MyChannelViewHolder holder) {
        int position = holder.getAdapterPosition();
        int realIndex = position - 1;
        if (realIndex <= myChannels.size() - 1 && realIndex >= 0) {
            // The last remaining channel can never be moved out; a toast explains why.
            if (myChannels.size() <= 1) {
                //保证至少保留一个
                MessageUtils.showToast(context, R.string.custom_menu_less_one);
            } else {
                View targetView = recyclerView.getLayoutManager().findViewByPosition(position);
                // 控制要移动的字ImageView到达的End位置
                int[] numberPositionInOthers = computeInsertPosition(recyclerView);
                final CustomTab channel = myChannels.get(realIndex);
                // 1)删除原来的位置
                myChannels.remove(realIndex);
                // 2)添加到最上面
                othersChannels.add(0, channel);
                // After the removal m has shrunk by one, so m + 2 is the first slot of the other
                // channels, where the tab was just inserted. For example, with 4 channels before
                // the move, the tab goes to position 5.
                notifyItemMoved(position, myChannels.size() + 2);
                // 动画移动字
                if ((numberPositionInOthers[0] != 0 || numberPositionInOthers[1] != 0) && recyclerView != null && targetView != null) {
                    animateDragImage(recyclerView, targetView, numberPositionInOthers);
                }
            }

        }
    }

    // 计算移到"更多频道"时动画的终点位置
    private int[] computeInsertPosition(RecyclerView parent) {
        View lastItemOfOthers;
        int[] position = new int[2];
        // m is still the size before the removal, so m + 2 is the view currently at the head of
        // the other channels.
        lastItemOfOthers = parent.getLayoutManager().findViewByPosition(myChannels.size() + 2);
        if (parent.indexOfChild(lastItemOfOthers) >= 0) {
            position[0] = lastItemOfOthers.getLeft();
            position[1] = lastItemOfOthers.getTop();
            int column = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            // When (m - 1) is a multiple of the span count, the view at m + 1 is used instead. For
            // example, with a span of 4 and m = 5, (5 - 1) % 4 == 0, so position 6 is used.
            if ((myChannels.size() - 1) % column == 0) {
                View secondLastItemOfOthers = parent.getLayoutManager().findViewByPosition(myChannels.size() + 2 - 1);
                position[0] = secondLastItemOfOthers.getLeft();
                position[1] = secondLastItemOfOthers.getTop();
            }
        } else {
            // If the m + 2 view is not attached, the bottom-left corner of the m + 1 view is used.
            // If that is missing too, the result stays {0, 0} and the animation is skipped.
            View secondLastItemOfOthers = parent.getLayoutManager().findViewByPosition(myChannels.size() + 2 - 1);
            if (secondLastItemOfOthers != null) {
                position[0] = secondLastItemOfOthers.getLeft();
                position[1] = secondLastItemOfOthers.getBottom();
            }
        }
        return position;
    }


    /**
     * 移动到"我的频道"
     */
    public void moveToMy(RecyclerView recyclerView, OthersChannelViewHolder holder) {
        final int position = holder.getAdapterPosition();
        // Skips the m channels and the two titles to index into othersChannels.
        final int realIndex = position - myChannels.size() - 2;
        if (realIndex <= othersChannels.size() - 1 && realIndex >= 0) {
            View targetView = recyclerView.getLayoutManager().findViewByPosition(position);
            // 控制要移动的字ImageView到达的End位置
            int[] numberPositionInMines = computeTargetPosition(recyclerView);
            final CustomTab channel = othersChannels.get(realIndex);
            // 1)删除原来的位置
            othersChannels.remove(realIndex);
            // 2)添加到最下面
            myChannels.add(channel);
            // After the append the tab's new position equals the new m, the last slot of my
            // channels. For example, with m = 3 before the move, it lands at position 4.
            notifyItemMoved(position, myChannels.size() - 1 + 1);
            // 动画移动字
            if ((numberPositionInMines[0] != 0 || numberPositionInMines[1] != 0) && recyclerView != null && targetView != null) {
                animateDragImage(recyclerView, targetView, numberPositionInMines);
            }

            AnalyticsEventReporter.onEvent(context, "200013");
            StatisticsReporter.onEvent(context, 200013, "200013", 0, 200013, "200013", 0, AnalyticsConstants.channelCode, null);
        }
    }


    // 计算移到"我的频道"时动画的终点位置，目标不可见时返回{0, 0}
    private int[] computeTargetPosition(RecyclerView parent) {
        View lastItemOfMines;
        int[] position = new int[2];
        // Position m is the current last channel of my list, the one the new tab will follow.
        lastItemOfMines = parent.getLayoutManager().findViewByPosition(myChannels.size() - 1 + 1);
        if (parent.indexOfChild(lastItemOfMines) >= 0) {
            position[0] = lastItemOfMines.getLeft();
            position[1] = lastItemOfMines.getTop();
            int firstItemOutOfMinesIndex = myChannels.size() - 1 + 2;
            GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
            int column = layoutManager.getSpanCount();
            // firstItemOutOfMinesIndex - 1 equals m; when m is a multiple of the span count the
            // last row is full, so the tab starts a new row at the left/top of the view at m + 1.
            // Otherwise it goes one item width to the right of the last channel.
            if ((firstItemOutOfMinesIndex - 1) % column == 0) {
                View firstItemOutOfMines = parent.getLayoutManager().findViewByPosition(firstItemOutOfMinesIndex);
                position[0] = firstItemOutOfMines.getLeft();
                position[1] = firstItemOutOfMines.getTop();
            } else {
                position[0] = position[0] + lastItemOfMines.getWidth();
                int lastItemPos = layoutManager.findLastVisibleItemPosition();
                if (lastItemPos == getItemCount() - 1) {
                    // This is the index of the last other channel. When it is a multiple of the
                    // span count and the list's end is visible, y is adjusted for the row change:
                    // by the offset of the partly scrolled first child, or by one item height when
                    // position 0 is off screen.
                    if ((getItemCount() - 1 - myChannels.size() - 2) % column == 0) {
                        if (layoutManager.findFirstVisibleItemPosition() == 0) {
                            if (layoutManager.findFirstCompletelyVisibleItemPosition() != 0) {
                                position[1] = -parent.getChildAt(0).getTop() - parent.getPaddingTop() + position[1];
                            }
                        } else {
                            position[1] = position[1] + lastItemOfMines.getHeight();
                        }
                    }
                }
            }
        }
        return position;
    }

    public List<CustomTab> getMyChannelsMarked(){
        for (CustomTab item : myChannels) {
            // Marks every tab with "0" and returns the adapter's own list, not a copy, so callers
            // see later moves.
            item.flag = "0";
        }
        return myChannels;
    }

    public List<CustomTab> getOthersChannelsMarked(){
        for (CustomTab item : othersChannels) {
            // Marks every tab with "1" to tell the recommended list apart from my channels when
            // saving.
            item.flag = "1";
        }
        return othersChannels;
    }

    //将有new标签的频道排到前边，并将已打开过的推荐频道的new值置为0（已读）
    private void sortNewChannels(){
        if (othersChannels != null && othersChannels.size() > 0){
            String accountName;
            if (AccountManager.isLoggedIn() && AccountManager.getAccount() != null){
                accountName = AccountManager.getAccount().account;
            } else {
                accountName = "no_account";
            }
            // Each new item is inserted at index 0, so new items end up first in reverse order.
            // For example, [A(new), B, C(new)] becomes [C, A, B]. A new item that was already
            // opened is set to 0 but still moved up.
            List<CustomTab> list = new ArrayList<>();
            for (CustomTab item : othersChannels) {
                if (item.isNew == 1){
                    // 已打开过的，置1为0 代表已读
                    boolean isNewOpend = PreferenceUtil.getBoolean(context, accountName + item.id + "RECOMMEND_NEW_OPENED", false);
                    if (isNewOpend){
                        item.isNew = 0;
                    }
                    list.add(0, item);
                } else {
                    list.add(item);
                }
            }
            //排好序的集合替换原先的对象
            othersChannels.clear();
            othersChannels = list;
        }

    }

    private synchronized View createDragImage(ViewGroup parent, RecyclerView recyclerView, View targetView) {
        // The old cache is destroyed first so the snapshot shows the view as it looks now. The
        // Bitmap is copied before the cache is disabled.
        targetView.destroyDrawingCache();
        targetView.setDrawingCacheEnabled(true);
        Bitmap bm = Bitmap.createBitmap(targetView.getDrawingCache());
        ImageView mImageView = new ImageView(recyclerView.getContext());
        mImageView.setImageBitmap(bm);
        targetView.setDrawingCacheEnabled(false);
        // 获取截图view在屏幕上的位置
        int[] pic_location = new int[2];
        targetView.getLocationOnScreen(pic_location);
        // 获取整个容器容器在屏幕上的位置
        int[] recyclerView_location = new int[2];
        recyclerView.getLocationOnScreen(recyclerView_location);
        // 创建需要动画的截图View的布局参数
        FrameLayout.LayoutParams frameLayoutparams = new FrameLayout.LayoutParams(bm.getWidth(), bm.getHeight());
        int leftMargin = pic_location[0];
        // Left uses the screen x of the view, and top is made relative to the RecyclerView's
        // screen top, since the snapshot is added to the RecyclerView's parent.
        int topMargin = pic_location[1] - recyclerView_location[1];
        frameLayoutparams.setMargins(leftMargin, topMargin, 0,
                0);
        // 将截图image加入到整个界面布局中
        parent.addView(mImageView, frameLayoutparams);
        return mImageView;
    }

    // 动画移动截图字
    private synchronized void animateDragImage(RecyclerView parent, View targetView, int[] endPosition) {
        final ViewGroup parentViewGroup = (ViewGroup) parent.getParent();
        final View picView = createDragImage(parentViewGroup, parent, targetView);
        // 截图View的X、Y轴移动动画，结束后移除截图
        ObjectAnimator oa_x = ObjectAnimator.ofPropertyValuesHolder(picView,
                PropertyValuesHolder.ofFloat("x", targetView.getLeft() + DisplayUtil.dp2px(15.0F), endPosition[0] + DisplayUtil.dp2px(15.0F)),
                PropertyValuesHolder.ofFloat("y", targetView.getTop() + DisplayUtil.dp2px(5.0F), endPosition[1] + DisplayUtil.dp2px(5.0F))).setDuration(350L);
        oa_x.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The snapshot is removed from the parent only when the animation ends normally.
                parentViewGroup.removeView(picView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        oa_x.start();
    }
}
