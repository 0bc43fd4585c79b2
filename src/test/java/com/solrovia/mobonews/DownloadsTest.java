/*
 * Follows an app from its card in the Apps channel to the device, on Robolectric. The card's
 * StatusButton reads download, then waiting, then install while the backend serves the APK. The
 * Downloads screen then lists the file and builds the installer intent. installNotes registers the
 * package with the shadow package manager, and notesBroadcast sends the matching system broadcast
 * and drains the main looper. A test pairs the two to mimic an install or a removal, and the
 * button's label is checked after each pair.
 */
package com.solrovia.mobonews;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.solrovia.account.activity.DownloadActivity;
import com.solrovia.cardsmodule.widget.StatusButton;
import com.solrovia.mobo.sdk.download.DownloadFiles;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;

/** An app downloaded from the Apps channel's card, the Downloads screen of the Account tab that offers to install it, and the card's button as the app is installed or removed. */
public class DownloadsTest extends AppTestBase {

	/** The download button of the app's card in the Apps channel. */
	private StatusButton appButton(String app) throws Exception {
		// The card arrives asynchronously, so the test waits until a view with the app's name
		// appears.
		View apps = openChannel("Apps").getView();
		waitFor(() -> withText(apps, app) != null);
		// The button is searched for under the name view's parent, so the name and its button must
		// share that container.
		return find((View) withText(apps, app).getParent(), StatusButton.class);
	}

	/** Notes put on the device, as its installer leaves it; returns the package manager. */
	private static ShadowPackageManager installNotes() {
		// Only packageName is set, which is all the broadcasts and the package manager lookup here
		// use.
		PackageInfo notes = new PackageInfo();
		notes.packageName = "com.example.notes";
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packages.installPackage(notes);
		return packages;
	}

	/** Android's broadcast of the package change for Notes, replacing or not. */
	private static void notesBroadcast(String action, boolean replacing) {
		// The package URI is the form Android uses for package broadcasts; EXTRA_REPLACING true
		// marks a removal that is part of an update.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action, Uri.parse("package:com.example.notes")).putExtra(Intent.EXTRA_REPLACING, replacing));
		// Idling delivers the broadcast to registered receivers before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theDownloadsScreenIsEmptyUntilAnAppIsDownloadedFromItsCardThenOffersToInstallIt() throws Exception {
		// Before any download the Downloads screen must show its empty view and no list children.
		openAccountTab();
		DownloadActivity downloads = open(main.findViewById(R.id.my_download), DownloadActivity.class);
		assertEquals(View.VISIBLE, downloads.findViewById(R.id.download_empty).getVisibility());
		assertEquals(0, ((ViewGroup) downloads.findViewById(R.id.download_list)).getChildCount());
		close(downloads);

		// Tab 0 is Discover, where the Apps channel lives.
		tapTab(0);
		StatusButton button = appButton("Notes");
		assertEquals(main.getString(R.string.status_download), button.getText().toString());
		button.performClick();
		// Right after the click the button reads waiting; install only once the file has arrived.
		assertEquals(main.getString(R.string.status_waiting), button.getText().toString());
		waitFor(() -> button.getText().toString().equals(main.getString(R.string.status_install)));
		// The saved file must equal byte for byte what the backend serves, at the path getApkPath
		// builds from the same arguments the failure test uses.
		assertArrayEquals(fetch(backend.url() + "/files/notes.apk"), Files.readAllBytes(new File(DownloadFiles.getApkPath("Notes", "1.2", 3)).toPath()));

		// Tab 3 is Account, which holds the Downloads row.
		tapTab(3);
		downloads = open(main.findViewById(R.id.my_download), DownloadActivity.class);
		StatusButton install = find(downloads.findViewById(R.id.download_list), StatusButton.class);
		assertEquals(main.getString(R.string.status_install), install.getText().toString());
		// A VIEW intent with the APK MIME type is how Android hands a package file to its
		// installer.
		Intent installer = startedBy(install);
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());

		// once installed, the button opens the app
		installNotes();
		// After the package is registered, an added broadcast that is not replacing turns the same
		// button to run.
		notesBroadcast(Intent.ACTION_PACKAGE_ADDED, false);
		assertEquals(main.getString(R.string.status_run), install.getText().toString());
	}

	@Test
	public void aDownloadThatFailsOffersToRetryAndLeavesNoFile() throws Exception {
		// The first card's first app is pointed at missing.apk, so its download fails.
		backend.store.data.getJSONArray("cards").getJSONObject(0).getJSONArray("applist").getJSONObject(0).put("downloadurl", "/files/missing.apk");
		launch();
		StatusButton button = appButton("Notes");
		button.performClick();
		// Once retry shows, no partial file may remain at the APK path.
		waitFor(() -> button.getText().toString().equals(main.getString(R.string.status_retry)));
		assertFalse(new File(DownloadFiles.getApkPath("Notes", "1.2", 3)).isFile());
	}

	@Test
	public void theCardOfAnInstalledAppOffersItAgainOnceItIsRemovedButNotWhileItIsUpdated() throws Exception {
		// Installed before launch, so the card starts in the run state.
		ShadowPackageManager packages = installNotes();
		launch();
		StatusButton button = appButton("Notes");
		assertEquals(main.getString(R.string.status_run), button.getText().toString());

		// an update takes the old version away before the new one comes
		packages.deletePackage("com.example.notes");
		// A replacing removal must leave the button on run, as happens mid-update.
		notesBroadcast(Intent.ACTION_PACKAGE_REMOVED, true);
		assertEquals(main.getString(R.string.status_run), button.getText().toString());
		// Only a removal that is not replacing returns the button to download.
		notesBroadcast(Intent.ACTION_PACKAGE_REMOVED, false);
		assertEquals(main.getString(R.string.status_download), button.getText().toString());
	}
}
