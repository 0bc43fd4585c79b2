// Stand-in for the Changdu pay SDK (com.changdupay.protocol.request.OrderRequest), which no registry serves: an order
// paid through a pay app.
package com.changdupay.protocol.request;

public class OrderRequest {

	public static class Params {
		public int PayId;
		public int PayType;
		public String MerchandiseID;
		public String MerchandiseName;
		public String CooperatorOrderSerial;
		public String PhoneNumber;
		public String OrderMoney;
		public String ShopItemId;
		public String UserName;
		public String UserID;
	}

	public final Params params = new Params();
}
