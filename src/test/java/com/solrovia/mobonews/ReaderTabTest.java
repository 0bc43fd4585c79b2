package com.solrovia.mobonews;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/** The remote config's key 105: "false" takes the reader tab (and the income) off the main screen. */
public class ReaderTabTest extends AppTestBase {

	@Test
	public void withConfig105FalseTheMainScreenHasNoReaderTab() throws Exception {
		backend.store.data.getJSONObject("sdk").put("105", "false");
		// the config fetched at one start is there for certain at the next
		launch();
		endProcess();
		launch();
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.viewpagertab)).getChildAt(0);
		assertEquals(3, tabs.getChildCount());
		String[] labels = {"Discover", "Video", "Account"};
		for (int i = 0; i < 3; i++) {
			assertEquals(labels[i], ((TextView) tabs.getChildAt(i).findViewById(R.id.tab_text)).getText().toString());
		}
		tapTab(2);
		assertEquals(2, ((ViewPager) main.findViewById(R.id.mainactivity_viewpager)).getCurrentItem());
		assertEquals(View.GONE, main.findViewById(R.id.my_user_income_lay).getVisibility());
	}
}
