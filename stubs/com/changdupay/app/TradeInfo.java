// Stand-in for the Changdu pay SDK (com.changdupay.app.TradeInfo), which no registry serves: what an order buys.
package com.changdupay.app;

public class TradeInfo {

	public String merchandiseId;
	public String merchandiseName;
	public String cooperatorOrderSerial;
}
