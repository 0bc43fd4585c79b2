/*
 * Supplies rows and sticky headers for a StickyListHeadersListView from a list of CardGroup.
 * getView creates a CardView for each group through CardViewFactory and caches it under keyOf,
 * which is the hash of the group's name; the same cached view then supplies the header through
 * getTopView. CardViewCallback reports the first successful load and removes groups that fail
 * before ever loading, and it reports failure once the list is empty. onScrollStateChanged keeps
 * the scrolling flag that getHeaderView uses to fire a one-time scroll guide event.
 */
package com.solrovia.cardsmodule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrovia.cardsmodule.callback.Callback2;
import com.solrovia.cardsmodule.model.CardGroup;
import com.solrovia.cardsmodule.request.CardViewFactory;
import com.solrovia.cardsmodule.card.CardView;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 
 * 卡片的adapter
 * 
 */
public class CardListAdapter extends BaseAdapter implements AbsListView.OnScrollListener, StickyListHeadersAdapter {/** 上下文 */
	private Context context;

	/** 列表控件 */
	private StickyListHeadersListView listView;
	/** 卡片列表 */
	private List<CardGroup> cards = new ArrayList<CardGroup>();

    /**
     * 滑动手势指导
     */
    private boolean showScrollGuide = true;
    /**
     * This is set by onScrollStateChanged and read only by getHeaderView.
     */
    private boolean scrolling = false;

    private Callback2<Boolean> loadCallback;

	/** 存储卡片元素的hashmap */
	private Map<Integer, CardView> cardViews = new HashMap<Integer, CardView>();

	/** 用于保存已经加载过的卡片名字 */
	private String shownNames = "";

    private CardViewFactory cardFactory;
	/**
	 * 
	 * @param context
	 */
	public CardListAdapter(Context context, StickyListHeadersListView listView, List<CardGroup> list) {
		this.context = context;
		this.listView = listView;
		// The list is stored, not copied; clearAll, release and onCardRemoved change the caller's
		// list.
		this.cards = list;
        cardFactory = new CardViewFactory(this.context);
        bindListeners();
    }

    public void clearAll() {
        cardViews.clear();
        cards.clear();
    }

	@Override
	public int getCount() {
		return cards == null ? 0 : cards.size();
	}

	@Override
	public Object getItem(int position) {
		return cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CardGroup group = this.cards.get(position);
		View view = null;

		// A cached CardView's view is reused and convertView is ignored, so each group keeps its
		// own row view.
		if (cardViews != null && cardViews.get(keyOf(group)) != null) {
			View cardConvertView = cardViews.get(keyOf(group)).getView();
			view = cardConvertView == null ?
                    view: cardConvertView;
		} else {
            CardView cardView = cardFactory.createCard(group.placeId, group, new CardViewCallback());
            view = cardView != null ?
                    cardView.getView() : view;

			if (cardViews != null && cardView != null) {
				cardViews.put(keyOf(cardView.cardGroup), cardView);
			}
		}
		// A GONE placeholder is returned so the list never gets a null row when no card view
		// exists.
		if (view == null){
			view = new TextView(context);
			view.setVisibility(View.GONE);
		}
		return view;
	}
	
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		View header = null;
		CardGroup group = cards.get(position);
		if (cardViews != null && cardViews.get(Integer.valueOf(keyOf(group))) != null) {
			View topView = cardViews.get(Integer.valueOf(keyOf(group))).getTopView();
			header = topView == null ? header : topView;
		}
		// This fires at most once per adapter: the first time a header past position 0 is
		// requested while the list is scrolling.
		if (position > 0 && showScrollGuide && scrolling) {
            showScrollGuide = false;
            EventBus.fireEvent(AppEvent.EVENT_TYPE_SHOW_SCROLL_GUID);
        }
		return header;
	}
	
	/**
	 * 事件绑定
	 * 
	 * 
	 */
	private void bindListeners() {
		this.listView.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
			@Override
			public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition,
					long headerId, boolean currentlySticky) {
				try {
					if (cards != null && cards.size() > itemPosition) {
						CardGroup group = cards.get(itemPosition);
						if (cardViews != null && cardViews.get(keyOf(group)) != null) {
							cardViews.get(keyOf(group)).onTitleClick();
						}
					}
				} catch (Exception e) {
				}
			}
		});

		listView.setOnScrollListener(this);
	}

	/**
	 * 设置加载回调
	 * 
	 */
	public void setLoadCallback(Callback2<Boolean> completeCallback) {
		this.loadCallback = completeCallback;
	}

	/**
	 * 资源释放
	 * 
	 */
	public void release() {
		if (cards != null) {
			cards.clear();
			cards = null;
		}
		if (cards != null) {
			cards.clear();
			cards = null;
		}
		if (cardFactory != null) {
			cardFactory.release();
			cardFactory = null;
		}
		if (cardViews != null) {
			cardViews.clear();
			cardViews = null;
		}
	}

	/**
	 * 卡片监听类
	 * 
	 * 
	 */
	class CardViewCallback implements CardView.CardViewListener {
		@Override
		public void addView(View layout) {
		}

		@Override
		public void onCardLoaded(CardView cardView) {
			// The callback is one-shot. The first loaded card reports (0, true) and clears it, so
			// later loads report nothing and later failures cannot report false.
			if (loadCallback != null) {
				loadCallback.onResult(0, true);
				loadCallback = null;
			}

			if (cardView != null && cardView.cardGroup != null && cardView.cardGroup.name != null) {
				shownNames += cardView.cardGroup.name;
			}
		}

		@Override
		public void onCardRemoved(CardGroup card) {
			// 只移除尚未加载成功过的卡片
			if (card != null && shownNames != null && !shownNames.contains(card.name)) {
				if (cardViews != null && cardViews.containsKey(keyOf(card))) {
					cardViews.remove(Integer.valueOf(keyOf(card)));
				}

				if (cards != null && cards.contains(card)) {
					cards.remove(card);
					// The list is refreshed only when a group was actually removed.
					notifyDataSetChanged();
				}
			}
			// 卡片全部移除时通知加载失败
			if (cards == null || (cards != null && cards.isEmpty())) {
				if (loadCallback != null) {
					loadCallback.onResult(-1, false);
				}
			} else if (cards != null && cards.size() == 1) {
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The flag is left unchanged only when the last item's position is visible and there are
        // no child views; otherwise any state other than idle sets scrolling to true.
        if (view.getLastVisiblePosition() != view.getCount() - 1
                || view.getChildAt(view.getChildCount() - 1) != null) {

            if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                scrolling = true;
            } else {
                scrolling = false;
            }
        }
    }

	@Override
	public long getHeaderId(int position) {
		// A position past the end gets header id 0 instead of throwing.
		return position < cards.size() ? keyOf(cards.get(position)) : 0;
	}
	
	/**
	 * 根据卡片名称生成key
	 * @param card
	 * @return
	 */
	private int keyOf(CardGroup card){
		// This returns -1 for a null card or a null name; otherwise it returns the name's String
		// hash, which two different names can share.
		return (card != null && card.name != null) ? card.name.hashCode() : -1;
	}
}
