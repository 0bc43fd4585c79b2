package com.solrovia.commonlib.requestor;

/** Request options. */
public class RequestConfig {

	/** POST_ENCRYPT: the body is posted as the encrypted bytes the request built. */
	public enum PostMode {
		POST_ENCRYPT
	}
}
