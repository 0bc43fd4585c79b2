// Stand-in for the Changdu pay SDK (com.changdupay.payment.alipay.AlipayHelper), which no registry serves: no Alipay
// is here, so the payment is answered unpaid, through the pay result listeners.
package com.changdupay.payment.alipay;

import android.app.Activity;

import com.changdupay.protocol.ProtocolData;
import com.changdupay.protocol.ProtocolManager;
import com.changdupay.util.ResourceUtil;

public class AlipayHelper {

	public void pay(String content, Activity activity, boolean sandbox) {
		ProtocolData.ErrorResponse response = new ProtocolData.ErrorResponse();
		response.errorMsg = activity.getString(ResourceUtil.getIdentifier(activity, "string", "ipay_not_paid"));
		ProtocolManager.getInstance().getListenerManager().notifyPayResult(response);
	}
}
