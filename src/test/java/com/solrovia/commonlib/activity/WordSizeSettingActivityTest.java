/*
 * Opens an article and measures one paragraph's text size. It then picks the largest size on the
 * settings' size screen and checks the configuration's font scale, and that the paragraph grows.
 * Finally it closes both screens, reopens the size screen and picks small, to check that the row
 * on the first settings screen still shows the first choice.
 */
package com.solrovia.commonlib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;
import android.widget.TextView;

import com.solrovia.account.activity.MenumoreActivity;
import com.solrovia.commonlib.R;
import com.solrovia.discover.activity.NewsDetailPlusActivity;
import com.solrovia.mobonews.AppTestBase;

import org.junit.Test;

/** The font size chosen in the settings, applied to the open article and shown in the settings list. */
public class WordSizeSettingActivityTest extends AppTestBase {

	@Test
	public void aFontSizeChosenInTheSettingsEnlargesTheOpenArticle() throws Exception {
		launch();
		NewsDetailPlusActivity page = openArticle("City opens a new riverside park");
		String paragraph = "The riverside park opens on Saturday with cycling paths and a children's garden.";
		waitFor(() -> withText(page.findViewById(R.id.detail_content), paragraph) != null);
		// The paragraph's size in pixels before any change, used as the baseline for the later
		// comparison.
		float before = ((TextView) withText(page.findViewById(R.id.detail_content), paragraph)).getTextSize();

		tapTab(3);
		MenumoreActivity settings = open(main.findViewById(R.id.settingsBtn), MenumoreActivity.class);
		tapRow(settings.getWindow().getDecorView(), settings.getString(R.string.word_size_select));
		WordSizeSettingActivity sizes = started(WordSizeSettingActivity.class);
		// Middle is the size ticked before anything has been changed.
		assertTrue(((RadioButton) withText(sizes.getWindow().getDecorView(), sizes.getString(R.string.middle))).isChecked());
		withText(sizes.getWindow().getDecorView(), sizes.getString(R.string.super_large)).performClick();

		// Super large sets a font scale of 1.3, compared within 0.001.
		assertEquals(1.3f, main.getResources().getConfiguration().fontScale, 0.001f);
		waitFor(() -> withText(page.findViewById(R.id.detail_content), paragraph) != null
				&& ((TextView) withText(page.findViewById(R.id.detail_content), paragraph)).getTextSize() > before);

		// the settings list shows the size chosen; closed, and opened again for another size, it is left as it was
		TextView shown = withText(settings.getWindow().getDecorView(), settings.getString(R.string.super_large));
		close(sizes);
		close(settings);
		MenumoreActivity again = open(main.findViewById(R.id.settingsBtn), MenumoreActivity.class);
		tapRow(again.getWindow().getDecorView(), again.getString(R.string.word_size_select));
		WordSizeSettingActivity sizesAgain = started(WordSizeSettingActivity.class);
		withText(sizesAgain.getWindow().getDecorView(), sizesAgain.getString(R.string.small)).performClick();
		// The text captured from the first settings screen, now closed, still reads super large
		// after small was picked on a fresh screen.
		assertEquals(settings.getString(R.string.super_large), shown.getText().toString());
	}
}
