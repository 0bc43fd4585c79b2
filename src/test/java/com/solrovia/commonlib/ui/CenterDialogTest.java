package com.solrovia.commonlib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrovia.commonlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CenterDialogTest {

	@Test
	public void builtDialogShowsTitleViewAndButtons() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final int[] clicked = {0};
		TextView content = new TextView(activity);
		CenterDialog dialog = new CenterDialog.Builder(activity).setTitle(R.string.word_size_select).setView(content)
				.setPositiveButton(R.string.dialog_tip_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						clicked[0] = which;
						d.dismiss();
					}
				}).create();
		dialog.show();

		assertEquals("Font size", ((TextView) dialog.findViewById(R.id.libui_title)).getText().toString());
		assertSame(FrameLayout.class, content.getParent().getParent().getClass());
		assertEquals(View.GONE, dialog.findViewById(R.id.libui_button_negative).getVisibility());
		dialog.findViewById(R.id.libui_button_positive).performClick();
		assertEquals(DialogInterface.BUTTON_POSITIVE, clicked[0]);
		assertFalse(dialog.isShowing());
	}
}
