/*
 * Routes a user-selected task to the screen, dialog or share flow for its type code, and reports
 * most routings to two analytics reporters. dispatch first stores the task in the static
 * currentTask and then switches on getTasktype(); share() reads its share data from that field
 * rather than from a parameter. The static sourceFrom starts at 99, and its value at dispatch time
 * is passed as an extra by openWebView, openPhoneBound and openEditJoke. A type code with no case
 * falls to default and does nothing. openTaskHall is a separate entry point that only starts the
 * hall screen.
 */
package com.solrovia.account.usertask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.solrovia.account.R;
import com.solrovia.account.activity.PayActivity;
import com.solrovia.account.activity.SimpleWebViewActivity;
import com.solrovia.account.activity.TimesSquareActivity;
import com.solrovia.account.bean.ShareBean;
import com.solrovia.account.model.TaskInfo;
import com.solrovia.account.business.WeixinLoginHandler;
import com.solrovia.resmodule.ApiUrls;
import com.solrovia.account.joke.EditJokeActivity;
import com.solrovia.account.login.PhoneBoundActivity;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.account.sign.SignHelper;
import com.solrovia.account.sign.SignInfo;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.commonlib.utils.UrlBuilder;
import com.solrovia.mobo.sdk.analytics.AnalyticsEventReporter;
import com.solrovia.mobo.sdk.util.MessageUtils;
import com.solrovia.commonlib.utils.NetworkUtil;
import com.solrovia.mobonews.wxapi.WXEntryActivity;
import com.solrovia.stats.StatisticsReporter;
import com.solrovia.umengshare.dialog.ShareDialog;
import com.solrovia.umengshare.tool.ShareListener;

/**
 * The int constants are the task type codes that dispatch compares with TaskInfo.getTasktype().
 */
public class TaskDispatcher {
	/***
	 * app分享
	 */
	public static final int TASK_SHARE = 0x1;
	/***
	 * 打开热点广场
	 */
	public static final int TASK_TIMES_SQUARE = 0xa;

	/**
	 * TASK_TYPE_11, 12 and 13 have no case in dispatch, so a task with one of these codes is
	 * ignored.
	 */
	public static final int TASK_TYPE_11 = 0xb;

	public static final int TASK_TYPE_12 = 0xc;

	public static final int TASK_TYPE_13 = 0xd;

	/**
	 * The four hall codes 0x14, 0x15, 0x17 and 0x18 all go to showHallDialog, which picks
	 * different event ids for each of them.
	 */
	public static final int TASK_HALL_20 = 0x14;

	public static final int TASK_HALL_21 = 0x15;
	/***
	 * 编辑笑话
	 */
	public static final int TASK_EDIT_JOKE = 0x16;

	public static final int TASK_HALL_23 = 0x17;

	public static final int TASK_HALL_24 = 0x18;
	/***
	 * 红包粮仓
	 */
	public static final int TASK_RED_PAPER = 0x19;
	/***
	 * 自定义web页面
	 */
	public static final int TASK_WEB_26 = 0x1a;
	/***
	 * 绑定手机号
	 */
	public static final int TASK_PHONE_BOUND = 0x1b;
	/***
	 * 微信分享
	 */
	public static final int TASK_WECHAT_SHARE = 0x1c;
	/***
	 * 开通基础资讯
	 */
	public static final int TASK_PAY_BASIC = 0x1d;
	/***
	 * 开通年度资讯
	 */
	public static final int TASK_PAY_YEARLY = 0x1e;

	/**
	 * TASK_TYPE_31, 32 and 33 also have no case in dispatch.
	 */
	public static final int TASK_TYPE_31 = 0x1f;

	public static final int TASK_TYPE_32 = 0x20;

	public static final int TASK_TYPE_33 = 0x21;

	/**
	 * This code opens the same page as TASK_WEB_26, because openWebView always loads
	 * ApiUrls.getTaskWebUrl(); only the reported event id differs (200231 instead of 200176).
	 */
	public static final int TASK_WEB_34 = 0x22;

	/**
	 * This is public static and shared by every dispatch, so the value set last applies to all
	 * later screens that read it.
	 */
	public static int sourceFrom = 99;

	/**
	 * This holds the most recently dispatched task and is overwritten on each dispatch call.
	 */
	public static TaskInfo currentTask;

