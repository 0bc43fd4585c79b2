// Stand-in for the Changdu pay SDK (com.changdupay.protocol.ProtocolData), which no registry serves: the pay server's
// answers.
package com.changdupay.protocol;

public class ProtocolData {

	public static class PayResponse {
		public boolean result;
		public String errorMsg;
		public String url;
		public String packageName;
		public String content;
		public int payType;
	}

	public static class ErrorResponse {
		public String errorMsg;
	}
}
