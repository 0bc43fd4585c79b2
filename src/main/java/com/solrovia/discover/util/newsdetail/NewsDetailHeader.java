/*
 * Builds the header view shown above a news detail page and keeps it in step with the article's
 * data and the user's actions. The constructor inflates one of two layouts according to the news
 * type, then registers this object as click listener on that layout's buttons. The host later
 * calls bindDetail to fill content, tags, vote or praise state, source header, extra button and
 * disclaimer; for types other than 2 that call also starts the recommendation list and ad
 * requests. bindVote refreshes counts and follow state, and onClick dispatches every header click
 * by view id. The click branches for praise success, subscribe, extra button and header image read
 * detailBean, so they rely on bindDetail having run first.
 */
package com.solrovia.discover.util.newsdetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.ShareSdkHelper;
import com.solrovia.StaticParameter;
import com.solrovia.account.activity.SimpleWebViewActivity;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.account.userinfo.UserInfoHelper;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.ImplicitStatic;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.requestor.Requestor.RequestCallback;
import com.solrovia.commonlib.ui.RoundImageViewByXfermode;
import com.solrovia.commonlib.ui.justifytext.JustifyLayout;
import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.commonlib.utils.emoji.EmojiHelper;
import com.solrovia.discover.R;
import com.solrovia.discover.activity.NewsDetailPlusActivity;
import com.solrovia.discover.activity.SearchActivity;
import com.solrovia.discover.activity.SubscriptionHomePageActivity;
import com.solrovia.discover.bean.CommentListBean;
import com.solrovia.discover.bean.NewsDetailBean;
import com.solrovia.discover.bean.NewsBean;
import com.solrovia.discover.requestor.RecommendListRequestor;
import com.solrovia.discover.remote.ArticleTypeRegistry;
import com.solrovia.discover.remote.DiscoverManager;
import com.solrovia.discover.util.JumpUtil;
import com.solrovia.discover.util.PictureModeUtil;
import com.solrovia.discover.util.UpDownAction;
import com.solrovia.discover.view.CollectionAndThumbUpGuideImageView;
import com.solrovia.mobo.ads.AdBranchWrapper;
import com.solrovia.mobo.ads.model.AdBean;
import com.solrovia.mobo.ads.model.AdEventTracker;
import com.solrovia.mobo.ads.model.AdRequest;
import com.solrovia.mobo.sdk.analytics.AnalyticsEventReporter;
import com.solrovia.mobo.sdk.util.MessageUtils;
import com.solrovia.mobo.sdk.util.StringUtils;
import com.solrovia.mobo.sdk.util.date.DateUtils;
import com.solrovia.stats.StatisticsReporter;
import com.mobo.plugin.core.ISdkListener;
import com.ogaclejapan.smarttablayout.FlowLayout;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One listener object serves every clickable header view, so onClick tells clicks apart only by
 * view id; any new button needs both a listener registration in bindClickListeners and a branch
 * there.
 */
public class NewsDetailHeader implements View.OnClickListener {

	/**
	 * 通用来源
	 */
	private RelativeLayout commonSourceHeader;
	/**
	 * 订阅来源
	 */
	private RelativeLayout subSourceHeader;
	/**
	 * 来源头图
	 */
	private ImageView headerImage;
	/**
	 * 来源昵称
	 */
	private TextView subNameView;
	/**
	 * 时间
	 */
	private TextView subPublishTimeView;
	/**
	 * 订阅按钮
	 */
	private TextView subscribeButton;

	/**
	 * 头图容器
	 */
	private RelativeLayout jokeHeadLayout;
	/**
	 * 头图(内涵段子)
	 */
	private RoundImageViewByXfermode jokeImage;
	/**
	 * 作者(内涵段子)
	 */
	private TextView jokeAuthorView;
	/**
	 * 作者(内涵段子)
	 */
	private TextView jokeAuthorCenterView;
	/**
	 * 时间(内涵段子)
	 */
	private TextView jokeTimeView;

	/**
	 * up容器
	 */
	private RelativeLayout upRecLayout;
	/**
	 * up图片
	 */
	private ImageView upNewsImage;
	/**
	 * up总数
	 */
	private TextView upNumView;
	/**
	 * down容器
	 */
	private RelativeLayout downRecLayout;
	/**
	 * down图片
	 */
	private ImageView downNewsImage;
	/**
	 * down总数
	 */
	private TextView downNumView;
	/**
	 * 点赞数量
	 */
	private TextView praiseNumView;
	/**
	 * Praise icon of the non-type-2 layout; bindDetail, bindVote and a successful praise request
	 * switch it between praise_before and praise_after.
	 */
	private ImageView praiseImage;
	/**
	 * Link to the original article, made visible only when the detail has a linkurl; its click
	 * goes to openSourceLink.
	 */
	private TextView sourceView;
	private TextView disclaimerView;
	/**
	 * Present in both layouts; for type 2 it is hidden in bindClickListeners but still gets the
	 * listener.
	 */
	private TextView reportView;
	private TextView authorView;

	/**
	 * 普通资讯的文章标题
	 */
	private TextView titleView;

	/**
	 * 普通资讯的发布时间
	 */
	private TextView timeView;

	/**
	 * 有图有真相、资讯详情的内容
	 */
	private JustifyLayout contentTextView;

	/**
	 * Holds the Weibo share button and is shown only when the Sina client is installed.
	 */
	private LinearLayout weiboSpaceLayout;

	private ImageView qqSpaceView;
	private ImageView weixinShareView;
	private ImageView weixinFriendsView;
	private ImageView weiboShareView;
	private ImageView qqZoneShareView;
	private ImageView dingdingShareView;

