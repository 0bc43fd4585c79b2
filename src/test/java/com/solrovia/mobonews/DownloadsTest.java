package com.solrovia.mobonews;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.solrovia.account.activity.DownloadActivity;

import org.junit.Test;

public class DownloadsTest extends LaunchTestBase {

	@Test
	public void theDownloadsScreenBeforeAnyDownloadSaysThereIsNone() throws Exception {
		openAccountTab().findViewById(R.id.my_download).performClick();
		DownloadActivity downloads = started(DownloadActivity.class);
		assertEquals(View.VISIBLE, downloads.findViewById(R.id.download_empty).getVisibility());
		assertEquals(0, ((ViewGroup) downloads.findViewById(R.id.download_list)).getChildCount());
	}
}
