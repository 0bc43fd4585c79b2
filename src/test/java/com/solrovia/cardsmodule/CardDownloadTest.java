package com.solrovia.cardsmodule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.solrovia.account.activity.DownloadActivity;
import com.solrovia.cardsmodule.card.CardView;
import com.solrovia.cardsmodule.download.DownloadChecker;
import com.solrovia.cardsmodule.model.AppInfo;
import com.solrovia.cardsmodule.model.CardGroup;
import com.solrovia.cardsmodule.request.CardViewFactory;
import com.solrovia.cardsmodule.widget.StatusButton;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.event.EventListener;
import com.solrovia.mobo.sdk.download.DownloadFiles;
import com.solrovia.mobonews.AppTestBase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class CardDownloadTest extends AppTestBase {
	private Application app;
	private final byte[] apk = new byte[6000];

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) i;
		}
		backend.on("/files/demo.apk", c -> apk);
	}

	private CardGroup group(String pkg) throws Exception {
		CardGroup group = new CardGroup();
		group.initDataFromJson(new JSONObject("{name:'Apps',showtype:4,placeid:7,applist:[{name:'Demo',pname:'" + pkg
				+ "',vercode:3,vername:'1.2',size:6000,downloadurl:'" + backend.url() + "/files/demo.apk'}]}"));
		return group;
	}

	private static StatusButton button(View v) {
		if (v instanceof StatusButton) {
			return (StatusButton) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				StatusButton b = button(((ViewGroup) v).getChildAt(i));
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	private static void awaitStatus(AppInfo info, int status) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (info.status != status && System.currentTimeMillis() < end) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(status, info.status);
	}

	@Test
	public void theCardButtonDownloadsTheApkAndThenOffersInstall() throws Exception {
		CardGroup group = group("com.example.demo");
		CardView card = new CardViewFactory(app).createCard(0, group, null);
		final AppInfo info = group.getmSoftBean().get(0);
		StatusButton button = button(card.getView());
		assertEquals(AppInfo.INITIAL_STATE, info.status);
		assertEquals(app.getString(R.string.status_download), button.getText().toString());

		final List<Integer> seen = new ArrayList<>();
		EventListener recorder = new EventListener() {
			@Override
			public void onEvent(AppEvent event, Intent data) {
				seen.add(info.status);
			}
		};
		EventBus.register(AppEvent.BUTTON_DOWNLOADING_STATE, recorder);
		EventBus.register(AppEvent.BUTTON_INSTALL_STATE, recorder);
		button.performClick();
		awaitStatus(info, AppInfo.BUTTON_INSTALL_STATE);

		assertEquals(AppInfo.BUTTON_DOWNLOADING_STATE, (int) seen.get(0));
		assertEquals(AppInfo.BUTTON_INSTALL_STATE, (int) seen.get(seen.size() - 1));
		assertEquals(app.getString(R.string.status_install), button.getText().toString());
		File file = new File(DownloadFiles.getApkPath("Demo", "1.2", 3));
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		assertEquals(AppInfo.BUTTON_INSTALL_STATE, DownloadChecker.findByPackage("com.example.demo").status);
		assertTrue(DownloadChecker.isDownloaded(info, 1));

		// A card built later for the same app starts at install, without downloading again.
		CardGroup again = group("com.example.demo");
		StatusButton second = button(new CardViewFactory(app).createCard(0, again, null).getView());
		assertEquals(AppInfo.BUTTON_INSTALL_STATE, again.getmSoftBean().get(0).status);
		assertEquals(app.getString(R.string.status_install), second.getText().toString());
		EventBus.unregister(AppEvent.BUTTON_DOWNLOADING_STATE, recorder);
		EventBus.unregister(AppEvent.BUTTON_INSTALL_STATE, recorder);
	}

	@Test
	public void aFailedDownloadOffersRetryAndLeavesNothingDownloaded() throws Exception {
		CardGroup group = group("com.example.broken");
		group.getmSoftBean().get(0).downloadUrl = backend.url() + "/files/missing.apk";
		CardView card = new CardViewFactory(app).createCard(0, group, null);
		AppInfo info = group.getmSoftBean().get(0);
		StatusButton button = button(card.getView());
		button.performClick();
		awaitStatus(info, AppInfo.BUTTON_ERROR);
		assertEquals(app.getString(R.string.status_retry), button.getText().toString());
		assertFalse(DownloadChecker.isDownloaded(info, 1));
		assertEquals(AppInfo.BUTTON_ERROR, DownloadChecker.findByPackage("com.example.broken").status);
	}

	@Test
	public void theDownloadsScreenOfTheAccountTabListsADownloadedAppWhoseButtonInstallsIt() throws Exception {
		AppInfo info = group("com.example.done").getmSoftBean().get(0);
		Files.write(new File(DownloadFiles.getApkPath("Demo", "1.2", 3)).toPath(), apk);
		info.status = AppInfo.BUTTON_INSTALL_STATE;
		DownloadChecker.save(info);

		launch();
		tab(3);
		DownloadActivity screen = open(main.findViewById(R.id.my_download), DownloadActivity.class);
		StatusButton button = button(screen.findViewById(R.id.download_list));
		assertEquals(app.getString(R.string.status_install), button.getText().toString());
		button.performClick();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}
}