	/**
	 * Exists only in the non-type-2 layout; showRecommendations fills it with one row per
	 * recommended item.
	 */
	private LinearLayout recommendLayout;
	/**
	 * 分享图标
	 */
	private RelativeLayout shareFriendsLayout;
	private HorizontalScrollView shareScrollView;

	private Activity activity;

	/**
	 * Item that opened this page; supplies the type that picks the layout, plus id, placeId, index
	 * and recommendurl used by requests and analytics.
	 */
	private NewsBean newsItem;
	/**
	 * Stays null when the activity or the news item passed to the constructor is null, because
	 * initHeader is then never run or inflates nothing.
	 */
	private View headerView = null;

	/**
	 * upCount and downCount come from bindDetail or bindVote and are handed to UpDownAction, which
	 * takes over counting after that.
	 */
	private int upCount = 0;
	private int downCount = 0;

	/**
	 * Sum of upCount and downCount, recomputed every time either is reloaded, e.g. 7 ups and 3
	 * downs give 10.
	 */
	private int totalCount = 0;
	/**
	 * Stays 0 unless the server's upordown is 1 or 2, in which case it copies that value.
	 */
	private int upOrDownState = 0;

	/**
	 * Cleared when the user's earlier vote is already up (downEnabled likewise for down), so the
	 * helper can block a repeat vote on that side.
	 */
	private boolean upEnabled = true;
	private boolean downEnabled = true;

	private CollectionAndThumbUpGuideImageView thumbUpGuideView;

	/**
	 * Created only in bindDetail for type 2; until then the up and down click branches record
	 * analytics but change nothing.
	 */
	private UpDownAction thumbUpHelper;
	/**
	 * 广告
	 */
	private RelativeLayout adLayout;

	/**
	 * Shown only after an ad view loads, and hidden again when the ad fails or is not supported.
	 */
	private View adDivider;

	/**
	 * Copied from upordown; onClick sends a praise request only while it is 0, and a successful
	 * request sets it to 1.
	 */
	private int praiseState;
	private int praiseCount = 0;

	private RelativeLayout contentLayout;

	/**
	 * Read once in initHeader, so a login after the header is built is not reflected in ad event
	 * tracking.
	 */
	private String account = null;

	/**
	 * Null until bindDetail runs; onClick branches for subscribe, extra button, header image and
	 * source link dereference it.
	 */
	private NewsDetailBean detailBean;

	private RelativeLayout extraLayout;

	private Button extraButton;
	/**
	 * Flow container for tag labels, found only in the non-type-2 layout, so bindDetail skips tags
	 * when it is null.
	 */
	private FlowLayout labelLayout;
	private TextView readCountView;
	/**
	 * Same object as activity, cast once in the constructor; any other activity type makes the
	 * constructor throw ClassCastException.
	 */
	private NewsDetailPlusActivity detailActivity;

	/**
	 * Inflation and listener binding use the same news.type, so every view a listener is set on
	 * has been looked up in the matching layout.
	 */
	public NewsDetailHeader(Activity activity, NewsBean news) {
		this.detailActivity = (NewsDetailPlusActivity) activity;
		this.activity = activity;
		this.newsItem = news;
		// With a null news item nothing is inflated, getHeaderView returns null and no listeners
		// exist.
		if (news != null) {
			initHeader(news.type);
			bindClickListeners(news.type);
		}
	}

	/**
	 * The guide view is only made visible from the praise success callback, at most once per
	 * calendar day.
	 */
	public void setThumbUpGuide(CollectionAndThumbUpGuideImageView thumbUpGuide) {
		thumbUpGuideView = thumbUpGuide;
	}

