/*
 * A vertical LinearLayout puts a zero-height TextView header above the ListView from its inflated
 * children, and grows that header as the user drags down from the top of the list.
 * onInterceptTouchEvent takes over a gesture only after a downward move past the touch slop while
 * the list is at its top. From then on, onTouchEvent sizes the header at half the drag and
 * switches between the pulling and release states. Letting go past the refresh height starts
 * BaseListAdapter.pullRefresh, and its callback ends the refresh, fires DISCOVER_REFRESH_OVER and
 * collapses the header a second later.
 */
package com.solrovia.commonlib.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.commonlib.R;
import com.solrovia.commonlib.base.BaseListAdapter;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;

/** Wraps a list and refreshes its BaseListAdapter when pulled down; its states go out as NEWPULLDOWNLIST_REGRESH_STATE. */
public class NewPullDownListView extends LinearLayout {
	/**
	 * These values are sent as the "state" extra. STATE_DONE is the starting idle state, so the
	 * first move of a pull is always a change.
	 */
	public static final int STATE_RELEASE = 0;
	public static final int STATE_PULLING = 1;
	public static final int STATE_DONE = 2;
	public static final int STATE_REFRESHING = 3;

	public ListView listView;
	private View parentView;
	private final TextView headerView;
	/**
	 * This is 50 dp in pixels, so density 3 gives 150. The header reaches that height only after a
	 * 300 px drag, which arms a refresh.
	 */
	private final int refreshHeight;
	private final int touchSlop;
	private boolean turnOffPullDown = false;
	private int state = STATE_DONE;
	private float downY;
	private float lastY;
	private boolean pulling = false;
	private OnTouchEventListener touchEventListener;
	private OnRefreshOverListener refreshOverListener;

	public NewPullDownListView(Context context) {
		this(context, null);
	}

	public NewPullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		refreshHeight = (int) (50 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		// Index 0 keeps the header above the XML children, which inflation adds after the
		// constructor has run.
		addView(headerView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The first ListView child is taken. Without one, listView stays null, which listAtTop
		// treats as being at the top.
		for (int i = 0; i < getChildCount(); i++) {
			if (listView == null && getChildAt(i) instanceof ListView) {
				listView = (ListView) getChildAt(i);
			}
		}
	}

	public void setParentView(View parentView) {
		this.parentView = parentView;
	}

	public void setTurnOffPullDown(boolean turnOff) {
		turnOffPullDown = turnOff;
	}

	public void setOntouchEvent(OnTouchEventListener listener) {
		touchEventListener = listener;
	}

	public void setRefreshOver(OnRefreshOverListener listener) {
		refreshOverListener = listener;
	}

	/**
	 * This must run after inflation because it uses listView; with no list it does nothing.
	 */
	public void setOnScrollChangeListener(final CustomListView.OnScrollChangeListener listener) {
		if (listView instanceof CustomListView) {
			((CustomListView) listView).setOnScrollChangeListener(listener);
		} else if (listView != null) {
			// A plain ListView only gets the tree observer's callback, which fires for scrolls
			// anywhere in the view tree and gives no offsets, so the listener receives zeros.
			listView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
				@Override
				public void onScrollChanged() {
					listener.onScrollChanged(listView, 0, 0, 0, 0);
				}
			});
		}
	}

	public void startRefresh() {
		// A second refresh is not started while one runs. The header is opened to its full refresh
		// height, so a refresh started from code also shows the loading text.
		if (state == STATE_REFRESHING) {
			return;
		}
		setHeaderHeight(refreshHeight);
		setState(STATE_REFRESHING);
		BaseListAdapter.pullRefresh(listView, new Runnable() {
			@Override
			public void run() {
				refreshOver();
			}
		});
	}

	private void refreshOver() {
		if (refreshOverListener != null) {
			refreshOverListener.onRefreshOver(headerView);
		}
		setState(STATE_DONE);
		EventBus.fireEvent(AppEvent.DISCOVER_REFRESH_OVER);
		// The header shows the listener's message for one second. The state check skips collapsing
		// if a new pull or refresh has begun in the meantime.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (state == STATE_DONE) {
					setHeaderHeight(0);
				}
			}
		}, 1000);
	}

	private void setState(int newState) {
		state = newState;
		if (newState == STATE_PULLING) {
			headerView.setText(R.string.pull_to_refresh);
		} else if (newState == STATE_RELEASE) {
			headerView.setText(R.string.release_to_refresh);
		} else if (newState == STATE_REFRESHING) {
			headerView.setText(R.string.list_loading);
		}
		// The event fires on every call, including STATE_DONE, which sets no text and so leaves
		// the previous text in the header.
		Intent intent = new Intent();
		intent.putExtra("state", newState);
		EventBus.fireEvent(AppEvent.NEWPULLDOWNLIST_REGRESH_STATE, intent);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = headerView.getLayoutParams();
		// The height is clamped at zero because a drag back above the starting point gives a
		// negative value.
		params.height = Math.max(0, height);
		headerView.setLayoutParams(params);
	}

	private boolean listAtTop() {
		if (listView == null || listView.getChildCount() == 0) {
			return true;
		}
		// The list counts as at the top when its first row is shown and that row's top is not
		// above the padding; an empty list also counts as at the top.
		return listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && touchEventListener != null) {
			// The distance is measured from the last reported point, so each report needs a fresh
			// move past the slop. The event still goes on to the children.
			float dy = ev.getY() - lastY;
			if (Math.abs(dy) > touchSlop) {
				touchEventListener.onTouchEvent(dy < 0 ? 1 : 16);
				lastY = ev.getY();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While pull-down is turned off or a refresh is running, the gesture is never taken, so
		// the list scrolls normally.
		if (turnOffPullDown || state == STATE_REFRESHING) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pulling = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			// This is checked again on each move. With a 24 px slop, a 30 px downward move with
			// the list at the top intercepts the gesture; the children then get ACTION_CANCEL and
			// later events come to onTouchEvent.
			pulling = ev.getY() - downY > touchSlop && listAtTop();
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without an intercepted pull, LinearLayout's default handling applies.
		if (!pulling) {
			return super.onTouchEvent(ev);
		}
		// Halving the drag gives the pull its resistance, so a 200 px drag shows a 100 px header.
		int height = (int) ((ev.getY() - downY) / 2);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				setHeaderHeight(height);
				// setState runs only when the state changes, so the text update and the bus event
				// happen once each time the threshold is crossed.
				int newState = height >= refreshHeight ? STATE_RELEASE : STATE_PULLING;
				if (newState != state) {
					setState(newState);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				pulling = false;
				// CANCEL is handled like UP, so a cancelled gesture that is past the threshold
				// still refreshes.
				if (state == STATE_RELEASE) {
					startRefresh();
				} else {
					setHeaderHeight(0);
					setState(STATE_DONE);
				}
				return true;
			default:
				return true;
		}
	}

	/** Told of touch moves on the list: 1 when the finger moves up, 16 when it moves down. */
	public interface OnTouchEventListener {
		void onTouchEvent(int keyCode);
	}

	/** Given the header's text view when a refresh has finished, to put a message in it. */
	public interface OnRefreshOverListener {
		void onRefreshOver(TextView tip);
	}
}
