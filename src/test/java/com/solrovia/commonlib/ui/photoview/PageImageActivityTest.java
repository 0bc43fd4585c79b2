package com.solrovia.commonlib.ui.photoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solrovia.commonlib.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PageImageActivityTest {

	@Test
	public void opensAtTheTappedImageAndATapCloses() {
		Application app = RuntimeEnvironment.getApplication();
		AppContext.init(app);
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
		}
		Intent intent = new Intent(app, PageImageActivity.class)
				.putExtra("IMG_URL", "http://x/2.jpg")
				.putStringArrayListExtra("IMG_LIST", new ArrayList<String>(Arrays.asList("http://x/1.jpg", "http://x/2.jpg", "http://x/3.jpg")))
				.putStringArrayListExtra("IMG_TYPE_LIST", new ArrayList<String>(Arrays.asList("", "", "")));
		PageImageActivity activity = Robolectric.buildActivity(PageImageActivity.class, intent).setup().get();

		ViewPager pager = activity.mViewPager;
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		pager.getChildAt(0).performClick();
		assertTrue(activity.isFinishing());
	}
}
