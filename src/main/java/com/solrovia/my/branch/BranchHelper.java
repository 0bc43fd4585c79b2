package com.solrovia.my.branch;

/** Build-flavour helper handed to pages and web bridges; this flavour adds nothing to them. */
public class BranchHelper {
}
