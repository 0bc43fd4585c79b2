package com.solrovia.commonlib.setup;

import com.solrovia.commonlib.AppContext;
import com.solrovia.mobo.sdk.util.MessageUtils;

/** Sets up the common library's helpers with the application context (after AppContext.init). */
public class CommonLibInit {

	public static void init() {
		MessageUtils.init(AppContext.context);
	}
}
