// Stand-in for the Changdu reader SDK (com.changdu.WaitingHandler), which no registry serves: a host that shows a
// waiting view.
package com.changdu;

public interface WaitingHandler {

	void showWaiting(boolean cancelable, int gravity, boolean hideBackButton);

	void hideWaiting();

	boolean isWaiting();
}
