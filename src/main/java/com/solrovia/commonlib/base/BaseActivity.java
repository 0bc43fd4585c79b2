/*
 * Base activity that sets up the window, fixes portrait orientation, registers itself with
 * ActivityStackManager and reports lifecycle calls to AnalyticsEventReporter. Every touch first
 * passes through a GestureDetector while isScrollFinish is true. onScroll decides whether the
 * gesture is horizontal, and onFling can then finish the activity through SwipeBackHelper. A
 * second path shows the splash ad after a return from background: onPause schedules a background
 * check, BackgroundHandler records when the app went to background, and onResume compares that
 * time against a threshold. onScreenOff records whether the app was on top when the screen locked,
 * which suppresses the ad after an unlock.
 */
package com.solrovia.commonlib.base;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.solrovia.commonlib.ImplicitStatic;
import com.solrovia.commonlib.R;
import com.solrovia.commonlib.event.TimeConstants;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.ui.ScreenConfig;
import com.solrovia.commonlib.utils.ContextUtils;
import com.solrovia.commonlib.screen.ScreenObserver;
import com.solrovia.mobo.sdk.analytics.AnalyticsEventReporter;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Activity基类
 */
public abstract class BaseActivity extends FragmentActivity implements
		GestureDetector.OnGestureListener,
		SwipeBackHelper.ScrollFinishListener, ScreenObserver.ScreenStateListener {
	private GestureDetector mDetector;
	private static final int SWIPE_VELOCITY_THRESHOLD = 100;// 速度阀值
	public ViewPager mViewPager;

	public static double DISTANCE;
	public static double startX;
	public static float DEVIATION;
	/**
	 * 标记侧滑动作是否完成
	 */
	private boolean isScrollFinish = true;
	/**
	 * touch事件是否为带方向的滑动操作
	 */
	private boolean isScroll = false;
	/**
	 * touch事件是否为水平的滑动
	 */
	private boolean isHorizontal = false;
	private float mTouchSlop;

	private ArrayList<View> mIgnorViews = new ArrayList<View>(); // 不需要手势控制

	@Override
	public void onCreate(Bundle savedInstanceState) {

		getWindow().setBackgroundDrawableResource(R.color.common_background);
		// Runs before super.onCreate, so the translucent flags are set before any subclass calls
		// setContentView.
		immersive();
		super.onCreate(savedInstanceState);
		ActivityStackManager.addActivity(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		mDetector = new GestureDetector(this, this); // 增加触屏响应
		// getScaledTouchSlop is an int, so this uses integer arithmetic: a slop of 15 gives 15*3/2
		// = 22.
		mTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop() * 3 / 2;
		AnalyticsEventReporter.onCreate(this);

		// onPause and onDestroy use the handler and observer created here, so this method must run
		// first.
		mHandler = new BackgroundHandler();
		mScreenObserver = new ScreenObserver(this);
		mScreenObserver.startObserver(this);

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsEventReporter.onResume(this);

		startSplashActivity();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onPause() {
		super.onPause();
		AnalyticsEventReporter.onPause(this);

		// Only one check is pending at a time, because a repeated pause replaces the earlier
		// message. The check runs 300 ms after the pause, not at once.
		mHandler.removeMessages(0);
		mHandler.sendEmptyMessageDelayed(0, 300);

	}

	@Override
	public void onStop() {
		super.onStop();
		AnalyticsEventReporter.onStop(this);
	}

	/**
	 * Does not call super, so nothing is written to outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		/**
		 * 左右划动侧滑,切换另外一个activty时,主界面不能接收touch事件
		 */
		if (isScrollFinish)
			if (mDetector.onTouchEvent(ev)) {
				// All gesture callbacks return false except onFling when it finishes the activity,
				// so the event is consumed only in that case.
				return true;
			}
		return super.dispatchTouchEvent(ev);
	}

	// 手指落下屏幕的时间。
	@Override
	public boolean onDown(MotionEvent e) {
		// Clears the direction flags at the start of each gesture, so onScroll classifies it
		// again.
		isScroll = false;
		isHorizontal = false;
		return false;
	}

	// 手指在屏幕上停留的时间。
	@Override
	public void onLongPress(MotionEvent e) {
	}

	/**
	 * 判定手势是否为水平滑动，不消费touch事件
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if (e1 != null && e2 != null) {
			int startX = (int) e1.getX();
			int moveX = (int) e2.getX();
			int startY = (int) e1.getY();
			int moveY = (int) e2.getY();

			int differenceX = moveX - startX;
			// differenceX keeps its sign while differenceY is absolute. With a slop of 22, a move
			// from (100,200) to (150,210) gives 50-10 = 40, so it is horizontal. A leftward move
			// of 50 gives 10-(-50) = 60, so it counts as a non-horizontal scroll.
			int differenceY = Math.abs(moveY - startY);

			// A non-horizontal classification is cleared on the next onScroll call, and the call
			// after that classifies the gesture again.
			if (isScroll && !isHorizontal) {
				isHorizontal = false;
				isScroll = false;
			} else if (differenceY - differenceX > mTouchSlop) {
				isScroll = true;
				isHorizontal = false;
			} else if (differenceX - differenceY > mTouchSlop) {
				isHorizontal = true;
				isScroll = true;
			}
		}
		return false;
	}

	// 手指松开屏幕的时间。
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	// 手指按住屏幕且尚未移动或松开时调用此方法。
	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public void setIsScrollFinish(boolean isScrollFinish) {
		this.isScrollFinish = isScrollFinish;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Catches any exception from this block, including one from a null MotionEvent, and then
		// returns false.
		try {
			int startX = (int) e1.getX();
			int moveX = (int) e2.getX();
			int startY = (int) e1.getY();
			int moveY = (int) e2.getY();
			int differY = Math.abs(moveY - startY);
			int differenceX = moveX - startX;
			boolean isHeader = false;
			// isHeader becomes true when the fling ends inside any registered ignore view.
			for (int i = 0; i < mIgnorViews.size(); i++) {
				isHeader = inRangeOfView(mIgnorViews.get(i), e2);
				if (isHeader)
					break;
			}

			// Swipe-back applies only when there is no ViewPager or it shows its first page, when
			// the fling does not end on an ignore view, when onScroll marked the gesture
			// horizontal, and when the horizontal speed exceeds 100.
			if ((mViewPager == null || (mViewPager != null && mViewPager
					.getCurrentItem() == 0))
					&& isHeader == false
					&& isHorizontal
					&& Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
				// 手指移动过小不做处理
					return SwipeBackHelper.finishIfSwipedAway(BaseActivity.this,
							startX, moveX);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public void addIgnorView(View view) {
		mIgnorViews.add(view);
	}

	public void removeIgnorView(View view) {
		mIgnorViews.remove(view);
	}

	private boolean inRangeOfView(View view, MotionEvent ev) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];
		// The edges count as inside: for a view at (0,100) that is 50 tall, y = 150 is inside and
		// y = 151 is outside.
		if (ev.getX() < x || ev.getX() > (x + view.getWidth())
				|| ev.getY() < y || ev.getY() > (y + view.getHeight())) {
			return false;
		}
		return true;
	}

	/**
	 * 状态栏透明和填镀内容
	 * 在setContentView 之前执行
	 */
	public void immersive() {
		if (Build.VERSION.SDK_INT >= 19) {
			// 透明状态栏
			getWindow()
					.addFlags(
							WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 透明导航栏
			getWindow()
					.addFlags(
							WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}

	/**
	 * 清空rootView中的所有子View
	 *
	 * @return 内容区域的rootView
	 */
	public View resetRootView() {
		// The first child of the content frame is the layout given to setContentView. The method
		// returns null if no layout has been set, and removes children only when that root is a
		// ViewGroup.
		ViewGroup contentView = (ViewGroup) getWindow().getDecorView()
				.findViewById(android.R.id.content);
		View rootView = contentView.getChildAt(0);
		if (rootView != null && rootView instanceof ViewGroup) {
			((ViewGroup) rootView).removeAllViews();
		}
		return rootView;
	}

	/**
	 * 返回铺满的布局参数，设备没有导航栏时顶部边距取自conf的配置。
	 */
	public FrameLayout.LayoutParams getContentLayoutParams(ScreenConfig conf) {
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// The status-bar height is applied as the top margin only when conf is given and no
		// navigation bar is found. Otherwise the margin is 0.
		if (conf != null && !checkDeviceHasNavigationBar()) {
			param.topMargin = conf.getBarConfig().getStatusBarHeight();
		} else {
			param.topMargin = 0;
		}
		return param;
	}

	/**
	 * 检测设备是否存在虚拟按键
	 *
	 * @return 是否存在navigation bar
	 */
	public static boolean checkDeviceHasNavigationBar() {
		// 通过判断资源文件是否存在来确定是否有navigation bar
		Resources res = AppContext.context.getResources();
		// getIdentifier returns 0 when the resource does not exist, which is treated as no
		// navigation bar.
		int resourceId = res.getIdentifier("config_showNavigationBar", "bool",
				"android");
		boolean navigationBarExist;
		if (resourceId > 0) {
			navigationBarExist = res.getBoolean(resourceId);
		} else {
			navigationBarExist = false;
		}

		// SystemProperties中的qemu.hw.mainkeys设置会覆盖上面的判断结果
		try {
			Class systemPropertiesClass = Class
					.forName("android.os.SystemProperties");
			Method m = systemPropertiesClass.getMethod("get", String.class);
			String navBarOverride = (String) m.invoke(systemPropertiesClass,
					"qemu.hw.mainkeys");
			// Only "1" or "0" overrides the resource result. Other values, or any reflection
			// failure, keep the resource result.
			if ("1".equals(navBarOverride)) {
				navigationBarExist = false;
			} else if ("0".equals(navBarOverride)) {
				navigationBarExist = true;
			}
		} catch (Exception e) {
		}
		return navigationBarExist;
	}

	/**
	 * The two branches set and clear the same two flags, so the calls reverse each other.
	 */
	public void setFullscreen(boolean fullscreen) {
		if (fullscreen) {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	/**
	 * 监听屏幕亮屏和锁屏 进行开屏广告的展示判断
	 */

	private ScreenObserver mScreenObserver;
	/**
	 * 后台时的时间
	 */
	private long toBackgroundTime = -1;
	private BackgroundHandler mHandler;
	/**
	 * 标记锁屏时应用是否处于最顶端
	 */
	private boolean isTopActivy = false;

	/**
	 * Called on every onResume. The ad starts only if a background time was recorded, more than 10
	 * TimeConstants.TIME_UNIT have passed, and the screen was not locked with this app on top.
	 * Both fields are reset afterwards, so one background period triggers at most one ad.
	 */
	private void startSplashActivity() {
		long mCurrentTimeMillis = System.currentTimeMillis();
		if (!isTopActivy && toBackgroundTime != -1) {
			if (mCurrentTimeMillis - toBackgroundTime > TimeConstants.TIME_UNIT * 10L) {
				startActivity(ImplicitStatic.getSplashAdActivityIntent());
			}
		}
		toBackgroundTime = -1;
		isTopActivy = false;
	}

	/**
	 * Created in onCreate without a Looper argument, so it handles messages on that thread. It
	 * sets toBackgroundTime when the app is in background and resets it to -1 otherwise.
	 */
	private class BackgroundHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ContextUtils.isAppInBackground(AppContext.context);
			if (ContextUtils.isAppInBackground(AppContext.context)) {
				toBackgroundTime = System.currentTimeMillis();
			} else {
				toBackgroundTime = -1;
			}
		}
	}

	@Override
	public void onScreenOn() {

	}

	@Override
	public void onScreenOff() {
		// Records the state at lock time, so an unlock that resumes this activity does not count
		// as a return from background.
		isTopActivy = ContextUtils.isTopActivity(AppContext.context,
				getPackageName(), 2);
	}

	@Override
	public void onUserPresent() {

	}

	@Override
	protected void onDestroy() {
		// Removes the activity from the stack and stops the observer, undoing the registration
		// done in onCreate.
		ActivityStackManager.removeActivity(this);
		if (mScreenObserver != null) {
			mScreenObserver.shutdownObserver();
		}
		super.onDestroy();
	}
}
