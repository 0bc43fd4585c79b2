package com.solrovia.ad.common;

public final class R {

    public static final class id {
        public static final int ad_view_id = 2131623936;
    }
}
