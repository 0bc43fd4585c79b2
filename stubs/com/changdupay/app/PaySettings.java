// Stand-in for the Changdu pay SDK (com.changdupay.app.PaySettings), which no registry serves: how orders are paid.
package com.changdupay.app;

public class PaySettings {

	private static PaySettings instance;

	public boolean usePointPay;

	public static synchronized PaySettings getInstance() {
		if (instance == null) {
			instance = new PaySettings();
		}
		return instance;
	}
}
