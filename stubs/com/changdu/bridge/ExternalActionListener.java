// Stand-in for the Changdu reader SDK (com.changdu.bridge.ExternalActionListener), which no registry serves: the app
// side of the reader's actions.
package com.changdu.bridge;

public interface ExternalActionListener {

	int onAction(int action, ActionParams params);
}
