// Stand-in for the Changdu pay SDK (com.changdupay.util.PayConfig), which no registry serves: the shop items the pay
// server offers.
package com.changdupay.util;

import java.util.ArrayList;

public class PayConfig {

	public static class ShopItem {
		public String ShopItemId;
		public String Text;
		public int Value;
	}

	public ArrayList<ShopItem> shopItems = new ArrayList<ShopItem>();
	public int amountMode;
}
