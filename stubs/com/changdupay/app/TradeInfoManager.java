// Stand-in for the Changdu pay SDK (com.changdupay.app.TradeInfoManager), which no registry serves: holds the trade
// of the next order (nothing fills it in here).
package com.changdupay.app;

public class TradeInfoManager {

	private static TradeInfoManager instance;

	private final TradeInfo tradeInfo = new TradeInfo();

	public static synchronized TradeInfoManager getInstance() {
		if (instance == null) {
			instance = new TradeInfoManager();
		}
		return instance;
	}

	public TradeInfo getTradeInfo() {
		return tradeInfo;
	}
}
