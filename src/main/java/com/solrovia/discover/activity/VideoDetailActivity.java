package com.solrovia.discover.activity;

/** A video's detail page: its article page with comments (extras extra_newsbean, startSource 2 opens on the comments). */
public class VideoDetailActivity extends NewsDetailPlusActivity {
}
