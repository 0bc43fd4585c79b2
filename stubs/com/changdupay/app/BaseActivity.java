// Stand-in for the Changdu pay SDK (com.changdupay.app.BaseActivity), which no registry serves: its message helper,
// a toast.
package com.changdupay.app;

import android.content.Context;
import android.widget.Toast;

import com.changdupay.util.ContextUtil;

public class BaseActivity {

	public static void showMessage(Context context, String message) {
		Toast.makeText(context != null ? context : ContextUtil.getContext(), message, Toast.LENGTH_SHORT).show();
	}
}
