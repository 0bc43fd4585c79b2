/*
 * Builds the account screen. onCreateView inflates the layout or reuses a cached one, binds its
 * views, registers with the EventBus and starts the user, member and wallet loads; onDestroyView
 * unregisters the same events. Profile, sign-in state, wallet figures, the VIP medal and the level
 * come from AccountManager and from AccountService callbacks, which store results in fields and
 * redraw the matching views. Clicks are routed by view id to handlers that log analytics and then
 * open a screen, start login or show a no-network toast. Unread dots are rebuilt from preference
 * counters on resume and from bus events.
 */
package com.solrovia.account;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.StaticParameter;
import com.solrovia.account.bean.WalletInfo;
import com.solrovia.account.model.AccountInfo;
import com.solrovia.account.bean.MemberInfo;
import com.solrovia.account.activity.AccountMessageActivity;
import com.solrovia.account.activity.DownloadActivity;
import com.solrovia.account.activity.MenumoreActivity;
import com.solrovia.account.activity.MyMagicBeanActivity;
import com.solrovia.account.activity.PayActivity;
import com.solrovia.account.activity.PersonPropertyActivity;
import com.solrovia.account.activity.SimpleWebViewActivity;
import com.solrovia.account.activity.TimesSquareActivity;
import com.solrovia.account.business.WalletRequestor;
import com.solrovia.account.business.AccountService;
import com.solrovia.account.business.MemberInfoRequestor;
import com.solrovia.account.login.UserLoginActivity;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.account.popupwindow.PopupHelper;
import com.solrovia.account.userinfo.UserInfoHelper;
import com.solrovia.account.userinfo.UserInforActivity;
import com.solrovia.commonlib.ImplicitStatic;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventListener;
import com.solrovia.commonlib.base.BaseFragment;
import com.solrovia.commonlib.DarkModeUtil;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.ui.ListViewForScrollView;
import com.solrovia.commonlib.ui.ObservableScrollView;
import com.solrovia.commonlib.ui.RoundImageViewByXfermode;
import com.solrovia.commonlib.ui.ScrollViewListener;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.commonlib.utils.DisplayUtil;
import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.commonlib.utils.ContextUtils;
import com.solrovia.mobo.sdk.analytics.AnalyticsEventReporter;
import com.solrovia.mobo.sdk.config.SdkConfig;
import com.solrovia.mobo.sdk.util.StringUtils;
import com.solrovia.commonlib.utils.NetworkUtil;
import com.solrovia.mobo.sdk.util.MessageUtils;
import com.solrovia.mobo.sdk.util.date.DateUtils;
import com.solrovia.resmodule.ApiUrls;
import com.solrovia.stats.StatisticsReporter;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountFragment extends BaseFragment implements
		View.OnClickListener, EventListener,
		ScrollViewListener {
	public static final String TAG = "AccountFragment";
	private ObservableScrollView scrollView;
	private ListViewForScrollView accountListView;
	private AccountListAdapter accountAdapter;
	private Context context;
	private ViewGroup rootView;
	private RoundImageViewByXfermode headerImage;
	private TextView userNameText;
	private TextView userIdText;
	/**
	 * Latest parsed member record from loadMemberInfo; stays null until that request succeeds, and
	 * updateMedal does nothing while it is null.
	 */
	private MemberInfo accountInfo;
	/**
	 * Wallet data cached by loadWalletInfo; null until the first successful response, so
	 * updateWalletViews leaves the income texts alone before then.
	 */
	private WalletInfo walletInfo;
	private ImageView vipIcon;
	private TextView vipTip;
	/**
	 * Copy of accountInfo.vipState, taken each time updateMedal runs with a member record.
	 */
	private int memberLevel;
	private LinearLayout userIncomeLay;
	private View userIncomeLine;
	private TextView todayBalance, balance, integral;
	private ImageView messagePoint;
	/**
	 * Page index passed with PAGE_SIZE to the member-info request; nothing in this class changes
	 * it from 1.
	 */
	public int pageNum = 1;
	public static final int REQUEST_PAY = 1;
	public static final int REQUEST_USERINFO = 15;
	/**
	 * Night-mode flag read once in initViews to pick the toggle label; toggleDayNightMode rechecks
	 * DarkModeUtil instead of relying on this value.
	 */
	private boolean defaultDayMode = false;
	/**
	 * Static, so it is shared by every instance: once set by the day/night toggle, the next
	 * onCreateView of any AccountFragment inflates a new layout and clears the flag.
	 */
	public static boolean needReinflate = false;
	private TextView dayNightText;
	private ImageView loginSignIn;
	private TextView signInTextView;
	private ImageView loginAutoSignImage;
	/**
	 * Set on the first failed silent login or user sync and not cleared here, so over the
	 * fragment's life those two callbacks together trigger at most one extra requestLogin.
	 */
	private boolean requestRetry = false;

	public static final int PAGE_SIZE = 10;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		context = getActivity();
		// The cached rootView is reused across view recreation unless a theme change asked for a
		// new one; if inflation throws, the old rootView is kept and the stack trace is printed.
		if (rootView == null || needReinflate) {
			try {
				rootView = (ViewGroup) inflater.inflate(R.layout.account_fragment,
						null);
				needReinflate = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A reused rootView may still be attached to the previous container, and Android refuses
		// to add a view that already has a parent, so it is detached first.
		if (rootView != null) {
			ViewParent parent = rootView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(rootView);
			}
		}
		// Registration happens on every onCreateView and is undone in onDestroyView, keeping each
		// view lifetime to one set of listeners.
		addEvent();
		initViews();
		refreshUserInfo();
		onDataRefresh();
		loadMemberInfo();
		// Marks the popup helper visible on creation; setUserVisibleHint later keeps it in step
		// with whether this page is shown.
		PopupHelper.visible = true;
		return rootView;
	}

	@Override
	public void onViewCreated(View view,
			@Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		removeEvent();
		super.onDestroyView();
	}

	private void initViews() {
		defaultDayMode = DarkModeUtil.isNightMode();
		headerImage = (RoundImageViewByXfermode) rootView
				.findViewById(R.id.header_img);
		userNameText = (TextView) rootView.findViewById(R.id.user_name);
		userIdText = (TextView) rootView.findViewById(R.id.user_id);
		vipIcon = (ImageView) rootView.findViewById(R.id.my_year_member);
		vipTip = (TextView) rootView.findViewById(R.id.my_member_tip);
		userIncomeLay = (LinearLayout) rootView
				.findViewById(R.id.my_user_income_lay);
		userIncomeLine = rootView.findViewById(R.id.my_user_income_line);
		todayBalance = (TextView) rootView.findViewById(R.id.my_today_income);
		balance = (TextView) rootView.findViewById(R.id.my_balance);
		integral = (TextView) rootView.findViewById(R.id.my_integral);
		messagePoint = (ImageView) rootView.findViewById(R.id.my_message_point);
		dayNightText = (TextView) rootView
				.findViewById(R.id.my_daytime_night_tv);
		loginSignIn = (ImageView) rootView
				.findViewById(R.id.my_sign_in_img);
		loginAutoSignImage = (ImageView) rootView
				.findViewById(R.id.my_sign_in_point);
		signInTextView = (TextView) rootView
				.findViewById(R.id.my_sign_in_title);
		activitateImage = (ImageView) rootView
				.findViewById(R.id.account_activate_medal);
		accountLvText = (TextView) rootView.findViewById(R.id.account_lv);
		rootView.findViewById(R.id.head_user_info).setOnClickListener(this);
		rootView.findViewById(R.id.my_member).setOnClickListener(this);
		rootView.findViewById(R.id.my_today_income_rel)
				.setOnClickListener(this);
		rootView.findViewById(R.id.my_balance_rel).setOnClickListener(this);
		rootView.findViewById(R.id.my_integral_rel).setOnClickListener(this);
		rootView.findViewById(R.id.my_sign_in).setOnClickListener(this);
		rootView.findViewById(R.id.my_collect).setOnClickListener(this);
		rootView.findViewById(R.id.my_message).setOnClickListener(this);
		rootView.findViewById(R.id.my_daytime_night).setOnClickListener(this);
		rootView.findViewById(R.id.my_property).setOnClickListener(this);
		rootView.findViewById(R.id.my_download).setOnClickListener(this);
		Button settingsBtn = (Button) rootView.findViewById(R.id.settingsBtn);
		// From API 19, when translucent bars are supported, the settings button keeps its layout
		// position; otherwise it is forced to a 30dp square with 26dp right and 18dp top margins
		// at the parent's top-right corner.
		if (Build.VERSION.SDK_INT >= 19 && !ContextUtils.isTranslucentUnsupported()) {// 4.4及4.4以上显示状态栏
		} else {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					DisplayUtil.dp2px(30), DisplayUtil.dp2px(30));
			params.rightMargin = DisplayUtil.dp2px(26);
			params.topMargin = DisplayUtil.dp2px(18);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			settingsBtn.setLayoutParams(params);
		}
		settingsBtn.setOnClickListener(this);
		// The label offers the other mode: in day mode it reads as the night-mode option, and in
		// night mode as the day-mode option.
		if (!defaultDayMode) {
			dayNightText.setText(context.getString(R.string.night_mode));
		} else {
			dayNightText.setText(context.getString(R.string.day_mode));
		}

		// When payment is hidden, the membership entry is removed, so its click handler cannot be
		// reached.
		if (StaticParameter.getIsHidePay()) {
			rootView.findViewById(R.id.my_member).setVisibility(View.GONE);
		}
        /*账户未读消息标记*/
		int isLikedRead = PreferenceUtil.getInt(context,
				"message_liked_read", 0);
		int isCommentRead = PreferenceUtil.getInt(context,
				"message_comment_read", 0);
		// Either stored unread counter above zero shows the dot; both counters default to 0 when
		// the preference is missing.
		if (isLikedRead > 0 | isCommentRead > 0) {
			messagePoint.setVisibility(View.VISIBLE);
		} else {
			messagePoint.setVisibility(View.GONE);
		}
		scrollView = (ObservableScrollView) rootView
				.findViewById(R.id.scroll_container);
		scrollView.setScrollViewListener(this);
		accountListView = (ListViewForScrollView) rootView
				.findViewById(R.id.account_listview);
		initAdapter();
	}

	private void initAdapter() {
		// The adapter is created against the list view, and refreshMessageState and the config
		// event call it later to update rows.
		accountAdapter = new AccountListAdapter(context, accountListView);
		// Keeps the embedded list from taking focus inside the scroll container.
		accountListView.setFocusable(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both run on every resume, so unread badges and wallet figures are refreshed each time
		// the page comes back.
		refreshMessageState();
		refreshIncomeVisibility();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		PopupHelper.visible = isVisibleToUser;
	}

	private void refreshMessageState() {
		// Skips the work until initViews has built the adapter, because each row update below goes
		// through it.
		if (null == accountAdapter)
			return;
		int isLikedRead = PreferenceUtil.getInt(context,
				"message_liked_read", 0);
		int isCommentRead = PreferenceUtil.getInt(context,
				"message_comment_read", 0);
		// Defaults to -1 when unset, so with no stored value the third argument passed for the
		// action row is false rather than true.
		int actnum = PreferenceUtil.getInt(context, "ACCOUNT_ACTION_ACTNUM", -1);
		int count = PreferenceUtil.getInt(context, "ACCOUNT_ACTION_COUNT", 0);
		int sysmsgcount = PreferenceUtil.getInt(context,
				"system_message_read", 0);
		boolean isFeedBackRead = PreferenceUtil.getBoolean(context,
				"feed_back", false);
		// The action row gets a badge when the stored count is positive; the extra flag is true
		// only when actnum is exactly 0.
		accountAdapter.updateItem(R.string.account_action, count > 0,
				actnum == 0);
		accountAdapter.updateItem(R.string.my_sysmsg, sysmsgcount > 0, false);
		accountAdapter.updateItem(R.string.my_feedback, isFeedBackRead, false);
		// A single Intent is reused, so extras pile up: when comments, likes and actions are all
		// pending, the last event carries all four keys.
		Intent intent = new Intent();
		if (isCommentRead > 0) {
			intent.putExtra(KEY_COMMENT_NUM, isCommentRead);
			EventBus.fireEvent(AppEvent.ACCOUNT_COMMENT_SUCCESS, intent);
			messagePoint.setVisibility(View.VISIBLE);
		}
		if (isLikedRead > 0) {
			intent.putExtra(KEY_PRAISE_NUM, isLikedRead);
			EventBus.fireEvent(AppEvent.ACCOUNT_PRAISE_SUCCESS, intent);
			messagePoint.setVisibility(View.VISIBLE);
		}
		if (count > 0) {
			intent.putExtra(KEY_COUNT, count);
			intent.putExtra(KEY_ACTNUM, actnum);
			EventBus.fireEvent(AppEvent.IS_HAVE_NEW_ACTION, intent);
		}
		// Fired on every refresh, whatever the feedback flag read above says.
		EventBus.fireEvent(AppEvent.FEEDBACK_REPLY);
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		// Dispatch is by view id; today income and balance share onMagicBeanClick, and ids not
		// listed here are ignored.
		if (vid == R.id.head_user_info)
			onUserInfoClick();
		else if (vid == R.id.settingsBtn)
			onSettingsClick();
		else if (vid == R.id.my_member)
			onMemberClick();
		else if (vid == R.id.my_today_income_rel)
			onMagicBeanClick();
		else if (vid == R.id.my_balance_rel)
			onMagicBeanClick();
		else if (vid == R.id.my_integral_rel)
			onIntegralClick();
		else if (vid == R.id.my_sign_in)
			onSignInClick();
		else if (vid == R.id.my_collect)
			onCollectClick();
		else if (vid == R.id.my_message)
			onMessageClick();
		else if (vid == R.id.my_daytime_night)
			toggleDayNightMode();
		else if (vid == R.id.my_property)
			onPersonPropertyClick();
		else if (vid == R.id.my_download)
			onDownloadClick();
	}

	private void refreshUserInfo() {
		// With no network, only the name line changes; sign-in state, wallet, medal and level are
		// left as they were.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			userNameText.setText(context.getResources().getString(
					R.string.network_not_available));
		} else {
			if (AccountManager.isLoggedIn()) {
				AccountInfo userInfo = AccountManager.getAccount();
				updateSignInState(userInfo.isSignin());
				// Broadcasts the current sign-in flag; this fragment is also subscribed, so
				// onEvent re-applies the same state through updateSignInState.
				EventBus.fireEvent(AppEvent.SIGN_SUCCESS,
						new Intent().putExtra("signin", userInfo.isSignin()));
				// Shown as the localized label followed by the raw account value.
				userIdText.setText(context.getResources().getString(
						R.string.user_id)
						+ userInfo.account);
				userIdText.setVisibility(View.VISIBLE);
				updateHeaderImage(userInfo.headurl);
				// An empty or null nickname falls back to the account value, so the name line is
				// never left blank for a logged-in user.
				updateNickname(TextUtils.isEmpty(userInfo.nick) ? userInfo.account
						: userInfo.nick);
			} else {
				userIdText.setVisibility(View.INVISIBLE);
				userNameText.setText(R.string.user_not_login);
			}
			// These three run for both logged-in and logged-out users whenever the network is
			// available, using whatever cached data they hold.
			updateWalletViews();
			updateMedal();
			updateLevel();
		}
	}

	public void updateWalletViews() {
		if (walletInfo != null) {
			todayBalance.setText(walletInfo.getTodayIncome());
			balance.setText(walletInfo.getBalance());
			// Integral values of 100000 or more are shortened by integer division by 10000 plus a
			// unit string: 123456 becomes "12" followed by the unit, while 99999 stays as is.
			String walletInt = walletInfo.getIntegral();
			try {
				int coin = Integer.valueOf(walletInt);
				if (coin >= 100000) {
					walletInt = coin / 10000
							+ context.getResources().getString(
									R.string.integral_unit);
				}
			} catch (Exception e) {
				// 非数字时原样显示
			}
			integral.setText(walletInt);
		}
	}

	public void updateNickname(String name) {
		userNameText.setText(StringUtils.nullToEmpty(name));
	}

	public void updateHeaderImage(String headUrl) {
		UserInfoHelper.loadAvatar(headerImage, headUrl);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the user-info screen's result is handled here; payment and login results are not
		// acted on in this method.
		switch (requestCode) {
			case REQUEST_USERINFO:
				// Reloads profile, member data and task state only when the info screen reports a
				// change through its "user_ischange" extra.
				if (null != data
						&& data.getBooleanExtra("user_ischange", false)) {
					refreshUserInfo();
					loadMemberInfo();
					if (null != accountAdapter)
						accountAdapter.requestTaskState();
				}
				break;
		}
	}

	private void onSignInClick() {
		// Analytics is logged before the network check, so the tap is counted even when offline.
		AnalyticsEventReporter.onEvent(context, "152001");
		StatisticsReporter.onEvent(context,
				152001,
				"152001", 0,
				152001,
				"152001", 0,
				AnalyticsConstants.channelCode, null);
		if (!NetworkUtil.isNetworkAvailable(context)) {
			MessageUtils.showToast(context, getString(R.string.user_no_network));
		} else if (AccountManager.isLoggedIn()) {
			Intent in = new Intent(context, TimesSquareActivity.class);
			startActivity(in);
		} else {
			startLogin();
		}
	}

	public void startLogin() {
		Intent intent = new Intent(context, UserLoginActivity.class);
		// Login is started for a result with request code 1000, which onActivityResult does not
		// handle.
		startActivityForResult(intent, 1000);
	}

	public void onUserInfoClick() {
		AnalyticsEventReporter.onEvent(context,
				"150400");
		StatisticsReporter.onEvent(context,
				150400,
				"150400", 0,
				150400,
				"150400", 0,
				AnalyticsConstants.channelCode, null);
		// Order matters here: no network shows a toast, a logged-in user opens the info screen for
		// a result, and otherwise login starts.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			MessageUtils.showToast(context, getString(R.string.user_no_network));
		} else if (AccountManager.isLoggedIn()) {
			Intent intent = new Intent(context, UserInforActivity.class);
			startActivityForResult(intent, REQUEST_USERINFO);
		} else {
			startLogin();
		}
	}

	public void onSettingsClick() {
		AnalyticsEventReporter.onEvent(context,
				"151001");
		StatisticsReporter.onEvent(context,
				151001,
				"151001", 0,
				151001,
				"151001", 0,
				AnalyticsConstants.channelCode, null);
		Intent intent = new Intent(getActivity(), MenumoreActivity.class);
		startActivity(intent);
	}

	public void onPersonPropertyClick() {
		if (!NetworkUtil.isNetworkAvailable(context)) {
			MessageUtils.showToast(context, getString(R.string.user_no_network));
		} else if (AccountManager.isLoggedIn()) {
			AnalyticsEventReporter.onEvent(context,
					"100418");
			StatisticsReporter.onEvent(context,
					100418,
					"100418", 0,
					100418,
					"100418", 0,
					AnalyticsConstants.channelCode, null);
			Intent intent = new Intent(context, PersonPropertyActivity.class);
			startActivity(intent);
		} else {
			startLogin();
		}
	}

	public void onMemberClick() {
		// Logged-out users go to login with no analytics; the payment screen opens with a fixed
		// source tag and a yearly-package-only extra.
		if (AccountManager.isLoggedIn()) {
			AnalyticsEventReporter.onEvent(
					context,
					"200146");
			StatisticsReporter.onEvent(context,
					200146,
					"200146", 0,
					200146,
					"200146", 0,
					AnalyticsConstants.channelCode, null);
			Intent intent = new Intent(context, PayActivity.class);
			intent.putExtra("from",
					PayActivity.FROM_SOURCE_FOUR);
			intent.putExtra("is_only_yearly_package", true);
			startActivityForResult(intent, REQUEST_PAY);
		} else {
			startLogin();
		}
	}

	public void onMagicBeanClick() {
		if (AccountManager.isLoggedIn()) {
			AnalyticsEventReporter
					.onEvent(context,
							"200150");
			StatisticsReporter.onEvent(context,
					200150,
					"200150", 0,
					200150,
					"200150", 0,
					AnalyticsConstants.channelCode, null);
			Intent intent = new Intent(context, MyMagicBeanActivity.class);

			startActivity(intent);
		} else {
			startLogin();
		}
	}

	public void onIntegralClick() {
		if (AccountManager.isLoggedIn()) {
			// Opens the integral web page with the NEW_TASK flag and source 3, launched from the
			// stored context rather than through the fragment.
			Intent intent = new Intent(context, SimpleWebViewActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("URL", ApiUrls.getIntegralUrl());
			intent.putExtra("SOURCE", 3);
			context.startActivity(intent);
			AnalyticsEventReporter.onEvent(context,
					"200159");
			StatisticsReporter.onSimpleEvent(context,
					200159,
					AnalyticsConstants.channelCode);
		} else {
			startLogin();
		}
	}

	public void onMessageClick() {
		// The message dot is hidden on any tap, even when the user is sent to login instead of the
		// message screen.
		messagePoint.setVisibility(View.GONE);
		if (AccountManager.isLoggedIn()) {
			AnalyticsEventReporter.onEvent(context,
					"150500");
			StatisticsReporter.onEvent(context,
					150500,
					"150500", 0,
					150500,
					"150500", 0,
					AnalyticsConstants.channelCode, null);
			Intent intent = new Intent(context, AccountMessageActivity.class);
			startActivity(intent);
		} else {
			startLogin();
		}
	}

	public void onAvatarClick() {
		if (!NetworkUtil.isNetworkAvailable(context)) {
			MessageUtils.showToast(context, getString(R.string.user_no_network));
		} else if (AccountManager.isLoggedIn()) {
			UserInfoHelper.openAvatarSetting(context);
		} else {
			startLogin();
		}
	}

	public void onDownloadClick() {
		Intent intent = new Intent(getActivity(), DownloadActivity.class);
		startActivity(intent);
	}

	public void onCollectClick() {
		AnalyticsEventReporter.onEvent(context,
				"150700");
		StatisticsReporter.onEvent(context,
				150700,
				"150700", 0,
				150700,
				"150700", 0,
				AnalyticsConstants.channelCode, null);
		if (!NetworkUtil.isNetworkAvailable(context)) {
			MessageUtils.showToast(context, getString(R.string.user_no_network));
		} else if (AccountManager.isLoggedIn()) {
			// The collection screen is opened by class name through ImplicitStatic, not by a class
			// reference.
			ImplicitStatic.startImplicitActivity(context,
					"com.solrovia.discover.activity.AccountCollectionActivity");
		} else {
			startLogin();
		}
	}

	/**
	 * Must mirror removeEvent: every event registered here is unregistered there, in any order.
	 */
	public void addEvent() {
		EventBus.register(AppEvent.ACCOUNT_LOGIN_SUCCESS, this);
		EventBus.register(AppEvent.NETWORK_AVAILABLE, this);
		EventBus.register(AppEvent.ACCOUNT_USERINFO_UPDATE, this);
		EventBus.register(AppEvent.REQUEST_ACCOUNT_USERINFO, this);
		EventBus.register(AppEvent.ACCOUNT_SIGN_BYHAND, this);
		EventBus.register(AppEvent.NIGHT_MODE, this);
		EventBus.register(AppEvent.SIGN_SUCCESS, this);
		EventBus.register(AppEvent.REQUEST_CONFIG_ACT_SUCESS,
				this);
		EventBus.register(AppEvent.ACCOUNT_COMMENT_SUCCESS, this);
		EventBus.register(AppEvent.ACCOUNT_PRAISE_SUCCESS, this);
		EventBus.register(AppEvent.ACCOUNT_Comment_PRAISE_SUCCESS, this);
		EventBus.register(AppEvent.APY_SUCCESS, this);

	}

	public void removeEvent() {
		EventBus.unregister(AppEvent.ACCOUNT_LOGIN_SUCCESS, this);
		EventBus.unregister(AppEvent.NETWORK_AVAILABLE, this);
		EventBus.unregister(AppEvent.ACCOUNT_USERINFO_UPDATE, this);
		EventBus.unregister(AppEvent.REQUEST_ACCOUNT_USERINFO, this);
		EventBus.unregister(AppEvent.ACCOUNT_SIGN_BYHAND, this);
		EventBus.unregister(AppEvent.NIGHT_MODE, this);
		EventBus.unregister(AppEvent.SIGN_SUCCESS, this);
		EventBus.unregister(AppEvent.REQUEST_CONFIG_ACT_SUCESS,
				this);
		EventBus.unregister(AppEvent.ACCOUNT_PRAISE_SUCCESS, this);
		EventBus.unregister(AppEvent.ACCOUNT_COMMENT_SUCCESS, this);
		EventBus.unregister(AppEvent.ACCOUNT_Comment_PRAISE_SUCCESS, this);
		EventBus.unregister(AppEvent.APY_SUCCESS, this);

	}

	/**
	 * Runs for bus events; the install-state and delete branch below covers events this class does
	 * not register in addEvent.
	 */
	@Override
	public void onEvent(AppEvent event, final Intent data) {
		if (event == AppEvent.ACCOUNT_LOGIN_SUCCESS) {
			refreshUserInfo();
		} else if (event == AppEvent.ACCOUNT_USERINFO_UPDATE) {
			refreshUserInfo();
		} else if (event == AppEvent.REQUEST_ACCOUNT_USERINFO) {
			syncAccountData();
		} else if (event == AppEvent.NETWORK_AVAILABLE) {
			// When connectivity returns, a silent login is tried; requestLogin does nothing for an
			// already logged-in user.
			requestLogin();
		} else if (event == AppEvent.BUTTON_INSTALL_STATE || event == AppEvent.EVENT_TYPE_DELETE) {
			onDataRefresh();
		} else if (event == AppEvent.SIGN_SUCCESS) {
			if (data != null) {
				updateSignInState(data.getBooleanExtra("signin", false));
			}
		} else if (event == AppEvent.ACCOUNT_SIGN_BYHAND) {
			AccountInfo userInfo = AccountManager.getAccount();
			if (userInfo != null) {
				// The manual sign-in dot shows only for a logged-in user who has not signed in by
				// hand; with no account object, the dot keeps its current state.
				if (AccountManager.isLoggedIn()
						&& !UserInfoHelper.hasSignedByHand(context,
						userInfo.account)) {
					rootView.findViewById(R.id.my_sign_in_point)
							.setVisibility(View.VISIBLE);
				} else {
					rootView.findViewById(R.id.my_sign_in_point)
							.setVisibility(View.GONE);
				}
			}
		} else if (event == AppEvent.REQUEST_CONFIG_ACT_SUCESS) {
			// Switched to the UI thread before touching views; the adapter is detached, rebuilt
			// and reattached so the list redraws from the new item set.
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (accountListView != null && accountAdapter != null) {
						accountListView.setAdapter(null);
						accountAdapter.buildItems();
						accountListView.setAdapter(accountAdapter);
					}
				}
			});
		} else if (event == AppEvent.ACCOUNT_COMMENT_SUCCESS) {
			// Each unread branch only ever turns the dot on; it is hidden in onMessageClick or in
			// initViews when no counter is stored.
			int isUnread = readIntExtra(data, KEY_COMMENT_NUM);
			if (isUnread > 0) {
				messagePoint.setVisibility(View.VISIBLE);
			}
		} else if (event == AppEvent.ACCOUNT_PRAISE_SUCCESS) {
			int praise = readIntExtra(data, KEY_PRAISE_NUM);
			if (praise > 0) {
				messagePoint.setVisibility(View.VISIBLE);
			}
		} else if (event == AppEvent.ACCOUNT_Comment_PRAISE_SUCCESS) {
			int comment = readIntExtra(data, KEY_COMMENT_NUM);
			int praise = readIntExtra(data, KEY_PRAISE_NUM);
			if (comment > 0 || praise > 0) {
				messagePoint.setVisibility(View.VISIBLE);
			}
		} else if (event == AppEvent.APY_SUCCESS) {
			// After a payment, the user data is synced and member info reloaded, so medal and
			// level pick up the new state.
			syncAccountData();
			loadMemberInfo();
		}
	}

	/**
	 * A null Intent or a missing key yields 0, which the callers treat as nothing unread.
	 */
	private int readIntExtra(Intent input, String key) {
		int value = 0;
		if (input != null)
			value += input.getIntExtra(key, 0);
		return value;
	}

	public void updateSignInState(boolean isSignin) {
		// Signed in hides the reminder dot and shows the checked-in icon, text and color; not
		// signed in restores the default icon, title and color.
		if (isSignin) {
			loginAutoSignImage.setVisibility(View.GONE);
			loginSignIn.setImageDrawable(context.getResources().getDrawable(
					R.drawable.checked_in));
			signInTextView.setText(context.getResources().getString(
					R.string.sign_checked_in));
			signInTextView.setTextColor(context.getResources().getColor(
					R.color.checked_in));
		} else {
			loginAutoSignImage.setVisibility(View.VISIBLE);
			loginSignIn.setImageDrawable(context.getResources().getDrawable(
					R.drawable.my_sign_in));
			signInTextView.setText(context.getResources().getString(
					R.string.sign_details_title));
			signInTextView.setTextColor(context.getResources().getColor(
					R.color.common_text_new_color));
		}
	}

	public void onDataRefresh() {
	}

	/** ====================================== 个人中心明暗模式 start ====================================== **/
	/**
	 * 点击判定是否为晚上模式
	 */
	private void toggleDayNightMode() {
		// Setting needReinflate makes the next onCreateView inflate a fresh layout under the new
		// theme. rootView stays until then: NIGHT_MODE comes back to onEvent, which still uses it.
		if (!DarkModeUtil.isNightMode()) {
			// Turning night on saves the preference, switches DarkModeUtil, flags re-inflation,
			// flips the label and broadcasts NIGHT_MODE with currentMode 2.
			AnalyticsEventReporter.onEvent(context,
					"150021");
			StatisticsReporter.onEvent(context,
					150021,
					"150021", 0,
					150021,
					"150021", 0,
					AnalyticsConstants.channelCode, null);
			DarkModeUtil.saveNightMode(context, true);
			DarkModeUtil.setNightMode(true);
			Intent intent = buildModeIntent(true);
			needReinflate = true;
			dayNightText.setText(context.getString(R.string.day_mode));
			EventBus.fireEvent(AppEvent.NIGHT_MODE, intent);
		} else {
			// Turning night off does the same steps with false and currentMode 1; here the intent
			// is built before the live mode changes.
			AnalyticsEventReporter.onEvent(context,
					"150022");
			StatisticsReporter.onEvent(context,
					150022,
					"150022", 0,
					150022,
					"150022", 0,
					AnalyticsConstants.channelCode, null);
			DarkModeUtil.saveNightMode(context, false);
			Intent intent = buildModeIntent(false);
			DarkModeUtil.setNightMode(false);
			needReinflate = true;
			dayNightText.setText(context.getString(R.string.night_mode));
			EventBus.fireEvent(AppEvent.NIGHT_MODE, intent);
		}
		// The external night-mode helper is told the final mode, and any exception is printed and
		// swallowed so the toggle still completes.
		try {
			com.changdu.NightModeHelper.setNightMode(DarkModeUtil.isNightMode());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param isNightMode
	 *            是否为夜间模式
	 */
	public static Intent buildModeIntent(boolean isNightMode) {
		// currentMode carries 2 for night and 1 for day; NIGHT_MODE listeners read this extra.
		Intent intent = new Intent();
		if (isNightMode) {
			intent.putExtra("currentMode", 2);
		} else {
			intent.putExtra("currentMode", 1);
		}
		return intent;
	}

	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		Intent intent = new Intent();
		// Past a vertical offset of DisplayUtil.dp2px(30) the bar-background flag is true, and at
		// or below it false; an event is fired on every scroll change, even when the flag is
		// unchanged.
		if (y > DisplayUtil.dp2px(30)) {
			intent.putExtra("changeBarBg", true);
		} else {
			intent.putExtra("changeBarBg", false);
		}
		EventBus.fireEvent(AppEvent.ACCOUNT_SCROLLVIEW_LISTENER,
				intent);
	}

	@Override
	public void onScrollStateChanged(boolean mCurrentState) {

	}

	/** ====================================== 个人中心明暗模式 end ====================================== **/

	/** ====================================== 静默登录 start ====================================== **/
	private void requestLogin() {
		// Only a logged-out user triggers the request; success is broadcast as
		// ACCOUNT_LOGIN_SUCCESS, which makes onEvent refresh the user info.
		if (!AccountManager.isLoggedIn()) {
			AccountService.getInstance().requestUserInfo(context,
					1,
					new Requestor.RequestCallback() {
						@Override
						public void onSuccess(Requestor requestor, String tip) {
							EventBus.fireEvent(AppEvent.ACCOUNT_LOGIN_SUCCESS);
						}

						@Override
						public void onFailure(Requestor requestor, int statusCode,
						                      String tip) {
							// A failure shows the server tip if one came back, then retries once
							// through the shared requestRetry flag.
							if (!StringUtils.isEmpty(tip)) {
								MessageUtils.showToast(context, tip);
							}

							if (!requestRetry) {
								requestRetry = true;
								requestLogin();
							}
						}
					});
		}
	}

	/** ====================================== 静默登录 end ====================================== **/

	/**
	 * 计算日期差
	 */
	public int getDaysSince(String beginTime) {
		// Returns 0 when DateUtils.daysBetween throws ParseException, so a bad date reads as zero
		// days.
		int intervalDay = 0;
		Date currentDate = new Date(System.currentTimeMillis());
		Date beginDate = DateUtils.parseDate(beginTime);
		try {
			intervalDay = DateUtils.daysBetween(currentDate, beginDate);
			return intervalDay;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return intervalDay;
	}

	/**
	 * Extra keys shared by the Intents fired in refreshMessageState and read back by readIntExtra
	 * in onEvent.
	 */
	public static final String KEY_COMMENT_NUM = "commentNum";
	public static final String KEY_PRAISE_NUM = "praiseNum";
	/**
	 * 系统消息未读数
	 **/
	public static final String KEY_SYSMSG_COUNT = "sysmsgcount";
	/**
	 * 活动消息未读数
	 **/
	public static final String KEY_ACTNUM = "actnum";
	public static final String KEY_COUNT = "count";
	private ImageView activitateImage;
	private TextView accountLvText;

	private void loadMemberInfo() {
		// Requests member data with PAGE_SIZE and pageNum; failures are ignored, so the previous
		// medal state stays on screen.
		AccountService.getInstance().requestMemberInfo(context,
				null, PAGE_SIZE, pageNum, new Requestor.RequestCallback() {
					@Override
					public void onSuccess(Requestor requestor, String tip) {
						JSONObject jsonObject = ((MemberInfoRequestor) requestor)
								.getJsonResult();
						if (jsonObject != null) {
							try {
								// accountInfo is replaced before parsing, so if the "data" object
								// is missing, a fresh unparsed MemberInfo is left in place and
								// updateMedal is skipped.
								accountInfo = new MemberInfo();
								accountInfo.parse(jsonObject.getJSONObject("data"));
								updateMedal();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(Requestor requestor, int statusCode,
					                      String tip) {
					}
				});
	}

	private void updateMedal() {
		if (accountInfo != null) {
			memberLevel = accountInfo.vipState;
			// vipState 1 shows the lit medal and hides the activate image; any other value shows
			// the plain medal and the activate image and hides the tip.
			if (accountInfo.vipState == 1) {
				vipIcon.setImageResource(R.drawable.account_medal_light);
				activitateImage.setVisibility(View.GONE);
				int day = getDaysSince(accountInfo.vipDate);
				// The day count is formatted into the tip, which is made visible only at 15 or
				// below, so a value of 20 leaves the tip's visibility as it was.
				if (day <= 15) {// 15天内开始显示
					String text = String.format(rootView.getResources()
							.getString(R.string.my_member_tip), day);
					vipTip.setText(text);
					vipTip.setVisibility(View.VISIBLE);
				}
			} else {
				vipIcon.setImageResource(R.drawable.account_medal);
				vipTip.setVisibility(View.INVISIBLE);
				activitateImage.setVisibility(View.VISIBLE);
			}
		}
	}

	/** ====================================== 新钱包系统 start ====================================== **/

	private void refreshIncomeVisibility() {
		// Config item 105 defaults to "true"; any value except exactly "false" shows the income
		// row and triggers a wallet load.
		String isOpenIncome = SdkConfig.getConfig(105, "true");
		if (!isOpenIncome.equals("false")) {
			userIncomeLay.setVisibility(View.VISIBLE);
			userIncomeLine.setVisibility(View.VISIBLE);
			loadWalletInfo();
		} else {
			userIncomeLay.setVisibility(View.GONE);
			userIncomeLine.setVisibility(View.GONE);
		}
	}

	private void loadWalletInfo() {
		AccountService.getInstance().requestWallet(
				context, new Requestor.RequestCallback() {
					@Override
					public void onSuccess(Requestor requestor, String tip) {
						// On success the wallet is cached and redrawn; on failure the previous
						// figures stay.
						WalletRequestor accountWallet = (WalletRequestor) requestor;
						walletInfo = accountWallet.getWalletInfo();
						updateWalletViews();
					}

					@Override
					public void onFailure(Requestor requestor, int statusCode,
					                      String tip) {
					}
				});
	}

	/** ====================================== 新钱包系统 end ====================================== **/

	private void updateLevel() {
		if (AccountManager.getAccount() != null) {
			// lv is compared as a string with "0": a value such as "3" is shown with the level
			// shape, while "0" or a missing account shows 0 with the no-level shape.
			if (!(String.valueOf(0)).equals(AccountManager
					.getAccount().lv)) {
				accountLvText.setText(context.getResources().getString(
						R.string.account_lv, AccountManager
								.getAccount().lv));
				accountLvText.setBackgroundResource(R.drawable.account_lv_shape);
			} else {
				accountLvText
						.setText(context.getResources().getString(
								R.string.account_lv, 0));
				accountLvText
						.setBackgroundResource(R.drawable.account_no_lv_shape);
			}
		} else {
			accountLvText.setText(context.getResources().getString(
					R.string.account_lv, 0));
			accountLvText.setBackgroundResource(R.drawable.account_no_lv_shape);
		}
	}

	/**
	 * 更新用户数据
	 */
	private void syncAccountData() {
		// Only a logged-in user is synced; on success refreshUserInfo redraws the profile and
		// level.
		if (AccountManager.isLoggedIn()) {
			AccountInfo userinfo = AccountManager.getAccount();
			AccountService.getInstance().syncUserInfo(context, userinfo.account, userinfo.st, new Requestor.RequestCallback() {
				@Override
				public void onSuccess(Requestor requestor, String tip) {
                    /*同步用户数据成功后刷新用户信息(会去刷新用户等级)*/
					refreshUserInfo();
				}

				@Override
				public void onFailure(Requestor requestor, int statusCode, String tip) {
					if (!StringUtils.isEmpty(tip)) {
						MessageUtils.showToast(context, tip);
					}
					// Shares requestRetry with requestLogin, and requestLogin acts only when
					// logged out, so this fallback sends a request only if the session has ended
					// by then.
					if (!requestRetry) {
						requestRetry = true;
						requestLogin();
					}
				}
			});
		}
	}

}
