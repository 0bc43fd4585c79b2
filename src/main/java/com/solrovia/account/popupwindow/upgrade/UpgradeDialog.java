/*
 * Shows the kept account's level at once, then refreshes the account from the server and shows the
 * level again on success; a failed refresh leaves the kept level. Closing it by any path that
 * calls finish tells PopupHelper that popup 6 is gone so the queue moves on.
 */
package com.solrovia.account.popupwindow.upgrade;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrovia.account.R;
import com.solrovia.account.business.AccountService;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.account.model.AccountInfo;
import com.solrovia.account.popupwindow.PopupHelper;
import com.solrovia.commonlib.requestor.Requestor;

/** The level-up popup (popup 6): the user's new level, closed by a tap. */
public class UpgradeDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrade_dialog);
		// The kept account's level shows first; the new level comes with the account refreshed after the points.
		final TextView level = (TextView) findViewById(R.id.upgrade_level);
		AccountInfo account = AccountManager.getAccount();
		// With no account, or no level, the text gets an empty level, and without an account no
		// refresh is sent.
		level.setText(getString(R.string.upgrade_level, account == null || account.lv == null ? "" : account.lv));
		if (account != null) {
			AccountService.getInstance().syncUserInfo(this, account.account, account.st, new Requestor.RequestCallback() {
				@Override
				public void onSuccess(Requestor requestor, String tip) {
					level.setText(getString(R.string.upgrade_level, AccountManager.getAccount().lv));
				}

				@Override
				public void onFailure(Requestor requestor, int code, String tip) {
				}
			});
		}
		findViewById(R.id.upgrade_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void finish() {
		// The default back press also calls finish, so it too reaches PopupHelper.
		super.finish();
		PopupHelper.closeDialog(6);
	}
}