	/**
	 * Views that exist in only one layout stay null for the other type, e.g. labelLayout,
	 * praiseImage and adLayout for type 2, so the other methods branch on the type or check for
	 * null before using them.
	 */
	public void initHeader(int type) {
		if (activity != null) {
			// Type 2 uses the joke header layout with up and down vote buttons; every other type
			// shares the general detail layout.
			if (type == 2) {
				this.headerView = activity.getLayoutInflater().inflate(R.layout.news_joke_header, null);
				jokeHeadLayout = (RelativeLayout) headerView.findViewById(R.id.joker_rly_head);
				jokeImage = (RoundImageViewByXfermode) headerView.findViewById(R.id.joke_img);
				jokeAuthorView = (TextView) headerView.findViewById(R.id.joke_author);
				jokeAuthorCenterView = (TextView) headerView.findViewById(R.id.joke_author_center);
				jokeTimeView = (TextView) headerView.findViewById(R.id.joke_time);
				upRecLayout = (RelativeLayout) headerView.findViewById(R.id.id_up_rec);
				upNewsImage = (ImageView) headerView.findViewById(R.id.id_up_news_img);
				upNumView = (TextView) headerView.findViewById(R.id.id_up_num);
				downRecLayout = (RelativeLayout) headerView.findViewById(R.id.id_down_rec);
				downNewsImage = (ImageView) headerView.findViewById(R.id.id_down_news_img);
				downNumView = (TextView) headerView.findViewById(R.id.id_down_num);
				contentTextView = (JustifyLayout) headerView.findViewById(R.id.detail_content);
				reportView = (TextView) headerView.findViewById(R.id.tv_report);
				weixinShareView = (ImageView) headerView.findViewById(R.id.id_weixin_share);
				weixinFriendsView = (ImageView) headerView.findViewById(R.id.id_weixin_friends);
				qqSpaceView = (ImageView) headerView.findViewById(R.id.id_qq_space);
				weiboShareView = (ImageView) headerView.findViewById(R.id.id_weibo_share);
				qqZoneShareView = (ImageView) headerView.findViewById(R.id.id_qqzone_share);
				dingdingShareView = (ImageView) headerView.findViewById(R.id.id_dingding_share);
				weiboSpaceLayout = (LinearLayout) headerView.findViewById(R.id.weibo_space_ll);
				shareFriendsLayout = (RelativeLayout) headerView.findViewById(R.id.share_friends);
				shareScrollView = (HorizontalScrollView) headerView.findViewById(R.id.four_share);

			} else {
				this.headerView = activity.getLayoutInflater().inflate(R.layout.news_detail_header, null);
				contentLayout = (RelativeLayout) headerView.findViewById(R.id.content);

				labelLayout = (FlowLayout) headerView.findViewById(R.id.news_label_layout);
				labelLayout.setHorizontalSpacing(10);
				labelLayout.setVerticalSpacing(20);
				readCountView = (TextView) headerView.findViewById(R.id.have_read);

				contentTextView = (JustifyLayout) headerView.findViewById(R.id.detail_content);
				titleView = (TextView) headerView.findViewById(R.id.detail_title);
				timeView = (TextView) headerView.findViewById(R.id.detail_time);
				praiseImage = (ImageView) headerView.findViewById(R.id.praise); // 点赞标记显示
				praiseNumView = (TextView) headerView.findViewById(R.id.praise_num); // 点赞人数

				commonSourceHeader = (RelativeLayout) headerView.findViewById(R.id.common_source_header);
				subSourceHeader = (RelativeLayout) headerView.findViewById(R.id.sub_source_header);
				headerImage = (ImageView) headerView.findViewById(R.id.header_img);
				subNameView = (TextView) headerView.findViewById(R.id.sub_name);
				subPublishTimeView = (TextView) headerView.findViewById(R.id.sub_publish_time);
				subscribeButton = (TextView) headerView.findViewById(R.id.subscribe_btn);

				authorView = (TextView) headerView.findViewById(R.id.detail_author);
				disclaimerView = (TextView) headerView.findViewById(R.id.tv_disclaimer);
				reportView = (TextView) headerView.findViewById(R.id.tv_report);
				sourceView = (TextView) headerView.findViewById(R.id.tv_resource);// 查看详情
				recommendLayout = (LinearLayout) headerView.findViewById(R.id.lly_recommend);// 相关推荐
				weixinShareView = (ImageView) headerView.findViewById(R.id.id_weixin_share);
				weixinFriendsView = (ImageView) headerView.findViewById(R.id.id_weixin_friends);
				qqSpaceView = (ImageView) headerView.findViewById(R.id.id_qq_space);
				weiboShareView = (ImageView) headerView.findViewById(R.id.id_weibo_share);
				qqZoneShareView = (ImageView) headerView.findViewById(R.id.id_qqzone_share);
				dingdingShareView = (ImageView) headerView.findViewById(R.id.id_dingding_share);
				weiboSpaceLayout = (LinearLayout) headerView.findViewById(R.id.weibo_space_ll);

				adLayout = (RelativeLayout) headerView.findViewById(R.id.ad_layout);
				adDivider = (View) headerView.findViewById(R.id.ad_divide);

				extraLayout = (RelativeLayout) headerView.findViewById(R.id.extra_layout);
				extraButton = (Button) headerView.findViewById(R.id.extra_btn);

				shareFriendsLayout = (RelativeLayout) headerView.findViewById(R.id.share_friends);
				shareScrollView = (HorizontalScrollView) headerView.findViewById(R.id.four_share);
			}

			if (StaticParameter.getIsHideShare()) {
				shareFriendsLayout.setVisibility(View.GONE);
				shareScrollView.setVisibility(View.GONE);
			} else {
				shareFriendsLayout.setVisibility(View.GONE);
				shareScrollView.setVisibility(View.GONE);
			}

			// The Weibo share entry is shown only when the Sina client is installed on the device.
			if (ShareSdkHelper.isSinaInstalled(activity)) {
				weiboSpaceLayout.setVisibility(View.VISIBLE);
			} else {
				weiboSpaceLayout.setVisibility(View.GONE);
			}

			// getAccount is called twice; a null account leaves the field null.
			if (AccountManager.getAccount() != null) {
				account = AccountManager.getAccount().account;
			}
		}
	}

	/**
	 * Must run after initHeader with the same type, since it dereferences views that only the
	 * matching layout provides; a mismatched type leads to a NullPointerException.
	 */
	private void bindClickListeners(int type) {
		if (type == 2) {
			reportView.setVisibility(View.GONE);
			upRecLayout.setOnClickListener(this);
			downRecLayout.setOnClickListener(this);
		} else {
			sourceView.setOnClickListener(this);
			subscribeButton.setOnClickListener(this);
			headerImage.setOnClickListener(this);
			// 点赞事件的监听
			praiseImage.setOnClickListener(this);
			praiseNumView.setOnClickListener(this);
			extraButton.setOnClickListener(this);
		}
		// These share and report views are looked up in both layouts, so they get listeners for
		// every type.
		weixinShareView.setOnClickListener(this);
		weixinFriendsView.setOnClickListener(this);
		qqSpaceView.setOnClickListener(this);
		weiboShareView.setOnClickListener(this);
		reportView.setOnClickListener(this);
		qqZoneShareView.setOnClickListener(this);
		dingdingShareView.setOnClickListener(this);

	}