	/**
	 * task must be non-null because getTasktype() is called on it at once.
	 */
	public static void dispatch(Activity activity, TaskInfo task) {
		// This must be assigned before the switch, because share() reads currentTask instead of
		// taking the task as an argument.
		currentTask = task;
		int taskType = task.getTasktype();
		switch (taskType) {
		// 分享app
		case TASK_SHARE:
			share(activity);
			break;
		// 打开热点广场
		case TASK_TIMES_SQUARE:
			openTimesSquare(activity);
			break;
		// 任务大厅弹框
		case TASK_HALL_20:
		case TASK_HALL_21:
		case TASK_HALL_23:
		case TASK_HALL_24:
			showHallDialog(activity, task);
			break;
		// 编辑笑话
		case TASK_EDIT_JOKE:
			openEditJoke(activity);
			break;
		// 红包粮仓任务
		case TASK_RED_PAPER:
			openRedPaper(activity);
			break;
		// webview跳转
		case TASK_WEB_26:
			openWebView(activity, 200176);
			break;
		// 绑定手机号
		case TASK_PHONE_BOUND:
			openPhoneBound(activity);
			break;
		// 微信分享
		case TASK_WECHAT_SHARE:
			// Unlike the other cases, this starts nothing. It records the event and sets
			// WXEntryActivity.actionType and the handler singleton's login type to 1, leaving any
			// further step to the code that reads those values.
			AnalyticsEventReporter.onEvent(activity, "200216");
            StatisticsReporter.onSimpleEvent(activity, 200216,
                    AnalyticsConstants.cuid);
            WXEntryActivity.actionType = 0x1;
            WeixinLoginHandler.getInstance().setLoginType(1);
			break;
		// 开通基础资讯
		case TASK_PAY_BASIC:
		// 开通年度资讯
		case TASK_PAY_YEARLY:
			// Both pay codes share one call; openPay checks the type again to choose its extras.
			openPay(activity, task);
			break;
		case TASK_WEB_34:
			openWebView(activity, 200231);
			break;
		default:
			break;
		}
	}

	/**
	 * 打开热点广场
	 * 
	 * @param activity
	 */
	private static void openTimesSquare(Activity activity) {
		Intent intent = new Intent(activity, TimesSquareActivity.class);
		// Because it is started for a result with request code 1, the result comes back to the
		// calling activity's onActivityResult.
		activity.startActivityForResult(intent, 0x1);
		AnalyticsEventReporter.onEvent(activity, "200162");
		StatisticsReporter
				.onSimpleEvent(activity, 200162, AnalyticsConstants.cuid);
	}

	/**
	 * app分享
	 * 
	 * @param activity
	 */
	private static void share(Activity activity) {
		// When the task has no ShareBean, all four values stay null and are passed to the dialog
		// as null.
		ShareBean shareBean = currentTask.getShareBean();
		String shareUrl = null;
		String shareTitle = null;
		String shareContent = null;
		String imageUrl = null;
		if (shareBean != null) {
			shareUrl = shareBean.url;
			shareTitle = shareBean.title;
			shareContent = shareBean.content;
			imageUrl = shareBean.imageUrl;
		}
		ShareDialog shareDialog = new ShareDialog(activity, ShareDialog.MODE_TITLED);
		shareDialog.setShareTitle(shareTitle).setShareDescription(shareContent).setShareUrl(shareUrl)
				.setImageUrl(imageUrl);
		// The listener only fires SHARE_SUCCESS after a share succeeds; opening or closing the
		// dialog fires nothing.
		shareDialog.setShareListener(new ShareListener() {
			@Override
			public void onShareSuccess(int shareType) {
				EventBus.fireEvent(AppEvent.SHARE_SUCCESS);
			}

		}, 3);
		shareDialog.show();
		// These events are recorded as soon as the dialog is shown, whether or not the user
		// shares.
		AnalyticsEventReporter.onEvent(activity, "200163");
		StatisticsReporter
				.onSimpleEvent(activity, 200163, AnalyticsConstants.cuid);
	}

