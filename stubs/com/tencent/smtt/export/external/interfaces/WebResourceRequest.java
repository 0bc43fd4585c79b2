// Stand-in for the Tencent X5 web view's request type (no registry serves X5): the request a page makes.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {

	Uri getUrl();
}
