/*
 * Renders one row of a discover feed list from a NewsBean, switching between two layouts in one
 * inflated view. Rows of type 2 get a joke action bar (up, collect, share, reply, a highlighted
 * reply and the poster's avatar), and every other type gets a news line with source, comment
 * count, time and tag. createViewHolder looks up the views once; bindViewHolder fills them on
 * every bind, first merging any cached ArticleState for the article id. Each JokeViewHolder
 * listens on EventBus, updates its row when an event carries its article id, and writes the new
 * counts back to ArticleStateManager, so the next bind of that id shows the same state.
 */
package com.solrovia.discover.creator;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.account.activity.SimpleWebViewActivity;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.account.userinfo.UserInfoHelper;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.DarkModeUtil;
import com.solrovia.commonlib.ImplicitStatic;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.event.EventListener;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.ui.RoundImageViewByXfermode;
import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.commonlib.utils.ContextUtils;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.commonlib.utils.emoji.EmojiTextView;
import com.solrovia.commonlib.utils.emoji.EmojiHelper;
import com.solrovia.discover.R;
import com.solrovia.discover.bean.HomeCardBean;
import com.solrovia.discover.bean.NewsBean;
import com.solrovia.discover.remote.DiscoverManager;
import com.solrovia.discover.remote.NewsDetailOpener;
import com.solrovia.discover.util.ClickFilter;
import com.solrovia.discover.util.CollectAction;
import com.solrovia.discover.util.state.ArticleState;
import com.solrovia.discover.util.state.ArticleStateManager;
import com.solrovia.mobo.sdk.analytics.AnalyticsEventReporter;
import com.solrovia.mobo.sdk.util.MessageUtils;
import com.solrovia.commonlib.utils.NetworkUtil;
import com.solrovia.mobo.sdk.util.StringUtils;
import com.solrovia.stats.StatisticsReporter;

/**
 * Shares its layout and the dislike popup with NewsItemCreator. Holds per-creator switches plus
 * one collect value shared by all rows it binds.
 */
public class JokeItemCreator extends NewsItemCreator {

	/**
	 * Static, so one flag covers every row of every creator. A share tap clears it, so later share
	 * taps do nothing until a SHARE_DIALOG event sets it again from the "DIALOG_KEY" extra, which
	 * defaults to true.
	 */
	private static Boolean clickEventEnabled = true;
	/**
	 * Fixed at construction and passed to every holder. False hides share, collect and the left
	 * dislike icon at creation, and hides the right dislike icon on non-type-2 rows.
	 */
	private Boolean showNoInterest = true;

	/**
	 * Field of the creator, not the holder, so it holds the value from the most recent type 2 bind
	 * or collect tap of any row. The collect listener hands this value to CollectAction.
	 */
	private int collectionState;
	/**
	 * Cleared in bind as soon as a cached ArticleState is found for a row.
	 */
	private boolean needsStateLoad = true;

	/**
	 * Default creator that shows the share, collect and dislike buttons.
	 */
	public JokeItemCreator() {
		super(R.layout.discover_list_title_item);
	}

	/**
	 * Passing false builds rows without the share, collect and dislike buttons.
	 */
	public JokeItemCreator(Boolean isShow) {
		super(R.layout.discover_list_title_item);
		showNoInterest = isShow;
	}

