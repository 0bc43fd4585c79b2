// Stand-in for the Changdu reader SDK (com.changdu.zone.novelzone.ROChapterActivity), which no registry serves: the
// broadcast action that asks the reader's chapter list to refresh.
package com.changdu.zone.novelzone;

public class ROChapterActivity {

	public static final String ACTION_REFRESH = "com.changdu.zone.novelzone.ROChapterActivity.ACTION_REFRESH";
}
