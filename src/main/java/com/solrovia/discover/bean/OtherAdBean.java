package com.solrovia.discover.bean;

/** An ad of another kind (ad type 2); the feed shows nothing for it. */
public class OtherAdBean extends AdBaseBean {
}