	/**
	 * Runs once per inflated row, so findViewById is not repeated on each bind. Listeners that do
	 * not depend on the item, here the two status views, are attached once; item listeners are
	 * attached in bind.
	 */
	@Override
	protected ViewHolder createViewHolder(final Context context, View view) {
		// The holder registers itself with EventBus in its constructor, so each holder created
		// here receives app events from then on, while its row view is on a window.
		JokeViewHolder holder = new JokeViewHolder(showNoInterest);
		EventBus.tieToView(view, holder);

		holder.titleView = (TextView) view.findViewById(R.id.news_title);

		holder.jokeActionBar = (RelativeLayout) view.findViewById(R.id.joke_action_bar);
		holder.replyLayout = (LinearLayout) view.findViewById(R.id.reply_layout);

		holder.sourceView = (TextView) view.findViewById(R.id.news_source);
		holder.hotNumView = (TextView) view.findViewById(R.id.hot_num);
		holder.newsHotIcon = (ImageView) view.findViewById(R.id.news_hot);
		holder.jokeHotIcon = (ImageView) view.findViewById(R.id.joke_hot);
		holder.jokeHotStatusView = (TextView) view.findViewById(R.id.joke_hot_status);

		holder.linkView = (TextView) view.findViewById(R.id.news_link);

		holder.commentCountView = (TextView) view.findViewById(R.id.news_comment);
		holder.commentIcon = (ImageView) view.findViewById(R.id.comment_icon);
		holder.timeView = (TextView) view.findViewById(R.id.news_time);
		holder.tagView = (TextView) view.findViewById(R.id.news_tag);

		holder.replyContentView = (EmojiTextView) view.findViewById(R.id.joke_reply_content);

		holder.newsActionBar = (RelativeLayout) view.findViewById(R.id.news_action_bar);
		holder.upCountView = (TextView) view.findViewById(R.id.joke_up_num);
		holder.downCountView = (TextView) view.findViewById(R.id.joke_down_num);
		holder.replyCountView = (TextView) view.findViewById(R.id.joke_reply_count);

		holder.shareButton = (ImageView) view.findViewById(R.id.joke_share);
		holder.noInterestIcon = (ImageView) view.findViewById(R.id.no_interest);
		holder.noInterestRightIcon = (ImageView) view.findViewById(R.id.no_interest_right);

		holder.upIcon = (ImageView) view.findViewById(R.id.joke_up_img);
		holder.collectButton = (Button) view.findViewById(R.id.joke_collect);
		holder.downIcon = (ImageView) view.findViewById(R.id.joke_down_img);
		holder.replyIcon = (ImageView) view.findViewById(R.id.joke_reply);

		holder.jokeLayout = (RelativeLayout) view.findViewById(R.id.joke_layout);
		holder.toolbarHideLayout = (RelativeLayout) view.findViewById(R.id.joke_tool_hide);

		holder.userHeadView = (RoundImageViewByXfermode) view.findViewById(R.id.joke_user_head);
		holder.userNameView = (TextView) view.findViewById(R.id.joke_user_name);
		holder.jokeTimeView = (TextView) view.findViewById(R.id.joke_time);
		holder.statusView = (TextView) view.findViewById(R.id.joke_status);
		// The status text and its icon both call UserInfoHelper.openUserInfo with the same
		// arguments. They use the context captured here at creation, not the one given to bind.
		holder.statusView.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInfoHelper.openUserInfo(context, 2);
			}
		});
		holder.statusIcon = (ImageView) view.findViewById(R.id.joke_status_img);
		holder.statusIcon.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInfoHelper.openUserInfo(context, 2);
			}
		});

		// Bind never makes share or collect visible again, so a holder created with the switch off
		// keeps them hidden for its whole life.
		if (!showNoInterest) { // 不显示分享，收藏，不感兴趣按钮
			holder.shareButton.setVisibility(View.GONE);
			holder.collectButton.setVisibility(View.GONE);
			holder.noInterestIcon.setVisibility(View.GONE);
		}

		return holder;
	}

	/**
	 * Fills a holder in a fixed order: cached state, then the layout branch for the item type,
	 * then title and read colours, then the optional tag bean. Because holders are reused, each
	 * branch sets visibility both ways so that nothing is left over from the previous item.
	 */
	@Override
	protected void bindViewHolder(ViewHolder holder, Object obj, ImageLoader imageLoader, final Context context) {
		// Any other holder or object type is ignored, and the view keeps whatever it showed
		// before.
		if (holder instanceof JokeViewHolder && obj instanceof NewsBean) {
			final JokeViewHolder viewHolder = (JokeViewHolder) holder;
			final NewsBean item = (NewsBean) obj;

			viewHolder.item = item;

			// The cache is keyed by the id as a string. Its values override the server fields. For
			// example, praiseNum 12 with isPraise true sets upCount to 12 and isUpOrDown to 1, so
			// the up icon shows as pressed and further up taps are blocked.
			final ArticleState state = ArticleStateManager.getInstance().getState(String.valueOf(item.id));

			if (state != null) {
				needsStateLoad = false;

				item.comments = state.commentNum;
				item.browse = state.browse;
				item.upCount = state.praiseNum;
				if (state.isPraise) {
					item.isUpOrDown = 1;
				} else {
					item.isUpOrDown = 2;
				}

				if (state.isCollect) {
					item.collection = CollectAction.COLLECTED;
				} else {
					item.collection = 7;
				}

				viewHolder.item = item;
			}

			// Type 2 uses the joke action bar and hides the news action bar; the else branch does
			// the reverse.
			if (item.type == 2) {
				// Reset on each bind because the holder may last have shown an item that was
				// already upped.
				viewHolder.upEnabled = true;
				viewHolder.titleView.setMaxLines(99);
				viewHolder.titleView.setTextSize(17);
				viewHolder.titleView.setTypeface(Typeface.SANS_SERIF);

				viewHolder.jokeActionBar.setVisibility(View.VISIBLE);
				viewHolder.newsActionBar.setVisibility(View.GONE);
				viewHolder.upCountView.setText(String.valueOf(item.upCount));
				viewHolder.downCountView.setText(String.valueOf(item.downCount));
				viewHolder.replyCountView.setText(String.valueOf(item.comments));
				// Value 1 marks up as done and value 2 marks down. Any other value shows both
				// icons unpressed.
				if (item.isUpOrDown == 1) {
					viewHolder.upEnabled = false;
					viewHolder.upIcon.setImageResource(R.drawable.joke_up_yes);
					viewHolder.downIcon.setImageResource(R.drawable.joke_down_no);
				} else if (item.isUpOrDown == 2) {
					viewHolder.upIcon.setImageResource(R.drawable.joke_up_no);
					viewHolder.downIcon.setImageResource(R.drawable.joke_down_yes);
				} else {
					viewHolder.upIcon.setImageResource(R.drawable.joke_up_no);
					viewHolder.downIcon.setImageResource(R.drawable.joke_down_no);
				}

				// A collection value that is neither COLLECTED nor 7 leaves both the button
				// background and collectionState as the previous bind left them.
				if (item.collection == CollectAction.COLLECTED) {
					viewHolder.collectButton.setBackgroundResource(R.drawable.joke_collected);
					collectionState = CollectAction.COLLECTED;
				} else if (item.collection == 7) {
					viewHolder.collectButton.setBackgroundResource(R.drawable.joke_notcollected);
					collectionState = 7;
				}

				// The reply is built only when jokeComment is non-empty. A nick alone produces
				// nothing. With a nick, the result is a coloured font tag around the nick, then
				// the divider string, then the comment; the tag colour depends on night mode.
				StringBuffer replyBuffer = new StringBuffer();
				if (!TextUtils.isEmpty(item.jokeComment)) {
					if (!TextUtils.isEmpty(item.jokeNick)) {
						if (DarkModeUtil.isNightMode()) {
							replyBuffer.append("<font color=\"#005590\" >");
						} else {
							replyBuffer.append("<font color=\"#5191d2\" >");
						}
						replyBuffer.append(item.jokeNick);
						replyBuffer.append("</font>");
						replyBuffer.append(AppContext.context.getString(R.string.joke_wonderful_reply_diver));
					}
					replyBuffer.append(item.jokeComment);
				}

				if (!TextUtils.isEmpty(replyBuffer)) {
					viewHolder.replyLayout.setVisibility(View.VISIBLE);
					// Emoji conversion runs first, so its output is parsed by Html.fromHtml
					// together with the font tag.
					viewHolder.replyContentView.setText(Html.fromHtml(EmojiHelper.convert(replyBuffer.toString())));
				} else {
					viewHolder.replyLayout.setVisibility(View.GONE);
				}

				// Reports the event to both analytics sinks, opens sharing for this id, then
				// closes the static gate so a double tap does not open sharing twice.
				viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (clickEventEnabled) {
							AnalyticsEventReporter.onEvent(AppContext.context,"100505");

							StatisticsReporter.onEvent(context, 100505,"100505", 0,100505,"100505"
									, item == null ? 0 : item.id, AnalyticsConstants.channelCode,null);

							NewsDetailOpener.share(v.getContext(), String.valueOf(item.id));
							clickEventEnabled = false;
						}
					}
				});

				// Marks the article as read before leaving, and recolours the title at once so the
				// row looks read when the user returns. setPackage restricts the implicit detail
				// intent to this app. The "fromjokereply" extra is passed to the detail screen
				// together with the id, url and type.
				viewHolder.replyIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AnalyticsEventReporter.onEvent(AppContext.context,"100519");
						StatisticsReporter.onEvent(AppContext.context, 100519,"100519", 0,100519,"100519"
								, item == null ? 0 : item.id, AnalyticsConstants.channelCode,null);

						PreferenceUtil.setRead(context, String.valueOf(item.id), true);
						if (viewHolder.titleView != null) {
							viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.discover_news_read));
						}

						Intent intent = ImplicitStatic.getNewsDetailPlusActivityIntent();

						Bundle bundle = new Bundle();
						bundle.putString("articleid", String.valueOf(item.id));
						bundle.putBoolean("fromjokereply", true);
						bundle.putString("detailurl", item.detailurl);
						bundle.putInt("resourcetype", item.type);
						intent.putExtras(bundle);
						intent.setPackage(AppContext.context.getPackageName());
						v.getContext().startActivity(intent);
					}
				});

				// The button is made unclickable before the CollectAction starts, so a second tap
				// cannot start another one while the first runs.
				viewHolder.collectButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						v.setClickable(false);
						CollectAction collectAction = new CollectAction(context, viewHolder.collectButton, String.valueOf(item.id), collectionState);
						// The branch is chosen from item.collection. This listener changes only
						// collectionState; item.collection changes when the holder receives
						// COLLECTION_CLICK.
						if (item.collection == CollectAction.COLLECTED) {
							AnalyticsEventReporter.onEvent(AppContext.context,"100504");
							StatisticsReporter.onEvent(AppContext.context, 100504,"100504", 0,100504,"100504"
									, item == null ? 0 : item.id, AnalyticsConstants.channelCode,null);

							collectAction.setClickEvent(7);
							collectionState = 7;
						} else if (item.collection == 7) {
							AnalyticsEventReporter.onEvent(AppContext.context,"100503");
							StatisticsReporter.onEvent(AppContext.context, 100503,"100503", 0,100503,"100503"
									, item == null ? 0 : item.id, AnalyticsConstants.channelCode,null);
							collectAction.setClickEvent(CollectAction.COLLECTED);
							collectionState = CollectAction.COLLECTED;
						}
					}
				});

				// Needs network, login and upEnabled. The row updates before the request is sent:
				// upCount 4 shows 5 at once and the icon is pressed. The cache is written only on
				// success. On failure a message is shown and the row keeps the new count. With no
				// account object, no request is sent.
				viewHolder.upIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (registerDecorators() && viewHolder.upEnabled) {
							item.isUpOrDown = 1;
							item.upCount = item.upCount + 1;
							viewHolder.upCountView.setText(String.valueOf(item.upCount));
							viewHolder.upIcon.setImageResource(R.drawable.joke_up_yes);
							viewHolder.upEnabled = false;
							if (AccountManager.getAccount() != null) {
								DiscoverManager.postArticleAction(AppContext.context, AccountManager.getAccount().account, String.valueOf(item.id), 1, item.placeId, item.index,
										new Requestor.RequestCallback() {

											@Override
											public void onSuccess(Requestor requestor, String message) {
												if (!StringUtils.isEmpty(message)) {
													MessageUtils.showToast(context, message);
												}
												ArticleStateManager.getInstance().update(String.valueOf(item.id), item.upCount, item.comments, item.collection, item.browse, item.isUpOrDown);
											}

											@Override
											public void onFailure(Requestor requestor, int errorCode, String message) {
												if (!StringUtils.isEmpty(message)) {
													MessageUtils.showToast(context, message);
												}
											}
										});
							}
						}
					}
				});

				viewHolder.downIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});

				// 不感兴趣按钮暂时隐藏
				viewHolder.noInterestIcon.setVisibility(View.GONE);
				// The listener stays attached even though the icon is hidden. ClickFilter drops
				// taps that come in too quickly so that only one popup opens.
				viewHolder.noInterestIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ClickFilter.isFastClick()) {
							return;
						}
						showDislikePopup(context, viewHolder.noInterestIcon, item);
					}
				});

				// Flag 0 shows the tool layout without the status views. Flag 1 shows both. Any
				// other flag shows the status views and hides the tool layout. In night mode,
				// flags other than 0 also tint the status icon and text.
				if (item.flag == 0) {
					viewHolder.toolbarHideLayout.setVisibility(View.VISIBLE);
					viewHolder.statusView.setVisibility(View.GONE);
					viewHolder.statusIcon.setVisibility(View.GONE);
				} else if (item.flag == 1) {
					viewHolder.toolbarHideLayout.setVisibility(View.VISIBLE);
					viewHolder.statusIcon.setVisibility(View.VISIBLE);
					viewHolder.statusView.setVisibility(View.VISIBLE);
					if (DarkModeUtil.isNightMode()) {
						viewHolder.statusIcon.setColorFilter(context.getResources().getColor(R.color.common_tab_screen));
						viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.android_gray));
					}
				} else {
					viewHolder.statusIcon.setVisibility(View.VISIBLE);
					viewHolder.statusView.setVisibility(View.VISIBLE);
					viewHolder.toolbarHideLayout.setVisibility(View.GONE);
					if (DarkModeUtil.isNightMode()) {
						viewHolder.statusIcon.setColorFilter(context.getResources().getColor(R.color.common_tab_screen));
						viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.android_gray));
					}

				}

				// The poster block, the avatar and the name all depend on usericon. A row without
				// an icon therefore hides the author name even when the author is set.
				if (viewHolder.jokeLayout != null && !StringUtils.isEmpty(item.usericon) && !StringUtils.isEmpty(item.usericon)) {
					viewHolder.jokeLayout.setVisibility(View.VISIBLE);
				} else {
					viewHolder.jokeLayout.setVisibility(View.GONE);
				}

				if (!StringUtils.isEmpty(item.usericon)) {
					viewHolder.userHeadView.setVisibility(View.VISIBLE);

					UserInfoHelper.loadAvatar(viewHolder.userHeadView, item.usericon);
				} else {
					viewHolder.userHeadView.setVisibility(View.GONE);
				}

				if (!StringUtils.isEmpty(item.usericon)) {
					viewHolder.userNameView.setVisibility(View.VISIBLE);
					viewHolder.userNameView.setText(item.author);
				} else {
					viewHolder.userNameView.setVisibility(View.GONE);
				}

				viewHolder.jokeTimeView.setText(item.time);
				viewHolder.statusView.setText(item.flagstring);

				// Only the visibility and night tint of the joke hot icon and its status text are
				// set here; no image is loaded into them. A null or empty img array leaves both
				// views as they were.
				if (item.mShowTagBean != null && !item.mShowTagBean.isNullJson) {
					HomeCardBean homeCardBean = item.mShowTagBean;
					if (homeCardBean.img != null && homeCardBean.img.length != 0) {
						if (StringUtils.isEmpty(homeCardBean.img[0])) {
							viewHolder.jokeHotIcon.setVisibility(View.GONE);
							viewHolder.jokeHotStatusView.setVisibility(View.GONE);
						} else {
							viewHolder.jokeHotIcon.setVisibility(View.VISIBLE);
							viewHolder.jokeHotStatusView.setVisibility(View.VISIBLE);
							if (DarkModeUtil.isNightMode()) {
								viewHolder.jokeHotIcon.setColorFilter(context.getResources().getColor(R.color.common_discover_image));
							}
						}
					}
				}

			} else {
				// Non-type-2 rows show a two-line title ending in an ellipsis, plus the news
				// metadata line.
				viewHolder.titleView.setEllipsize(TextUtils.TruncateAt.END);
				viewHolder.titleView.setMaxLines(2);

				if (viewHolder.jokeLayout != null) {
					viewHolder.jokeLayout.setVisibility(View.GONE);
				}
				if (showNoInterest) {
					viewHolder.noInterestRightIcon.setVisibility(View.VISIBLE);
				} else {
					viewHolder.noInterestRightIcon.setVisibility(View.GONE);
				}
				viewHolder.noInterestRightIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ClickFilter.isFastClick()) {
							return;
						}
						showDislikePopup(context, viewHolder.noInterestRightIcon, item);
					}
				});
				viewHolder.jokeActionBar.setVisibility(View.GONE);
				viewHolder.newsActionBar.setVisibility(View.VISIBLE);

				// Search results get the keyword highlighted in the source text; other rows show
				// the plain author.
				if (StringUtils.isEmpty(item.author)) {
					viewHolder.sourceView.setVisibility(View.GONE);
				} else {
					viewHolder.sourceView.setVisibility(View.VISIBLE);
					if (item.isFromSearch) {
						viewHolder.sourceView.setText(ContextUtils.highlightKeyword(item.author, item.keyword));
					} else {
						viewHolder.sourceView.setText(StringUtils.nullToEmpty(item.author));
					}
				}

				// The count is joined to a string resource, so 3 comments shows "3" followed by
				// that resource text. A count of 0 or less hides both the text and its icon.
				if (item.comments > 0) {
					viewHolder.commentCountView.setVisibility(View.VISIBLE);
					viewHolder.commentCountView.setText(item.comments + context.getString(R.string.discover_tab_comment));
					viewHolder.commentIcon.setVisibility(View.VISIBLE);
				} else {
					viewHolder.commentCountView.setVisibility(View.GONE);
					viewHolder.commentIcon.setVisibility(View.GONE);
				}

				viewHolder.timeView.setText(StringUtils.nullToEmpty(item.time));

				// In night mode the tag uses a fixed colour. In day mode the text and the border
				// stroke are taken from "#" plus tagColor. Color.parseColor throws
				// IllegalArgumentException on a value it cannot parse, and the cast requires the
				// tag background to be a GradientDrawable.
				if (StringUtils.isEmpty(item.tagText)) {
					viewHolder.tagView.setVisibility(View.GONE);
				} else {
					viewHolder.tagView.setVisibility(View.VISIBLE);
					viewHolder.tagView.setText(StringUtils.nullToEmpty(item.tagText));
					if (DarkModeUtil.isNightMode()) {
						viewHolder.tagView.setTextColor(context.getResources().getColor(R.color.rect));
					} else {
						if (!TextUtils.isEmpty(item.tagColor)) {
							viewHolder.tagView.setTextColor(Color.parseColor("#" + item.tagColor));
							((GradientDrawable) viewHolder.tagView.getBackground()).setStroke(1, Color.parseColor("#" + item.tagColor));
						}
					}

				}
			}

			// A trailing space is added and emoji codes are converted before the optional search
			// highlight is applied.
			String title = item.title + " ";
			title = StringUtils.nullToEmpty(title);

			title = EmojiHelper.convert(title);
			if (item.isFromSearch) {
				viewHolder.titleView.setText(ContextUtils.highlightKeyword(title, item.keyword));
			} else {
				viewHolder.titleView.setText(title);
			}

			// Read state, looked up by id, sets four text colours. The title colour is then set
			// again just below.
			if (PreferenceUtil.isRead(context, String.valueOf(item.id))) {
				viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.discover_news_read));
				viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.discover_news_read));
				viewHolder.sourceView.setTextColor(context.getResources().getColor(R.color.discover_news_read));
				viewHolder.commentCountView.setTextColor(context.getResources().getColor(R.color.discover_news_read));
			} else {
				viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.common_text_new_color));

				viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.discover_time_gray));
				viewHolder.sourceView.setTextColor(context.getResources().getColor(R.color.discover_time_gray));
				viewHolder.commentCountView.setTextColor(context.getResources().getColor(R.color.discover_time_gray));
			}

			// For the title, a reading item wins first, then read-by-title or read-by-id, then the
			// unread colour.
			if (item.isReading) {
				viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.tag_default_bg));
			} else if (PreferenceUtil.isRead(context, item.title) || PreferenceUtil.isRead(context, String.valueOf(item.id))) {
				viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.discover_news_read));
			} else {
				viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.common_text_new_color));
			}

			// Reset on every bind so that a reused row never shows hot or link views from its last
			// item; the tag bean below may turn them back on.
			viewHolder.newsHotIcon.setVisibility(View.GONE);
			viewHolder.hotNumView.setVisibility(View.GONE);
			viewHolder.linkView.setVisibility(View.GONE);
			// Entries of txt fill source, comment count, time and hot count in that order,
			// replacing what the branches above set. With txt {"a", "", "b"}, source shows "a",
			// the comment count is hidden, time shows "b" and the hot count stays hidden. txt may
			// hold at most four entries, the length of txtArray.
			if (item.mShowTagBean != null && !item.mShowTagBean.isNullJson) {
				final HomeCardBean homeCardBean = item.mShowTagBean;
				String[] txt = homeCardBean.txt;
				if (item.mShowTagBean.txt != null && item.mShowTagBean.txt.length != 0) {
					TextView[] txtArray = new TextView[] { viewHolder.sourceView, viewHolder.commentCountView, viewHolder.timeView, viewHolder.hotNumView };
					if (txt != null && txt.length != 0) {
						for (int i = 0; i < txt.length; i++) {
							if (StringUtils.isEmpty(txt[i])) {
								txtArray[i].setVisibility(View.GONE);
							} else {
								txtArray[i].setText("");
								txtArray[i].setVisibility(View.VISIBLE);
							}
							txtArray[i].setText(StringUtils.nullToEmpty(txt[i]));
						}
					}
				}
				// When a tag bean is present, its first icon entry replaces the tagText tag; if it
				// has no icon entries, the tag is hidden. Colours follow the same night and day
				// rules and the same parse and cast requirements as above.
				if (homeCardBean.mIconBean == null || homeCardBean.mIconBean.size() == 0) {
					viewHolder.tagView.setVisibility(View.GONE);
				} else {
					if (StringUtils.isEmpty(homeCardBean.mIconBean.get(0).name)) {
						viewHolder.tagView.setVisibility(View.GONE);
					} else {
						viewHolder.tagView.setVisibility(View.VISIBLE);
						viewHolder.tagView.setText(StringUtils.nullToEmpty(homeCardBean.mIconBean.get(0).name));
						if (DarkModeUtil.isNightMode()) {
							viewHolder.tagView.setTextColor(context.getResources().getColor(R.color.rect));
						} else {
							if (!TextUtils.isEmpty(homeCardBean.mIconBean.get(0).color)) {
								viewHolder.tagView.setTextColor(Color.parseColor("#" + homeCardBean.mIconBean.get(0).color));
								((GradientDrawable) viewHolder.tagView.getBackground()).setStroke(1, Color.parseColor("#" + homeCardBean.mIconBean.get(0).color));
							}
						}

					}
				}

				// Loaded through ImageLoader.getInstance(), not through the loader passed to bind.
				if (homeCardBean.img != null && homeCardBean.img.length != 0) {
					if (StringUtils.isEmpty(homeCardBean.img[0])) {
						viewHolder.newsHotIcon.setVisibility(View.GONE);
					} else {
						viewHolder.newsHotIcon.setVisibility(View.VISIBLE);
						if (DarkModeUtil.isNightMode()) {
							viewHolder.newsHotIcon.setColorFilter(context.getResources().getColor(R.color.common_discover_image));
						}
						ImageLoader.getInstance().displayImage(homeCardBean.img[0], viewHolder.newsHotIcon);
					}
				}
				// Only the first link bean is used. Its url opens in SimpleWebViewActivity, and
				// with no url any earlier listener is cleared here.
				if (homeCardBean.mLinkBean != null && homeCardBean.mLinkBean.size() != 0) {

					if (StringUtils.isEmpty(homeCardBean.mLinkBean.get(0).name)) {
						viewHolder.linkView.setVisibility(View.GONE);
					} else {
						viewHolder.linkView.setVisibility(View.VISIBLE);
						viewHolder.linkView.setText(StringUtils.nullToEmpty(homeCardBean.mLinkBean.get(0).name));
						if (!StringUtils.isEmpty(homeCardBean.mLinkBean.get(0).url)) {
							viewHolder.linkView.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Opens the first link's url in SimpleWebViewActivity under
									// the "URL" extra, started from the context given to bind.
									Intent intent = new Intent(context, SimpleWebViewActivity.class);
									intent.putExtra("URL", homeCardBean.mLinkBean.get(0).url);
									context.startActivity(intent);
								}
							});
						} else {
							viewHolder.linkView.setOnClickListener(null);
						}
					}

				}
			}
		}
	}

	/**
	 * Holds the row's views and its current item, and keeps the row in step with EventBus events
	 * sent elsewhere in the app. Each handler acts only when the event's article id matches
	 * item.id, and then writes the counts back to ArticleStateManager.
	 */
	public static class JokeViewHolder implements EventListener, ViewHolder {
		/**
		 * Replaced on every bind, so events always compare against the item the row shows now.
		 */
		public NewsBean item;

		public RelativeLayout newsActionBar;
		/**
		 * Gate for the up tap. Set to true on each type 2 bind, and cleared after an up from the
		 * row, a cached praise or a JOKE_UP_CLICK event with isUpNews.
		 */
		public boolean upEnabled;
		public TextView titleView;
		public TextView sourceView;
		public TextView timeView;
		public TextView tagView;
		public TextView commentCountView;
		public ImageView commentIcon;

		public RelativeLayout jokeActionBar;
		public TextView upCountView;
		public TextView downCountView;
		public TextView replyCountView;
		public TextView hotNumView;

		public ImageView newsHotIcon;
		public ImageView jokeHotIcon;
		public TextView jokeHotStatusView;

		public TextView linkView;

		public LinearLayout replyLayout;
		public EmojiTextView replyContentView;

		public ImageView shareButton;
		public ImageView noInterestIcon;
		public ImageView noInterestRightIcon;
		public ImageView upIcon;
		public Button collectButton;
		public ImageView downIcon;
		public ImageView replyIcon;

		public RelativeLayout jokeLayout;
		public RelativeLayout toolbarHideLayout;
		public RoundImageViewByXfermode userHeadView;
		public TextView userNameView;
		public TextView jokeTimeView;
		public TextView statusView;

		public ImageView statusIcon;

		/**
		 * Copied from the creator's showNoInterest at construction.
		 */
		public boolean interestEnabled;

		/**
		 * Registration happens here, so a holder receives events as soon as it exists, before its
		 * first bind.
		 */
		public JokeViewHolder(boolean show) {
			interestEnabled = show;
			addEvent();
		}

		/**
		 * Registers for the up, comment, collection, share dialog and comment-up events handled in
		 * onEvent.
		 */
		public void addEvent() {
			EventBus.register(AppEvent.JOKE_UP_CLICK, this);
			EventBus.register(AppEvent.JOKE_SEND_COMMENT, this);
			EventBus.register(AppEvent.COLLECTION_CLICK, this);
			EventBus.register(AppEvent.SHARE_DIALOG, this);
			EventBus.register(AppEvent.COMMENT_UP_CLICK, this);
		}

		/**
		 * Each branch except SHARE_DIALOG ignores events for other article ids.
		 */
		@Override
		public void onEvent(AppEvent event, Intent intent) {
			if (event == AppEvent.JOKE_UP_CLICK) { // 点赞监听
				if (intent != null) {
					boolean isUpNews = intent.getBooleanExtra("isUpNews", false);
					String articleId = intent.getStringExtra("articleId");
					int nowUpNum = intent.getIntExtra("nowUpNum", 0);
					// The empty check must come before parseInt, which throws
					// NumberFormatException on text that is not a number.
					if (upIcon == null || item == null || upCountView == null || TextUtils.isEmpty(articleId) || item.id != Integer.parseInt(articleId)) {
						return;
					}
					// An up turns the icon on and blocks further taps; otherwise the icon turns
					// off, taps are allowed again and isUpOrDown becomes 2. Either way the shown
					// count becomes nowUpNum, so an event carrying 8 sets both the text and
					// upCount to 8.
					if (isUpNews) {
						upEnabled = false;
						upIcon.setImageResource(R.drawable.joke_up_yes);
						item.isUpOrDown = 1;
						upCountView.setText(nowUpNum + "");
						item.upCount = nowUpNum;
					} else {
						upEnabled = true;
						upIcon.setImageResource(R.drawable.joke_up_no);
						item.isUpOrDown = 2;
						upCountView.setText(nowUpNum + "");
						item.upCount = nowUpNum;
					}
					ArticleStateManager.getInstance().update(articleId, item.upCount, item.comments, item.collection, item.browse, item.isUpOrDown);
				}
			} else if (event == AppEvent.JOKE_SEND_COMMENT) { // 加评论监听
				if (intent != null) {
					String articleId = intent.getStringExtra("articleId");
					// The -1 default means an event without a count is ignored. When the count is
					// present, the joke reply count and item.comments are updated.
					int nowCommentNum = intent.getIntExtra("nowCommentNum", -1);
					if (commentCountView != null && item != null && nowCommentNum != -1 && item.id == Integer.parseInt(articleId)) {
						replyCountView.setText(nowCommentNum + "");
						item.comments = nowCommentNum;
						ArticleStateManager.getInstance().update(articleId, item.upCount, item.comments, item.collection, item.browse, item.isUpOrDown);
					}
				}
			} else if (event == AppEvent.COLLECTION_CLICK) { // 收藏监听
				if (intent != null) {
					// A missing collectionType gives 0, which changes neither background but is
					// still stored in item.collection and in the cache.
					int collectionType = intent.getIntExtra("collectionType", 0);
					String articleId = intent.getStringExtra("articleId");
					if (collectButton != null && item != null && item.id == Integer.parseInt(articleId)) {
						if (collectionType == CollectAction.COLLECTED) {
							collectButton.setBackgroundResource(R.drawable.joke_collected);
						} else if (collectionType == 7) {
							collectButton.setBackgroundResource(R.drawable.joke_notcollected);
						}
						item.collection = collectionType;
						ArticleStateManager.getInstance().update(articleId, item.upCount, item.comments, item.collection, item.browse, item.isUpOrDown);
					}
				}
			} else if (event == AppEvent.SHARE_DIALOG) {
				// Applies to every row, because the flag is static. Share is enabled again when
				// the extra is true or absent.
				clickEventEnabled = intent.getBooleanExtra("DIALOG_KEY", true);
			} else if (event == AppEvent.COMMENT_UP_CLICK) {
				if (intent != null) {
					String nickName = intent.getStringExtra("nickName");
					String comment = intent.getStringExtra("comment");
					// The id here comes as an int extra, while the other events send it as a
					// string.
					int articleId = intent.getIntExtra("articleId", 0);
					if (articleId != item.id) {
						return;
					}
					if (StringUtils.isEmpty(nickName) || StringUtils.isEmpty(comment)) {
						return;
					}
					// The reply rebuilt here always uses the day-mode nick colour and no emoji
					// conversion. The next bind rebuilds it from jokeNick and jokeComment using
					// the night-aware colour and emoji conversion.
					if (item.type == 2) {
						jokeActionBar.setVisibility(View.VISIBLE);
						StringBuffer replyBuffer = new StringBuffer();
						if (!TextUtils.isEmpty(nickName)) {
							replyBuffer.append("<font color=\"#5191d2\" >");
							replyBuffer.append(nickName);
							replyBuffer.append("</font>");
							replyBuffer.append(AppContext.context.getString(R.string.joke_wonderful_reply_diver));
						}
						replyBuffer.append(comment);

						if (!TextUtils.isEmpty(replyBuffer)) {
							replyLayout.setVisibility(View.VISIBLE);
							replyContentView.setText(Html.fromHtml(replyBuffer.toString()));
						} else {
							replyLayout.setVisibility(View.GONE);
						}

						item.jokeNick = nickName;
						item.jokeComment = comment;
						// The cache update carries only counts and flags, so the new nick and
						// comment live only on this NewsBean.
						ArticleStateManager.getInstance().update(String.valueOf(articleId), item.upCount, item.comments, item.collection, item.browse, item.isUpOrDown);
					}
				}
			}
		}

	}

	/**
	 * Returns true only when the network is up and the user is logged in. Otherwise it shows a
	 * single message, checking the network first, so an offline user who is not logged in sees
	 * only the network message.
	 */
	public boolean registerDecorators() {
		boolean result = false;
		if (!NetworkUtil.isNetworkAvailable(AppContext.context)) {
			MessageUtils.showToast(AppContext.context, AppContext.context.getString(R.string.connect_wif_network_unavailable));
		} else if (!AccountManager.isLoggedIn()) {
			MessageUtils.showToast(AppContext.context, AppContext.context.getString(R.string.wifi_need_login));
		} else {
			result = true;
		}
		return result;
	}

}
