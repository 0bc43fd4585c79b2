package com.solrovia.commonlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalConfigStoreTest {
	private Application app;
	private LocalConfigStore store;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		store = new LocalConfigStore(app);
	}

	@Test
	public void givesBackWhatItSavedAndNullForAMissingFile() {
		HashMap<String, String> domains = new HashMap<>();
		domains.put("RealTimeReportUrl", "http://report.example/");
		store.save("/domain_name_file/", domains);
		store.save("/detail_location/42", 7);

		assertEquals(domains, new LocalConfigStore(app).read("/domain_name_file/"));
		assertEquals(7, store.read("/detail_location/42"));
		assertNull(store.read("/event_config_file/"));
	}

	@Test
	public void unreadableFileGivesNull() throws Exception {
		FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "cacheAd"));
		out.write("not an object".getBytes("UTF-8"));
		out.close();
		assertNull(store.read("/cacheAd/"));
	}

	@Test
	public void bitmapIsWrittenAsAnImageAtThePathItself() {
		File target = new File(app.getCacheDir(), "splash/image");
		Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);

		store.save(target.getPath(), bitmap);

		assertTrue(target.isFile());
		Bitmap decoded = BitmapFactory.decodeFile(target.getPath());
		assertEquals(4, decoded.getWidth());
		assertEquals(3, decoded.getHeight());
	}

	@Test
	public void refreshTimeIsReadBackFromTheWrittenFile() {
		assertNull(LocalConfigStore.readRefreshTime(app));
		store.write("refreshtime.txt", "1700000000000");
		assertEquals("1700000000000", LocalConfigStore.readRefreshTime(app));
	}
}
