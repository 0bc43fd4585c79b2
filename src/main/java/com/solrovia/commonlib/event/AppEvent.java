package com.solrovia.commonlib.event;

/**
 * Constants are compared by identity, so events with similar meanings stay distinct. name()
 * returns each identifier exactly as spelled, mixed case included, so valueOf needs that exact
 * spelling. Inserting a constant shifts ordinal() of every later one, so new events go at the end.
 */
public enum AppEvent {
	/**
	 * WIFI连接成功
	 */
	WIFI_CONNECTED,
	/**
	 * 当前没有WIFI连接
	 */
	WIFI_DISCONNECTED,
	/**
	 * 用户账户登录成功
	 */
	ACCOUNT_LOGIN_SUCCESS,
	/**
	 * 评论成功
	 */
	ACCOUNT_COMMENT_SUCCESS,
	/**
	 * 点赞成功
	 */
	ACCOUNT_PRAISE_SUCCESS,
	/**
	 * 评论点赞成功
	 */
	ACCOUNT_Comment_PRAISE_SUCCESS,

	/**
	 * A separate value from EVENT_TYPE_NET_AVAILABLE; a check for one never matches the other.
	 */
	NETWORK_AVAILABLE,

	ACCOUNT_USERINFO_UPDATE,

	REQUEST_ACCOUNT_USERINFO,

	ACCOUNT_SIGN_BYHAND,

	DISCOVER_REFRESH_OVER,

	/**
	 * 文件传输接收到对方发送的文件信息
	 */
	EVENT_FILESHARE_RECEIVE_FILEINFO,

	/**
	 * 接收端的文件下载状态改变
	 */
	EVENT_FILESHARE_DOWNLOAD_CHANGED,

	/**
	 * 发送端的文件发送情况改变
	 */
	EVENT_FILESHARE_SENDED_CHANGED,
	/**
	 * 发送端的状态改变
	 */
	EVENT_FILESHARE_SENDER_STATE_CHANGED, EVENT_FILESHARE_RECEIVE_STATE_CHANGED, /**
	 * 文件分享时的错误
	 */
	EVENT_FILESHARE_ERROR,

	EVENT_FILESHARE_NOT_ENOUGH_SPACE,

	/**
	 * 文件接收界面退出
	 */
	EVENT_FILESHARE_RECEIVER_DOWNLOAD_ACTIVITY_CLOSED,

	/**
	 * 发送文件界面退出
	 */
	EVENT_FILESHARE_SEND_FILE_ACTIVITY_CLOSED,

	/**
	 * 闪屏下载完成
	 */
	SPLASH_DOWNLOAD_COMPLETE,

	/**
	 * 按钮下载中状态
	 */
	BUTTON_DOWNLOADING_STATE,
	/**
	 * 按钮暂停状态
	 */
	BUTTON_PAUSE,
	/**
	 * 按钮下载状态
	 */
	BUTTON_DOWNLOAD_STATE,
	/**
	 * 按钮安装状态
	 */
	BUTTON_INSTALL_STATE,
	/**
	 * 按钮错误状态
	 */
	BUTTON_ERROR,

	CONNECTING_STATE,
	/**
	 * 按钮等待中状态
	 */
	BUTTON_WATIING,
	/**
	 * 删除事件
	 */
	EVENT_TYPE_DELETE,
	EVENT_TYPE_UNINSTALL, EVENT_TYPE_INSTALL,
	/**
	 * 网络可用时的事件
	 */
	EVENT_TYPE_NET_AVAILABLE,
	/**
	 * 网络不可用时
	 */
	EVENT_TYPE_NET_UNAVAILABLE,
	/**
	 * 显示滚动指引
	 */
	EVENT_TYPE_SHOW_SCROLL_GUID,
	/**
	 * 应用升级
	 */
	EVENT_TYPE_UPGRADE,

	EVENT_TYPE_APP_CHANGE,
	/**
	 * 删除残余apk文件
	 */
	EVENT_TYPE_APKFILE_DELETE,
	EVENT_TYPE_PLUG_LONGCLICK,
	/**
	 * 发现界面自动刷新
	 */
	AUTO_REFRESH_DISCOVER,
	/**
	 * 信息界面小红点
	 */
	ACCOUNT_SYSTEM_MESSAGE_SUCCESS,
	/**
	 * 普通资讯上滑点击
	 */
	HEADER_REFRESH_CLICK,
	/**
	 * joke上滑点击
	 */
	JOKE_UP_CLICK,
	/**
	 * 无图模式加载
	 */
	NO_PICTURE,
	/**
	 * 收藏
	 */
	COLLECTION_CLICK,

	/**
	 * 资讯详情页的评论上拉事件
	 */
	COMMENT_UP_CLICK,

	/**
	 * joke发送评论成功
	 */
	JOKE_SEND_COMMENT,

	/**
	 * 分享弹窗
	 */
	SHARE_DIALOG,
	/**
	 * 显示通知栏中的消息数量
	 */
	SHOW_MSG_NUM,
	/**
	 * 夜间模式切换
	 */
	NIGHT_MODE,
	/**
	 * 改变big_middle_small字号
	 */
	WORD_SIZE_CHANGE,
	/**
	 * 改变中断消息
	 */
	DISCONNECT_NEWS_NUM_CHANGE,

	NEWS_PUSH_SETTING,
	/**
	 * 关闭桌面图标数字
	 */
	SET_DESKTOP_ICON_NUM_OFF,
	/**
	 * 下载中断消息
	 */
	DOWNLOAD_DISCONNECT_NEWS,
	/**
	 * 收藏状态
	 */
	COLLECTION_STATE,

	/**
	 * 文字竖直方向偏移
	 */
	TEXT_VERTICAL_OFFSET,

