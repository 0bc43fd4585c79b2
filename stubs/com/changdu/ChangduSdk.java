// Stand-in for the Changdu reader SDK (com.changdu.ChangduSdk), which no registry serves: there is no reader, so init
// only keeps what it is given.
package com.changdu;

import android.app.Application;

public class ChangduSdk {

	private static Application application;
	private static int channelId;

	public static void init(Application app, int channel) {
		application = app;
		channelId = channel;
	}
}