	/**
	 * 相关推荐
	 */
	public void loadRecommendations() {
		// Returns quietly when there is no recommendation URL, leaving the recommendation block
		// hidden.
		if (newsItem == null || activity == null || newsItem.recommendurl == null) {
			return;
		}
		// Results arrive asynchronously; the callback parses them and hands the list to
		// showRecommendations.
		DiscoverManager.fetchRecommendList(activity, newsItem.recommendurl, newsItem, new RequestCallback() {
			@Override
			public void onSuccess(Requestor requestor, String message) {
				try {
					List<NewsBean> dataList = new ArrayList<NewsBean>();
					RecommendListRequestor request = (RecommendListRequestor) requestor;
					JSONObject r = request.getResponseJson();
					JSONArray contents = r.optJSONArray("list");
					if (contents != null) {
						for (int i = 0; i < contents.length(); i++) {
							NewsBean newsBean = new NewsBean();
							newsBean.initDataFromJson(contents.getJSONObject(i));
							// placeid and index come from the top level of the response and are
							// copied onto every item; a missing key throws, the catch below
							// swallows it, and no items are shown.
							newsBean.placeId = r.getInt("placeid");
							newsBean.index = (r.getInt("index"));
							newsBean.isNoPicture = PictureModeUtil.isNoPictureMode();
							if (newsBean != null) {
								dataList.add(newsBean);
							}
						}
					}
					// Called even when the list array is missing, with an empty list, which
					// showRecommendations ignores.
					showRecommendations(dataList);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Failure is ignored, so the block keeps whatever it showed before.
			@Override
			public void onFailure(Requestor requestor, int errorCode, String result) {

			}
		});
	}

	/**
	 * An empty or null list returns before removeAllViews, so items from an earlier call stay on
	 * screen.
	 */
	private void showRecommendations(final List<NewsBean> list) throws Exception {
		if (list != null && list.size() > 0 && this.activity != null) {
			// Clearing first keeps repeated calls from stacking duplicate rows.
			recommendLayout.removeAllViews();
			if (headerView != null && recommendLayout != null) {
				recommendLayout.setVisibility(View.VISIBLE);
			}
			for (final NewsBean news : list) {
				View view = activity.getLayoutInflater().inflate(R.layout.recommend_list_single_image_item, null);
				final TextView textView = (TextView) view.findViewById(R.id.news_title);
				RelativeLayout rlyRelative = (RelativeLayout) view.findViewById(R.id.rly_single_item);
				// A click records analytics, marks the title read and opens the native detail
				// screen when detailType is 2, otherwise a web view for detailurl; with neither,
				// nothing opens but the item is still marked read.
				rlyRelative.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (activity != null && news != null) {
							AnalyticsEventReporter.onEvent(activity, "100200");
							StatisticsReporter.onEvent(activity, 100200, "100200", 0, 100200, "100200", news.id,
									AnalyticsConstants.channelCode, null);
							PreferenceUtil.setRead(activity, news.title, true);
							markAsRead(textView);
							if (news.detailType == 2) {
								Intent intent = new Intent(activity, NewsDetailPlusActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("extra_newsbean", news);
								intent.putExtras(bundle);
								intent.setPackage(AppContext.context.getPackageName());
								activity.startActivity(intent);
							} else if (!StringUtils.isEmpty(news.detailurl)) {
								Intent intent = new Intent(activity, SimpleWebViewActivity.class);
								intent.putExtra("URL", news.detailurl);
								intent.putExtra("TITLE", news.tabName);
								intent.putExtra("SOURCE", 4);
								intent.setPackage(AppContext.context.getPackageName());
								activity.startActivity(intent);
							}
						}
					}
				});
				textView.setText(StringUtils.nullToEmpty(news.title) + " ");

				if (recommendLayout != null && view != null) {
					recommendLayout.addView(view);
				}

				// Read state is keyed by title, so two items with the same title share it.
				if (PreferenceUtil.isRead(activity, news.title)) {
					markAsRead(textView);
				}
			}
		}
	}

	/**
	 * Greys out a title with the read color; used both on click and when a stored read flag is
	 * found.
	 */
	public void markAsRead(TextView title) {
		title.setTextColor(activity.getResources().getColor(R.color.discover_news_read));
	}

