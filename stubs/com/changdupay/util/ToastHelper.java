// Stand-in for the Changdu pay SDK (com.changdupay.util.ToastHelper), which no registry serves: shows a toast.
package com.changdupay.util;

import android.widget.Toast;

public class ToastHelper {

	public static void showToast(String message) {
		Toast.makeText(ContextUtil.getContext(), message, Toast.LENGTH_SHORT).show();
	}
}
