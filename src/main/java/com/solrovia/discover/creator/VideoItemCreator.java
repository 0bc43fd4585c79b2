/*
 * Renders a video list row from a NewsBean. It merges cached per-article counts from
 * ArticleStateManager into the bean, shows read and comment counts, and gives the row's
 * VideoLayout the title, cover, video URL and positions, attaching it to the shared
 * VideoController when one is set. Tapping the more icon shares the article; tapping the comment
 * area or the bottom bar opens VideoDetailActivity. Each VideoHolder listens on EventBus for
 * collection, comment, browse, praise and share-dialog events, and updates its bean, labels and
 * ArticleStateManager when an event names the article it shows.
 */
package com.solrovia.discover.creator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.account.business.AccountService;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.stats.StatisticsReporter;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.event.EventListener;
import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.discover.R;
import com.solrovia.discover.activity.VideoDetailActivity;
import com.solrovia.discover.adapter.NewsAdapter;
import com.solrovia.discover.bean.NewsBean;
import com.solrovia.discover.util.CollectAction;
import com.solrovia.discover.util.share.ShareHelper;
import com.solrovia.discover.util.state.ArticleState;
import com.solrovia.discover.util.state.ArticleStateManager;
import com.solrovia.mobo.sdk.analytics.AnalyticsEventReporter;
import com.solrovia.video.VideoController;
import com.solrovia.video.VideoLayout;
import com.solrovia.video.VideoParams;

public class VideoItemCreator extends NewsItemCreator {
	/**
	 * Passed unchanged as one argument of ShareHelper.share.
	 */
	private static final int DEFAULT_VALUE = 0;
	private ShareHelper shareHelper = new ShareHelper();

	/**
	 * Shared player set through setBinder. While it is null, bound rows are not attached to any
	 * controller.
	 */
	private VideoController videoPlayer;

	/**
	 * Given to every bound row's VideoParams.setPosition. It is set by setPosition and shared by
	 * all rows, unlike the per-row item position read through getValue.
	 */
	private int position;

	public void setBinder(VideoController videoPlayer) {
		this.videoPlayer = videoPlayer;
	}

	public VideoItemCreator() {
		super(R.layout.discover_list_video_item);
	}

	public void setPosition(int value) {
		position = value;
	}

	/**
	 * The holder registers itself with EventBus in its constructor, and is then tied to the row
	 * view with EventBus.tieToView before the child views are cached.
	 */
	@Override
	protected ViewHolder createViewHolder(Context context, View v) {
		VideoHolder holder = new VideoHolder();
		EventBus.tieToView(v, holder);
		holder.head = (RelativeLayout) v.findViewById(R.id.video_head);
		holder.readCount = (TextView) v.findViewById(R.id.video_readed_num);
		holder.commentCount = (TextView) v.findViewById(R.id.video_comment_num);
		holder.moreIcon = (ImageView) v.findViewById(R.id.video_more_function_icon);
		holder.commentLayout = (LinearLayout) v.findViewById(R.id.video_comment_layout);
		holder.bottomAction = (RelativeLayout) v.findViewById(R.id.video_bettom_action);
		holder.videoLayout = (VideoLayout) v.findViewById(R.id.video_layout);
		return holder;
	}

