/*
 * Loads the signed-in user's received comment replies page by page and shows each as a row with
 * avatar, nickname, time, reply text and the quoted original comment. loadData asks AccountService
 * for a page and parses it into the shared commentInfo. It keeps the response's nextId as the
 * cursor for the following call and hands the comments to onDataLoaded. refresh clears that cursor
 * first. Tapping a row opens a screen chosen by the item's resource type, and tapping the reply
 * text passes the item to the fragment's reply handler.
 */
package com.solrovia.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.account.R;
import com.solrovia.account.business.AccountService;
import com.solrovia.account.business.CommentRequest;
import com.solrovia.account.fragment.CommentFragment;
import com.solrovia.account.model.CommentInfo;
import com.solrovia.account.model.CommentItem;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.account.userinfo.UserInfoHelper;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.ImplicitStatic;
import com.solrovia.commonlib.base.AbsListViewAdapter;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.commonlib.utils.emoji.EmojiHelper;
import com.solrovia.mobo.sdk.analytics.AnalyticsEventReporter;
import com.solrovia.mobo.sdk.util.StringUtils;
import com.solrovia.stats.StatisticsReporter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论的Adapter
 */
public class CommentAdapter extends AbsListViewAdapter<CommentItem, Object>
		implements View.OnClickListener {
	/**
	 * Holds the latest parsed response. Its detailUrl and recommendUrl feed the intent built on
	 * item click, and refresh clears its comment list.
	 */
	private CommentInfo commentInfo;
	/**
	 * Paging cursor sent with each request. Null asks from the start, and it is set back to null
	 * when the server returns no further id.
	 */
	private String lastCommentId = null;
	private CommentFragment.CommentListener listener;

	private Context context;

	/** 启动来源，来自评论列表 */
	public static final int START_SOURCE = 2;
	/**
	 * Read on each load from preferences under the account name plus "REDCOMMENT" (or "0" with no
	 * account) and sent with the request.
	 */
	private String redCommentCount = null;

	private CommentFragment fragment;

	private int pageSize;

	/**
	 * Last status seen by onLoadStatusChanged, kept so the night-mode handler can tell whether the
	 * empty hint should be set again.
	 */
	private int lastStatus;
	/**
	 * Set by refresh and cleared by the next successful load, which then passes true as the last
	 * argument of onDataLoaded once.
	 */
	private boolean needRefresh = false;

	/**
	 * 构造函数
	 */
	public CommentAdapter(Context context, ListView view, String url,
			CommentFragment fragment, CommentFragment.CommentListener listener) {
		super(context, view, url);
		this.context = context;
		commentInfo = new CommentInfo(context);
		this.listener = listener;
		// Stored "message_comment" value plus 100. With nothing stored, the default 50 gives a
		// page size of 150.
		pageSize = PreferenceUtil.getInt(this.context, "message_comment", 50) + 100;
		this.fragment = fragment;
	}

	@Override
	protected void onLoadStatusChanged(int status) {
		super.onLoadStatusChanged(status);
		this.lastStatus = status;
		// Only status 1 swaps in the no-comment hint. Other statuses leave the hint as the base
		// class set it.
		if (status == 1 && emptyView != null) {
			emptyView.setHintText(context.getString(R.string.no_comment_praise));
		}
	}

	@Override
	protected void bindView(Object object, CommentItem t, int position) {
		if (object instanceof CommentViewHolder) {
			CommentViewHolder viewHolder = (CommentViewHolder) object;

			String orgCommenString = EmojiHelper.convert(t.comment);
			viewHolder.comment
					.setText(String.format(context.getResources().getString(
							R.string.original_comment), orgCommenString));
			viewHolder.nickname.setText(t.replynickname);
			viewHolder.replyComment.setText(EmojiHelper
					.convert(t.replycomment));
			viewHolder.time.setText(t.replytime);
			UserInfoHelper.loadAvatar(viewHolder.avatar, t.replyavator);
		}
	}

	@Override
	protected void onDataItemClick(View v, int position) {
		super.onDataItemClick(v, position);
		AnalyticsEventReporter.onEvent(context, "100412");
		CommentItem item = getItem(position);
		// Integer.parseInt throws for a null or non-numeric articleid. The catch sends the same
		// event with 0 in place of the id, so the click is still counted.
		try {
			StatisticsReporter.onEvent(context,
					100412,
					"100412",
					0,
					100412,
					"100412",
					Integer.parseInt(item.articleid),
					AnalyticsConstants.channelCode, null);
		} catch (Exception e) {
			StatisticsReporter.onEvent(context,
					100412,
					"100412",
					0,
					100412,
					"100412", 0,
					AnalyticsConstants.channelCode, null);
		}
		Intent intent;
		Bundle bundle = new Bundle();
		// Types 6, 8 and 3 each pick their own intent. Every other type falls back to
		// getNewsDetailPlusActivityIntent.
		if (item.resourceType == 6) {
			intent = ImplicitStatic.getPhotosActivityIntent();
		} else if (item.resourceType == 8) {
			intent = ImplicitStatic.getNewsTopicActivityIntent();
		} else if (item.resourceType == 3) {
			intent = ImplicitStatic.getVideoDetailActivityIntent();
		} else {
			intent = ImplicitStatic.getNewsDetailPlusActivityIntent();
		}

		bundle.putString("articleid", item.articleid);
		bundle.putString("detailurl", commentInfo.detailUrl);
		bundle.putInt("startSource", START_SOURCE);
		// The article id is appended with "&", so it joins whatever query the recommend URL
		// already carries.
		bundle.putString("recommendurl", commentInfo.recommendUrl
				+ "&articleId=" + item.articleid);
		bundle.putInt("resourcetype", item.resourceType);
		bundle.putInt("fromWay", 1);

		intent.putExtras(bundle);
		// Setting the package makes the implicit intent resolve only inside this app.
		intent.setPackage(AppContext.context.getPackageName());
		context.startActivity(intent);
	}

	@Override
	protected void loadData(String url) {
		super.loadData(url);
		// Without an account there is no key to read, so the count sent is "0".
		if (AccountManager.getAccount() != null) {
			redCommentCount = PreferenceUtil.getString(context,
					AccountManager.getAccount().account + "REDCOMMENT");
		} else {
			redCommentCount = "0";
		}
		AccountService.getInstance().requestCommentList(context, lastCommentId, redCommentCount, pageSize,
				new Requestor.RequestCallback() {
					@Override
					public void onSuccess(Requestor requestor, String response) {
						try {
							JSONObject object = ((CommentRequest) requestor)
									.getResponse();
							commentInfo.parse(object);
							// An empty or "0" nextId ends paging: the cursor is reset and
							// onDataLoaded gets true as its second argument. Otherwise the cursor
							// advances and it gets false.
							if (StringUtils.isEmpty(commentInfo.nextId)
									|| "0".equals(commentInfo.nextId)) {
								lastCommentId = null;
								if (needRefresh) {
									needRefresh = false;
									onDataLoaded(
											commentInfo.comments, true, 0,
											true);
								} else {
									onDataLoaded(
											commentInfo.comments, true, 0,
											false);
								}
							} else {
								lastCommentId = commentInfo.nextId;
								if (needRefresh) {
									needRefresh = false;
									onDataLoaded(
											commentInfo.comments, false, 0,
											true);
								} else {
									onDataLoaded(
											commentInfo.comments, false, 0,
											false);
								}
							}
							// Adds the response's new count to a running total; for example, a
							// stored 5 with newCount 3 saves 8. A negative count is skipped.
							if (commentInfo != null
									&& commentInfo.newCount >= 0) {
								int allRead = PreferenceUtil.getInt(context,
										"message_comment_read", 0);
								PreferenceUtil.putInt(context,
										"message_comment_read", allRead
												+ commentInfo.newCount);
							}
							listener.onCommentInfoLoaded(commentInfo);
						} catch (JSONException e) {
							e.printStackTrace();
							onLoadFailed();
						}
					}

					@Override
					public void onFailure(Requestor requestor, int code,
							String content) {
						onLoadFailed();
					}
				});
	}

	@Override
	protected View getItemView(Object object) {
		return null;
	}

	@Override
	protected View createItemView(int position) {
		return null;
	}

	@Override
	protected Object createViewHolder(View view) {
		return null;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CommentViewHolder holder = null;
		View v = convertView;
		if (v == null) {
			v = View.inflate(context, R.layout.comment_detail_item, null);
			holder = new CommentViewHolder();
			holder.avatar = (ImageView) v.findViewById(R.id.reply_avator);
			holder.nickname = (TextView) v.findViewById(R.id.reply_nickname);
			holder.time = (TextView) v.findViewById(R.id.reply_time);
			holder.replyComment = (TextView) v
					.findViewById(R.id.reply_comment);
			holder.comment = (TextView) v.findViewById(R.id.comment);
			v.setTag(holder);
		} else {
			holder = (CommentViewHolder) v.getTag();
		}
		// The listener is set on every bind, not only on inflation, because it captures position
		// and a recycled row must report its current item.
		holder.replyComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//回复点击数据统计。
				AnalyticsEventReporter.onEvent(context, "100410");
				StatisticsReporter.onEvent(context, 100410, "100410", 0, 100410, "100410", 0, AnalyticsConstants.channelCode, null);
				CommentItem item = getItem(position);
				fragment.onReplyClick(item, true);
			}
		});

		bindView(holder, getItem(position), position);
		return v;
	}

	class CommentViewHolder {
		public ImageView avatar;
		public TextView nickname;
		public TextView time;
		public TextView replyComment;
		public TextView comment;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void refresh() {
		// Clearing the cursor before super.refresh makes the reload start from the first page, and
		// needRefresh marks the next result for onDataLoaded.
		lastCommentId = null;
		commentInfo.comments.clear();
		needRefresh = true;
		super.refresh();
	}

	@Override
	public void onEvent(AppEvent event, Intent paramIntent) {
		super.onEvent(event, paramIntent);
		// On a night-mode event the hint is set again, but only while the last status seen was 1.
		if (event == AppEvent.NIGHT_MODE) {
			if (emptyView != null && lastStatus == 1) {
				emptyView.setHintText(context.getString(R.string.no_comment_praise));
			}
		}
	}
}
