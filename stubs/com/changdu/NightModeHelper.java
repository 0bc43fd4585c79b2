// Stand-in for the Changdu reader SDK (com.changdu.NightModeHelper), which no registry serves: keeps the reader's
// day/night mode.
package com.changdu;

public class NightModeHelper {

	private static boolean nightMode;

	public static void setNightMode(boolean night) {
		nightMode = night;
	}
}
