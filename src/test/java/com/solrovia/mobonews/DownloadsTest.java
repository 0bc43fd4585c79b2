package com.solrovia.mobonews;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.solrovia.account.activity.DownloadActivity;
import com.solrovia.cardsmodule.widget.StatusButton;
import com.solrovia.mobo.sdk.download.DownloadFiles;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

/** An app downloaded from the Apps channel's card, and the Downloads screen of the Account tab that offers to install it. */
public class DownloadsTest extends AppTestBase {

	/** The download button of the app's card in the Apps channel. */
	private StatusButton appButton(String app) throws Exception {
		View apps = openChannel("Apps").getView();
		waitFor(() -> withText(apps, app) != null);
		return find((View) withText(apps, app).getParent(), StatusButton.class);
	}

	@Test
	public void theDownloadsScreenIsEmptyUntilAnAppIsDownloadedFromItsCardThenOffersToInstallIt() throws Exception {
		openAccountTab();
		DownloadActivity downloads = open(main.findViewById(R.id.my_download), DownloadActivity.class);
		assertEquals(View.VISIBLE, downloads.findViewById(R.id.download_empty).getVisibility());
		assertEquals(0, ((ViewGroup) downloads.findViewById(R.id.download_list)).getChildCount());
		close(downloads);

		tapTab(0);
		StatusButton button = appButton("Notes");
		assertEquals(main.getString(R.string.status_download), button.getText().toString());
		button.performClick();
		waitFor(() -> button.getText().toString().equals(main.getString(R.string.status_install)));
		assertArrayEquals(fetch(backend.url() + "/files/notes.apk"), Files.readAllBytes(new File(DownloadFiles.getApkPath("Notes", "1.2", 3)).toPath()));

		tapTab(3);
		downloads = open(main.findViewById(R.id.my_download), DownloadActivity.class);
		StatusButton install = find(downloads.findViewById(R.id.download_list), StatusButton.class);
		assertEquals(main.getString(R.string.status_install), install.getText().toString());
		Intent installer = startedBy(install);
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
	}

	@Test
	public void aDownloadThatFailsOffersToRetryAndLeavesNoFile() throws Exception {
		backend.store.data.getJSONArray("cards").getJSONObject(0).getJSONArray("applist").getJSONObject(0).put("downloadurl", "/files/missing.apk");
		launch();
		StatusButton button = appButton("Notes");
		button.performClick();
		waitFor(() -> button.getText().toString().equals(main.getString(R.string.status_retry)));
		assertFalse(new File(DownloadFiles.getApkPath("Notes", "1.2", 3)).isFile());
	}
}
