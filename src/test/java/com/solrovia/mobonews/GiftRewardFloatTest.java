package com.solrovia.mobonews;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GiftRewardFloatTest extends LaunchTestBase {

	@Test
	public void anOpenedGiftFloatsItsPointsWithASpace() throws Exception {
		// the gift is ready at the start
		backend.store.data.getJSONObject("gift").put("countdown", 0);
		openTab(0);
		assertEquals("5 points", openGift().getText().toString());
	}
}
