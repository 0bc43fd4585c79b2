/*
 * Checks both paths to an update offer: the update row in the settings list, and a return of the
 * main screen to the foreground. Both end in a CenterDialog titled with version_new formatted with
 * 1.6.0, the version the backend serves. The tap path also follows the positive button to the
 * download intent.
 */
package com.solrovia.mobonews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.account.activity.MenumoreActivity;
import com.solrovia.account.adapter.SettingMenuAdapter;
import com.solrovia.commonlib.ui.CenterDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import androidx.test.platform.app.InstrumentationRegistry;

/** The update check: the settings' row marks the newest version the backend names, and a tap offers it; a return to the app offers it unasked. */
public class UpdateCheckTest extends AppTestBase {

	@Test
	public void theUpdateRowMarksTheNewerVersionAndATapOffersIt() throws Exception {
		openAccountTab();
		MenumoreActivity settings = open(main.findViewById(R.id.settingsBtn), MenumoreActivity.class);
		ListView list = (ListView) settings.findViewById(R.id.list);
		// The adapter's CHECK_UPDATE constant serves as both child index and position, which holds
		// only while the list shows its rows from the top.
		int row = SettingMenuAdapter.CHECK_UPDATE;
		// The expected text lists the row's visible texts one per line: its label, the "New" mark
		// and the version.
		waitFor(() -> AppLauncher.visibleText(list.getChildAt(row), new StringBuilder()).equals("Check for updates\nNew\n1.6.0\n"));

		list.performItemClick(list.getChildAt(row), row, row);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CenterDialog);
		View offer = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals(settings.getString(R.string.version_new, "1.6.0"), ((TextView) offer.findViewById(R.id.libui_title)).getText().toString());
		// The positive button starts an ACTION_VIEW of the backend's apk URL for that version.
		offer.findViewById(R.id.libui_button_positive).performClick();
		Intent download = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(backend.url() + "/files/mobonews-1.6.0.apk", download.getDataString());
	}

	@Test
	public void comingBackToTheMainScreenOffersTheNewerVersion() throws Exception {
		launch();
		Instrumentation android = InstrumentationRegistry.getInstrumentation();
		// Pause, stop, restart, start, resume is the order Android uses when an app leaves the
		// foreground and comes back.
		android.callActivityOnPause(main);
		android.callActivityOnStop(main);
		android.callActivityOnRestart(main);
		android.callActivityOnStart(main);
		android.callActivityOnResume(main);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CenterDialog);
		View offer = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals(main.getString(R.string.version_new, "1.6.0"), ((TextView) offer.findViewById(R.id.libui_title)).getText().toString());
	}
}
