/*
 * Screen the WeChat SDK opens with results; handleIntent passes them to onReq or onResp. A
 * successful sign-in fires GET_WEIXIN_ACCOUNT_INFO with the auth code in a "code" extra. A
 * successful share fires SHARE_SUCCESS. The screen closes after each request or response.
 */
package com.solrovia.mobonews.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** WeChat's answer screen: a sign-in code goes to the WeChat login flow, a finished share counts as shared. */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * Reset to 0 after every response, whatever its outcome.
	 */
	public static int actionType = 0;
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		// An intent the SDK cannot handle closes the screen at once.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step when the running screen receives a new intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests coming from WeChat are not handled; the screen just closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Cancelled or failed responses fire no event.
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			if (resp instanceof SendAuth.Resp) {
				EventBus.fireEvent(AppEvent.GET_WEIXIN_ACCOUNT_INFO, new Intent().putExtra("code", ((SendAuth.Resp) resp).code));
			} else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
				EventBus.fireEvent(AppEvent.SHARE_SUCCESS);
			}
		}
		actionType = 0;
		finish();
	}
}
