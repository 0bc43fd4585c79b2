/*
 * Gathers the account server calls behind one lazily created instance. Nearly every method builds
 * one request object from its arguments, often adding AnalyticsConstants.machineCode, and hands
 * the caller's callback to execute. The result therefore reaches the caller only through that
 * callback. requestShareWithToast, requestSignIn and loadUserInfoByType wrap the callback to add
 * toasts, update the cached account or fire events. updateAccountInfo sends nothing: it edits the
 * account held by AccountManager, saves it through UserSessionDao and announces the change on the
 * EventBus.
 */
package com.solrovia.account.business;

import android.content.Context;
import android.text.TextUtils;

import com.solrovia.account.manager.AccountManager;
import com.solrovia.account.model.AccountInfo;
import com.solrovia.account.session.UserSessionDao;
import com.solrovia.account.userinfo.UserInfoHelper;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.requestor.Requestor.RequestCallback;
import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.mobo.sdk.util.MessageUtils;
import com.solrovia.mobo.sdk.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class AccountService {

	public static final String TAG = AccountService.class.getSimpleName();
	
	/**
	 * The only type for which loadUserInfoByType sends a request; any other value makes that
	 * method do nothing.
	 */
	public static final int LOGIN_TYPE = 2;
	
	private static AccountService instance = null;
	
	public static Map<Integer, Integer> codeMap = new HashMap<Integer, Integer>();
	
	/**
	 * Private, so instances come only from getInstance.
	 */
	private AccountService() {
	}
	
	//
	// ========== Singleton ==========
	//
	
	public static AccountService getInstance() {
		// The instance is checked before and after taking the class lock, so only early callers
		// pay for the lock and the constructor runs once inside it.
		if (null == instance) {
			synchronized (AccountService.class) {
				if (null == instance) {
					instance = new AccountService();
				}
			}
		}
		return instance;
	}
	
	
	//
	// ========== Methods ==========
	//
	
	/**
	 * 获取用户信息
	 */
	public void requestUserInfo(Context context, int actiontype,RequestCallback callback) {
		// The caller chooses the action type and sends no credentials, unlike the mobile, email
		// and Weixin variants below, which take credentials and fix the action type.
		UserInfoRequest request = new UserInfoRequest(context, AnalyticsConstants.machineCode,
				actiontype);
        request.execute(callback);
	}


	/**
	 * 获取用户信息
	 * @param context
	 * @param mobile_code
	 * @param pwd
	 */
	public void requestUserInfoByMobile(Context context,String mobile_code,String pwd,RequestCallback callback){
		// This builds the same request as the email and Weixin variants; only the fixed last
		// argument differs: 3 here, 1 for email and 4 for Weixin.
		UserInfoRequest request = new UserInfoRequest(context, mobile_code,pwd,
				AnalyticsConstants.machineCode,3);
		request.execute(callback);
	}

	/**
	 * 获取用户信息
	 * @param context
	 * @param uname
	 * @param pwd
	 */
	public void requestUserInfoByEmail(Context context,String uname,String pwd,RequestCallback callback){
		UserInfoRequest request = new UserInfoRequest(context, uname,pwd,
				AnalyticsConstants.machineCode,1);
		request.execute(callback);
	}


	public   void  requestUserInfoByWeixin(Context context,String user_name,String pwd,RequestCallback callback){
		UserInfoRequest request = new UserInfoRequest(context, user_name,pwd,
				AnalyticsConstants.machineCode,4);
		request.execute(callback);
	}
	/**
	 * 分享
	 */
	public void requestShare(Context context, int t,RequestCallback callback) {
		ShareRequest request = new ShareRequest(context, t);
		request.execute(callback);
	}
	
	public  void requestShareWithToast(final Context context,final int t){
		// The result is shown only as a toast. A non-empty server message is toasted on success
		// and failure alike, an empty one shows nothing, and no callback reaches the caller.
		requestShare(context,t,new Requestor.RequestCallback() {

			@Override
			public void onSuccess(Requestor requestor, String message) {
				if ( !StringUtils.isEmpty(message)) {
					MessageUtils.showToast(context,message);
				}
			}

			@Override
			public void onFailure(Requestor requestor, int code, String message) {
				if (  !StringUtils.isEmpty(message)) {
					MessageUtils.showToast(context,message);
				}
			}
		});
	}
	/**
	 * 绑定邮箱
	 */
	public void requestBindEmail(Context context, String email,RequestCallback callback) {
		BindEmailRequest request = new BindEmailRequest(context, email);
		request.execute(callback);
	}
	
	/**
	 * 获取公告信息
	 */
	public void requestNotice(Context context, int noticeId,RequestCallback callback) {
		NoticeRequest request = new NoticeRequest(context,noticeId);
		request.execute(callback);
	}
	
	/**
	 * 解除绑定
	 */
	public void requestUnbind(Context context,final String type,RequestCallback callback) {
		UnbindRequest request = new UnbindRequest(context, type);
		request.execute(callback);
	}
	
	/**
	 * 申请积分
	 */
	public void requestScore(Context context, int row_num,RequestCallback callback) {
		ScoreRequest request = new ScoreRequest(context, row_num);
		request.execute(callback);
	}


    public void requestSetPassword(Context context,String pwd,RequestCallback callback){
        SetPasswordRequest request = new SetPasswordRequest(context, pwd);
        request.execute(callback);
    }

	public void requestSignIn(final Context context,final RequestCallback callback){
		SignRequestor request = new SignRequestor(context);
		// The caller's callback is wrapped so the cached account is marked as signed in before the
		// caller hears of success.
		request.execute(new RequestCallback() {
			@Override
			public void onSuccess(Requestor requestor, String message) {
				AccountInfo info = AccountManager.getAccount();
				// With no cached account the server result is not stored, but the caller is still
				// told of success.
				if (info != null) {
					// issignin becomes 1 and signinDays takes the day count parsed by the
					// SignRequestor. setAccount then stores the changed object, and UserInfoHelper
					// records the sign-in for this account name.
					info.issignin = 1;
					info.signinDays = ((SignRequestor) requestor).getDays();
					AccountManager.setAccount(info);
					UserInfoHelper.setSignedByHand(context, info.account);
				}
				// callback is called on both paths without a null check, so callers must pass one.
				callback.onSuccess(requestor, message);
			}

			@Override
			public void onFailure(Requestor requestor, int code, String message) {
				// Failures are forwarded unchanged and leave the cached account untouched.
				callback.onFailure(requestor, code, message);
			}
		});
	}


	
	/**
	 * 修改用户属性
	 */
	public void requestModifyInfo(Context context, String nick, String headurl,
                                  int sex, int isupgrade, RequestCallback callback) {
		ModifyInfoRequest request = new ModifyInfoRequest(context, nick, headurl,
				sex, isupgrade);
		request.execute(callback);
	}
	
	public void updateAccountInfo(String headurl, String nick, int sex, String email){
		// Without a cached account the call does nothing: nothing is saved and no event fires.
		if(AccountManager.getAccount() == null){
			return;
		}
		
		boolean hasModify = false;
		// The else-if chain applies only the first non-empty value, in the order headurl, nick,
		// sex, email. For example, headurl "", nick "Ann" and sex 2 set only nick to "Ann", and
		// sex is not written. A sex of 0 counts as no change.
		if(!TextUtils.isEmpty(headurl)){
			AccountManager.getAccount().headurl = headurl;
			hasModify = true;
		}else if(!TextUtils.isEmpty(nick)){
			AccountManager.getAccount().nick = nick;
			hasModify = true;
		}else if(sex != 0){
			AccountManager.getAccount().sex = sex;
			hasModify = true;
		}else if(!TextUtils.isEmpty(email)){
			AccountManager.getAccount().email = email;
			hasModify = true;
		}
		
		// Saving and the ACCOUNT_USERINFO_UPDATE event happen only when a field changed, so a call
		// with every value empty or zero leaves storage and listeners alone.
		if(hasModify){
			UserSessionDao.saveAccount(AccountManager.getAccount());
			EventBus.fireEvent(AppEvent.ACCOUNT_USERINFO_UPDATE);
		}
	}

	/**
	 * 绑定手机
	 * @param mobile
	 * @param code
	 */
	public void requestBindMobile(Context context, String mobile, String code, RequestCallback callback) {
		// Uses the same VerifyMobileRequest as requestVerifyMobile, so binding a phone and
		// verifying it send the same request.
		VerifyMobileRequest request = new VerifyMobileRequest(context, mobile, code);
		request.execute(callback);
    }
	
	/**
	 * 重置密码
	 * @param password
	 */
	public void requestResetPassword(Context context, String password, RequestCallback callback) {
		ResetPasswordRequest request = new ResetPasswordRequest(context, password);
		request.execute(callback);
	}
	
	/**
	 * 注册
	 * @param username
	 * @param password
	 * @param deviceid
	 */
	public void requestRegister(Context context, String username, String password, int deviceid, RequestCallback callback) {
		// The caller's deviceid and the machine code are sent as separate values.
		RegisterRequest request = new RegisterRequest(context, username,
				password, deviceid, AnalyticsConstants.machineCode);
		request.execute(callback);
	}

	public void  requestThirdPartyLogin(Context context,String st,String account,int  ctype,RequestCallback callback){
		ThirdPartyLoginRequest  request = new ThirdPartyLoginRequest(context,st,account,ctype,AnalyticsConstants.machineCode);
		request.execute(callback);
	}

	public void  requestModifyPassword(Context context,String old_pwd,String new_pwd,int type,RequestCallback callback){
		PasswordRequestor request = new PasswordRequestor(context, old_pwd, new_pwd);
		request.execute(callback);
	}

	public void requestCheckAccount(Context context,String mobileNumber,int ctype,RequestCallback callback){
		CheckAccountRequest  request = new CheckAccountRequest(context,mobileNumber,ctype);
		request.execute(callback);
	}
	
	/**
	 * 兑换现金
	 * @param money
	 * @param state
	 */
	public void requestExchange(Context context, String money, int state, 
			int paycardid, RequestCallback callback) {
		ExchangeRequest request = new ExchangeRequest(context, money,
				state, paycardid);
		request.execute(callback);
	}
	
	/**
	 * 获取账号信息
	 * @param username
	 */
	public void requestFindAccount(Context context, String username, RequestCallback callback) {
		FindAccountRequest request = new FindAccountRequest(context, username);
		request.execute(callback);
	}
	/**
	 * 第三方绑定
	 * @param account
	 * @param password
	 * @param ctype
	 * @param qqopenid
	 * @param qqtoken
	 */
	public void requestThirdPartyBind(Context context, String account,
			String password, int ctype, String qqopenid, String qqtoken, RequestCallback callback) {
		ThirdPartyBindRequest request = new ThirdPartyBindRequest(context,
				account, password, ctype, qqopenid, qqtoken);
		request.execute(callback);
	}
	
	/**
	 * 绑定手机验证
	 * @param mobilenumber
	 * @param verifycode
	 */
	public void requestVerifyMobile(Context context, String mobilenumber,
			String verifycode, RequestCallback callback) {
		VerifyMobileRequest request = new VerifyMobileRequest(context, mobilenumber,
				verifycode);
		request.execute(callback);
	}
	
	/**
	 * 获取手机号码的验证码
	 * @param mobilenumber
	 */
	public void requestCode(Context context, String mobilenumber, RequestCallback callback) {
		CodeRequest request = new CodeRequest(context, mobilenumber);
		request.execute(callback);
	}
	
	/**
	 * 检查验证码
	 * @param verifycode
	 */
	public void requestCheckCode(Context context, String verifycode, RequestCallback callback) {
		CheckCodeRequest request = new CheckCodeRequest(context, verifycode);
		request.execute(callback);
	}


	public void requestRegisterByMobile(Context context, String uname, String pwd, int state,String mobile_code,RequestCallback callback) {
		RegisterByMobileRequest request = new RegisterByMobileRequest(context, uname,pwd,state,mobile_code);
		request.execute(callback);
	}


	public void requestTask(Context context, int taskType, RequestCallback callback){
		TaskRequestor request = new TaskRequestor(context, taskType);
        request.execute(callback);
    }
	
	public void requestRebate(Context context, double moneyData, RequestCallback callback){
		RebateRequest request = new RebateRequest(context, moneyData);
		request.execute(callback);
	}
	
	public void requestExit(Context context, RequestCallback callback) {
		ExitRequest request = new ExitRequest(context);
		request.execute(callback);
	}

	public void requestActivityInfo(Context context, int activityId, RequestCallback callback) {
		ActivityInfoResponse req = new ActivityInfoResponse(context, activityId, AnalyticsConstants.machineCode);
		req.execute(callback);
	}
	
	public void requestDevice(Context context, String siids, RequestCallback callback){
		// The machine code goes in as the DeviceRequest device id, so when it is empty
		// DeviceRequest builds no body.
		DeviceRequest req = new DeviceRequest(context, AnalyticsConstants.machineCode, siids);
		req.execute(callback);
	}
	
	public void requestAddPoints(Context context, int taskType, int actionType, int count, RequestCallback callback) {
		AddPointsRequest request = new AddPointsRequest(context, taskType, actionType, count);
		request.execute(callback);
	}

	public void requestByIntOnly(Context context, int msgId, RequestCallback callback) {
		VipInfoRequest req = new VipInfoRequest(context, msgId);
		req.execute(callback);
	}

	public void requestByIntOnlyAlt(Context context, int msgId, RequestCallback callback) {
        VipRequest req = new VipRequest(context, msgId);
        req.execute(callback);
    }

	public void requestActionList(Context context, String deviceid, int tokenType, String sender, RequestCallback callback) {
		ActionListRequest req = new ActionListRequest(context, deviceid, AnalyticsConstants.machineCode, tokenType, sender);
		req.execute(callback);
	}
	
	public void loadUserInfoByType(final Context context, int type){
		// Only LOGIN_TYPE fetches user info, with action type 1. On success ACCOUNT_LOGIN_SUCCESS
		// is fired; on failure a non-empty message is toasted. The caller gets no callback.
		if (type == LOGIN_TYPE) {
			requestUserInfo(context, 1,new Requestor.RequestCallback() {
				@Override
				public void onSuccess(Requestor requestor, String message) {
					EventBus.fireEvent(AppEvent.ACCOUNT_LOGIN_SUCCESS);
				}

				@Override
				public void onFailure(Requestor requestor, int code, String message) {
					if (!StringUtils.isEmpty(message)) {
						MessageUtils.showToast(context, message);
					}
				}
			});
		}
	}

	public void syncUserInfo(Context context, String account, String st, RequestCallback callback) {
		// This UserInfoRequest constructor takes an account and st value in place of the machine
		// code and action type used by the methods above.
		new UserInfoRequest(context, account, st).execute(callback);
	}

	public void requestWallet(Context context, RequestCallback callback) {
		new WalletRequestor(context).execute(callback);
	}

	public void requestMemberInfo(Context context, String type, int pageSize, int pageNum, RequestCallback callback) {
		new MemberInfoRequestor(context, pageSize, pageNum).execute(callback);
	}

	public void requestCommentList(Context context, String lastId, String redCount, int pageSize, RequestCallback callback) {
		new CommentRequest(context, lastId, redCount, pageSize).execute(callback);
	}

	public void requestMoneyList(Context context, int page, int size, int type, RequestCallback callback) {
		new MoneyRequest(context, page, size, type).execute(callback);
	}

	public void reportPushClick(Context context, String articleId, int articleType, RequestCallback callback) {
		// The machine code is appended after the article id and type.
		new PushClickRequest(context, articleId, articleType, AnalyticsConstants.machineCode).execute(callback);
	}
}
