// Stand-in for the Tencent X5 web view (com.tencent.smtt.sdk, no registry serves it): told when a link is a download.
package com.tencent.smtt.sdk;

public interface DownloadListener {

	void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
