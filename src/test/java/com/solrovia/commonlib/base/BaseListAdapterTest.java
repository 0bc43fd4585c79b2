package com.solrovia.commonlib.base;

import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.solrovia.commonlib.R;
import com.solrovia.mobonews.AppTestBase;

import org.junit.Test;

import java.net.URI;

import backend.Backend;

/** A channel whose first page failed while the server could not be reached: a tap on its hint, or the network back, loads it. */
public class BaseListAdapterTest extends AppTestBase {
	private static final String ARTICLE = "Ports reopen after the storm";

	/** The server's World channel, with an article. */
	private void addWorldChannel() {
		backend.store.data.getJSONArray("channels").add(new JSONObject().fluentPut("placeid", 1105).fluentPut("name", "World"));
		addArticle(2003, ARTICLE, "2026-12-14 12:20").put("placeid", 1105);
	}

	/** Starts the app, opens the World channel while the server is stopped, then starts the server again; returns the channel's failure hint. */
	private View openWorldWhileTheServerIsDown() throws Exception {
		addWorldChannel();
		launch();
		int port = URI.create(backend.url()).getPort();
		backend.stop();
		openChannel("World");
		String failed = main.getString(R.string.list_failed);
		waitFor(() -> withText(main.getWindow().getDecorView(), failed) != null);
		backend = Backend.start(port);
		addWorldChannel();
		return withText(main.getWindow().getDecorView(), failed);
	}

	@Test
	public void aChannelWhoseFirstPageFailedIsLoadedByATapOnTheHint() throws Exception {
		View hint = openWorldWhileTheServerIsDown();
		hint.performClick();
		waitFor(() -> withText(main.getWindow().getDecorView(), ARTICLE) != null);
		assertFalse(hint.isShown());
	}

	@Test
	public void anEmptyChannelIsLoadedWhenTheNetworkComesBack() throws Exception {
		openWorldWhileTheServerIsDown();
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> withText(main.getWindow().getDecorView(), ARTICLE) != null);
	}
}