	/**
	 * Requests at most one ad per header: no ad slot (type-2 layout) or a slot that already holds
	 * a view ends the call, so a repeated bindDetail does not request again once an ad was added.
	 */
	private void loadAd() {
		if (adLayout == null || adLayout.getChildCount() > 0) {
			return;
		}
		// Default place id used only when there is no news item; otherwise the item's placeId and
		// id replace both values.
		int placeIdValue = 10001;
		int articleIdValue = 0;
		if (newsItem != null) {
			placeIdValue = newsItem.placeId;
			articleIdValue = newsItem.id;
		}
		// Tags the slot with the article id the request was made for.
		adLayout.setTag(articleIdValue);
		final String adShowType = activity.getResources().getString(R.string.ad_showtype_detail);
		final int placeIdForAd = placeIdValue;
		AdRequest adRequest = new AdRequest(activity, placeIdValue, articleIdValue, 4, AdRequest.TYPE_SINGLE);
		adRequest.request(new RequestCallback() {
			@Override
			public void onSuccess(Requestor requestor, String message) {
				if (requestor instanceof AdRequest) {
					AdBean adBean = ((AdRequest) requestor).getAdBean();
					// Only an ad with a non-empty adId is loaded; anything else leaves the slot
					// unchanged.
					if (adBean != null && !StringUtils.isEmpty(adBean.adId)) {
						adBean.setAdModle();
						adBean.setPlaceId(placeIdForAd);
						AdBranchWrapper.loadAd(activity, adBean, new ISdkListener() {
							@Override
							public void onAdLoaded(int from, View adView) {
								if (adLayout != null) {
									// Clears the slot before adding, so a second load callback
									// replaces the ad instead of stacking it.
									adLayout.removeAllViews();
									RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
											ViewGroup.LayoutParams.WRAP_CONTENT);
									if (adView != null) {
										adLayout.addView(adView, layoutParams);
									}
									if (adDivider != null) {
										adDivider.setVisibility(View.VISIBLE);
									}
									adLayout.setVisibility(View.VISIBLE);
									// Impression tracking and analytics run only when the slot
									// still exists, matching the ad actually being shown.
									AdEventTracker.adEvent(activity, adShowType, from, 2, 1, account);
									AnalyticsEventReporter.onEvent(activity, "200021");
								}
							}

							@Override
							public void onAdFailed(int from, int errorCode) {
								if (adDivider != null) {
									adDivider.setVisibility(View.GONE);
								}
								if (adLayout != null) {
									adLayout.setVisibility(View.GONE);
								}
							}

							@Override
							public void onAdClicked(int from) {
								AnalyticsEventReporter.onEvent(activity, "100229");
								AdEventTracker.adEvent(activity, adShowType, from, 1, 1, account);
								AnalyticsEventReporter.onEvent(activity, "200022");
							}

							@Override
							public void onAdClosed(int from) {
							}

							@Override
							public void noSupport(int from) {
								if (adDivider != null) {
									adDivider.setVisibility(View.GONE);
								}
								if (adLayout != null) {
									adLayout.setVisibility(View.GONE);
								}
							}
						});
					}
				}
			}

			// A failed ad request leaves the slot in its layout state.
			@Override
			public void onFailure(Requestor requestor, int errorCode, String result) {
			}
		});
	}

	/**
	 * Does nothing unless the detail, the news item and the activity are all present; otherwise it
	 * stores the detail in detailBean for later clicks and fills the layout that initHeader chose.
	 */
	public void bindDetail(NewsDetailBean newsBean) {
		if (detailActivity != null && newsBean != null && newsItem != null && activity != null) {
			final NewsDetailBean detail = newsBean;
			this.detailBean = detail;
			// Only tags of type 3 or 4 become labels, and the label row turns visible only when at
			// least one such tag exists.
			if (detail.mTagBean != null && detail.mTagBean.size() > 0) {
				if (labelLayout != null) {
					labelLayout.removeAllViews();
					for (int i = 0; i < detail.mTagBean.size(); i++) {
						if (detail.mTagBean.get(i).type == 3 || detail.mTagBean.get(i).type == 4) {
							labelLayout.setVisibility(View.VISIBLE);
							TextView labelTextView = (TextView) activity.getLayoutInflater().inflate(R.layout.news_label_item, null);
							labelTextView.setText(detail.mTagBean.get(i).name);
							// The loop index is copied into a final so each label's click searches
							// for its own tag name.
							final int index = i;
							labelTextView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									AnalyticsEventReporter.onEvent(activity, "100231");
									StatisticsReporter.onEvent(activity, 100231, "100231",
											0, 100231, "100231", 0, AnalyticsConstants.channelCode, null);
									final Intent intent = new Intent(activity, SearchActivity.class);
									intent.putExtra("KEYWORD", detail.mTagBean.get(index).name);
									intent.putExtra("type", 1);
									activity.startActivity(intent);
								}
							});
							if (labelTextView != null) {
								labelLayout.addView(labelTextView);
							}
						}
					}
				}
			}

			// Type 2 shows vote counts and the joke author header; other types show title, read
			// count, praise and load recommendations and ads.
			if (newsItem.type == 2) {
				upRecLayout.setVisibility(View.VISIBLE);
				upNumView.setText(String.valueOf(detail.upCount));
				downRecLayout.setVisibility(View.VISIBLE);
				downNumView.setText(String.valueOf(detail.downCount));

				upCount = detail.upCount;
				downCount = detail.downCount;
				totalCount = upCount + downCount;

				// Only upordown values 1 and 2 change an icon and disable that side; any other
				// value leaves both sides enabled.
				if (detail.upordown == 1) {
					upNewsImage.setImageResource(R.drawable.upnews);
					upEnabled = false;
					upOrDownState = 1;
				} else if (detail.upordown == 2) {
					downNewsImage.setImageResource(R.drawable.downnews);
					downEnabled = false;
					upOrDownState = 2;
				}

				// Emoji codes are converted before rendering; a null content becomes an empty
				// string before the space is appended.
				String contentString = EmojiHelper.convert(StringUtils.nullToEmpty(detail.content) + " ");
				contentTextView.setHtmlText(contentString, JustifyLayout.MODE_EMOJI);
				jokeImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_image));
				// The author row is shown only when both a profile image URL and an author name
				// exist; otherwise image, author, time and the whole row are hidden.
				if (!TextUtils.isEmpty(detail.profile) && !detail.author.isEmpty()) {
					ImageLoader.getInstance().displayImage(detail.profile, jokeImage);
					jokeAuthorView.setText(detail.author);
					jokeImage.setVisibility(View.VISIBLE);
					jokeAuthorView.setVisibility(View.VISIBLE);
					if (!StringUtils.isEmpty(detail.time)) {
						jokeTimeView.setVisibility(View.VISIBLE);
						jokeTimeView.setText(detail.time);
					}
					jokeHeadLayout.setVisibility(View.VISIBLE);
				} else {
					jokeImage.setVisibility(View.GONE);
					jokeAuthorView.setVisibility(View.GONE);
					jokeTimeView.setVisibility(View.GONE);
					jokeHeadLayout.setVisibility(View.GONE);
				}
				// The helper receives the current counts, state, views and ids once; the up and
				// down clicks go through it from then on.
				thumbUpHelper = new UpDownAction(activity, upCount, downCount, totalCount, upOrDownState, upRecLayout, downRecLayout, upNumView, downNumView, upNewsImage,
						downNewsImage, upEnabled, downEnabled, String.valueOf(detail.id), newsItem.placeId, newsItem.index, null);
			} else {
				contentTextView.setHtmlText(detail.content, JustifyLayout.MODE_DEFAULT);
				contentLayout.setVisibility(View.VISIBLE);
				// Without a title, author and time are hidden too, even if present.
				if (!StringUtils.isEmpty(detail.title)) {
					titleView.setText(detail.title);
					authorView.setText(detail.author);
					timeView.setText(detail.time);
				} else {
					titleView.setVisibility(View.GONE);
					authorView.setVisibility(View.GONE);
					timeView.setVisibility(View.GONE);
				}
				// A read count of 0 hides the line rather than showing zero readers.
				if (detail.readNum != 0) {
					readCountView.setVisibility(View.VISIBLE);
					readCountView.setText(activity.getString(R.string.read_man_num, String.valueOf(detail.readNum)));
				} else {
					readCountView.setVisibility(View.GONE);
				}

				// 点赞展示标记
				praiseState = detail.upordown;
				// Only values 0 and 1 pick an icon; other values leave the icon as it was.
				if (detail.upordown == 1) {
					praiseImage.setImageResource(R.drawable.praise_after);
				} else if (detail.upordown == 0) {
					praiseImage.setImageResource(R.drawable.praise_before);
				}
				praiseCount = detail.upCount;
				praiseNumView.setText("" + praiseCount);
				// Both loads run only for the non-type-2 layout; loadAd's own guard prevents
				// repeat ad requests on later calls.
				loadRecommendations();
				loadAd();

			}
			// A subscription with a non-zero id replaces the generic source header with the
			// subscription header; id 0 keeps the generic one.
			if (detail.subscription != null && detail.subscription.id != 0) {
				if (commonSourceHeader != null) {
					commonSourceHeader.setVisibility(View.GONE);
				}
				if (subSourceHeader != null) {
					subSourceHeader.setVisibility(View.VISIBLE);
					UserInfoHelper.loadAvatar(headerImage, detail.subscription.headerImg);
					subNameView.setText(detail.subscription.subName);
					subPublishTimeView.setText(detail.time);
					// isfollow 1 shows the subscribed text; any other value shows the subscribe
					// text.
					if (detail.subscription.isfollow == 1) {
						subscribeButton.setText(activity.getString(R.string.subscribed_text));
					} else {
						subscribeButton.setText(activity.getString(R.string.subscribe_text));
					}
				}
			}
			// The extra button appears only when both its URL and its text are non-empty.
			if (!TextUtils.isEmpty(detail.buttonUrl) && !TextUtils.isEmpty(detail.buttonText)) {
				if (extraLayout != null) {
					extraLayout.setVisibility(View.VISIBLE);
					extraButton.setText(detail.buttonText);
				}
			}
			if (!StringUtils.isEmpty(detail.linkurl) && sourceView != null) {
				sourceView.setVisibility(View.VISIBLE);
			}
			if (!StringUtils.isEmpty(detail.disclaimer) && disclaimerView != null) {
				disclaimerView.setVisibility(View.VISIBLE);
				disclaimerView.setText(detail.disclaimer);
			}
		}
	}



	/**
	 * Refreshes counts and follow state from a comment-list response, using the same type split as
	 * bindDetail but without rebuilding the vote helper or reloading content.
	 */
	public void bindVote(CommentListBean vote) {
		if (vote != null && newsItem != null && activity != null) {
			if (newsItem.type == 2) {
				upNumView.setText(String.valueOf(vote.up));
				downNumView.setText(String.valueOf(vote.down));

				upCount = vote.up;
				downCount = vote.down;
				totalCount = upCount + downCount;

				if (vote.upordown == 1) {
					upNewsImage.setImageResource(R.drawable.upnews);
					upEnabled = false;
					upOrDownState = 1;
				} else if (vote.upordown == 2) {
					downNewsImage.setImageResource(R.drawable.downnews);
					downEnabled = false;
					upOrDownState = 2;
				}
			} else {
				// Same rule as bindDetail: zero hides the read count line.
				if (vote.readnum != 0) {
					readCountView.setVisibility(View.VISIBLE);
					readCountView.setText(activity.getString(R.string.read_man_num, String.valueOf(vote.readnum)));
				} else {
					readCountView.setVisibility(View.GONE);
				}

				// 点赞展示标记
				praiseState = vote.upordown;
				if (vote.upordown == 1) {
					praiseImage.setImageResource(R.drawable.praise_after);
				} else if (vote.upordown == 0) {
					praiseImage.setImageResource(R.drawable.praise_before);
				}
				// Praise count is taken from the response's up value.
				praiseCount = vote.up;
				praiseNumView.setText("" + praiseCount);

			}
			// isfollow arrives as a string and is parsed with Integer.valueOf, so a non-numeric
			// value throws NumberFormatException.
			if (!TextUtils.isEmpty(vote.isfollow) && subscribeButton != null) {
				if (Integer.valueOf(vote.isfollow) == 1) {
					subscribeButton.setText(activity.getString(R.string.subscribed_text));
				} else {
					subscribeButton.setText(activity.getString(R.string.subscribe_text));
				}
			}

		}
	}

	/**
	 * Dispatches on view id; the praise branches need bindDetail to have run, and the share
	 * branches call back into the hosting detail activity.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.praise || id == R.id.praise_num) {
			// A click does nothing unless praiseState is 0 and an account is logged in; repeat
			// praises are blocked by the state change on success.
			if (praiseState == 0) {
				if (AccountManager.getAccount() != null) {
					DiscoverManager.postArticleAction(activity, AccountManager.getAccount().account, String.valueOf(newsItem.id), 1, -1, -1, new RequestCallback() {
						@Override
						public void onSuccess(Requestor requestor, String message) {
							if (!StringUtils.isEmpty(message)) {
								MessageUtils.showToast(activity, message);
							}
							praiseImage.setImageResource(R.drawable.praise_after);
							praiseState = 1;
							// The count is raised locally instead of re-read from the server, e.g.
							// 12 becomes 13, and that value is both shown and stored.
							detailBean.upCount++;
							praiseNumView.setText("" + detailBean.upCount);
							praiseCount = detailBean.upCount;
							AnalyticsEventReporter.onEvent(activity, "100208");
							StatisticsReporter.onEvent(activity, 100208, "100208",
									0, 100208, "100208", newsItem == null ? 0 : newsItem.id,
									AnalyticsConstants.channelCode, null);

							Intent intent = new Intent();
							intent.putExtra("isUpNews", true);
							intent.putExtra("articleId", "" + detailBean.id);
							// The count sent with the event is parsed back from the text just set,
							// so it matches what is shown.
							intent.putExtra("nowUpNum", Integer.parseInt(praiseNumView.getText().toString()));
							EventBus.fireEvent(AppEvent.JOKE_UP_CLICK, intent);

							// The guide shows at most once per calendar day: if the stored time is
							// not today (the default 0 never is), now is stored and the guide
							// shown.
							long receiveThumbUpGuideTime = PreferenceUtil.getLong(activity, "THUMB_UP_GUIDE_TIME", 0L);
							if (!DateUtils.isToday(receiveThumbUpGuideTime)) {
								receiveThumbUpGuideTime = System.currentTimeMillis();
								PreferenceUtil.putLong(activity, "THUMB_UP_GUIDE_TIME", receiveThumbUpGuideTime);
								if (thumbUpGuideView != null) {
									thumbUpGuideView.setVisibility(View.VISIBLE);
								}
							}
						}

						@Override
						public void onFailure(Requestor requestor, int errorCode, String message) {
							// On failure only the server message is toasted; praise state and
							// count stay unchanged.
							if (!StringUtils.isEmpty(message)) {
								MessageUtils.showToast(activity, message);
							}

						}
					});
				}
			}
		} else if (id == R.id.id_up_rec) {// 有图有真相点赞按钮
			AnalyticsEventReporter.onEvent(activity, "100208");
			StatisticsReporter.onEvent(activity, 100208, "100208", 0,
					100208, "100208", newsItem == null ? 0 : newsItem.id, AnalyticsConstants.channelCode, null);
			// Before bindDetail creates the helper, the vote click only records analytics.
			if (thumbUpHelper != null) {
				thumbUpHelper.setClickEvent(1);
			}
		} else if (id == R.id.id_down_rec) {// 有图有真相踩按钮
			AnalyticsEventReporter.onEvent(activity, "100209");
			StatisticsReporter.onEvent(activity, 100209, "100209", 0, 100209,
					"100209", newsItem == null ? 0 : newsItem.id, AnalyticsConstants.channelCode, null);
			if (thumbUpHelper != null) {
				thumbUpHelper.setClickEvent(2);
			}
		} else if (id == R.id.subscribe_btn) {
			// The direction comes from the activity's subscribeStatus, not from the detail: status
			// 1 sends action 0, any other status sends action 1.
			if (detailBean.subscription != null) {
				String subscriptionId = String.valueOf(detailBean.subscription.id);
				int action = 0;
				if (detailActivity.subscribeStatus == 1) {
					action = 0;
					AnalyticsEventReporter.onEvent(activity, "100604");
					StatisticsReporter.onEvent(activity, 100604,
							"100604", 0, 100604,
							"100604", 0, AnalyticsConstants.channelCode, null);
				} else {
					action = 1;
					AnalyticsEventReporter.onEvent(activity, "100603");
					StatisticsReporter.onEvent(activity, 100603, "100603",
							0, 100603, "100603", 0, AnalyticsConstants.channelCode, null);
				}
				ArticleTypeRegistry.requestSubscribe(activity, subscriptionId, action, new RequestCallback() {
					@Override
					public void onSuccess(Requestor requestor, String message) {
						// Status is read again when the response arrives, flipped, broadcast with
						// the subscription id, shown on the button and copied into isfollow; a
						// failure changes nothing.
						if (detailActivity.subscribeStatus == 1) {
							Intent intent = new Intent();
							intent.putExtra("status", 0);
							intent.putExtra("subscriptionId", detailBean.subscription.id);
							EventBus.fireEvent(AppEvent.SUBSCRIPTION_STATUS_CHANGE, intent);
							detailActivity.subscribeStatus = 0;
							subscribeButton.setText(activity.getString(R.string.subscribe_text));
						} else {
							Intent intent = new Intent();
							intent.putExtra("status", 1);
							intent.putExtra("subscriptionId", detailBean.subscription.id);
							EventBus.fireEvent(AppEvent.SUBSCRIPTION_STATUS_CHANGE, intent);
							detailActivity.subscribeStatus = 1;
							subscribeButton.setText(activity.getString(R.string.subscribed_text));
						}
						detailBean.subscription.isfollow = detailActivity.subscribeStatus;
						MessageUtils.showToast(activity, message);
					}

					@Override
					public void onFailure(Requestor requestor, int errorCode, String message) {
					}
				});
			}
		} else if (id == R.id.extra_btn) {
			// Only the READ_SDK and READ_DETAIL button types open anything; other types ignore the
			// click.
			if(detailBean.buttonType == NewsDetailBean.READ_SDK) {
				JumpUtil.intoReadDetailSDK(detailBean.buttonUrl);
			}
			else if(detailBean.buttonType == NewsDetailBean.READ_DETAIL) {
				JumpUtil.intoReadDetailActivity(detailBean.buttonUrl);
			}
		} else if (id == R.id.tv_resource) {
			AnalyticsEventReporter.onEvent(activity, "100201");
			StatisticsReporter.onEvent(activity, 100201, "100201", 0,
					100201, "100201", newsItem == null ? 0 : newsItem.id, AnalyticsConstants.channelCode, null);
			openSourceLink();
		} else if (id == R.id.tv_report) {
			AnalyticsEventReporter.onEvent(activity, "100206");
			StatisticsReporter.onEvent(activity, 100206, "100206", 0,
					100206, "100206", newsItem == null ? 0 : newsItem.id, AnalyticsConstants.channelCode, null);
			// The report page is opened through a shared web view intent, given the article id and
			// SOURCE 5.
			Intent intent = ImplicitStatic.getSimpleWebViewActivityIntent();
			intent.putExtra("DETAIL_ID", newsItem.id);
			intent.putExtra("SOURCE", 5);
			activity.startActivity(intent);
		} else if (id == R.id.header_img) {
			// Passes the detail's subscription to the subscription home page.
			Intent intent2 = new Intent(activity, SubscriptionHomePageActivity.class);
			intent2.putExtra("subscriptionBean", detailBean.subscription);
			activity.startActivity(intent2);
		} else if (id == R.id.id_weixin_share) {
			AnalyticsEventReporter.onEvent(activity, "100204");
			StatisticsReporter.onEvent(activity, 100204, "100204", 0, 100204, "100204",
					newsItem.id, AnalyticsConstants.channelCode, null);
			detailActivity.shareToPlatform(SHARE_MEDIA.WEIXIN);
		} else if (id == R.id.id_weixin_friends) {
			AnalyticsEventReporter.onEvent(activity, "100204");
			StatisticsReporter.onEvent(activity, 100204, "100204", 0, 100204, "100204",
					newsItem.id, AnalyticsConstants.channelCode, null);
			detailActivity.shareToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
		} else if (id == R.id.id_qq_space) {
			AnalyticsEventReporter.onEvent(activity, "100204");
			StatisticsReporter.onEvent(activity, 100204, "100204", 0, 100204, "100204",
					newsItem.id, AnalyticsConstants.channelCode, null);
			detailActivity.shareToPlatform(SHARE_MEDIA.QQ);
		} else if (id == R.id.id_weibo_share) {
			AnalyticsEventReporter.onEvent(activity, "100204");
			StatisticsReporter.onEvent(activity, 100204, "100204", 0, 100204, "100204",
					newsItem.id, AnalyticsConstants.channelCode, null);
			detailActivity.shareToPlatform(SHARE_MEDIA.SINA);
		} else if (id == R.id.id_qqzone_share) {
			detailActivity.shareToPlatform(SHARE_MEDIA.QZONE);
		} else if (id == R.id.id_dingding_share) {
			detailActivity.shareToPlatform(SHARE_MEDIA.DINGTALK);
		}
	}
	/**
	 * Passes the detail's linkurl to the web view, with an empty account string when nobody is
	 * logged in and this class name as GETSOURCE.
	 */
	public void openSourceLink() {
		String strAccount = "";
		if (AccountManager.isLoggedIn() && AccountManager.getAccount() != null) {
			strAccount = AccountManager.getAccount().account;
		}
		Intent intent = new Intent(activity, SimpleWebViewActivity.class);
		intent.putExtra("URL", detailBean.linkurl);
		intent.putExtra("account", strAccount);
		intent.putExtra("SOURCE", 4);
		intent.putExtra("GETSOURCE", this.getClass().getName());
		activity.startActivity(intent);
	}

	/**
	 * Null when the constructor got a null news item; callers adding it to a list must check.
	 */
	public View getHeaderView() {
		return headerView;
	}

	/**
	 * No effect on the type-2 layout, which has no subscribe button.
	 */
	public void setSubscribeText(String text) {
		if (subscribeButton != null) {
			subscribeButton.setText(text);
		}
	}

	/**
	 * Fills the caller's two-element array with the subscription header's screen position; the
	 * array is left untouched when that header does not exist.
	 */
	public void getSubSourceLocation(int[] location) {
		if (subSourceHeader != null)
			subSourceHeader.getLocationOnScreen(location);
	}

	/**
	 * Only the vote helper holds resources to release; the call is a no-op when bindDetail never
	 * created it.
	 */
	public void release() {
		if (thumbUpHelper != null) {
			thumbUpHelper.release();
		}
	}
}
