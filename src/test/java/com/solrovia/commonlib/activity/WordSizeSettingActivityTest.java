package com.solrovia.commonlib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.event.EventListener;
import com.solrovia.commonlib.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WordSizeSettingActivityTest {

	@Test
	public void choosingASizeStoresItAndTellsTheOpenPages() {
		AppContext.init(RuntimeEnvironment.getApplication());
		WordSizeSettingActivity activity = Robolectric.buildActivity(WordSizeSettingActivity.class).setup().get();
		RadioGroup group = (RadioGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		assertTrue(((RadioButton) group.getChildAt(1)).isChecked());
		final float[] scale = {0};
		EventListener listener = new EventListener() {
			@Override
			public void onEvent(AppEvent event, Intent data) {
				scale[0] = data.getFloatExtra("fontScale", 0);
			}
		};
		EventBus.register(AppEvent.WORD_SIZE_CHANGE, listener);
		((RadioButton) group.getChildAt(3)).performClick();
		EventBus.unregister(AppEvent.WORD_SIZE_CHANGE, listener);

		assertEquals(3, PreferenceUtil.getInt(activity, "WORD_SIZE_SELECT", -1));
		assertEquals(1.3f, scale[0], 0.001f);
	}
}
