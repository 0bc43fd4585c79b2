// Stand-in for Umeng Share (com.umeng.socialize.bean.SHARE_MEDIA), which no registry serves: the share platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, QQ, WEIXIN, WEIXIN_CIRCLE, QZONE, DINGTALK
}
