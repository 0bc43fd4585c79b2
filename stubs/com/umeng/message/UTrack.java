// Stand-in for the Umeng push SDK's UTrack, here only its alias callback (not served).
package com.umeng.message;

public class UTrack {
	public interface ICallBack {
		void onMessage(boolean success, String message);
	}
}
