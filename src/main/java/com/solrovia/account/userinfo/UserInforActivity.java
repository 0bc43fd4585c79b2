/*
 * Fills the form from the cached account, then saves in two ways: the save button sends nick and
 * sex through AccountService, and tapping the avatar picks an image, copies it into the cache and
 * uploads it with PhotoRequestor. Each success writes the new values into the cached account and
 * sets changed, which finish returns to the caller. Failures only show a toast.
 */
package com.solrovia.account.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.solrovia.account.R;
import com.solrovia.account.business.AccountService;
import com.solrovia.account.business.PhotoRequestor;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.account.model.AccountInfo;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.utils.TitleBarUtils;
import com.solrovia.mobo.sdk.util.MessageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Edits the user's nick, sex and photo; returns user_ischange when something was saved. */
public class UserInforActivity extends BaseActivity implements View.OnClickListener {
	private static final int REQUEST_PHOTO = 2;
	private EditText nickEdit;
	private RadioGroup sexGroup;
	private ImageView avatar;
	/**
	 * Set by either successful save and read in finish, so the caller learns whether to refresh.
	 */
	private boolean changed;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info);
		TitleBarUtils.setTitle(this, getString(R.string.user_info_title));
		nickEdit = (EditText) findViewById(R.id.info_nick);
		sexGroup = (RadioGroup) findViewById(R.id.info_sex);
		avatar = (ImageView) findViewById(R.id.info_avatar);
		AccountInfo info = AccountManager.getAccount();
		if (info != null) {
			nickEdit.setText(info.nick);
			// Sex code 2 selects female; any other value selects male.
			sexGroup.check(info.sex == 2 ? R.id.info_sex_female : R.id.info_sex_male);
			UserInfoHelper.loadAvatar(avatar, info.headurl);
		}
		avatar.setOnClickListener(this);
		findViewById(R.id.info_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any click that is not on the avatar is treated as save, since only these two views get
		// this listener.
		if (v.getId() == R.id.info_avatar) {
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PHOTO);
			return;
		}
		final String nick = nickEdit.getText().toString().trim();
		// Sent as 2 for female and 1 otherwise, matching the codes read in onCreate.
		final int sex = sexGroup.getCheckedRadioButtonId() == R.id.info_sex_female ? 2 : 1;
		AccountService.getInstance().requestModifyInfo(this, nick, null, sex, 0, new Requestor.RequestCallback() {
			@Override
			public void onSuccess(Requestor requestor, String message) {
				// The cached account changes only after the server accepts the edit; finish then
				// returns changed as true.
				AccountService.getInstance().updateAccountInfo(null, nick, 0, null);
				AccountService.getInstance().updateAccountInfo(null, null, sex, null);
				changed = true;
				finish();
			}

			@Override
			public void onFailure(Requestor requestor, int code, String message) {
				toast(message);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		// Every pick is copied to the same cache file, so each one overwrites the previous copy
		// before the upload.
		File file = new File(getCacheDir(), "avatar.jpg");
		try (InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			// read returns -1 at end of stream, which ends the loop; try-with-resources closes
			// both streams even when copying fails.
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
		} catch (Exception e) {
			// A null message makes toast fall back to the login_failed string.
			toast(null);
			return;
		}
		new PhotoRequestor(this, file.getPath()).execute(new Requestor.RequestCallback() {
			@Override
			public void onSuccess(Requestor requestor, String message) {
				// The new URL goes into the cached account and the avatar at once, and the screen
				// stays open.
				String url = ((PhotoRequestor) requestor).getResult();
				AccountService.getInstance().updateAccountInfo(url, null, 0, null);
				UserInfoHelper.loadAvatar(avatar, url);
				changed = true;
			}

			@Override
			public void onFailure(Requestor requestor, int code, String message) {
				toast(message);
			}
		});
	}

	@Override
	public void finish() {
		// The result is set here, so leaving by back and leaving after a save both report changed.
		setResult(RESULT_OK, new Intent().putExtra("user_ischange", changed));
		super.finish();
	}

	private void toast(String message) {
		MessageUtils.showToast(this, TextUtils.isEmpty(message) ? getString(R.string.login_failed) : message);
	}
}
