/*
 * Drives WeChat login in steps. requestAuth asks the installed WeChat app for an authorization
 * code, and requestAccessToken trades that code for tokens. checkAccessToken and refreshToken keep
 * the tokens usable, requestUserInfo fetches the nickname, and bindWeixin sends the openid and
 * nickname to the app's server. Each network step runs a request with the caller's callback, so
 * callers set the order by chaining these calls.
 */
package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.account.R;
import com.solrovia.commonlib.requestor.Requestor.RequestCallback;
import com.solrovia.mobo.sdk.util.MessageUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** WeChat login: asks the WeChat app for an auth code, then calls WeChat's OAuth API and binds the user. */
public class WeixinApi {
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
	private static final String OAUTH = "https://api.weixin.qq.com/sns/";

	public static void requestAuth(Context context) {
		// The true argument asks the SDK to check the app's signature.
		IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
		// Without WeChat installed, only a toast is shown and no auth request is sent.
		if (!api.isWXAppInstalled()) {
			MessageUtils.showToast(context, R.string.pay_wechat_install);
			return;
		}
		// Registering the app id comes before sendReq so WeChat accepts the request from this app.
		api.registerApp(APP_ID);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// WeChat returns this state along with the code, so the reply can be matched to this
		// request.
		req.state = "solrovia_bind";
		api.sendReq(req);
	}

	public static void requestAccessToken(Context context, String code, RequestCallback callback) {
		new WeixinTokenRequest(context, OAUTH + "oauth2/access_token?appid=" + APP_ID + "&secret=" + APP_SECRET
				+ "&code=" + code + "&grant_type=authorization_code").execute(callback);
	}

	public static void checkAccessToken(Context context, String accessToken, String openid, RequestCallback callback) {
		new WeixinTokenRequest(context, OAUTH + "auth?access_token=" + accessToken + "&openid=" + openid).execute(callback);
	}

	public static void refreshToken(Context context, String refreshToken, RequestCallback callback) {
		// Refreshing needs only the app id and the refresh token, not the secret.
		new WeixinTokenRequest(context, OAUTH + "oauth2/refresh_token?appid=" + APP_ID
				+ "&grant_type=refresh_token&refresh_token=" + refreshToken).execute(callback);
	}

	public static void requestUserInfo(Context context, String accessToken, String openid, RequestCallback callback) {
		new WeixinTokenRequest(context, OAUTH + "userinfo?access_token=" + accessToken + "&openid=" + openid).execute(callback);
	}

	public static void bindWeixin(Context context, String openid, String nickname, RequestCallback callback) {
		new WeixinBindRequest(context, openid, nickname).execute(callback);
	}
}
