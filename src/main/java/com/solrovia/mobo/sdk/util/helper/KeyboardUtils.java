/*
 * Shows and hides the soft keyboard through the view's InputMethodManager.
 */
package com.solrovia.mobo.sdk.util.helper;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Shows and hides the soft keyboard for a view. */
public class KeyboardUtils {

	private static InputMethodManager imm(View view) {
		return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public static void showKeyboard(View view) {
		// Focus comes first because showSoftInput acts on the focused view, and SHOW_IMPLICIT lets
		// the system decline.
		view.requestFocus();
		imm(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void hideKeyboard(View view) {
		// Uses the window token, so the view need not have focus but must be attached.
		imm(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
