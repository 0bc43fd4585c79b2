package com.solrovia.mobonews.push;

import android.content.Context;

/** Tells whether the screen on top is the app's main screen. */
public class ActivityChecker {
    public static boolean isMainActivity(Context context, String topActivityName) {
        return "com.solrovia.mobonews.main.MainActivity".equals(topActivityName);
    }
}
