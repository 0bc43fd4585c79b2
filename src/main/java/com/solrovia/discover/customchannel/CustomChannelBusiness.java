/*
 * Sets up a four-column grid on the drag list, fills it with a fresh adapter on each setChannels
 * call, and listens for ANIMATION_END on the event bus. setChannels records the place ids of my
 * channels as shown. When an animation ends with the editor closed and CustomTab.customTabList no
 * longer has those ids in that order, it fires CLOSE_CUSTOM_MENU_TAB_DATA_SUCCESS once.
 */
package com.solrovia.discover.customchannel;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;

import com.solrovia.account.customtab.data.CustomTab;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.event.EventListener;
import com.solrovia.commonlib.ui.dragview.DragRecyclerView;

import java.util.ArrayList;
import java.util.List;

/** Fills the channel editor grid of the main screen and, once the editor has closed, has the tabs rebuilt if they changed. */
public class CustomChannelBusiness implements EventListener {
    private static final int COLUMNS = 4;
    private final Activity activity;
    private final DragRecyclerView recyclerView;
    private CustomChannelViewAdapter adapter;
    private List<Integer> shownPlaceIds;

    public CustomChannelBusiness(Activity activity, DragRecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        GridLayoutManager layoutManager = new GridLayoutManager(activity, COLUMNS);
        // The lookup reads the adapter field each time, so an adapter swapped in by setChannels or
        // dropped by reset is picked up. Title rows span all four columns and every other row
        // spans one.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter == null ? 0 : adapter.getItemViewType(position);
                return type == CustomChannelViewAdapter.TYPE_MY_CHANNEL_TITLE
                        || type == CustomChannelViewAdapter.TYPE_OTHERS_CHANNEL_TITLE ? COLUMNS : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        EventBus.register(AppEvent.ANIMATION_END, this);
    }

    public CustomChannelViewAdapter getAdapter() {
        return adapter;
    }

    public void reset() {
        adapter = null;
        recyclerView.setAdapter(null);
    }

    public void setChannels(List<CustomTab> mine, List<CustomTab> others) {
        // Taken before any edit, this list is the baseline that the close check compares against.
        shownPlaceIds = placeIds(mine);
        // Both lists are copied and null becomes empty, so the adapter's moves never change the
        // caller's lists.
        adapter = new CustomChannelViewAdapter(activity, new ArrayList<>(mine == null ? new ArrayList<CustomTab>() : mine),
                new ArrayList<>(others == null ? new ArrayList<CustomTab>() : others));
        recyclerView.setAdapter(adapter);
    }

    private static List<Integer> placeIds(List<CustomTab> tabs) {
        List<Integer> ids = new ArrayList<>();
        if (tabs != null) {
            for (CustomTab tab : tabs) {
                ids.add(tab.placeId);
            }
        }
        return ids;
    }

    @Override
    public void onEvent(AppEvent event, Intent data) {
        // A missing isopened extra counts as closed. List.equals is order-sensitive: shown [3, 5,
        // 9] against current [3, 9, 5] differs and fires, while equal lists do nothing and keep
        // the baseline.
        if (event == AppEvent.ANIMATION_END && data != null && !data.getBooleanExtra("isopened", false)
                && shownPlaceIds != null && !shownPlaceIds.equals(placeIds(CustomTab.customTabList))) {
            // Cleared before firing, so later animation ends do not fire again until setChannels
            // sets a new baseline.
            shownPlaceIds = null;
            EventBus.fireEvent(AppEvent.CLOSE_CUSTOM_MENU_TAB_DATA_SUCCESS);
        }
    }
}
