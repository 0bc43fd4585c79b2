// Stand-in for the Changdu pay SDK (com.changdupay.protocol.listener.PayCallbacks), which no registry serves: who
// hears pay and request results.
package com.changdupay.protocol.listener;

public class PayCallbacks {

	public interface PayResultListener {
		void onResult(Object result);
	}

	public interface RequestResultListener {
		void onResult(Object result);
	}
}
