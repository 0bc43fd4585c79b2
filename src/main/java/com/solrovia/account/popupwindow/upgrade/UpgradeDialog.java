package com.solrovia.account.popupwindow.upgrade;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrovia.account.R;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.account.popupwindow.PopupHelper;

/** The level-up popup (popup 6): the user's new level, closed by a tap. */
public class UpgradeDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrade_dialog);
		String lv = AccountManager.getAccount() != null ? AccountManager.getAccount().lv : null;
		((TextView) findViewById(R.id.upgrade_level)).setText(getString(R.string.upgrade_level, lv == null ? "" : lv));
		findViewById(R.id.upgrade_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		PopupHelper.closeDialog(6);
	}
}
