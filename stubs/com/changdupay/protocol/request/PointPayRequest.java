// Stand-in for the Changdu pay SDK (com.changdupay.protocol.request.PointPayRequest), which no registry serves: an
// order paid with points.
package com.changdupay.protocol.request;

public class PointPayRequest {

	public static class Params {
		public int PayId;
		public int PayType;
		public double Amount;
	}

	public final Params params = new Params();
}