	/***
	 * 打开红包粮仓
	 * 
	 * @param activity
	 */
	private static void openRedPaper(Activity activity) {
		// With no network it only shows a toast. With a network but no account, the outer check
		// below skips everything, and no toast is shown.
		if (NetworkUtil.isNetworkAvailable(activity)) {
			// It uses the application context, so FLAG_ACTIVITY_NEW_TASK is set to start an
			// activity from outside an activity context.
			Intent intent = new Intent(AppContext.context, SimpleWebViewActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (AccountManager.getAccount() != null) {
				if (AccountManager.getAccount() != null) {
					intent.putExtra("account",
							AccountManager.getAccount().account);
				}
				UrlBuilder urlBuilder = new UrlBuilder();
				urlBuilder.setUrl(ApiUrls.getRedPaperUrl());

				SignInfo signInfo = SignHelper.getSignInfo(activity);
				if (AccountManager.getAccount() != null) {
					urlBuilder.addParam("account",
							AccountManager.getAccount().account);
				}
				// The sign, yqCode and timespan parameters are added only when SignHelper returns
				// sign info; account and cuid do not depend on it.
				if (signInfo != null) {
					urlBuilder.addParam("sign", signInfo.getSign());
					urlBuilder.addParam("yqCode", signInfo.getInvitationCode());
					urlBuilder.addParam("timespan", String.valueOf(signInfo.getTimeSpan()));
				}
				urlBuilder.addParam("cuid", AnalyticsConstants.cuid);
				intent.putExtra("URL", urlBuilder.toString());
				intent.setPackage(AppContext.context.getPackageName());
				AppContext.context.startActivity(intent);
				AnalyticsEventReporter.onEvent(activity, "150612");
				StatisticsReporter.onSimpleEvent(activity, 200197,
						AnalyticsConstants.cuid);
				
				// 红包粮仓入口点击以后就不在显示NEW了
				PreferenceUtil.putBoolean(activity, "RED_PAPER_ENTRANCE", false);
				// This event fires only after the web page has been started and the entrance flag
				// cleared.
				EventBus.fireEvent(AppEvent.GO_TO_RED_PAPER);
			}
		} else {
			MessageUtils.showToast(activity, activity.getString(R.string.connect_wif_network_unavailable));
		}
	}

	/**
	 * 跳转自定义页面
	 * 
	 * @param activity
	 */
	private static void openWebView(Activity activity, int id) {
		// id is used both as the analytics event id (in string form for one reporter) and as the
		// numeric id for the other; it does not change the page that opens.
		Intent intent = new Intent(activity, SimpleWebViewActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// With no account, nothing happens at all: no analytics and no navigation.
		if (AccountManager.getAccount() != null) {
			AnalyticsEventReporter.onEvent(activity, id + "");
			StatisticsReporter.onSimpleEvent(activity, id, AnalyticsConstants.cuid);
			intent.putExtra("account", AccountManager.getAccount().account);
			intent.putExtra("URL", ApiUrls.getTaskWebUrl());
			intent.putExtra("FROM", sourceFrom);
			intent.setPackage(activity.getPackageName());
			activity.startActivity(intent);
		}
	}

	/***
	 * 绑定手机号
	 * 
	 * @param activity
	 */
	private static void openPhoneBound(Activity activity) {
		// Unlike openWebView, this opens the screen without checking for an account.
		AnalyticsEventReporter.onEvent(activity, "200213");
		StatisticsReporter
				.onSimpleEvent(activity, 200213, AnalyticsConstants.cuid);
		Intent intent = new Intent(activity, PhoneBoundActivity.class);
		intent.putExtra("from", sourceFrom);
		activity.startActivity(intent);
	}

	/***
	 * 显示是否引导用户回到主界面的弹框
	 * 
	 * @param activity
	 */
	private static void showHallDialog(final Activity activity, final TaskInfo taskInfo) {
		// Each hall type has three event ids: one when the dialog is shown, one for go and one for
		// cancel. For example, 0x14 reports 200198, then 200199 or 200200.
		final int taskType = taskInfo.getTasktype();
		String dialogStr = taskInfo.getPoptext();
		if (taskType == TASK_HALL_20) {
			AnalyticsEventReporter.onEvent(activity, "200198");
			StatisticsReporter.onSimpleEvent(activity, 200198,
					AnalyticsConstants.cuid);
		} else if (taskType == TASK_HALL_21) {
			AnalyticsEventReporter.onEvent(activity, "200201");
			StatisticsReporter.onSimpleEvent(activity, 200201,
					AnalyticsConstants.cuid);
		} else if (taskType == TASK_HALL_23) {
			AnalyticsEventReporter.onEvent(activity, "200207");
			StatisticsReporter.onSimpleEvent(activity, 200207,
					AnalyticsConstants.cuid);
		} else if (taskType == TASK_HALL_24) {
			AnalyticsEventReporter.onEvent(activity, "200210");
			StatisticsReporter.onSimpleEvent(activity, 200210,
					AnalyticsConstants.cuid);
		}
		// taskType and activity are final so the click listeners below can capture them.
		TaskHallDialog dialog = new TaskHallDialog(activity);
		dialog.setMessage(dialogStr).setPositiveButton(R.string.task_hall_go, new View.OnClickListener() {

			@Override
			public void onClick(View v) { 
				if (taskType == TASK_HALL_20) {
					AnalyticsEventReporter.onEvent(activity, "200199");
					StatisticsReporter.onSimpleEvent(activity, 200199,
							AnalyticsConstants.cuid);
				} else if (taskType == TASK_HALL_21) {
					AnalyticsEventReporter.onEvent(activity, "200202");
					StatisticsReporter.onSimpleEvent(activity, 200202,
							AnalyticsConstants.cuid);
				} else if (taskType == TASK_HALL_23) {
					AnalyticsEventReporter.onEvent(activity, "200208");
					StatisticsReporter.onSimpleEvent(activity, 200208,
							AnalyticsConstants.cuid);
				} else if (taskType == TASK_HALL_24) {
					AnalyticsEventReporter.onEvent(activity, "200211");
					StatisticsReporter.onSimpleEvent(activity, 200211,
							AnalyticsConstants.cuid);
				}
				// Go closes the calling activity and then fires TASK_HALL_GOTO_MAIN. Cancel,
				// below, only records its event and leaves the activity open.
				activity.finish();
				EventBus.fireEvent(AppEvent.TASK_HALL_GOTO_MAIN); 
			}
		}).setNegativeButton(R.string.task_hall_cancel, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (taskType == TASK_HALL_20) {
					AnalyticsEventReporter.onEvent(activity, "200200");
					StatisticsReporter.onSimpleEvent(activity, 200200,
							AnalyticsConstants.cuid);
				} else if (taskType == TASK_HALL_21) {
					AnalyticsEventReporter.onEvent(activity, "200203");
					StatisticsReporter.onSimpleEvent(activity, 200203,
							AnalyticsConstants.cuid);
				} else if (taskType == TASK_HALL_23) {
					AnalyticsEventReporter.onEvent(activity, "200209");
					StatisticsReporter.onSimpleEvent(activity, 200209,
							AnalyticsConstants.cuid);
				} else if (taskType == TASK_HALL_24) {
					AnalyticsEventReporter.onEvent(activity, "200212");
					StatisticsReporter.onSimpleEvent(activity, 200212,
							AnalyticsConstants.cuid);
				}
			}
		}).show();
	}

