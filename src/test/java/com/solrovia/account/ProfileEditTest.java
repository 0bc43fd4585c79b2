/*
 * Edits the profile that opens from the account tab's header. It picks a photo through a content
 * chooser, then sets the nick and sex, and saves. It checks the backend user's info, the account's
 * headurl and the nick shown on the main screen. The profile's own start intent is kept so that
 * its result can be handed to the main screen by hand once it finishes.
 */
package com.solrovia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.solrovia.account.manager.AccountManager;
import com.solrovia.account.userinfo.UserInforActivity;
import com.solrovia.mobonews.AppTestBase;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import backend.Store;

/** The profile screen opened from the account tab's header: nick, sex and photo. */
public class ProfileEditTest extends AppTestBase {

	@Test
	public void aNewNickSexAndPhotoAreSavedAndTheHeaderShowsTheNick() throws Exception {
		openAccountTab();
		Store.User user = user();
		UserInforActivity profile = open(main.findViewById(R.id.head_user_info), UserInforActivity.class);
		// Kept so that the profile's result code and intent can later be delivered to the main
		// screen as the answer to this request.
		Intent edit = profile.getIntent();

		Intent pick = startedBy(profile.findViewById(R.id.info_avatar));
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File photo = new File(profile.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// The picked photo is a real 8 by 8 PNG written to the cache directory and returned as
			// a file Uri through the chooser's result.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// the app keeps the photo's address once the backend's answer is back
		waitFor(() -> user.info.containsKey("headurl")
				&& user.info.getString("headurl").equals(AccountManager.getAccount().headurl));

		((EditText) profile.findViewById(R.id.info_nick)).setText("Ann Reader");
		profile.findViewById(R.id.info_sex_female).performClick();
		profile.findViewById(R.id.info_save).performClick();
		waitFor(profile::isFinishing);
		assertEquals("Ann Reader", user.info.getString("nick"));
		// Tapping the female choice is stored as sex value 2 in the backend user's info.
		assertEquals(2, user.info.getIntValue("sex"));

		shadowOf(main).receiveResult(edit, shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());
		assertEquals("Ann Reader", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
		// The headurl kept after the upload points under the test backend's photo path.
		assertTrue(user.info.getString("headurl").startsWith(backend.url() + "/photo/"));
	}
}
