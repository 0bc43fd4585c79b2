/*
 * Runs Weixin sign-in and binding as a chain of callbacks. setLoginType records the mode and
 * starts Weixin authorization. The code comes back as a GET_WEIXIN_ACCOUNT_INFO event, which leads
 * to an access token, a token check with at most one refresh, the Weixin user info and then a bind
 * request for the current account. WXIN_ACCOUNT_INFO events frame the work: showDialog is true
 * when a code arrives and false when a step fails or the bind ends. A successful bind saves the QR
 * code image and stores the Weixin name in AccountManager.
 */
package com.solrovia.account.business;

import android.content.Intent;
import android.net.Uri;

import com.changdupay.util.FileDownloader;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.account.model.AccessTokenInfo;
import com.solrovia.account.model.WeixinUserInfo;
import com.solrovia.account.userinfo.UserInfoHelper;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.event.EventListener;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.requestor.Requestor.RequestCallback;
import com.solrovia.commonlib.utils.BackgroundTask;
import com.solrovia.mobo.sdk.util.MessageUtils;
import com.solrovia.mobo.sdk.util.StringUtils;

import java.io.File;
import java.io.IOException;

/**
 * 微信登录与绑定流程
 */
public class WeixinLoginHandler implements EventListener {

	private static WeixinLoginHandler instance = null;
	/**
	 * Set by setLoginType and read only after a successful bind, where the value 1 adds a
	 * WEB_BIND_WXIN_SUCCESS event.
	 */
	private int loginType = 0;

	/**
	 * The constructor is public, and each instance registers itself for GET_WEIXIN_ACCOUNT_INFO;
	 * getInstance keeps it to one instance.
	 */
	public WeixinLoginHandler() {
		addEvent();
	}

	public static WeixinLoginHandler getInstance() {
		if (instance == null) {
			synchronized (WeixinLoginHandler.class) {
				if (instance == null) {
					instance = new WeixinLoginHandler();
				}
			}
		}
		return instance;
	}
	
	public void setLoginType(int type){
		loginType = type;
		// The type is stored before authorization starts, so it is in place when the bind later
		// succeeds.
		WeixinApi.requestAuth(AppContext.context);
	}
	
	/**
	 * 1. 根据code获取微信access_token , openId等信息
	 * @param code		登录返回的code
	 */
	public void handleWeixinCode(String code){
		// Signals the start with showDialog true; each onFailure below sends it false.
		fireEvent(true);
		WeixinApi.requestAccessToken(AppContext.context, code,new RequestCallback() {
			@Override
			public void onSuccess(Requestor requestor, String message) {
				// Only a WeixinTokenRequest carries the token, and a null token info goes no
				// further.
				if(requestor instanceof WeixinTokenRequest){
					AccessTokenInfo tokenInfo = ((WeixinTokenRequest) requestor).getAccessTokenInfo();
					if(tokenInfo != null){
						fetchWeixinUserInfo(tokenInfo, false);
					}
				}
			}

			@Override
			public void onFailure(Requestor requestor, int code, String message) {
				fireEvent(false);
			}
		});
	}
	
	/**
	 * 2. 使用access_token和openid认证
	 * @param tokenInfo
	 */
	private void fetchWeixinUserInfo(final AccessTokenInfo tokenInfo, final boolean refreshed) {
		WeixinApi.checkAccessToken(AppContext.context, tokenInfo.access_token, tokenInfo.openid, new RequestCallback() {
			@Override
			public void onSuccess(Requestor requestor, String message) {
				//如果认证成功，则获取微信用户信息
				fetchWeixinUserInfoByToken(tokenInfo);
			}

			// When the check fails, the refresh token is used once, and the new token goes back
			// through this same check; a refreshed token that still fails ends the login.
			@Override
			public void onFailure(Requestor requestor, int code, String message) {
				//认证失败则刷新token
				if (refreshed) {
					fireEvent(false);
				} else {
					refreshWeixinToken(tokenInfo);
				}
			}
		});
	}
	
	/**
	 * 2.1 access_token和openid失效，则刷新微信Token
	 * @param tokenInfo
	 */
	private void refreshWeixinToken(AccessTokenInfo tokenInfo) {
		// The refreshed token is checked again with refreshed set to true, so a second failure
		// ends the login instead of refreshing once more.
		WeixinApi.refreshToken(AppContext.context, tokenInfo.refresh_token, new RequestCallback() {
			@Override
			public void onSuccess(Requestor requestor, String message) {
				if (requestor instanceof WeixinTokenRequest) {
					AccessTokenInfo newTokenInfo = ((WeixinTokenRequest) requestor).getAccessTokenInfo();
					if (newTokenInfo != null) {
						fetchWeixinUserInfo(newTokenInfo, true);
					}
				}
			}

			@Override
			public void onFailure(Requestor requestor, int code, String message) {
				fireEvent(false);
			}
		});
	}
	
