package com.solrovia.commonlib.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.event.EventListener;
import com.solrovia.commonlib.ui.NewPullDownListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseListAdapterTest {
	private Activity activity;
	private ListView listView;
	private NewPullDownListView pullView;

	/** Serves two pages of ten rows, answering on the main looper like a request callback. */
	static class TwoPageAdapter extends AbsListViewAdapter<String, Object> {
		final List<Integer> requested = new ArrayList<Integer>();
		boolean fail = false;
		int round = 0;

		TwoPageAdapter(Context context, ListView listView) {
			super(context, listView, "http://example.com/list");
		}

		@Override
		protected void loadData(String url) {
			super.loadData(url);
			final int page = pageIndex + 1;
			requested.add(page);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (fail) {
						onLoadFailed();
						return;
					}
					List<String> rows = new ArrayList<String>();
					for (int i = 0; i < 10; i++) {
						rows.add("r" + round + "p" + page + "-" + i);
					}
					onDataLoaded(rows, page == 2, 0, page == 1);
				}
			});
		}

		@Override
		protected View getItemView(Object data) {
			TextView view = new TextView(context);
			view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
			return view;
		}

		@Override
		protected View createItemView(int position) {
			return null;
		}

		@Override
		protected Object createViewHolder(View view) {
			return view;
		}

		@Override
		protected void bindView(Object holder, String data, int position) {
			((TextView) holder).setText(data);
		}
	}

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
		AppContext.init(activity);
		pullView = new NewPullDownListView(activity);
		listView = new ListView(activity);
		pullView.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 900));
		pullView.listView = listView;
		activity.setContentView(pullView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1000));
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theLastPageEndsTheLoadingAndTheFooterSaysSo() {
		TwoPageAdapter adapter = new TwoPageAdapter(activity, listView);
		idle();
		listView.setSelection(9);
		idle();
		listView.setSelection(19);
		idle();

		assertEquals(Arrays.asList(1, 2), adapter.requested);
		assertEquals(20, adapter.getCount());
		assertTrue(adapter.loadFinished);
		assertEquals(BaseListAdapter.FooterLoader.STATE_END, adapter.footerLoader.state);
	}

	@Test
	public void pullToRefreshReplacesTheRowsAndReportsTheEnd() {
		TwoPageAdapter adapter = new TwoPageAdapter(activity, listView);
		idle();
		final List<Integer> states = new ArrayList<Integer>();
		EventListener listener = new EventListener() {
			@Override
			public void onEvent(AppEvent event, Intent data) {
				states.add(data.getIntExtra("state", -1));
			}
		};
		EventBus.register(AppEvent.NEWPULLDOWNLIST_REGRESH_STATE, listener);
		final TextView[] tip = new TextView[1];
		pullView.setRefreshOver(new NewPullDownListView.OnRefreshOverListener() {
			@Override
			public void onRefreshOver(TextView text) {
				tip[0] = text;
				text.setText("5 new");
			}
		});
		adapter.round = 1;
		pullView.startRefresh();
		idle();
		EventBus.unregister(AppEvent.NEWPULLDOWNLIST_REGRESH_STATE, listener);

		assertEquals(10, adapter.getCount());
		assertEquals("r1p1-0", adapter.getItem(0));
		assertEquals(Arrays.asList(3, 2), states);
		assertEquals("5 new", tip[0].getText().toString());
	}

	@Test
	public void aFailedFirstPageIsRetriedFromTheHint() {
		TwoPageAdapter adapter = new TwoPageAdapter(activity, listView);
		adapter.fail = true;
		idle();
		assertEquals(0, adapter.getCount());
		assertEquals(View.VISIBLE, adapter.emptyView.getVisibility());

		adapter.fail = false;
		adapter.emptyView.performClick();
		idle();
		assertEquals(Arrays.asList(1, 1), adapter.requested);
		assertEquals(10, adapter.getCount());
	}
}