	@Override
	protected void bindViewHolder(ViewHolder viewHolder, Object object, ImageLoader imageLoader, final Context context) {
		VideoHolder holder = (VideoHolder) viewHolder;
		if (object instanceof NewsBean) {

			final NewsBean news = (NewsBean) object;
			holder.newsBean = news;
			// A cached ArticleState, looked up by the id as a string, overrides the bean's counts
			// and is written back into the bean so later events and the detail screen see it. For
			// example, a bean with 3 comments and a state with 5 shows 5. Praise sets isUpOrDown
			// to 1; otherwise it is set to 2.
			ArticleState state = ArticleStateManager.getInstance().getState(String.valueOf(news.id));
			if (state != null) {
				holder.commentCount.setText(String.valueOf(state.commentNum));
				holder.readCount.setText(String.valueOf(state.browse));
				news.comments = state.commentNum;
				news.browse = state.browse;
				if (state.isCollect) {
					news.collection = CollectAction.COLLECTED;
				} else {
					news.collection = 7;
				}

				if (state.isPraise) {
					news.isUpOrDown = 1;
				} else {
					news.isUpOrDown = 2;
				}

				news.upCount = state.praiseNum;
				holder.newsBean = news;
			}
			// Shows the bean's counts whether or not a state was merged.
			holder.commentCount.setText(String.valueOf(news.comments));
			holder.readCount.setText(String.valueOf(news.browse));
			VideoParams videoParams = new VideoParams();
			videoParams.setTitle(news.title);
			// Only the first image becomes the cover; with no images the cover is left unset.
			if (news.imgs != null && news.imgs.length > 0) {
				videoParams.setCoverUrl(news.imgs[0]);
			}
			videoParams.setVideoUrl(news.videourl);
			// Reads the item position through getValue under R.id.creator_tag_position and casts
			// it to Integer.
			videoParams.setItemPosition((Integer) (getValue(R.id.creator_tag_position)));

			videoParams.setPosition(position);
			holder.videoLayout.setVideoParams(videoParams);
			// Attaches the controller and sets list mode before initVideoLayout. Report info is
			// passed only when an account is signed in.
			if (videoPlayer != null) {
				videoPlayer.attachLayout(holder.videoLayout);
				videoPlayer.setPlayMode(VideoController.MODE_LIST);
				videoPlayer.initVideoLayout(holder.videoLayout);
				if (AccountManager.getAccount() != null) {
					videoPlayer.setReportInfo(AccountManager.getAccount().account, news.articletype, news.id, news.type, news.placeId);
				}
			}

			// Each listener captures this bind's news, so a reused row acts on the article it last
			// showed.
			holder.moreIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					shareNews(news, holder.moreIcon);
				}
			});

			holder.commentLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openVideoDetail(context, news);
				}
			});
			holder.bottomAction.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openVideoDetailFromBottom(context, news);
				}
			});
		}
	}

	/**
	 * Shares only when the article has at least one image, and the first image becomes the share
	 * picture. The anchor's Context is cast to Activity, so the row must sit in an Activity.
	 * userId stays null when no account is signed in, and the ShareCallback's onShare calls
	 * AccountService.requestShareWithToast.
	 */
	private void shareNews(NewsBean news, View anchorView) {
		if (shareHelper != null && news.imgs != null && news.imgs.length != 0) {
			String userId = null;
			if (AccountManager.getAccount() != null) {
				userId = AccountManager.getAccount().account;
			}
			shareHelper.share((android.app.Activity) anchorView.getContext(), 0, news.title, news.shareUrl, news.imgs[0], news.title, 6, news.id, userId, null, DEFAULT_VALUE, news, anchorView, new ShareHelper.ShareCallback() {

				@Override
				public void onShare(int platform) {
					AccountService.getInstance().requestShareWithToast(AppContext.context, 1);
				}
			});
			AnalyticsEventReporter.onEvent(AppContext.context, "200017");
			StatisticsReporter.onEvent(AppContext.context, 200017,
					"200017", 0, 200017, "200017", 0, AnalyticsConstants.channelCode, null);
		}
	}

	/**
	 * Reports the open, then starts VideoDetailActivity limited to this app's package, with the
	 * bean under "extra_newsbean" and startSource 2. It then fires VIDEO_BROWSE_REFRESH with the
	 * same intent so holders showing this article raise their read count.
	 */
	private void openVideoDetail(Context context, NewsBean news) {
		AnalyticsEventReporter.onEvent(AppContext.context, "200016");
		StatisticsReporter.onEvent(AppContext.context, 200016,
				"200016", 0, 200016,
				"200016", 0, AnalyticsConstants.channelCode, null);
		Intent intent = new Intent(context, VideoDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("extra_newsbean", news);
		intent.putExtras(bundle);
		intent.setPackage(AppContext.context.getPackageName());
		intent.putExtra("startSource", 2);
		context.startActivity(intent);
		EventBus.fireEvent(AppEvent.VIDEO_BROWSE_REFRESH, intent);
	}

	/**
	 * Same as openVideoDetail except for the reported event and the missing startSource extra.
	 */
	private void openVideoDetailFromBottom(Context context, NewsBean news) {
		AnalyticsEventReporter.onEvent(AppContext.context, "200018");
		StatisticsReporter.onEvent(AppContext.context, 200018,
				"200018", 0, 200018,
				"200018", 0, AnalyticsConstants.channelCode, null);
		Intent intent = new Intent(context, VideoDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("extra_newsbean", news);
		intent.putExtras(bundle);
		intent.setPackage(AppContext.context.getPackageName());
		context.startActivity(intent);
		EventBus.fireEvent(AppEvent.VIDEO_BROWSE_REFRESH, intent);
	}

	/**
	 * Registers for five events in its constructor. The collection, comment, browse and praise
	 * branches act only when the event's article id matches newsBean, and write each change to
	 * ArticleStateManager together with the bean's other counts.
	 */
	public class VideoHolder implements EventListener, ViewHolder {
		public RelativeLayout head;

		public TextView readCount;
		public TextView commentCount;
		public RelativeLayout bottomAction;

		public ImageView moreIcon;

		public LinearLayout commentLayout;
		public VideoLayout videoLayout;
		public NewsBean newsBean;

		public VideoHolder() {
			EventBus.register(AppEvent.COLLECTION_CLICK, VideoHolder.this);
			EventBus.register(AppEvent.JOKE_SEND_COMMENT, VideoHolder.this);
			EventBus.register(AppEvent.VIDEO_BROWSE_REFRESH, VideoHolder.this);
			EventBus.register(AppEvent.JOKE_UP_CLICK, VideoHolder.this);
			EventBus.register(AppEvent.UMENG_SHARE_DIALOG_DISMISS, VideoHolder.this);
		}

		@Override
		public void onEvent(AppEvent event, Intent data) {
			if (event == AppEvent.COLLECTION_CLICK) {
				if (data != null) {
					// collectionType defaults to -1 when the extra is absent, and that value is
					// stored as it is.
					int collectionType = data.getIntExtra("collectionType", -1);
					String articleId = data.getStringExtra("articleId");
					if (String.valueOf(newsBean.id).equals(articleId)) {
						newsBean.collection = collectionType;
						ArticleStateManager.getInstance().update(articleId, newsBean.upCount, newsBean.comments, collectionType, newsBean.browse,
								newsBean.isUpOrDown);
					}
				}
			} else if (event == AppEvent.JOKE_SEND_COMMENT) {
				if (data != null) {
					String articleId = data.getStringExtra("articleId");
					int nowCommentNum = data.getIntExtra("nowCommentNum", -1);
					// A count of -1 means none was sent. articleId is parsed as an int to compare
					// with the numeric id.
					if (commentCount != null && newsBean != null && nowCommentNum != -1 && newsBean.id == Integer.parseInt(articleId)) {
						commentCount.setText("" + nowCommentNum);
						newsBean.comments = nowCommentNum;
						ArticleStateManager.getInstance().update(articleId, newsBean.upCount, nowCommentNum, newsBean.collection, newsBean.browse,
								newsBean.isUpOrDown);
					}
				}
			} else if (event == AppEvent.VIDEO_BROWSE_REFRESH) {
				if (data != null) {
					NewsBean tempNews = (NewsBean) data.getSerializableExtra("extra_newsbean");
					if (readCount != null) {
						if (newsBean != null && tempNews != null && newsBean.id == tempNews.id) {
							// The new count is one more than the browse value in the event's bean,
							// not in this holder's bean. For example, an event bean with browse 41
							// makes every matching row show 42.
							long browseNum = tempNews.browse + 1;
							readCount.setText(String.valueOf(browseNum));
							newsBean.browse = browseNum;
							ArticleStateManager.getInstance().update(String.valueOf(newsBean.id), newsBean.upCount, newsBean.comments, newsBean.collection,
									newsBean.browse, newsBean.isUpOrDown);
						}
					}
				}
			} else if (event == AppEvent.JOKE_UP_CLICK) {
				if (data != null) {
					boolean isUpNews = data.getBooleanExtra("isUpNews", false);
					String articleId = data.getStringExtra("articleId");
					int nowUpNum = data.getIntExtra("nowUpNum", 0);
					if (String.valueOf(newsBean.id).equals(articleId)) {
						// Only a praise (isUpNews true) is recorded; a false flag leaves the bean
						// unchanged.
						if (isUpNews) {
							newsBean.isUpOrDown = 1;
							newsBean.upCount = nowUpNum;
							ArticleStateManager.getInstance().update(articleId, newsBean.upCount, newsBean.comments, newsBean.collection, newsBean.browse,
									newsBean.isUpOrDown);
						}
					}
				}
			} else if (event == AppEvent.UMENG_SHARE_DIALOG_DISMISS) {
				// Forwarded to the creator's shared ShareHelper whatever article the row shows.
				if (shareHelper != null) {
					shareHelper.onShareDialogDismiss();
				}
			}
		}
	}

}
