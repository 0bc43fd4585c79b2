// Stand-in for the Changdu pay SDK (com.changdupay.protocol.request.RequestSender), which no registry serves: there is
// no pay server, so every order is answered unpaid, through the pay result listeners.
package com.changdupay.protocol.request;

import android.content.Context;

import com.changdupay.protocol.ProtocolData;
import com.changdupay.protocol.ProtocolManager;
import com.changdupay.util.ResourceUtil;

public class RequestSender {

	private static RequestSender instance;

	public static synchronized RequestSender getInstance() {
		if (instance == null) {
			instance = new RequestSender();
		}
		return instance;
	}

	public void send(OrderRequest request, Context context) {
		answerUnpaid(context, request.params.PayType);
	}

	public void send(PointPayRequest request, Context context) {
		answerUnpaid(context, request.params.PayType);
	}

	private void answerUnpaid(Context context, int payType) {
		ProtocolData.PayResponse response = new ProtocolData.PayResponse();
		response.result = false;
		response.payType = payType;
		response.errorMsg = context.getString(ResourceUtil.getIdentifier(context, "string", "ipay_not_paid"));
		ProtocolManager.getInstance().getListenerManager().notifyPayResult(response);
	}
}
