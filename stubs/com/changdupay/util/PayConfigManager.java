// Stand-in for the Changdu pay SDK (com.changdupay.util.PayConfigManager), which no registry serves: no pay server
// is here to send shop items, so the config holds none and is never ready.
package com.changdupay.util;

public class PayConfigManager {

	private static PayConfigManager instance;

	public final PayConfig config = new PayConfig();

	public static synchronized PayConfigManager getInstance() {
		if (instance == null) {
			instance = new PayConfigManager();
		}
		return instance;
	}

	public boolean isInitialized() {
		return !config.shopItems.isEmpty();
	}
}