	/**
	 * 3. 通过accessToken及openid获取微信用户信息
	 * @param tokenInfo
	 */
	private void fetchWeixinUserInfoByToken(final AccessTokenInfo tokenInfo){
		WeixinApi.requestUserInfo(AppContext.context, tokenInfo.access_token, tokenInfo.openid,new RequestCallback() {
			@Override
			public void onSuccess(Requestor requestor, String message) {
				if(requestor instanceof WeixinTokenRequest) {
					//使用微信用户信息去绑定微信
					WeixinUserInfo wxinUserInfo = 
							((WeixinTokenRequest) requestor).getUserInfo();
					if(wxinUserInfo != null) {
						bindWeixinAccount(wxinUserInfo);
					}
				}
			}

			@Override
			public void onFailure(Requestor requestor, int code, String message) {
				fireEvent(false);
			}
		});
	}
	
	/**
	 * 4. 绑定微信用户到当前用户
	 * @param wxinUserInfo
	 */
	private void bindWeixinAccount(WeixinUserInfo wxinUserInfo){
		if(wxinUserInfo != null){
			WeixinApi.bindWeixin(AppContext.context, wxinUserInfo.openid, wxinUserInfo.nickname, new RequestCallback() {
				@Override
				public void onSuccess(Requestor requestor, String message) {

					// The server message is toasted first, then showDialog false is sent before
					// the QR download and the update events.
					if (!StringUtils.isEmpty(message)) {
						MessageUtils.showToast(AppContext.context, message);
					}

					//微信绑定成功后，分发事件
					fireEvent(false);

                    // The cast gives access to the QR code from the reply and to the Weixin name
                    // that was sent.
                    WeixinBindRequest wxRequest = (WeixinBindRequest) requestor;
					//获取二维码
					String qrCode = wxRequest.getQrCode();
					if (!StringUtils.isEmpty(qrCode)) {
						downloadQrCode(qrCode);
					}

					if (loginType == 1){
						EventBus.fireEvent(AppEvent.WEB_BIND_WXIN_SUCCESS);
					}

					// The name is stored in AccountManager before ACCOUNT_USERINFO_UPDATE fires
					// with isWxinName true, so listeners can already read it.
					Intent intent = new Intent();
					intent.putExtra("isWxinName",true);
					AccountManager.setWeixinName(wxRequest.getWxUserName());
					EventBus.fireEvent(AppEvent.ACCOUNT_USERINFO_UPDATE, intent);


				}

				@Override
				public void onFailure(Requestor requestor, int code, String message) {
					if (!StringUtils.isEmpty(message)) {
						MessageUtils.showToast(AppContext.context, message);
					}

					//微信绑定失败
					fireEvent(false);
				}
			});
		}
	}
	
	private void addEvent() {
		EventBus.register(AppEvent.GET_WEIXIN_ACCOUNT_INFO, this);
	}
	
	@Override
	public void onEvent(AppEvent event, Intent params) {
		// An event with no Intent is ignored; otherwise its code extra, null if absent, is passed
		// on unchecked.
		if (event == AppEvent.GET_WEIXIN_ACCOUNT_INFO) {
			if (params != null) {
				String code = params.getStringExtra("code");
				handleWeixinCode(code);
			}
		} 
	}

	/**
	 * A new Intent is built on each call, so showDialog is the only extra listeners receive.
	 */
	private void fireEvent(boolean needDialog){
		Intent data = new Intent();
		data.putExtra("showDialog",needDialog);
		EventBus.fireEvent(AppEvent.WXIN_ACCOUNT_INFO,data);
	}


    /**
     * 下载二维码
     * @param url
     */
    private void downloadQrCode(final String url){
        // The path and prepareImage both run on the calling thread before the background task
        // starts.
        final String path = UserInfoHelper.getImagePath(url);
		UserInfoHelper.prepareImage(url);
		new BackgroundTask<String, Integer, String>() {

			@Override
			protected String doInBackground(String... params) {
				try {
					File file = new File(path);
					// Parent folders are created first so createNewFile does not fail on a missing
					// directory.
					if(!file.getParentFile().exists()){
						file.getParentFile().mkdirs();
					}
					// createNewFile runs before the download. The media scan broadcast afterwards
					// lets the gallery list the image. An IOException is logged and the file deleted,
					// so a later bind fetches it again, and the task returns null.
					if (!file.exists()) {
						// If a file already exists at the path, the download is skipped and the
						// existing image is kept.
						file.createNewFile();
						FileDownloader.download(url,path);
						AppContext.context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
					}
				} catch (IOException e) {
					e.printStackTrace();
					new File(path).delete();
				}
				return null;
			}
		}.execute();
    }
}