	/**
	 * 打开自定义菜单tab页签消息
	 */
	OPEN_CUSTOM_MENU_TAB,

	/**
	 * 关闭自定义菜单tab页签消息
	 */
	CLOSE_CUSTOM_MENU_TAB,

	/**
	 * 关闭自定义菜单tab页签请求数据成功
	 */
	CLOSE_CUSTOM_MENU_TAB_DATA_SUCCESS,

	/**
	 * 定位成功
	 */
	LOCATION_SUCCESS,

	/**
	 * 定位失败
	 */
	LOCATION_FAIL,

	/**
	 * 自定义菜单编辑状态变化
	 */
	CUSTOM_EDIT_MODE,

	/**
	 * 自定义菜单产生新的资讯
	 */
	CUSTOM_NEW_MESSAGE,

	/**
	 * apy加载成功
	 */
	APY_SUCCESS, APY_FAIL, FEEDBACK_REPLY, /**
											 * 不看此新闻刷新
											 */
	DISLIKE_NEWS,
	HAVE_CLICK,

	/**
	 * 绑定了手机号
	 */
	ACCOUNT_MOBILE_BOUND,

	/**
	 * 发现tab栏位切换
	 */
	DISCOVER_TAB_CHANGE,

	/**底部tab栏位切换*/
	BOTTOM_TAB_CHANGE,

	MY_JOKE_SEND_SUCCESS,
	/**免费播读取章节价格*/
	READ_PAY_FOR_CHAPTER,
	/**章节内容加载完毕*/
	READ_FRAGMENT_REFRESH,

	/**分享成功*/
	SHARE_SUCCESS,

	/**签到成功*/
	SIGN_SUCCESS,
	/**动画播放完毕*/
	ANIMATION_END,

	/**刷新常量通知栏*/
	UPDATE_CONSTANT_NOTIFICATION,

	//天气相关
	/**更新天气*/
	UPDATE_WEATHER_INFO,

	/**订阅资讯*/
	POST_CONCERN,
	/**关注频道的fragment*/
	SELECT_SUBSCRIPTION_FRAGMENT,
	/**没有关注情况*/
	REQUEST_SUBSCRIPTION_NULL,
	/**完成设置关注频道*/
	FINISH_SELECT_SUBSCRIPTION,

	/**had new action*/
	IS_HAVE_NEW_ACTION,

	HOME_REFRESH,
	/**退出增加订阅*/
	EXIT_ADD_SUBSCRIPTION,
	/**切换城市*/
	SWITCH_CITY,

	SUBSCRIPTION_STATUS_CHANGE,

	/**
	 * A separate value from NIGHT_MODE; a check for one never matches the other.
	 */
	SETTING_NIGHT_MODE, //夜间模式设置

	/**退出图片新闻*/
	EXIT_PAGEIMAGE_ACTIVITY,
	EXIT_HOMEPAGE_BY_CHANGE,
	START_READ_NEWS_ITEM,
	BAIDUTTS_PLAY_STATE, // 百度语音阅读状态
	START_READ_TOPIC_ITEM,  //百度语音阅读专题

	BAIDUTTS_READING_NEW_INFO, // 百度语音阅读最新现被阅读中的新闻标题
	BAIDUTTS_READING_MODE, // 百度语音阅读，休眠模式
	SHRINK_FLOATVIEW, //百度语音阅读，伸缩floatview
	READ_CHANGDU_BOOK, //跳阅读中心到免费播
	MAIN_INTO_CHANGDU_SDK,//免费中心跳入长读sdk

	MAIN_INDEX_NEWS_NUM_TIP, //切换到新闻页 首页提示栏
	CHANGE_FLEXIBLE_IMAGE,	//切换自适应和列表模式
	CHANGE_PICTURE_MODE,
	POST_READ_PROGRESS, //发送读取进度条
	READ_RECOMMEND_MORE, //阅读免费章节更多
	READ_HIDE_MORE,

	READ_SHOW_MORE, //阅读显示隐藏免费章节更多 内容
	SHOW_MAIN_ACCOUNT_REDPOINT, //显示我的界面红点
	VIDEO_BROWSE_REFRESH,
	NEWPULLDOWNLIST_REGRESH_STATE, //是否显示刷新提示
	H5_GAME_SWIPER_START,	//h5游戏ViewPger能滑动
	H5_GAME_SWIPER_END,		//h5游戏ViewPager不能滑动
	VIDEO_EVENT_MOBILE_NET,  //有图有视频界面移动网络下播放提示
	SET_NEW_PASSWORD_SUCCESS, //设置密码成功

	/**
	 * ScrollView滚动到顶部
	 */
	ACCOUNT_SCROLLVIEW_LISTENER,
	/**
	 * 分享弹框消失
	 */
	UMENG_SHARE_DIALOG_DISMISS,

	GET_WEIXIN_ACCOUNT_INFO,

	WXIN_ACCOUNT_INFO,
	REQUEST_CONFIG_ACT_SUCESS,

	WEB_BIND_WXIN_SUCCESS, //web 静默登录成功，调用回调表示绑定成功

	VIDEO_PLAY_STATE, //视频播放状态
	/**
	 * 来红包了
	 */
	GO_TO_RED_PAPER,
	/**
	 * 提现成功
	 */
	CASH_SUCCESS,

	TASK_HALL_GOTO_MAIN,

	ONE_MINUTE_TIP, //间隔1分钟
	UPDATE_GIFT, //推送通知礼包
	UPDATA_NEWS_DETAILS,
	/**
	 * The last constant has no trailing comma, so one must be added before appending another.
	 */
	CANCEL_GIFT_NOTIFICATION//取消礼包通知
	
}
