package com.solrovia.commonlib.utils.emoji;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EmojiHelperTest {

	@Test
	public void emojiGoOutAsCodesAndComeBackForDisplay() {
		String text = "ok \uD83D\uDE00 \u2764!";
		String sent = EmojiHelper.encode(text);
		assertEquals("ok [e]1f600[/e] [e]2764[/e]!", sent);
		assertEquals(text, EmojiHelper.convert(sent));
		assertEquals("", EmojiHelper.convert(null));
	}
}