	/**
	 * 任务大厅打开编辑笑话
	 * 
	 * @param activity
	 */
	private static void openEditJoke(Activity activity) {
		// The extras are EDIT_JOKE_MESSAGE 2, status 1 and from set to sourceFrom;
		// EditJokeActivity reads them.
		Intent intent = new Intent();
		intent.setClass(activity, EditJokeActivity.class);
		intent.putExtra("EDIT_JOKE_MESSAGE", 2);
		intent.putExtra("status", 0x1);
		intent.putExtra("from", sourceFrom);
		activity.startActivity(intent);

		AnalyticsEventReporter.onEvent(activity, "200204");
		StatisticsReporter
				.onSimpleEvent(activity, 200204, AnalyticsConstants.cuid);
	}

	/**
	 * 开通付费
	 * 
	 * @param activity
	 */
	private static void openPay(Activity activity, TaskInfo taskInfo) {
		int type = taskInfo.getTasktype();
		Intent intent = new Intent(activity, PayActivity.class);
		// Basic passes FROM_SOURCE_TWO. Yearly passes FROM_SOURCE_THREE and also sets
		// is_only_yearly_package. Any other type would start PayActivity with no extras, but
		// dispatch calls this only for these two codes.
		if (type == TASK_PAY_BASIC) {
			intent.putExtra("from", PayActivity.FROM_SOURCE_TWO);
			AnalyticsEventReporter.onEvent(activity, "200219");
			StatisticsReporter
					.onSimpleEvent(activity, 200219, AnalyticsConstants.cuid);
		} else if (type == TASK_PAY_YEARLY) {
			intent.putExtra("from", PayActivity.FROM_SOURCE_THREE);
			intent.putExtra("is_only_yearly_package", true);
			AnalyticsEventReporter.onEvent(activity, "200225");
			StatisticsReporter
					.onSimpleEvent(activity, 200225, AnalyticsConstants.cuid);
		}
		activity.startActivity(intent);
	}

	/**
	 * 打开任务大厅
	 * 
	 * @param context
	 */
	public static void openTaskHall(Context context) {
		// It takes any Context and adds no intent flags.
		Intent intent = new Intent(context, TaskHallActivity.class);
		context.startActivity(intent);
	}
}
